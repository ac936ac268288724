package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * One day of blood oxygen (SpO2 %) of a user; its readings (OxygenDetailData) share oxygenDetailTimestamp.
 * One row per user and day: saving the day again replaces it.
 */
@Entity(tableName = "oxygen_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class OxygenData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** The server id of the user the row belongs to (UserSession.getUserId()). */
    private int userId;
    /** Day key: local midnight of the day in epoch seconds. */
    private long timestamp;
    /** The day as "yyyy-MM-dd" (DateUtil.formatDate). */
    private String dateTimes;
    private int maxOxygen;
    private int minOxygen;
    private int avgOxygen;
    /** Key of the day's reading rows. */
    private long oxygenDetailTimestamp;
    /** The readings, attached by the repository; not stored in this table. */
    @Ignore
    private List<OxygenDetailData> oxygenDetailDataList;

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

    public int getMaxOxygen() {
        return maxOxygen;
    }

    public void setMaxOxygen(int maxOxygen) {
        this.maxOxygen = maxOxygen;
    }

    public int getMinOxygen() {
        return minOxygen;
    }

    public void setMinOxygen(int minOxygen) {
        this.minOxygen = minOxygen;
    }

    public int getAvgOxygen() {
        return avgOxygen;
    }

    public void setAvgOxygen(int avgOxygen) {
        this.avgOxygen = avgOxygen;
    }

    public long getOxygenDetailTimestamp() {
        return oxygenDetailTimestamp;
    }

    public void setOxygenDetailTimestamp(long oxygenDetailTimestamp) {
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
    }

    public List<OxygenDetailData> getOxygenDetailDataList() {
        return oxygenDetailDataList;
    }

    public void setOxygenDetailDataList(List<OxygenDetailData> oxygenDetailDataList) {
        this.oxygenDetailDataList = oxygenDetailDataList;
    }
}
