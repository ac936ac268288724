/*
 * Room entity for one step slot, tied to its day through the inherited detailTimestamp. The unique
 * index keeps one row per slot timestamp within a group, and each of the three values below is its
 * own column.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;

/** Steps, metres and kcal of one time slot of a day. */
@Entity(tableName = "step_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class StepDetailData extends DetailData {

    private int realStep;
    private double realDistance;
    private double realCalorie;

    public int getRealStep() { return realStep; }
    public void setRealStep(int realStep) { this.realStep = realStep; }
    public double getRealDistance() { return realDistance; }
    public void setRealDistance(double realDistance) { this.realDistance = realDistance; }
    public double getRealCalorie() { return realCalorie; }
    public void setRealCalorie(double realCalorie) { this.realCalorie = realCalorie; }
}
