package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and writes StepDetailData rows, the details of one summary row by its detail timestamp.
 */
@Dao
public interface StepDetailDao {

    /**
     * Saves the details; a stored detail with the same detail timestamp and time is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StepDetailData> list);

    @Query("SELECT * FROM step_detail_data WHERE detailTimestamp = :detailTimestamp ORDER BY timestamp")
    List<StepDetailData> query(long detailTimestamp);
}
