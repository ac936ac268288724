/*
 * fallSleepTime and awakeTime are longs, unlike the int durations; details holds the segment list
 * as a JSON string, not a nested object, so it needs its own parse.
 */
package com.dalvovex.smartime.http.bean;

/**
 * A night of sleep as uploadSleepData sends it; details: JSON text of the segments (beginTimes, endTimes,
 * sleepDuration, sleepMode), or "".
 */
public class ServerSleepBean {

    public long fallSleepTime;
    public long awakeTime;
    public int lightDuration;
    public int deepDuration;
    public int awakeDuration;
    public int awakeCount;
    public String dateTime;
    private String details;

    public String getDetails() { return details; }
}
