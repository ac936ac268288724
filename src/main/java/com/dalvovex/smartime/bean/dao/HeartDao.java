/*
 * Supplies the heart_data query behind DayDao's shared find, so every DayDao lookup and insert
 * works on heart rate days.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the HeartData rows. */
@Dao
public abstract class HeartDao extends DayDao<HeartData> {

    @Override
    @Query("SELECT * FROM heart_data" + FIND)
    protected abstract List<HeartData> find(int userId, long start, long end, boolean ascending);
}
