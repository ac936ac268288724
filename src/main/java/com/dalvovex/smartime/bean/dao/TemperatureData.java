package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * One day of body and shell (skin) temperature of a user in degrees Celsius; its readings
 * (TemperatureDetailData) share tempDetailTimestamp. One row per user and day: saving the day again replaces it.
 */
@Entity(tableName = "temperature_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class TemperatureData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** The server id of the user the row belongs to (UserSession.getUserId()). */
    private int userId;
    /** Day key: local midnight of the day in epoch seconds. */
    private long timestamp;
    /** The day as "yyyy-MM-dd" (DateUtil.formatDate). */
    private String dateTimes;
    private double maxTemp;
    private double minTemp;
    private double avgTemp;
    private double maxShellTemp;
    private double minShellTemp;
    private double avgShellTemp;
    /** Key of the day's reading rows. */
    private long tempDetailTimestamp;
    /** The readings, saved with the day; not stored in this table. */
    @Ignore
    private List<TemperatureDetailData> tempDetailData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }

    public double getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public double getMaxShellTemp() {
        return maxShellTemp;
    }

    public void setMaxShellTemp(double maxShellTemp) {
        this.maxShellTemp = maxShellTemp;
    }

    public double getMinShellTemp() {
        return minShellTemp;
    }

    public void setMinShellTemp(double minShellTemp) {
        this.minShellTemp = minShellTemp;
    }

    public double getAvgShellTemp() {
        return avgShellTemp;
    }

    public void setAvgShellTemp(double avgShellTemp) {
        this.avgShellTemp = avgShellTemp;
    }

    public long getTempDetailTimestamp() {
        return tempDetailTimestamp;
    }

    public void setTempDetailTimestamp(long tempDetailTimestamp) {
        this.tempDetailTimestamp = tempDetailTimestamp;
    }

    public List<TemperatureDetailData> getTempDetailData() {
        return tempDetailData;
    }

    public void setTempDetailData(List<TemperatureDetailData> tempDetailData) {
        this.tempDetailData = tempDetailData;
    }
}
