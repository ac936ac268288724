/*
 * Room entity for one user's day of step totals. The unique userId and timestamp index allows at
 * most one row per user and timestamp. The slot rows are found by matching stepDetailTimestamp,
 * not through a foreign key.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import java.util.List;

/** A day of steps (distance in metres, calories in kcal); its StepDetailData rows share stepDetailTimestamp. */
@Entity(tableName = "step_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class StepData extends DayData {

    private int totalStep;
    private double totalDistance;
    private double totalCalorie;
    // Matched against StepDetailData.detailTimestamp, the column StepDetailDao.query filters on.
    private long stepDetailTimestamp;
    // Room skips this list, so a row read from step_data has it null until code sets it.
    @Ignore
    private List<StepDetailData> stepDetails;

    public int getTotalStep() { return totalStep; }
    public void setTotalStep(int totalStep) { this.totalStep = totalStep; }
    public double getTotalDistance() { return totalDistance; }
    public void setTotalDistance(double totalDistance) { this.totalDistance = totalDistance; }
    public double getTotalCalorie() { return totalCalorie; }
    public void setTotalCalorie(double totalCalorie) { this.totalCalorie = totalCalorie; }
    public long getStepDetailTimestamp() { return stepDetailTimestamp; }
    public void setStepDetailTimestamp(long stepDetailTimestamp) { this.stepDetailTimestamp = stepDetailTimestamp; }
    public List<StepDetailData> getStepDetails() { return stepDetails; }
    public void setStepDetails(List<StepDetailData> stepDetails) { this.stepDetails = stepDetails; }
}
