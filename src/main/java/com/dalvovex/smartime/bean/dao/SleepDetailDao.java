/*
 * Lists one night's segments ordered by beginTime, earliest first, or an empty list when the key
 * matches nothing; saving goes through DetailDao.insertAll.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the SleepDetailData rows of a summary by its detail timestamp. */
@Dao
public interface SleepDetailDao extends DetailDao<SleepDetailData> {

    @Query("SELECT * FROM sleep_detail_data WHERE detailTimestamp = :detailTimestamp ORDER BY beginTime")
    List<SleepDetailData> query(long detailTimestamp);
}
