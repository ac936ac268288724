/*
 * One row per user and day, enforced by the unique userId and timestamp index. DayDao.insert uses
 * REPLACE, so it overwrites an existing day for that user instead of adding a second row. The
 * readings themselves are stored in blood_detail_data.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import java.util.List;

/** A day of blood pressure (mmHg); its BloodDetailData rows share bloodDetailTimestamp. */
@Entity(tableName = "blood_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class BloodData extends DayData {

    // Daily maximum, minimum and average of systolic (SBP) and diastolic (DBP) pressure, stored as
    // whole numbers.
    private int maxSBP;
    private int maxDBP;
    private int minSBP;
    private int minDBP;
    private int avgSBP;
    private int avgDBP;
    // The key that BloodDetailDao.query matches against the detailTimestamp of the detail rows.
    private long bloodDetailTimestamp;
    // Not a column: Room never fills or saves it, so callers load the details and attach them
    // themselves.
    @Ignore
    private List<BloodDetailData> bloodDetails;

    public int getMaxSBP() { return maxSBP; }
    public void setMaxSBP(int maxSBP) { this.maxSBP = maxSBP; }
    public int getMaxDBP() { return maxDBP; }
    public void setMaxDBP(int maxDBP) { this.maxDBP = maxDBP; }
    public int getMinSBP() { return minSBP; }
    public void setMinSBP(int minSBP) { this.minSBP = minSBP; }
    public int getMinDBP() { return minDBP; }
    public void setMinDBP(int minDBP) { this.minDBP = minDBP; }
    public int getAvgSBP() { return avgSBP; }
    public void setAvgSBP(int avgSBP) { this.avgSBP = avgSBP; }
    public int getAvgDBP() { return avgDBP; }
    public void setAvgDBP(int avgDBP) { this.avgDBP = avgDBP; }
    public long getBloodDetailTimestamp() { return bloodDetailTimestamp; }
    public void setBloodDetailTimestamp(long bloodDetailTimestamp) { this.bloodDetailTimestamp = bloodDetailTimestamp; }
    public List<BloodDetailData> getBloodDetails() { return bloodDetails; }
    public void setBloodDetails(List<BloodDetailData> bloodDetails) { this.bloodDetails = bloodDetails; }
}
