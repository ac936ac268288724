package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * One day of heart rate of a user; its readings (HeartDetailData) share detailTimestamp.
 * One row per user and day: saving the day again replaces it.
 */
@Entity(tableName = "heart_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class HeartData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** The server id of the user the row belongs to (UserSession.getUserId()). */
    private int userId;
    /** Day key: local midnight of the day in epoch seconds. */
    private long timestamp;
    /** The day as "yyyy-MM-dd" (DateUtil.formatDate). */
    private String dateTimes;
    /** Highest rate of the day, bpm. */
    private int maxHeart;
    /** Lowest rate of the day, bpm. */
    private int minHeart;
    /** Average rate of the day, bpm. */
    private int avgHeart;
    /** Key of the day's reading rows. */
    private long detailTimestamp;
    /** The readings, attached by the repository; not stored in this table. */
    @Ignore
    private List<HeartDetailData> heartDetails;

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

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public long getDetailTimestamp() {
        return detailTimestamp;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public List<HeartDetailData> getHeartDetails() {
        return heartDetails;
    }

    public void setHeartDetails(List<HeartDetailData> heartDetails) {
        this.heartDetails = heartDetails;
    }
}
