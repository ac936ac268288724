/*
 * One row per user and day through the unique userId and timestamp index, so DayDao.insert with
 * REPLACE overwrites that day; the readings are stored in heart_detail_data.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import java.util.List;

/** A day of heart rate (bpm); its HeartDetailData rows share detailTimestamp. */
@Entity(tableName = "heart_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class HeartData extends DayData {

    // Daily maximum, minimum and average, as whole numbers.
    private int maxHeart;
    private int minHeart;
    private int avgHeart;
    // The key that HeartDetailDao.query matches against the detail rows' detailTimestamp.
    private long detailTimestamp;
    // Not a column: Room neither stores nor loads it, so callers attach the details themselves.
    @Ignore
    private List<HeartDetailData> heartDetails;

    public int getMaxHeart() { return maxHeart; }
    public void setMaxHeart(int maxHeart) { this.maxHeart = maxHeart; }
    public int getMinHeart() { return minHeart; }
    public void setMinHeart(int minHeart) { this.minHeart = minHeart; }
    public int getAvgHeart() { return avgHeart; }
    public void setAvgHeart(int avgHeart) { this.avgHeart = avgHeart; }
    public long getDetailTimestamp() { return detailTimestamp; }
    public void setDetailTimestamp(long detailTimestamp) { this.detailTimestamp = detailTimestamp; }
    public List<HeartDetailData> getHeartDetails() { return heartDetails; }
    public void setHeartDetails(List<HeartDetailData> heartDetails) { this.heartDetails = heartDetails; }
}
