package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Steps counted in one time slot of a day, linked to its StepData by detailTimestamp.
 */
@Entity(tableName = "step_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class StepDetailData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** Links the detail to its summary (equal to the summary's detail timestamp). */
    private long detailTimestamp;
    /** Epoch seconds of the start of the slot. */
    private long timestamp;
    /** The same moment as "yyyy-MM-dd HH:mm:ss". */
    private String dateTimes;
    /** Steps in the slot. */
    private int realStep;
    /** Distance in the slot in metres. */
    private double realDistance;
    /** Calories in the slot in kcal. */
    private double realCalorie;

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

    public int getRealStep() {
        return realStep;
    }

    public void setRealStep(int realStep) {
        this.realStep = realStep;
    }

    public double getRealDistance() {
        return realDistance;
    }

    public void setRealDistance(double realDistance) {
        this.realDistance = realDistance;
    }

    public double getRealCalorie() {
        return realCalorie;
    }

    public void setRealCalorie(double realCalorie) {
        this.realCalorie = realCalorie;
    }
}
