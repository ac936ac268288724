package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.d_2, which no registry
 * serves. One heart rate measurement (type 3 item).
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class d_2 {

    private final long time;
    private final int heart;

    public d_2(long time, int heart) {
        this.time = time;
        this.heart = heart;
    }

    /** When it was measured, epoch milliseconds. */
    public long a() {
        return time;
    }

    /** Heart rate, beats per minute. */
    public int b() {
        return heart;
    }
}
