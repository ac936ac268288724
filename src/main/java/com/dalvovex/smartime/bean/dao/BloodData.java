package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * One day of blood pressure of a user; its readings (BloodDetailData) share bloodDetailTimestamp.
 * One row per user and day: saving the day again replaces it.
 */
@Entity(tableName = "blood_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class BloodData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** The server id of the user the row belongs to (UserSession.getUserId()). */
    private int userId;
    /** Day key: local midnight of the day in epoch seconds. */
    private long timestamp;
    /** The day as "yyyy-MM-dd" (DateUtil.formatDate). */
    private String dateTimes;
    private int maxSBP;
    private int maxDBP;
    private int minSBP;
    private int minDBP;
    private int avgSBP;
    private int avgDBP;
    /** Key of the day's reading rows. */
    private long bloodDetailTimestamp;
    /** The readings, attached by the repository; not stored in this table. */
    @Ignore
    private List<BloodDetailData> bloodDetails;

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

    public int getMaxSBP() {
        return maxSBP;
    }

    public void setMaxSBP(int maxSBP) {
        this.maxSBP = maxSBP;
    }

    public int getMaxDBP() {
        return maxDBP;
    }

    public void setMaxDBP(int maxDBP) {
        this.maxDBP = maxDBP;
    }

    public int getMinSBP() {
        return minSBP;
    }

    public void setMinSBP(int minSBP) {
        this.minSBP = minSBP;
    }

    public int getMinDBP() {
        return minDBP;
    }

    public void setMinDBP(int minDBP) {
        this.minDBP = minDBP;
    }

    public int getAvgSBP() {
        return avgSBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
    }

    public int getAvgDBP() {
        return avgDBP;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    public long getBloodDetailTimestamp() {
        return bloodDetailTimestamp;
    }

    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
    }

    public List<BloodDetailData> getBloodDetails() {
        return bloodDetails;
    }

    public void setBloodDetails(List<BloodDetailData> bloodDetails) {
        this.bloodDetails = bloodDetails;
    }
}
