/*
 * The unique detailTimestamp and timestamp index means that a second reading at the same second
 * for one summary replaces the first when saved through DetailDao.insertAll.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;

/** A blood pressure reading: systolic SBP and diastolic DBP in mmHg. */
@Entity(tableName = "blood_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class BloodDetailData extends DetailData {

    private int SBP;
    private int DBP;

    public int getSBP() { return SBP; }
    public void setSBP(int SBP) { this.SBP = SBP; }
    public int getDBP() { return DBP; }
    public void setDBP(int DBP) { this.DBP = DBP; }
}
