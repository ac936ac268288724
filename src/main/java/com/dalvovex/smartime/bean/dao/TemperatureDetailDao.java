package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import java.util.List;

/**
 * Reads and writes TemperatureDetailData rows, the details of one summary row by its detail timestamp.
 */
@Dao
public interface TemperatureDetailDao {

    /**
     * Saves the details; a stored detail with the same detail timestamp and time is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TemperatureDetailData> list);
}
