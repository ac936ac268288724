/*
 * One night per user, keyed by the day in timestamp. The unique userId and timestamp index makes
 * DayDao.insert with REPLACE overwrite that day's row. The summary holds the start and end times
 * plus totals per stage, and its segments are stored in sleep_detail_data.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import java.util.List;

/** A night of sleep keyed by day (times in epoch seconds, durations in minutes); its SleepDetailData rows share sleepDetailTimestamp. */
@Entity(tableName = "sleep_data", indices = {@Index(value = {"userId", "timestamp"}, unique = true)})
public class SleepData extends DayData {

    // fallSleepTime and awakeTime are instants, not durations, so they are long like the day key.
    private long fallSleepTime;
    private long awakeTime;
    // Minutes of light sleep, deep sleep and awake time; awakeCount is a count, not minutes.
    private int lightSleepDuration;
    private int deepSleepDuration;
    private int awakeDuration;
    private int awakeCount;
    // The key that SleepDetailDao.query matches against the segments' detailTimestamp.
    private long sleepDetailTimestamp;
    // Not a column; Room neither stores nor loads it.
    @Ignore
    private List<SleepDetailData> sleepDetails;

    public long getFallSleepTime() { return fallSleepTime; }
    public void setFallSleepTime(long fallSleepTime) { this.fallSleepTime = fallSleepTime; }
    public long getAwakeTime() { return awakeTime; }
    public void setAwakeTime(long awakeTime) { this.awakeTime = awakeTime; }
    public int getLightSleepDuration() { return lightSleepDuration; }
    public void setLightSleepDuration(int lightSleepDuration) { this.lightSleepDuration = lightSleepDuration; }
    public int getDeepSleepDuration() { return deepSleepDuration; }
    public void setDeepSleepDuration(int deepSleepDuration) { this.deepSleepDuration = deepSleepDuration; }
    public int getAwakeDuration() { return awakeDuration; }
    public void setAwakeDuration(int awakeDuration) { this.awakeDuration = awakeDuration; }
    public int getAwakeCount() { return awakeCount; }
    public void setAwakeCount(int awakeCount) { this.awakeCount = awakeCount; }
    public long getSleepDetailTimestamp() { return sleepDetailTimestamp; }
    public void setSleepDetailTimestamp(long sleepDetailTimestamp) { this.sleepDetailTimestamp = sleepDetailTimestamp; }
    public List<SleepDetailData> getSleepDetails() { return sleepDetails; }
    public void setSleepDetails(List<SleepDetailData> sleepDetails) { this.sleepDetails = sleepDetails; }
}
