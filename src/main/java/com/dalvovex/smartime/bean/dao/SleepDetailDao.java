package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and writes SleepDetailData rows, the details of one summary row by its detail timestamp.
 */
@Dao
public interface SleepDetailDao {

    /**
     * Saves the details; a stored detail with the same detail timestamp and time is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SleepDetailData> list);

    @Query("SELECT * FROM sleep_detail_data WHERE detailTimestamp = :detailTimestamp ORDER BY beginTime")
    List<SleepDetailData> query(long detailTimestamp);
}
