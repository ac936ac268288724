/*
 * Names the temperature_data table for DayDao: Room generates find from that table's select with
 * DayDao's FIND text appended.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the TemperatureData rows. */
@Dao
public abstract class TemperatureDao extends DayDao<TemperatureData> {

    @Override
    @Query("SELECT * FROM temperature_data" + FIND)
    protected abstract List<TemperatureData> find(int userId, long start, long end, boolean ascending);
}
