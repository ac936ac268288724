/*
 * Unlike the other details it does not extend DetailData, because a segment is keyed by beginTime.
 * The unique detailTimestamp and beginTime index makes DetailDao.insertAll replace a segment that
 * starts at the same second of the same night. Only the start is stored as a number; the end
 * exists only as text.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/** A sleep segment (begin in epoch seconds, texts "yyyy-MM-dd HH:mm:ss", minutes, the watch's sleep mode) of a SleepData. */
@Entity(tableName = "sleep_detail_data", indices = {@Index(value = {"detailTimestamp", "beginTime"}, unique = true)})
public class SleepDetailData {

    @PrimaryKey(autoGenerate = true)
    public int id;
    private long detailTimestamp;
    private long beginTime;
    private String beginDateTimes;
    private String endDateTimes;
    // Length of the segment in minutes, so a 30-minute segment starting at beginTime t ends at t +
    // 1800 seconds.
    private int sleepDuration;
    // The mode value as the watch reports it; this class gives it no meaning.
    private int sleepBeginMode;

    public long getDetailTimestamp() { return detailTimestamp; }
    public void setDetailTimestamp(long detailTimestamp) { this.detailTimestamp = detailTimestamp; }
    public long getBeginTime() { return beginTime; }
    public void setBeginTime(long beginTime) { this.beginTime = beginTime; }
    public String getBeginDateTimes() { return beginDateTimes; }
    public void setBeginDateTimes(String beginDateTimes) { this.beginDateTimes = beginDateTimes; }
    public String getEndDateTimes() { return endDateTimes; }
    public void setEndDateTimes(String endDateTimes) { this.endDateTimes = endDateTimes; }
    public int getSleepDuration() { return sleepDuration; }
    public void setSleepDuration(int sleepDuration) { this.sleepDuration = sleepDuration; }
    public int getSleepBeginMode() { return sleepBeginMode; }
    public void setSleepBeginMode(int sleepBeginMode) { this.sleepBeginMode = sleepBeginMode; }
}
