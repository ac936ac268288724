package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.j, which no registry
 * serves. One sport session (type 16 item).
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class j {

    private final long time;
    private final int sportType;
    private final int duration;
    private final int step;
    private final float distance;
    private final float calorie;

    public j(long time, int sportType, int duration, int step, float distance, float calorie) {
        this.time = time;
        this.sportType = sportType;
        this.duration = duration;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
    }

    /** When the session began, epoch milliseconds. */
    public long a() {
        return time;
    }

    /** The watch's sport type number, passed on as the watch gives it. */
    public int b() {
        return sportType;
    }

    /** Length of the session, seconds. */
    public int c() {
        return duration;
    }

    /** Steps taken in the session. */
    public int d() {
        return step;
    }

    /** Distance covered in the session, metres. */
    public float e() {
        return distance;
    }

    /** Calories burnt in the session, kcal. */
    public float f() {
        return calorie;
    }
}
