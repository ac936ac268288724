package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One temperature reading (body and shell, degrees Celsius), linked to its TemperatureData by detailTimestamp.
 */
@Entity(tableName = "temperature_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class TemperatureDetailData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** Links the detail to its summary (equal to the summary's detail timestamp). */
    private long detailTimestamp;
    /** Epoch seconds of the reading. */
    private long timestamp;
    /** The same moment as "yyyy-MM-dd HH:mm:ss". */
    private String dateTimes;
    private double bodyTemp;
    private double shellTemp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDetailTimestamp() {
        return detailTimestamp;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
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

    public double getBodyTemp() {
        return bodyTemp;
    }

    public void setBodyTemp(double bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

    public double getShellTemp() {
        return shellTemp;
    }

    public void setShellTemp(double shellTemp) {
        this.shellTemp = shellTemp;
    }
}
