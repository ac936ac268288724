/*
 * Two readings give details such as "120|80|t1,118|79|t2": commas part the entries, bars the
 * fields within one.
 */
package com.dalvovex.smartime.http.bean;

/** A day of blood pressure as uploadBloodData sends it; details: "SBP|DBP|dateTimes" entries joined by commas. */
public class ServerBloodBean {

    public int maxSBP;
    public int maxDBP;
    public int minSBP;
    public int minDBP;
    public int avgSBP;
    public int avgDBP;
    public String dateTime;
    public String details;
}
