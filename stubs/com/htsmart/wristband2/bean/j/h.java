package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.h, which no registry
 * serves. One night's sleep (type 2 item) with its stage segments.
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class h {

    private final long time;
    private final java.util.List<i> items;

    public h(long time, java.util.List<i> items) {
        this.time = time;
        this.items = items;
    }

    /** When the night's sleep began, epoch milliseconds. */
    public long a() {
        return time;
    }

    /** The night's stage segments, in the watch's order. */
    public java.util.List<i> b() {
        return items;
    }
}
