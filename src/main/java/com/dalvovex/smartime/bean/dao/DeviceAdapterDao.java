/*
 * Saves, deletes and looks up platform rows by devicePlan and number. Insert uses Room's default
 * abort strategy, and the table has no unique index besides id, so repeated inserts add rows and
 * query may return several.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the watch platforms the app adapted to. */
@Dao
public interface DeviceAdapterDao {

    @Insert
    void insert(DeviceAdapterData data);

    @Delete
    void deleteAll(List<DeviceAdapterData> list);

    @Query("SELECT * FROM device_adapter_data WHERE devicePlan = :devicePlan AND number = :number")
    List<DeviceAdapterData> query(int devicePlan, int number);
}
