/*
 * Carries one session to the server: dateTime, type, duration, step, heartRate, calories and
 * distance are private and read through getters, the rest are public fields. pace, cadence and
 * stride are ints, while speed and altitude are doubles.
 */
package com.dalvovex.smartime.http.bean;

/** A sport session as uploadSportData sends it; the *Arr fields are its series as the app keeps them. */
public class ServerSportBean {

    private String dateTime;
    private int type;
    private int duration;
    private int step;
    public int pace;
    private int heartRate;
    private double calories;
    private double distance;
    public double speed;
    public int cadence;
    public int stride;
    public double altitude;
    public int maxStride;
    public int minStride;
    /**
     * Each series is a single String, so it travels as one text value in the JSON rather than as
     * an array.
     */
    public String cadenceArr;
    public String strideArr;
    public String heartRateArr;
    public String stepArr;
    public String coordinateArr;
    public String paceArr;
    public String speedArr;
    public String altitudeArr;
    public int deviceType;

    public String getDateTime() { return dateTime; }
    public int getType() { return type; }
    public int getDuration() { return duration; }
    public int getStep() { return step; }
    public int getHeartRate() { return heartRate; }
    public double getCalories() { return calories; }
    public double getDistance() { return distance; }
}
