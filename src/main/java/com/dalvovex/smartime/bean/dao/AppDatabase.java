/*
 * Declares every table the app stores and one DAO getter per table; Room generates the
 * implementation of each abstract getter at build time.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** The app's Room database ("smartime.db", built by BaseRepository): health records, sport sessions, QR codes, watch platforms. */
@Database(entities = {StepData.class, StepDetailData.class, SleepData.class, SleepDetailData.class,
        HeartData.class, HeartDetailData.class, BloodData.class, BloodDetailData.class, OxygenData.class,
        OxygenDetailData.class, TemperatureData.class, TemperatureDetailData.class, SportDetailData.class,
        QRCodeData.class, DeviceAdapterData.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Each DAO runs against this database's tables; a new table needs both an entity in the list
    // above and a getter here.
    public abstract StepDao stepDao();
    public abstract StepDetailDao stepDetailDao();
    public abstract SleepDao sleepDao();
    public abstract SleepDetailDao sleepDetailDao();
    public abstract HeartDao heartDao();
    public abstract HeartDetailDao heartDetailDao();
    public abstract BloodDao bloodDao();
    public abstract BloodDetailDao bloodDetailDao();
    public abstract OxygenDao oxygenDao();
    public abstract OxygenDetailDao oxygenDetailDao();
    public abstract TemperatureDao temperatureDao();
    public abstract TemperatureDetailDao temperatureDetailDao();
    public abstract SportDetailDao sportDetailDao();
    public abstract QRCodeDao qrCodeDao();
    public abstract DeviceAdapterDao deviceAdapterDao();
}
