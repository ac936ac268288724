/*
 * Shared columns of the timed heart, blood and oxygen detail rows. A row belongs to the summary
 * whose detail timestamp equals its detailTimestamp, and the detail DAOs look rows up by that
 * value.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.PrimaryKey;

/** Columns of every timed detail: its summary's detail key, the time (epoch seconds) and "yyyy-MM-dd HH:mm:ss". */
public abstract class DetailData {

    /**
     * Left at 0 on new rows so that Room assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    private long detailTimestamp;
    private long timestamp;
    private String dateTimes;

    public long getDetailTimestamp() { return detailTimestamp; }
    public void setDetailTimestamp(long detailTimestamp) { this.detailTimestamp = detailTimestamp; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getDateTimes() { return dateTimes; }
    public void setDateTimes(String dateTimes) { this.dateTimes = dateTimes; }
}
