/*
 * Each reading is unique per detailTimestamp and timestamp. compareTo orders by timestamp alone,
 * so readings at 60 and 30 sort as 30, 60, and equal times compare as 0.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;

/** A heart rate reading (bpm); sorts oldest first. */
@Entity(tableName = "heart_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class HeartDetailData extends DetailData implements Comparable<HeartDetailData> {

    private int heart;

    public int getHeart() { return heart; }
    public void setHeart(int heart) { this.heart = heart; }

    @Override
    public int compareTo(HeartDetailData other) { return Long.compare(getTimestamp(), other.getTimestamp()); }
}
