/*
 * Two readings give details such as "72|t1,80|t2"; max, min and avg are ints, so an average is
 * kept whole.
 */
package com.dalvovex.smartime.http.bean;

/** A day of heart rate as uploadHeartData sends it; details: "heart|dateTimes" entries joined by commas. */
public class ServerHeartBean {

    public int max;
    public int min;
    public int avg;
    public String dateTime;
    private String details;

    public String getDetails() { return details; }
}
