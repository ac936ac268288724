package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.util.DateUtil;

import java.util.List;

/**
 * Reads and writes TemperatureData rows (temperature, one per user and day). Lists come newest day first.
 */
@Dao
public abstract class TemperatureDao {

    /**
     * The signed-in user's days.
     */
    public List<TemperatureData> getAll() {
        return queryByUser(UserSession.getInstance().getUserId());
    }

    /**
     * Recent days (HealthDataRepository.getRecentTemperatureData asks query(false, 10)): the signed-in user's days from
     * {@code days} days before today through today (0 = today only), oldest first when {@code ascending}, else newest first.
     */
    public List<TemperatureData> query(boolean ascending, int days) {
        return querySince(UserSession.getInstance().getUserId(), DateUtil.dayKey(days), ascending);
    }

    /**
     * Saves a day; a stored row of the same user and day is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(TemperatureData data);

    @Query("SELECT * FROM temperature_data WHERE timestamp = :timestamp AND userId = :userId")
    public abstract List<TemperatureData> query(long timestamp, int userId);

    @Query("SELECT * FROM temperature_data WHERE userId = :userId ORDER BY timestamp DESC")
    protected abstract List<TemperatureData> queryByUser(int userId);

    @Query("SELECT * FROM temperature_data WHERE userId = :userId AND timestamp >= :since"
            + " ORDER BY CASE WHEN :ascending THEN timestamp ELSE -timestamp END")
    protected abstract List<TemperatureData> querySince(int userId, long since, boolean ascending);
}
