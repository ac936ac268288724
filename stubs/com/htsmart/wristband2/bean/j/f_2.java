package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.f_2, which no registry
 * serves. One blood oxygen measurement (type 4 item).
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class f_2 {

    private final long time;
    private final int oxygen;

    public f_2(long time, int oxygen) {
        this.time = time;
        this.oxygen = oxygen;
    }

    /** When it was measured, epoch milliseconds. */
    public long a() {
        return time;
    }

    /** Blood oxygen saturation (SpO2), percent. */
    public int b() {
        return oxygen;
    }
}
