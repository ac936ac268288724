package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One blood pressure reading (systolic SBP, diastolic DBP in mmHg), linked to its BloodData by detailTimestamp.
 */
@Entity(tableName = "blood_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class BloodDetailData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** Links the detail to its summary (equal to the summary's detail timestamp). */
    private long detailTimestamp;
    /** Epoch seconds of the reading. */
    private long timestamp;
    /** The same moment as "yyyy-MM-dd HH:mm:ss". */
    private String dateTimes;
    /** Systolic pressure, mmHg. */
    private int SBP;
    /** Diastolic pressure, mmHg. */
    private int DBP;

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

    public int getSBP() {
        return SBP;
    }

    public void setSBP(int SBP) {
        this.SBP = SBP;
    }

    public int getDBP() {
        return DBP;
    }

    public void setDBP(int DBP) {
        this.DBP = DBP;
    }
}
