package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.util.DateUtil;

import java.util.List;

/**
 * Reads and writes SportDetailData rows (sport sessions by start time). Lists come newest first.
 */
@Dao
public abstract class SportDetailDao {

    /**
     * The signed-in user's sessions.
     */
    public List<SportDetailData> getAll() {
        return queryByUser(UserSession.getInstance().getUserId());
    }

    /**
     * Recent sessions (HealthDataRepository.getRecentSportDetails asks query(false, 0, 0)): the signed-in user's
     * sessions started from {@code days} days before today through now (0 = today only), oldest first when
     * {@code ascending}, else newest first, at most {@code limit} of them (0 = no limit).
     */
    public List<SportDetailData> query(boolean ascending, int days, int limit) {
        return querySince(UserSession.getInstance().getUserId(), DateUtil.dayKey(days), ascending, limit);
    }

    /**
     * Saves the sessions; a stored session of the same user and start time is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<SportDetailData> list);

    /**
     * The user's sessions started from start through end (epoch seconds), both included.
     */
    @Query("SELECT * FROM sport_detail_data WHERE sportTimes BETWEEN :start AND :end AND userId = :userId"
            + " ORDER BY sportTimes DESC")
    public abstract List<SportDetailData> query(long start, long end, int userId);

    @Query("SELECT * FROM sport_detail_data WHERE userId = :userId ORDER BY sportTimes DESC")
    protected abstract List<SportDetailData> queryByUser(int userId);

    @Query("SELECT * FROM sport_detail_data WHERE userId = :userId AND sportTimes >= :since"
            + " ORDER BY CASE WHEN :ascending THEN sportTimes ELSE -sportTimes END"
            + " LIMIT CASE WHEN :limit > 0 THEN :limit ELSE -1 END")
    protected abstract List<SportDetailData> querySince(int userId, long since, boolean ascending, int limit);
}
