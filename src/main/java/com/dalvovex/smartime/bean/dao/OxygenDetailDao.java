/*
 * Lists one summary's oxygen readings ordered by timestamp, oldest first, or an empty list for an
 * unknown key; inserts come from DetailDao.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the OxygenDetailData rows of a summary by its detail timestamp. */
@Dao
public interface OxygenDetailDao extends DetailDao<OxygenDetailData> {

    @Query("SELECT * FROM oxygen_detail_data WHERE detailTimestamp = :detailTimestamp ORDER BY timestamp")
    List<OxygenDetailData> query(long detailTimestamp);
}
