package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * One night of sleep of a user, keyed by day; its segments (SleepDetailData) share sleepDetailTimestamp.
 * One row per user and day: saving the day again replaces it.
 */
@Entity(tableName = "sleep_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class SleepData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** The server id of the user the row belongs to (UserSession.getUserId()). */
    private int userId;
    /** Day key: local midnight of the day in epoch seconds. */
    private long timestamp;
    /** The day as "yyyy-MM-dd" (DateUtil.formatDate). */
    private String dateTimes;
    /** When the user fell asleep, epoch seconds. */
    private long fallSleepTime;
    /** When the user woke up, epoch seconds. */
    private long awakeTime;
    /** Light sleep in minutes. */
    private int lightSleepDuration;
    /** Deep sleep in minutes. */
    private int deepSleepDuration;
    /** Time awake in minutes. */
    private int awakeDuration;
    /** How often the user woke up. */
    private int awakeCount;
    /** Key of the night's segment rows. */
    private long sleepDetailTimestamp;
    /** The segments, attached by the repository; not stored in this table. */
    @Ignore
    private List<SleepDetailData> sleepDetails;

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

    public long getFallSleepTime() {
        return fallSleepTime;
    }

    public void setFallSleepTime(long fallSleepTime) {
        this.fallSleepTime = fallSleepTime;
    }

    public long getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(long awakeTime) {
        this.awakeTime = awakeTime;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public long getSleepDetailTimestamp() {
        return sleepDetailTimestamp;
    }

    public void setSleepDetailTimestamp(long sleepDetailTimestamp) {
        this.sleepDetailTimestamp = sleepDetailTimestamp;
    }

    public List<SleepDetailData> getSleepDetails() {
        return sleepDetails;
    }

    public void setSleepDetails(List<SleepDetailData> sleepDetails) {
        this.sleepDetails = sleepDetails;
    }
}
