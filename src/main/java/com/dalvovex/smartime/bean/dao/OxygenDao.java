/*
 * Supplies the oxygen_data query behind DayDao's shared find, so every DayDao lookup and insert
 * works on blood oxygen days.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the OxygenData rows. */
@Dao
public abstract class OxygenDao extends DayDao<OxygenData> {

    @Override
    @Query("SELECT * FROM oxygen_data" + FIND)
    protected abstract List<OxygenData> find(int userId, long start, long end, boolean ascending);
}
