package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.util.DateUtil;

import java.util.List;

/**
 * Reads and writes OxygenData rows (blood oxygen, one per user and day). Lists come newest day first.
 */
@Dao
public abstract class OxygenDao {

    /**
     * The signed-in user's days.
     */
    public List<OxygenData> getAll() {
        return queryByUser(UserSession.getInstance().getUserId());
    }

    /**
     * Recent days (HealthDataRepository.getRecentOxygenData asks query(false, 90)): the signed-in user's days from
     * {@code days} days before today through today (0 = today only), oldest first when {@code ascending}, else newest first.
     */
    public List<OxygenData> query(boolean ascending, int days) {
        return querySince(UserSession.getInstance().getUserId(), DateUtil.dayKey(days), ascending);
    }

    /**
     * Saves a day; a stored row of the same user and day is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(OxygenData data);

    @Query("SELECT * FROM oxygen_data WHERE timestamp = :timestamp AND userId = :userId")
    public abstract List<OxygenData> query(long timestamp, int userId);

    /**
     * The user's days from the start day key through the end day key, both included.
     */
    @Query("SELECT * FROM oxygen_data WHERE timestamp BETWEEN :start AND :end AND userId = :userId ORDER BY timestamp DESC")
    public abstract List<OxygenData> query(long start, long end, int userId);

    @Query("SELECT * FROM oxygen_data WHERE userId = :userId ORDER BY timestamp DESC")
    protected abstract List<OxygenData> queryByUser(int userId);

    @Query("SELECT * FROM oxygen_data WHERE userId = :userId AND timestamp >= :since"
            + " ORDER BY CASE WHEN :ascending THEN timestamp ELSE -timestamp END")
    protected abstract List<OxygenData> querySince(int userId, long since, boolean ascending);
}
