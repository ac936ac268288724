/*
 * Names the step_data table for DayDao: Room generates find from that table's select with DayDao's
 * FIND text appended.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the StepData rows. */
@Dao
public abstract class StepDao extends DayDao<StepData> {

    @Override
    @Query("SELECT * FROM step_data" + FIND)
    protected abstract List<StepData> find(int userId, long start, long end, boolean ascending);
}
