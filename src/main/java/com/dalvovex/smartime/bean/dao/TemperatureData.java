/*
 * Room entity for one user's day of temperature summaries, with at most one row per user and
 * timestamp by the unique index. The readings live in TemperatureDetailData rows that share
 * tempDetailTimestamp, since no foreign key joins them.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import java.util.List;

/** A day of body and shell (skin) temperature in degrees Celsius; its TemperatureDetailData rows share tempDetailTimestamp. */
@Entity(tableName = "temperature_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class TemperatureData extends DayData {

    private double maxTemp;
    private double minTemp;
    private double avgTemp;
    // The shell (skin) figures are separate columns from the body ones, and nothing in this class
    // derives either set from the readings.
    private double maxShellTemp;
    private double minShellTemp;
    private double avgShellTemp;
    // Public and without a getter, so Room and callers reach it as a field; the setter is a second
    // way to write it.
    public long tempDetailTimestamp;
    // Room skips this list, so it is null on rows read from temperature_data until code sets it.
    @Ignore
    private List<TemperatureDetailData> tempDetailData;

    public double getMaxTemp() { return maxTemp; }
    public void setMaxTemp(double maxTemp) { this.maxTemp = maxTemp; }
    public double getMinTemp() { return minTemp; }
    public void setMinTemp(double minTemp) { this.minTemp = minTemp; }
    public double getAvgTemp() { return avgTemp; }
    public void setAvgTemp(double avgTemp) { this.avgTemp = avgTemp; }
    public double getMaxShellTemp() { return maxShellTemp; }
    public void setMaxShellTemp(double maxShellTemp) { this.maxShellTemp = maxShellTemp; }
    public double getMinShellTemp() { return minShellTemp; }
    public void setMinShellTemp(double minShellTemp) { this.minShellTemp = minShellTemp; }
    public double getAvgShellTemp() { return avgShellTemp; }
    public void setAvgShellTemp(double avgShellTemp) { this.avgShellTemp = avgShellTemp; }
    public void setTempDetailTimestamp(long tempDetailTimestamp) { this.tempDetailTimestamp = tempDetailTimestamp; }
    public List<TemperatureDetailData> getTempDetailData() { return tempDetailData; }
    public void setTempDetailData(List<TemperatureDetailData> tempDetailData) { this.tempDetailData = tempDetailData; }
}
