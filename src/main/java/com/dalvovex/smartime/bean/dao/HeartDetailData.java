package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One heart rate reading, linked to its HeartData by detailTimestamp. Sorts oldest first.
 */
@Entity(tableName = "heart_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class HeartDetailData implements Comparable<HeartDetailData> {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** Links the detail to its summary (equal to the summary's detail timestamp). */
    private long detailTimestamp;
    /** Epoch seconds of the reading. */
    private long timestamp;
    /** The same moment as "yyyy-MM-dd HH:mm:ss". */
    private String dateTimes;
    /** Heart rate, bpm. */
    private int heart;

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

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    /**
     * Orders readings by time, oldest first.
     */
    @Override
    public int compareTo(HeartDetailData other) {
        return Long.compare(timestamp, other.timestamp);
    }
}
