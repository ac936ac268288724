/*
 * Lists one summary's readings in time order, oldest first; a key that matches nothing gives an
 * empty list. Saving goes through DetailDao.insertAll.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the BloodDetailData rows of a summary by its detail timestamp. */
@Dao
public interface BloodDetailDao extends DetailDao<BloodDetailData> {

    @Query("SELECT * FROM blood_detail_data WHERE detailTimestamp = :detailTimestamp ORDER BY timestamp")
    List<BloodDetailData> query(long detailTimestamp);
}
