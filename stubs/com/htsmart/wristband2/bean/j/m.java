package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.m, which no registry
 * serves. Today's totals so far (type -1 item).
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class m {

    private final long time;
    private final int step;
    private final int heart;
    private final float calorie;
    private final float distance;

    public m(long time, int step, int heart, float calorie, float distance) {
        this.time = time;
        this.step = step;
        this.heart = heart;
        this.calorie = calorie;
        this.distance = distance;
    }

    /** Calories burnt today, kcal. */
    public float a() {
        return calorie;
    }

    /** Distance covered today, metres. */
    public float b() {
        return distance;
    }

    /** The latest heart rate today, beats per minute. */
    public int c() {
        return heart;
    }

    /** Steps taken today. */
    public int d() {
        return step;
    }

    /** When the watch took these totals, epoch milliseconds. */
    public long e() {
        return time;
    }
}
