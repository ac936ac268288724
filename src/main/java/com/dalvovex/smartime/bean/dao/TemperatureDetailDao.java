package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;

/** Writes the TemperatureDetailData rows. */
@Dao
public interface TemperatureDetailDao extends DetailDao<TemperatureDetailData> {
}
