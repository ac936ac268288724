package com.htsmart.wristband2.bean;

/**
 * Stand-in for the brand 4 wristband SDK's alarm bean (com.htsmart.wristband2.bean.WristbandAlarm),
 * which no registry serves. One alarm as the watch holds it; d.e.a.c_2.h() answers the watch's list.
 */
public class WristbandAlarm {

    private final int hour;
    private final int minute;
    private final boolean enable;

    public WristbandAlarm(int hour, int minute, boolean enable) {
        this.hour = hour;
        this.minute = minute;
        this.enable = enable;
    }

    /** Hour of day the alarm rings, 0-23. */
    public int getHour() {
        return hour;
    }

    /** Minute the alarm rings, 0-59. */
    public int getMinute() {
        return minute;
    }

    /** True when the alarm is switched on. */
    public boolean isEnable() {
        return enable;
    }
}
