package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.b_2, which no registry
 * serves. One blood pressure measurement (type 5 item).
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class b_2 {

    private final long time;
    private final int sbp;
    private final int dbp;

    public b_2(long time, int sbp, int dbp) {
        this.time = time;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    /** When it was measured, epoch milliseconds. */
    public long a() {
        return time;
    }

    /** Diastolic pressure, mmHg. */
    public int b() {
        return dbp;
    }

    /** Systolic pressure, mmHg. */
    public int c() {
        return sbp;
    }
}
