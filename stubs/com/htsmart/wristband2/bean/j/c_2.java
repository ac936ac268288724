package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.c_2, which no registry
 * serves. One temperature measurement record (type 7 item holds one; type 6 items a list).
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class c_2 {

    private final long time;
    private final float bodyTemperature;
    private final float wristTemperature;

    public c_2(long time, float bodyTemperature, float wristTemperature) {
        this.time = time;
        this.bodyTemperature = bodyTemperature;
        this.wristTemperature = wristTemperature;
    }

    /** When it was measured, epoch milliseconds. */
    public long a() {
        return time;
    }

    /** Body temperature, degrees Celsius. */
    public float b() {
        return bodyTemperature;
    }

    /** Wrist (skin) temperature, degrees Celsius. */
    public float c() {
        return wristTemperature;
    }
}
