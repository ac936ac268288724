/*
 * Lists one summary's heart readings ordered by timestamp, oldest first, or an empty list when the
 * key matches nothing; inserts come from DetailDao.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the HeartDetailData rows of a summary by its detail timestamp. */
@Dao
public interface HeartDetailDao extends DetailDao<HeartDetailData> {

    @Query("SELECT * FROM heart_detail_data WHERE detailTimestamp = :detailTimestamp ORDER BY timestamp")
    List<HeartDetailData> query(long detailTimestamp);
}
