/*
 * Declares the calls CalypsoService makes on its presenter as watch data and screen requests
 * arrive. Watch frames come in as raw bytes or as MTK text fields, and lists come in as the
 * wristband library's beans; the presenter turns each into stored day summaries. Refresh and load
 * calls answer through the events named in the interface comment instead of return values, which
 * is why every method is void.
 */
package com.dalvovex.smartime.presenter.contract;

import com.dalvovex.smartime.bean.dao.SportDetailData;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.j.*;

import java.util.List;

/**
 * What CalypsoService asks of its presenter. Events: refresh_step_data, refresh_sleep_data, refresh_heart_data,
 * refresh_oxygen_data, refresh_temperature_data, refresh_body_temperature_data, refresh_sport_data, refresh_goal,
 * refresh_today_total, refresh_history_days, receive_realtime_step_data, receive_realtime_heart_data,
 * receive_realtime_oxygen_data, receive_realtime_blood_data, receive_ble_0aba_data, auto_syn_he_tang_data.
 */
public interface IWristbandDataPresenter {

    /**
     * Byte frames arrive as CalypsoService copies them: a record count at [3..4] and fixed-size
     * records from [5].
     */
    void parseStepData(byte[] data);

    void parseSleepData(byte[] data);

    void parseHeartData(byte[] data);

    void parseSportData(byte[] data);

    void parseBle0AAB(byte[] data);

    void parseBle0AAC(byte[] data);

    void parseBle0AB1(byte[] data);

    void parseBle0AB2(byte[] data);

    void parseBle0ABA(byte[] data);

    void parseBle0113(byte[] data);

    void parseBle022F(byte[] data);

    void parseBle1203(byte[] data);

    void parseBle1205(byte[] data);

    /**
     * MTK frames arrive split into comma-separated fields; step and sleep pages are handed over
     * already joined.
     */
    void parseMtkStepData(String[] data);

    void parseMtkSleepData(String[] data);

    void parseMtkSportData(String[] data);

    void parseMtkGet10(String[] data);

    void parseMtkGet14(String[] data);

    void parseMtkGet51(String[] data);

    void parseMtkGet52(String[] data);

    void parseMtkSend10(String[] data);

    void parseMtkSend12(String[] data);

    void parseMtkSend51(String[] data);

    void parseMtkSend52(String[] data);

    /**
     * Lists from the wristband library, saved through the same day merging as the frames above.
     */
    void saveHeTangStepData(List<l> list);

    void saveHeTangSleepData(List<h> list);

    void saveHeTangHeartRateData(List<d_2> list);

    void saveHeTangOxygenData(List<f_2> list);

    void saveHeTangBloodPressureData(List<b_2> list);

    void saveHeTangRecord(c_2 record);

    void saveHeTangSportData(List<j> list);

    void saveHeTangTodayTotalData(m total);

    void saveWristbandConfig(WristbandConfig config);

    void saveWristbandAlarms(List<WristbandAlarm> alarms);

    void onHeTangBound();

    void saveSportDetailData(List<SportDetailData> list);

    void onDeviceDisconnected();

    /**
     * Each refresh reads stored rows and posts them; nothing is asked of the watch.
     */
    void refreshStepData();

    void refreshSportData();

    void refreshSleepData();

    void refreshGoal();

    void refreshHeartData();

    void refreshTemperatureData();

    void refreshBodyTemperatureData();

    void refreshOxygenData();

    void loadUserGoal();

    void loadTodayTotal();

    /**
     * Each load asks the server for records newer than the newest stored one and answers
     * asynchronously.
     */
    void loadStepHistory();

    void loadSportHistory();

    void loadSleepHistory();

    void loadHeartHistory();

    void loadHistoryDays();

    /**
     * Binds the watch to the signed-in account on the server; the upgrade variant also records
     * whether newer firmware exists.
     */
    void registerPlatform(int devicePlan, int number);

    void registerPlatformWithUpgrade(int devicePlan, int number, String versionText, String account, String mac);
}
