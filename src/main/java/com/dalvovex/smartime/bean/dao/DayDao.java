/*
 * Subclasses supply only find, annotated with their table name plus FIND. The public getters here
 * all go through it, and most of them fill in the user from UserSession.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.util.DateUtil;

import java.util.List;

/**
 * Base of the DAOs of day records (one row per user and day key "timestamp"); each subclass runs FIND on its table.
 */
public abstract class DayDao<T> {

    /**
     * Selects rows where start <= timestamp <= end for one user. When ascending is false the sort
     * key is -timestamp, so days 100 and 200 come out as 200, then 100.
     */
    static final String FIND = " WHERE userId = :userId AND timestamp BETWEEN :start AND :end"
            + " ORDER BY CASE WHEN :ascending THEN timestamp ELSE -timestamp END";

    protected abstract List<T> find(int userId, long start, long end, boolean ascending);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(T data);

    public List<T> getAll() { return find(user(), Long.MIN_VALUE, Long.MAX_VALUE, false); }

    /** The signed-in user's days from {@code days} days ago (0 = today) through today, oldest first when ascending. */
    public List<T> query(boolean ascending, int days) { return find(user(), DateUtil.dayKey(days), Long.MAX_VALUE, ascending); }

    /**
     * Start and end are equal, so this returns the one stored day with exactly that key for that
     * user, or an empty list.
     */
    public List<T> query(long timestamp, int userId) { return find(userId, timestamp, timestamp, false); }

    public List<T> query(long start, long end, int userId) { return find(userId, start, end, false); }

    static int user() { return UserSession.getInstance().getUserId(); }
}
