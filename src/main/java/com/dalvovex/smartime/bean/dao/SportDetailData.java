package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One sport session of a user with its per-sample series (comma-separated text as the watch or the
 * GPS session gives them). One row per user and start time: saving it again replaces it.
 */
@Entity(tableName = "sport_detail_data", indices = {@Index(value = {"userId", "sportTimes"}, unique = true)})
public class SportDetailData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    /** The server id of the user the row belongs to (UserSession.getUserId()). */
    private int userId;
    /** Start of the session, epoch seconds. */
    private long sportTimes;
    /** Start as "yyyy-MM-dd HH:mm:ss". */
    private String dateTimes;
    /** Kind of sport as the watch numbers it. */
    private int sportType;
    /** Length in seconds. */
    private int duration;
    /** Steps. */
    private int stepNumber;
    /** Average pace, seconds per km. */
    private int pace;
    /** Average heart rate, bpm. */
    private int heart;
    /** kcal. */
    private double calorie;
    /** Metres. */
    private double distance;
    /** Average speed, km/h. */
    private double speed;
    /** Average steps per minute. */
    private int cadence;
    /** Average stride, cm. */
    private int stride;
    /** Metres. */
    private double altitude;
    /** cm. */
    private int maxStride;
    /** cm. */
    private int minStride;
    private String stepFrequencyDetails;
    private String strideDetails;
    private String heartDetails;
    /** GPS track points as text. */
    private String sportTrajectoryDetails;
    private String paceDetails;
    private String speedDetails;
    private String altitudeDetails;
    /** Source of the record (the watch brand). */
    private int deviceType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getSportTimes() {
        return sportTimes;
    }

    public void setSportTimes(long sportTimes) {
        this.sportTimes = sportTimes;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getMaxStride() {
        return maxStride;
    }

    public void setMaxStride(int maxStride) {
        this.maxStride = maxStride;
    }

    public int getMinStride() {
        return minStride;
    }

    public void setMinStride(int minStride) {
        this.minStride = minStride;
    }

    public String getStepFrequencyDetails() {
        return stepFrequencyDetails;
    }

    public void setStepFrequencyDetails(String stepFrequencyDetails) {
        this.stepFrequencyDetails = stepFrequencyDetails;
    }

    public String getStrideDetails() {
        return strideDetails;
    }

    public void setStrideDetails(String strideDetails) {
        this.strideDetails = strideDetails;
    }

    public String getHeartDetails() {
        return heartDetails;
    }

    public void setHeartDetails(String heartDetails) {
        this.heartDetails = heartDetails;
    }

    public String getSportTrajectoryDetails() {
        return sportTrajectoryDetails;
    }

    public void setSportTrajectoryDetails(String sportTrajectoryDetails) {
        this.sportTrajectoryDetails = sportTrajectoryDetails;
    }

    public String getPaceDetails() {
        return paceDetails;
    }

    public void setPaceDetails(String paceDetails) {
        this.paceDetails = paceDetails;
    }

    public String getSpeedDetails() {
        return speedDetails;
    }

    public void setSpeedDetails(String speedDetails) {
        this.speedDetails = speedDetails;
    }

    public String getAltitudeDetails() {
        return altitudeDetails;
    }

    public void setAltitudeDetails(String altitudeDetails) {
        this.altitudeDetails = altitudeDetails;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
