package d.e.a;

/**
 * Stand-in for the brand 4 wristband SDK's sync data item (what d.e.a.c_2.i() emits), which no
 * registry serves: one block of the watch's stored data, of one type, for d.e.a.g.b_2 to decode.
 */
public class e {

    private final int type;
    private final byte[] bytes;
    private final long baseTime;

    public e(int type, byte[] bytes, long baseTime) {
        this.type = type;
        this.bytes = bytes;
        this.baseTime = baseTime;
    }

    /**
     * The base time of the block, epoch milliseconds: the records of step (1), sleep (2) and sport
     * (16) blocks give their times as seconds after it (see d.e.a.g.b_2).
     */
    public long a() {
        return baseTime;
    }

    /** The data type: 1 step, 2 sleep, 3 heart, 4 SpO2, 5 blood pressure, 6 temperatures, 7 temperature record, 16 sport, -1 today's totals. */
    public int b() {
        return type;
    }

    /** The block's bytes, in the layout d.e.a.g.b_2 describes. */
    public byte[] c() {
        return bytes;
    }
}
