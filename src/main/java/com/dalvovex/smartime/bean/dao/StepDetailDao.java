/*
 * Room DAO for step_detail_data whose only own query returns the slots of one day's group.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the StepDetailData rows of a summary by its detail timestamp. */
@Dao
public interface StepDetailDao extends DetailDao<StepDetailData> {

    /**
     * Slots come back in ascending timestamp order; a detailTimestamp with no rows gives an empty
     * list.
     */
    @Query("SELECT * FROM step_detail_data WHERE detailTimestamp = :detailTimestamp ORDER BY timestamp")
    List<StepDetailData> query(long detailTimestamp);
}
