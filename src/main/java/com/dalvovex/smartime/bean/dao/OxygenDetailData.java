/*
 * Stored one per detailTimestamp and second; saving another reading for the same pair through
 * DetailDao.insertAll replaces it.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;

/** A blood oxygen reading (SpO2 %). */
@Entity(tableName = "oxygen_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class OxygenDetailData extends DetailData {

    private int oxygen;

    public int getOxygen() { return oxygen; }
    public void setOxygen(int oxygen) { this.oxygen = oxygen; }
}
