package com.htsmart.wristband2.bean.i;

/**
 * Stand-in for the brand 4 wristband SDK's function setting (com.htsmart.wristband2.bean.i.c_2), which
 * no registry serves: a set of on/off flags written to the watch with d.e.a.c_2.a(c_2). Flag index 2
 * is the clock format: true = 12-hour, false = 24-hour.
 */
public class c_2 {

    private int flags;

    /** Sets flag {@code index} on or off. */
    public void b(int index, boolean on) {
        if (on) {
            flags |= 1 << index;
        } else {
            flags &= ~(1 << index);
        }
    }

    /** Whether flag {@code index} is on. */
    public boolean a(int index) {
        return (flags & (1 << index)) != 0;
    }
}
