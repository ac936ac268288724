/*
 * Holds a catalogue entry filled from the server's JSON by field name; version alone is private
 * and read through getVersion.
 */
package com.dalvovex.smartime.http.bean;

/** A newer firmware for a device plan, from the server's firmware catalogue. */
public class FirmwareUpdateBean {

    public int devicePlan;
    private int version;
    public String url;
    public String description;

    public int getVersion() { return version; }
}
