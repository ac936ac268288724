/*
 * Supplies the sleep_data query behind DayDao's shared find, so every DayDao lookup and insert
 * works on sleep nights.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the SleepData rows. */
@Dao
public abstract class SleepDao extends DayDao<SleepData> {

    @Override
    @Query("SELECT * FROM sleep_data" + FIND)
    protected abstract List<SleepData> find(int userId, long start, long end, boolean ascending);
}
