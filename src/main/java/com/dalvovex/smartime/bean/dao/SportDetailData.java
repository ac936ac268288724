/*
 * One row per user and start second through the unique userId and sportTimes index, so
 * SportDetailDao.insertAll with REPLACE overwrites a session that starts at the same second
 * instead of adding another. Summary numbers sit in typed columns, while each series of points is
 * a single text column that callers split and join themselves. Room maps the private fields
 * through their accessors and the public ones directly.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A sport session of a user, by start time sportTimes (epoch seconds); the *Details series are comma-separated text.
 * Units: seconds, metres, kcal, km/h, pace s/km, bpm, cm; deviceType is the watch brand.
 */
@Entity(tableName = "sport_detail_data", indices = {@Index(value = {"userId", "sportTimes"}, unique = true)})
public class SportDetailData {

    // Left at 0 on new rows so that Room assigns the key on insert.
    @PrimaryKey(autoGenerate = true)
    public int id;
    // Public and also settable through setUserId; SportDetailDao filters every query on it.
    public int userId;
    // Start of the session; the DAO filters and sorts on this value, not on dateTimes.
    private long sportTimes;
    private String dateTimes;
    // sportType and deviceType are plain codes; this class gives them no names.
    private int sportType;
    private int duration;
    private int stepNumber;
    private int pace;
    private int heart;
    // Calorie, distance and speed are doubles, while the other summary values are whole numbers.
    private double calorie;
    private double distance;
    private double speed;
    // From here on, fields without setters are public and written directly by callers; Room reads
    // and fills them as columns all the same.
    public int cadence;
    public int stride;
    public double altitude;
    public int maxStride;
    public int minStride;
    // Each series is stored whole as one text column; nothing here checks or splits the values.
    public String stepFrequencyDetails;
    public String strideDetails;
    public String heartDetails;
    // Private, unlike the other series, so it alone is written through its setter.
    private String sportTrajectoryDetails;
    public String paceDetails;
    public String speedDetails;
    public String altitudeDetails;
    private int deviceType;

    public void setUserId(int userId) { this.userId = userId; }
    public long getSportTimes() { return sportTimes; }
    public void setSportTimes(long sportTimes) { this.sportTimes = sportTimes; }
    public String getDateTimes() { return dateTimes; }
    public void setDateTimes(String dateTimes) { this.dateTimes = dateTimes; }
    public int getSportType() { return sportType; }
    public void setSportType(int sportType) { this.sportType = sportType; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getStepNumber() { return stepNumber; }
    public void setStepNumber(int stepNumber) { this.stepNumber = stepNumber; }
    public int getPace() { return pace; }
    public void setPace(int pace) { this.pace = pace; }
    public int getHeart() { return heart; }
    public void setHeart(int heart) { this.heart = heart; }
    public double getCalorie() { return calorie; }
    public void setCalorie(double calorie) { this.calorie = calorie; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public double getSpeed() { return speed; }
    public void setSpeed(double speed) { this.speed = speed; }
    public int getCadence() { return cadence; }
    public int getStride() { return stride; }
    public double getAltitude() { return altitude; }
    public int getMaxStride() { return maxStride; }
    public int getMinStride() { return minStride; }
    public String getStepFrequencyDetails() { return stepFrequencyDetails; }
    public String getStrideDetails() { return strideDetails; }
    public String getHeartDetails() { return heartDetails; }
    public String getSportTrajectoryDetails() { return sportTrajectoryDetails; }
    public void setSportTrajectoryDetails(String sportTrajectoryDetails) { this.sportTrajectoryDetails = sportTrajectoryDetails; }
    public String getPaceDetails() { return paceDetails; }
    public String getSpeedDetails() { return speedDetails; }
    public String getAltitudeDetails() { return altitudeDetails; }
    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
}
