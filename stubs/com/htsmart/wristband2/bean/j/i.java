package com.htsmart.wristband2.bean.j;

/**
 * Stand-in for the brand 4 wristband SDK's bean com.htsmart.wristband2.bean.j.i, which no registry
 * serves. One sleep segment of a night (h): a span spent in one sleep stage.
 * d.e.a.g.b_2 decodes it from the watch's sync bytes. Times are epoch milliseconds.
 */
public class i {

    private final long startTime;
    private final long endTime;
    private final int stage;

    public i(long startTime, long endTime, int stage) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.stage = stage;
    }

    /** End of the segment, epoch milliseconds. */
    public long a() {
        return endTime;
    }

    /** Start of the segment, epoch milliseconds. */
    public long b() {
        return startTime;
    }

    /** The sleep stage: 1 deep, 2 light, 3 awake. */
    public int c() {
        return stage;
    }
}
