/*
 * Two readings give details such as "36.5-33.1|t1,36.7-33.4|t2": the hyphen parts body from shell
 * value. Body and shell each keep their own max, min and avg as doubles.
 */
package com.dalvovex.smartime.http.bean;

/** A day of temperature as uploadTemperatureData sends it; details: "body-shell|dateTimes" entries joined by commas. */
public class ServerTempBean {

    public double max;
    public double min;
    public double avg;
    public double maxShellTemp;
    public double minShellTemp;
    public double avgShellTemp;
    public String dateTime;
    public String details;
}
