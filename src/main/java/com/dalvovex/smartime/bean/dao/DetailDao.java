/*
 * Batch insert shared by the heart, blood, oxygen and sleep detail DAOs; REPLACE works through
 * each detail table's unique index.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import java.util.List;

/** Base of the DAOs of detail rows: saving replaces a stored detail of the same detail timestamp and time. */
public interface DetailDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<T> list);
}
