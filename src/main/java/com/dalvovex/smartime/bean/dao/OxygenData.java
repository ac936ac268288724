/*
 * One row per user and day through the unique userId and timestamp index, so DayDao.insert with
 * REPLACE overwrites that day's row; the readings are stored in oxygen_detail_data.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import java.util.List;

/** A day of blood oxygen (SpO2 %); its OxygenDetailData rows share oxygenDetailTimestamp. */
@Entity(tableName = "oxygen_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class OxygenData extends DayData {

    // Daily maximum, minimum and average saturation, as whole percentages.
    private int maxOxygen;
    private int minOxygen;
    private int avgOxygen;
    // The key that OxygenDetailDao.query matches against the detail rows' detailTimestamp, even
    // though the field here has a different name.
    private long oxygenDetailTimestamp;
    // Not a column: Room neither stores nor loads it, so callers attach the readings.
    @Ignore
    private List<OxygenDetailData> oxygenDetailDataList;

    public int getMaxOxygen() { return maxOxygen; }
    public void setMaxOxygen(int maxOxygen) { this.maxOxygen = maxOxygen; }
    public int getMinOxygen() { return minOxygen; }
    public void setMinOxygen(int minOxygen) { this.minOxygen = minOxygen; }
    public int getAvgOxygen() { return avgOxygen; }
    public void setAvgOxygen(int avgOxygen) { this.avgOxygen = avgOxygen; }
    public long getOxygenDetailTimestamp() { return oxygenDetailTimestamp; }
    public void setOxygenDetailTimestamp(long oxygenDetailTimestamp) { this.oxygenDetailTimestamp = oxygenDetailTimestamp; }
    public List<OxygenDetailData> getOxygenDetailDataList() { return oxygenDetailDataList; }
    public void setOxygenDetailDataList(List<OxygenDetailData> oxygenDetailDataList) { this.oxygenDetailDataList = oxygenDetailDataList; }
}
