package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.l, which no registry
 * serves. One step record (type 1 item): the steps, calories and distance of one period.
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class l {

    private final long time;
    private final int step;
    private final float calorie;
    private final float distance;

    public l(long time, int step, float calorie, float distance) {
        this.time = time;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
    }

    /** Start of the period, epoch milliseconds. */
    public long a() {
        return time;
    }

    /** Calories burnt in the period, kcal. */
    public float b() {
        return calorie;
    }

    /** Distance walked in the period, metres. */
    public float c() {
        return distance;
    }

    /** Steps taken in the period. */
    public int d() {
        return step;
    }
}
