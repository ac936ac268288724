/*
 * Same layout as the heart bean: two readings give "97|t1,98|t2", with max, min and avg as ints.
 */
package com.dalvovex.smartime.http.bean;

/** A day of blood oxygen as uploadOxygenData sends it; details: "oxygen|dateTimes" entries joined by commas. */
public class ServerOxygenBean {

    public int max;
    public int min;
    public int avg;
    public String dateTime;
    public String details;
}
