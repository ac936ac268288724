/*
 * step is an int, distance and duration longs, calories a double; all but duration are read
 * through getters. details carries the slots as a JSON string, parsed apart from this bean.
 */
package com.dalvovex.smartime.http.bean;

/** A day of steps as uploadStepData sends it; details: JSON text of the slots (dateTime, step, distance, calories), or "". */
public class ServerStepBean {

    private int step;
    private long distance;
    private double calories;
    public long duration;
    private String dateTime;
    private String details;

    public int getStep() { return step; }
    public long getDistance() { return distance; }
    public double getCalories() { return calories; }
    public String getDateTime() { return dateTime; }
    public String getDetails() { return details; }
}
