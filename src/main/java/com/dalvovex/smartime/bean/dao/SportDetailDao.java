/*
 * All public reads go through one find query over a range of the user's start times. getAll and
 * the range query pass limit 0, and the days query uses DateUtil.dayKey as its lower bound.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalvovex.smartime.util.DateUtil;

import java.util.List;

/** Reads and writes the SportDetailData rows (a user's sessions by start time "sportTimes"). */
@Dao
public abstract class SportDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<SportDetailData> list);

    /**
     * SQLite treats a negative LIMIT as no limit, so limit 5 returns at most five rows while 0 or
     * less returns all of them; the sort is descending unless ascending is true.
     */
    @Query("SELECT * FROM sport_detail_data WHERE userId = :userId AND sportTimes BETWEEN :start AND :end"
            + " ORDER BY CASE WHEN :ascending THEN sportTimes ELSE -sportTimes END"
            + " LIMIT CASE WHEN :limit > 0 THEN :limit ELSE -1 END")
    protected abstract List<SportDetailData> find(int userId, long start, long end, boolean ascending, int limit);

    public List<SportDetailData> getAll() { return find(DayDao.user(), Long.MIN_VALUE, Long.MAX_VALUE, false, 0); }

    /** The signed-in user's sessions since {@code days} days ago (0 = today), oldest first when ascending, at most limit (0 = all). */
    public List<SportDetailData> query(boolean ascending, int days, int limit) { return find(DayDao.user(), DateUtil.dayKey(days), Long.MAX_VALUE, ascending, limit); }

    public List<SportDetailData> query(long start, long end, int userId) { return find(userId, start, end, false, 0); }
}
