package com.htsmart.wristband2.bean;

/**
 * Stand-in for the brand 4 wristband SDK's alarm bean (com.htsmart.wristband2.bean.WristbandAlarm),
 * which no registry serves. One alarm as the watch holds it; d.e.a.c_2.h() answers the watch's list.
 */
public class WristbandAlarm {

    private final int alarmId;
    private final int hour;
    private final int minute;
    private final int repeat;
    private final boolean enable;

    public WristbandAlarm(int alarmId, int hour, int minute, int repeat, boolean enable) {
        this.alarmId = alarmId;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
        this.enable = enable;
    }

    /** The alarm's slot number on the watch. */
    public int getAlarmId() {
        return alarmId;
    }

    /** Hour of day the alarm rings, 0-23. */
    public int getHour() {
        return hour;
    }

    /** Minute the alarm rings, 0-59. */
    public int getMinute() {
        return minute;
    }

    /** Repeat days as a bit mask: bit 0 Monday ... bit 6 Sunday; 0 rings once. */
    public int getRepeat() {
        return repeat;
    }

    /** True when the alarm is switched on. */
    public boolean isEnable() {
        return enable;
    }
}
