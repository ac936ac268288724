package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One sleep segment of a night, linked to its SleepData by detailTimestamp.
 */
@Entity(tableName = "sleep_detail_data", indices = {@Index(value = {"detailTimestamp", "beginTime"}, unique = true)})
public class SleepDetailData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** Links the detail to its summary (equal to the summary's detail timestamp). */
    private long detailTimestamp;
    /** Start of the segment, epoch seconds. */
    private long beginTime;
    /** Start as "yyyy-MM-dd HH:mm:ss". */
    private String beginDateTimes;
    /** End as "yyyy-MM-dd HH:mm:ss". */
    private String endDateTimes;
    /** Length of the segment in minutes. */
    private int sleepDuration;
    /** Sleep state of the segment as the watch reports it (light, deep, awake). */
    private int sleepBeginMode;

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

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getBeginDateTimes() {
        return beginDateTimes;
    }

    public void setBeginDateTimes(String beginDateTimes) {
        this.beginDateTimes = beginDateTimes;
    }

    public String getEndDateTimes() {
        return endDateTimes;
    }

    public void setEndDateTimes(String endDateTimes) {
        this.endDateTimes = endDateTimes;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public int getSleepBeginMode() {
        return sleepBeginMode;
    }

    public void setSleepBeginMode(int sleepBeginMode) {
        this.sleepBeginMode = sleepBeginMode;
    }
}
