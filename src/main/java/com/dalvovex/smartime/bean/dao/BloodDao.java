/*
 * Supplies the blood_data query behind DayDao's shared find, so all of DayDao's day lookups and
 * its insert work on blood pressure days.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the BloodData rows. */
@Dao
public abstract class BloodDao extends DayDao<BloodData> {

    @Override
    @Query("SELECT * FROM blood_data" + FIND)
    protected abstract List<BloodData> find(int userId, long start, long end, boolean ascending);
}
