/*
 * Shared columns of every day summary entity; Room maps the private fields through their getters
 * and setters.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.PrimaryKey;

/** Columns of every day record: the user (UserSession.getUserId()), the day key (local midnight, epoch seconds), "yyyy-MM-dd". */
public abstract class DayData {

    /**
     * Left at 0 on new rows so that Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    private int userId;
    private long timestamp;
    /**
     * Stored as text next to the numeric key; nothing here checks that the two agree.
     */
    private String dateTimes;

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getDateTimes() { return dateTimes; }
    public void setDateTimes(String dateTimes) { this.dateTimes = dateTimes; }
}
