/*
 * Turns watch and library data into stored health records. BLE byte frames, MTK text fields and
 * HeTang lists are decoded into detail objects, each stamped by at or sleepSegment with a detail
 * key of user and day. The saveX helpers hand these to days, which groups them by day, merges them
 * by time with the day's stored details, and builds each day's summary for the repository. Refresh
 * and load methods read the repository or the server and answer over EventBus, and registration
 * binds the watch through call.
 */
package com.dalvovex.smartime.wristband;

import android.content.Context;
import android.text.TextUtils;

import com.dalvovex.smartime.bean.dao.*;
import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.http.BaseEntity;
import com.dalvovex.smartime.http.bean.ServerHeartBean;
import com.dalvovex.smartime.http.bean.ServerSleepBean;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.presenter.contract.IWristbandDataPresenter;
import com.dalvovex.smartime.presenter.contract.IWristbandDataView;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.DateUtil;
import com.dalvovex.smartime.util.Log;
import com.dalvovex.smartime.util.SpUtils;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.j.*;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.*;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * CalypsoService's presenter: decodes watch data into details keyed by their user and day (sleep: the day its night ends), saves
 * each day's summary built from its stored and new details, publishes stored data, loads history, registers the platform.
 */
public class WristbandDataPresenter implements IWristbandDataPresenter {

    private static final String TAG = WristbandDataPresenter.class.getSimpleName();
    /**
     * Name of the preferences file that holds firmware code and version apart from the default
     * file.
     */
    private static final String FIRMWARE_INFO = "FIRMWARE_INFO";

    private final Context context;
    private final HealthDataRepositoryImpl repository;

    public WristbandDataPresenter(IWristbandDataView view) {
        context = view.getApplicationContext();
        // The repository is the per-application instance, so every presenter built on the same
        // application shares it.
        repository = HealthDataRepositoryImpl.getInstance(context);
    }

    /** 0xA3 steps, 10-byte records: slot start u32, steps u16, kcal u16, metres u16. */
    @Override
    public void parseStepData(byte[] data) {
        // Offsets come from records, so a short or truncated frame yields fewer details but never
        // an out-of-range read.
        saveSteps(map(records(data, 10), o -> stepDetail(u32(data, o), u16(data, o + 4), u16(data, o + 6), u16(data, o + 8))));
    }

    /** 0xA2 sleep, 9-byte records: begin u32, end u32, mode u8 (1 deep, 2 light, 3 awake). */
    @Override
    public void parseSleepData(byte[] data) {
        // Each segment goes to the day its end falls in (see sleepSegment), so one frame can
        // update two days.
        saveSleep(map(records(data, 9), o -> sleepSegment(u32(data, o), u32(data, o + 4), u8(data, o + 8))));
    }

    /** 0xA4 heart rate, 5-byte records: time u32, bpm u8. */
    @Override
    public void parseHeartData(byte[] data) {
        // at stamps each reading with its day's detail key before saveHearts groups the readings.
        saveHearts(map(records(data, 5), o -> heartReading(u32(data, o), u8(data, o + 4))));
    }

    /** 0xA5 sport, 14-byte records: start u32, type u8, seconds u16, steps u16, metres u16, kcal u16, average bpm u8. */
    @Override
    public void parseSportData(byte[] data) {
        // Sport records are not grouped by day. Each becomes its own row, with the user id and
        // start text added by saveSportDetailData.
        saveSportDetailData(map(records(data, 14), o -> sport(u32(data, o), u8(data, o + 4), u16(data, o + 5),
                u16(data, o + 7), u16(data, o + 9), u16(data, o + 11), u8(data, o + 13))));
    }

    /** 0xAB blood pressure, 6-byte records: time u32, systolic u8, diastolic u8 (mmHg). */
    @Override
    public void parseBle0AAB(byte[] data) {
        saveBlood(map(records(data, 6), o -> bloodReading(u32(data, o), u8(data, o + 4), u8(data, o + 5))));
    }

    /** 0xAC blood oxygen, 5-byte records: time u32, SpO2 % u8. */
    @Override
    public void parseBle0AAC(byte[] data) {
        saveOxygen(map(records(data, 5), o -> oxygenReading(u32(data, o), u8(data, o + 4))));
    }

    /** 0xB1 wrist (shell) temperature, 6-byte records: time u32, 0.1 °C u16. */
    @Override
    public void parseBle0AB1(byte[] data) {
        // Readings carry 0 for the kind not measured, and the flags make saveTemperatures
        // summarize only shell values here; for example a u16 of 365 gives 36.5 °C.
        saveTemperatures(map(records(data, 6), o -> temperatureReading(u32(data, o), 0, u16(data, o + 4) / 10.0)), false, true);
    }

    /** 0xB2 body temperature, 6-byte records: time u32, 0.1 °C u16. */
    @Override
    public void parseBle0AB2(byte[] data) {
        // Mirror of 0xB1: only the body summary is rebuilt, so the day's stored shell summary is
        // kept.
        saveTemperatures(map(records(data, 6), o -> temperatureReading(u32(data, o), u16(data, o + 4) / 10.0, 0)), true, false);
    }

    /** 0xBA: content unknown; its records (from [5]) are posted as they came. */
    @Override
    public void parseBle0ABA(byte[] data) {
        // Math.min keeps the start inside the array, so a 3-byte frame copies from 3 to 3 and
        // posts an empty array instead of throwing.
        post("receive_ble_0aba_data", Arrays.copyOfRange(data, Math.min(5, data.length), data.length));
    }

    /** 0x0113 watch info, a 5-byte record: platform code u16, firmware version u16, battery % u8. */
    @Override
    public void parseBle0113(byte[] data) {
        // Records are written in turn, so if there is more than one the last record's values
        // remain. Code and version are kept as text in FIRMWARE_INFO, and the battery as an
        // Integer in the default file.
        for (int o : records(data, 5)) {
            SpUtils.putInFile(context, FIRMWARE_INFO, "FIRMWARE_CODE", String.valueOf(u16(data, o)));
            SpUtils.putInFile(context, FIRMWARE_INFO, "FIRMWARE_VERSION", String.valueOf(u16(data, o + 2)));
            SpUtils.put(context, "battery", u8(data, o + 4));
        }
    }

    /** 0x022F auto-detect settings, a 2-byte record: on u8 (1 on), interval in minutes u8. */
    @Override
    public void parseBle022F(byte[] data) {
        for (int o : records(data, 2)) {
            // Stored as a Boolean; any first byte other than 1 reads as off.
            SpUtils.put(context, "auto_detect", u8(data, o) == 1);
            SpUtils.put(context, "auto_detect_interval", u8(data, o + 1));
        }
    }

    /** 0x1203 the watch faces held, 1-byte records: face id; stored as "1,2,5". */
    @Override
    public void parseBle1203(byte[] data) {
        // map yields the face ids as Integers, and TextUtils.join writes them comma-separated. A
        // frame with no records stores an empty string.
        SpUtils.put(context, "watch_faces", TextUtils.join(",", map(records(data, 1), o -> u8(data, o))));
    }

    /** 0x1205 the watch face shown, a 1-byte record: face id. */
    @Override
    public void parseBle1205(byte[] data) {
        for (int o : records(data, 1)) {
            // With several records, the last id written wins.
            SpUtils.put(context, "watch_face", u8(data, o));
        }
    }

    /** GET,11 pages joined: records "start|steps|kcal|metres" (a malformed one throws, so the frame is dropped). */
    @Override
    public void parseMtkStepData(String[] data) {
        // With first 0, mtkRecords takes every non-empty field as a record. Kcal and metres parse
        // as doubles, so decimal texts are accepted.
        saveSteps(map(mtkRecords(data, 0), r -> stepDetail(Long.parseLong(r[0]), Integer.parseInt(r[1]),
                Double.parseDouble(r[2]), Double.parseDouble(r[3]))));
    }

    /** GET,13 pages joined: records "begin|end|mode". */
    @Override
    public void parseMtkSleepData(String[] data) {
        saveSleep(map(mtkRecords(data, 0), r -> sleepSegment(Long.parseLong(r[0]), Long.parseLong(r[1]), Integer.parseInt(r[2]))));
    }

    /** GET,18 a sport record from its [5]: start, type, seconds, steps, metres, kcal, average bpm, "end". */
    @Override
    public void parseMtkSportData(String[] data) {
        // Only the first seven fields are read. Any field that fails to parse throws before
        // anything is saved.
        saveSportDetailData(Collections.singletonList(sport(Long.parseLong(data[0]), Integer.parseInt(data[1]),
                Integer.parseInt(data[2]), Integer.parseInt(data[3]), Double.parseDouble(data[4]),
                Double.parseDouble(data[5]), Integer.parseInt(data[6]))));
    }

    /** GET,10,steps,kcal,metres: today's totals. */
    @Override
    public void parseMtkGet10(String[] data) {
        // Fields [2..4] follow GET and 10. The totals go in directly as today's row with no step
        // details, instead of being summed from details.
        repository.saveStepData(Collections.singletonList(stepDay(DateUtil.dayKey(0), Integer.parseInt(data[2]),
                Double.parseDouble(data[3]), Double.parseDouble(data[4]))));
    }

    /** GET,14,time|bpm,... heart rate. */
    @Override
    public void parseMtkGet14(String[] data) {
        // Records start at field 2, after GET and 14; each one splits into time and bpm.
        saveHearts(map(mtkRecords(data, 2), r -> heartReading(Long.parseLong(r[0]), Integer.parseInt(r[1]))));
    }

    /** GET,51,time|SpO2 %,... blood oxygen. */
    @Override
    public void parseMtkGet51(String[] data) {
        saveOxygen(map(mtkRecords(data, 2), r -> oxygenReading(Long.parseLong(r[0]), Integer.parseInt(r[1]))));
    }

    /** GET,52,time|systolic|diastolic,... blood pressure (mmHg). */
    @Override
    public void parseMtkGet52(String[] data) {
        saveBlood(map(mtkRecords(data, 2), r -> bloodReading(Long.parseLong(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]))));
    }

    /** SEND,10,steps,kcal,metres: live totals, posted only. */
    @Override
    public void parseMtkSend10(String[] data) {
        // Live totals are posted as a StepData for today but never stored.
        post("receive_realtime_step_data", stepDay(DateUtil.dayKey(0), Integer.parseInt(data[2]), Double.parseDouble(data[3]),
                Double.parseDouble(data[4])));
    }

    /** SEND,12,bpm. */
    @Override
    public void parseMtkSend12(String[] data) {
        // Live values carry no time, so each reading is stamped with the current second.
        post("receive_realtime_heart_data", heartReading(now(), Integer.parseInt(data[2])));
    }

    /** SEND,51,SpO2 %. */
    @Override
    public void parseMtkSend51(String[] data) {
        post("receive_realtime_oxygen_data", oxygenReading(now(), Integer.parseInt(data[2])));
    }

    /** SEND,52,systolic,diastolic. */
    @Override
    public void parseMtkSend52(String[] data) {
        post("receive_realtime_blood_data", bloodReading(now(), Integer.parseInt(data[2]), Integer.parseInt(data[3])));
    }

    @Override
    public void saveHeTangStepData(List<l> list) {
        // These entries go through the same stepDetail and saveSteps path as watch frames, so
        // stored days merge whatever the source.
        saveSteps(map(list, item -> stepDetail(item.a() / 1000, item.d(), item.b(), item.c())));
    }

    @Override
    public void saveHeTangSleepData(List<h> list) {
        // The nested lists are flattened into one segment list before saveSleep groups the
        // segments by the day each one ends.
        saveSleep(list.stream().flatMap(night -> night.b().stream())
                .map(item -> sleepSegment(item.b() / 1000, item.a() / 1000, item.c())).collect(Collectors.toList()));
    }

    @Override
    public void saveHeTangHeartRateData(List<d_2> list) {
        saveHearts(map(list, item -> heartReading(item.a() / 1000, item.b())));
    }

    @Override
    public void saveHeTangOxygenData(List<f_2> list) {
        saveOxygen(map(list, item -> oxygenReading(item.a() / 1000, item.b())));
    }

    @Override
    public void saveHeTangBloodPressureData(List<b_2> list) {
        saveBlood(map(list, item -> bloodReading(item.a() / 1000, item.c(), item.b())));
    }

    @Override
    public void saveHeTangRecord(c_2 record) {
        // A single record updates both the body and the shell summary of its day.
        saveTemperatures(Collections.singletonList(temperatureReading(record.a() / 1000, record.b(), record.c())), true, true);
    }

    @Override
    public void saveHeTangSportData(List<j> list) {
        // Average heart rate is saved as 0 for these entries.
        saveSportDetailData(map(list, item -> sport(item.a() / 1000, item.b(), item.c(), item.d(), item.e(), item.f(), 0)));
    }

    @Override
    public void saveHeTangTodayTotalData(m total) {
        // Saved as that day's totals row with an empty detail list, keyed by the local midnight
        // the private dayKey derives.
        repository.saveStepData(Collections.singletonList(stepDay(dayKey(total.e() / 1000), total.d(), total.a(), total.b())));
    }

    @Override
    public void saveWristbandConfig(WristbandConfig config) {
        // Overwrites the version that parseBle0113 writes under the same key; registerPlatform
        // reads it back.
        SpUtils.putInFile(context, FIRMWARE_INFO, "FIRMWARE_VERSION", config.getVersion());
    }

    @Override
    public void saveWristbandAlarms(List<WristbandAlarm> alarms) {
        // Only enabled alarms are kept, each as zero-padded HH:mm joined by ';'; for example 7:05
        // and 22:30 give "07:05;22:30". With none enabled, an empty string is stored.
        SpUtils.put(context, "alarms", alarms.stream().filter(WristbandAlarm::isEnable)
                .map(alarm -> String.format(Locale.US, "%02d:%02d", alarm.getHour(), alarm.getMinute())).collect(Collectors.joining(";")));
    }

    @Override
    public void onHeTangBound() {
        // The event carries no data; its name is the whole message.
        post("auto_syn_he_tang_data", null);
    }

    @Override
    public void saveSportDetailData(List<SportDetailData> list) {
        // Sport rows get the signed-in user and their start as date-time text here, because
        // sport() sets neither. Every sport path, server history included, passes through this
        // method.
        for (SportDetailData data : list) {
            data.setUserId(UserSession.getInstance().getUserId());
            data.setDateTimes(dateTime(data.getSportTimes()));
        }
        repository.saveSportDetails(list);
    }

    @Override
    public void onDeviceDisconnected() {
        Log.logInfoWithTag(TAG, "watch disconnected");
    }

    @Override
    public void refreshStepData() {
        // blockingFirst waits on the calling thread for the repository's first emission, and that
        // list is posted as the event's data; every refresh works this way.
        post("refresh_step_data", repository.getRecentStepData().blockingFirst());
    }

    @Override
    public void refreshSportData() {
        post("refresh_sport_data", repository.getAllSportDetails().blockingFirst());
    }

    @Override
    public void refreshSleepData() {
        post("refresh_sleep_data", repository.getRecentSleepData().blockingFirst());
    }

    @Override
    public void refreshGoal() {
        // The goal comes from preferences and is 0 when none has been saved.
        post("refresh_goal", SpUtils.get(context, "step_goal", 0));
    }

    @Override
    public void refreshHeartData() {
        post("refresh_heart_data", repository.getRecentHeartData().blockingFirst());
    }

    @Override
    public void refreshTemperatureData() {
        post("refresh_temperature_data", repository.getRecentTemperatureData().blockingFirst());
    }

    @Override
    public void refreshBodyTemperatureData() {
        // Posts only today's rows, looked up by today's date text.
        post("refresh_body_temperature_data", repository.getTemperatureDataForDate(date(DateUtil.dayKey(0))).blockingFirst());
    }

    @Override
    public void refreshOxygenData() {
        post("refresh_oxygen_data", repository.getRecentOxygenData().blockingFirst());
    }

    @Override
    public void loadUserGoal() {
        refreshGoal();
    }

    @Override
    public void loadTodayTotal() {
        // When no row exists for today, a zero-total StepData for today is posted, so subscribers
        // always get an object.
        List<StepData> stored = repository.getStepDataForDate(date(DateUtil.dayKey(0))).blockingFirst();
        post("refresh_today_total", stored.isEmpty() ? stepDay(DateUtil.dayKey(0), 0, 0, 0) : stored.get(0));
    }

    @Override
    public void loadStepHistory() {
        // since turns the newest stored day into epoch milliseconds for the server. Each returned
        // date text parses to its local midnight, which becomes the day key, and the totals are
        // saved without details.
        call(repository.updateStepData(token(), since(repository.getAllStepData().blockingFirst(), StepData::getTimestamp)),
                beans -> repository.saveStepData(map(beans, bean -> stepDay(DateUtil.parseToEpochSeconds(bean.getDateTime(), "yyyy-MM-dd"),
                        bean.getStep(), bean.getCalories(), bean.getDistance()))));
    }

    /** Days built from the server's segments: JSON array text of {beginTimes, endTimes, sleepMode}. */
    @Override
    public void loadSleepHistory() {
        // JSONException needs no catch because an io.reactivex Consumer may throw. The subscriber
        // in call then logs the exception, and nothing from this answer is saved.
        call(repository.updateSleepData(token(), since(repository.getAllSleepData().blockingFirst(), SleepData::getTimestamp)), beans -> {
            List<SleepDetailData> segments = new ArrayList<>();
            for (ServerSleepBean bean : beans) {
                // Empty details parse as an empty array instead of failing.
                JSONArray array = new JSONArray(TextUtils.isEmpty(bean.getDetails()) ? "[]" : bean.getDetails());
                for (int n = 0; n < array.length(); n++) {
                    JSONObject segment = array.getJSONObject(n);
                    // Each segment's texts parse back to epoch seconds, and saveSleep then
                    // regroups the segments by the day each one ends, as with watch data.
                    segments.add(sleepSegment(DateUtil.parseDateTimeToEpochSeconds(segment.getString("beginTimes")),
                            DateUtil.parseDateTimeToEpochSeconds(segment.getString("endTimes")), segment.getInt("sleepMode")));
                }
            }
            saveSleep(segments);
        });
    }

    /** Days built from the server's readings: "bpm|yyyy-MM-dd HH:mm:ss" joined by commas. */
    @Override
    public void loadHeartHistory() {
        call(repository.updateHeartData(token(), since(repository.getAllHeartData().blockingFirst(), HeartData::getTimestamp)), beans -> {
            List<HeartDetailData> readings = new ArrayList<>();
            for (ServerHeartBean bean : beans) {
                // An empty details text gives no entries. Each entry splits at '|' with bpm first
                // and the date-time text second.
                for (String entry : TextUtils.isEmpty(bean.getDetails()) ? new String[0] : bean.getDetails().split(",")) {
                    String[] parts = entry.split("\\|");
                    readings.add(heartReading(DateUtil.parseDateTimeToEpochSeconds(parts[1]), Integer.parseInt(parts[0])));
                }
            }
            saveHearts(readings);
        });
    }

    @Override
    public void loadSportHistory() {
        // The newest stored sport start sets since. The answers are rebuilt with sport() and saved
        // through saveSportDetailData, which adds the user and the date text.
        call(repository.updateSportData(token(), since(repository.getAllSportDetails().blockingFirst(), SportDetailData::getSportTimes)),
                beans -> saveSportDetailData(map(beans, bean -> sport(DateUtil.parseDateTimeToEpochSeconds(bean.getDateTime()), bean.getType(),
                        bean.getDuration(), bean.getStep(), bean.getDistance(), bean.getCalories(), bean.getHeartRate()))));
    }

    @Override
    public void loadHistoryDays() {
        // A TreeSet drops duplicate dates and keeps them in calendar order, because "yyyy-MM-dd"
        // texts sort as dates.
        TreeSet<String> days = new TreeSet<>();
        for (List<? extends DayData> list : Arrays.asList(repository.getAllStepData().blockingFirst(), repository.getAllSleepData().blockingFirst(),
                repository.getAllHeartData().blockingFirst(), repository.getAllBloodData().blockingFirst(),
                repository.getAllOxygenData().blockingFirst(), repository.getAllTemperatureData().blockingFirst())) {
            list.forEach(data -> days.add(data.getDateTimes()));
        }
        // Sport details carry no day text of their own, so their start is formatted to a date.
        repository.getAllSportDetails().blockingFirst().forEach(data -> days.add(date(data.getSportTimes())));
        post("refresh_history_days", new ArrayList<>(days));
    }

    @Override
    public void registerPlatform(int devicePlan, int number) {
        // The version is the text stored by parseBle0113 or saveWristbandConfig, or an empty
        // string if neither has run. A null mac leaves the choice of address to bind.
        bind(devicePlan, number, (String) SpUtils.getInFile(context, FIRMWARE_INFO, "FIRMWARE_VERSION", ""), null);
    }

    @Override
    public void registerPlatformWithUpgrade(int devicePlan, int number, String versionText, String account, String mac) {
        Log.logInfoWithTag(TAG, "upgrade check for " + account);
        // versionText must be an integer text; otherwise parseInt throws, after bind has already
        // sent its request.
        bind(devicePlan, number, versionText, mac);
        int version = Integer.parseInt(versionText);
        // dfu_mode becomes true only when the server's version is greater than the watch's, for
        // example 12 against 11. A refusal leaves it unchanged.
        call(repository.requestFirmwareUpdate(token(), devicePlan, version), newer -> SpUtils.put(context, "dfu_mode", newer.getVersion() > version));
    }

    /** Binds the watch (mac, else the one at hand, else "mac"); the answered device type becomes current. */
    private void bind(int devicePlan, int number, String version, String mac) {
        String atHand = DeviceManager.getInstance().getMac();
        String address = mac != null ? mac : !atHand.isEmpty() ? atHand : (String) SpUtils.get(context, "mac", "");
        // A refused bind is the service's bind failure, which the home screen answers; an unknown token is a token failure.
        call(repository.bindDevice(token(), devicePlan, number, address, address, version), device -> {
            // On success the device is both stored and made current for the session.
            repository.saveDeviceAdapter(device);
            UserSession.getInstance().setCurrentDevice(device);
        }, code -> EventBus.getDefault().post(new MessageEvent(code == BaseEntity.TOKEN_INVALID ? "login_token_fail" : "response_bind_fail")));
    }

    private <T> void call(Flowable<BaseEntity<T>> call, Consumer<T> onData) {
        // This overload ignores refusals; transport errors are still logged.
        call(call, onData, code -> { });
    }

    /** Hands the server's data to onData, or the code of a refusal to onRefused. */
    private <T> void call(Flowable<BaseEntity<T>> call, Consumer<T> onData, Consumer<Integer> onRefused) {
        // The request runs on the IO scheduler and the callbacks run on the main thread. A success
        // code with null data counts as a refusal, and an exception is only logged, never passed
        // to either consumer.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(entity -> {
            if (entity.getCode() == BaseEntity.SUCCESS && entity.getData() != null) {
                onData.accept(entity.getData());
            } else {
                onRefused.accept(entity.getCode());
            }
        }, e -> Log.logErrorWithTag(TAG, "server: " + e));
    }

    private void saveSteps(List<StepDetailData> details) {
        // A day's stored details are fetched by attaching them to a blank day row with that day's
        // detail key. The summary sums steps, kcal and metres over the merged details: stored 100
        // at 08:00 plus new 50 at 08:00 and 30 at 09:00 gives 80, because the new 08:00 detail
        // replaces the stored one.
        repository.saveStepData(days(details, StepDetailData::getDetailTimestamp, StepDetailData::getTimestamp,
                day -> repository.attachStepDetails(stepDay(day, 0, 0, 0)).getStepDetails(), (day, list) -> {
            StepData data = stepDay(day, list.stream().mapToInt(StepDetailData::getRealStep).sum(),
                    list.stream().mapToDouble(StepDetailData::getRealCalorie).sum(),
                    list.stream().mapToDouble(StepDetailData::getRealDistance).sum());
            data.setStepDetails(list);
            return data;
        }));
    }

    private void saveSleep(List<SleepDetailData> segments) {
        // Stored segments are fetched through a blank SleepData that carries only the day's detail
        // key.
        repository.saveSleepData(days(segments, SleepDetailData::getDetailTimestamp, SleepDetailData::getBeginTime, day -> {
            SleepData stored = new SleepData();
            stored.setSleepDetailTimestamp(detailKey(day));
            return repository.attachSleepDetails(stored).getSleepDetails();
        }, (day, list) -> {
            SleepData data = new SleepData();
            data.setSleepDetailTimestamp(detailKey(day));
            // The merged list is ordered by begin time, so the first segment's begin is taken as
            // the start of sleep, and the last segment's end text, parsed back, as its end.
            data.setFallSleepTime(list.get(0).getBeginTime());
            data.setAwakeTime(DateUtil.parseDateTimeToEpochSeconds(list.get(list.size() - 1).getEndDateTimes()));
            // Durations sum whole minutes per mode: segments of 120 deep, 120 light and 10 awake
            // minutes give 120, 120 and 10, with an awake count of 1.
            data.setDeepSleepDuration(minutes(list, 1));
            data.setLightSleepDuration(minutes(list, 2));
            data.setAwakeDuration(minutes(list, 3));
            data.setAwakeCount((int) list.stream().filter(segment -> segment.getSleepBeginMode() == 3).count());
            data.setSleepDetails(list);
            return data;
        }));
    }

    private void saveHearts(List<HeartDetailData> readings) {
        repository.saveHeartData(days(readings, HeartDetailData::getDetailTimestamp, HeartDetailData::getTimestamp, day -> {
            HeartData stored = new HeartData();
            stored.setDetailTimestamp(detailKey(day));
            return repository.attachHeartDetails(stored).getHeartDetails();
        }, (day, list) -> {
            HeartData data = new HeartData();
            data.setDetailTimestamp(detailKey(day));
            // Each day's list is non-empty, so the statistics hold real values. The average
            // truncates: 60 and 61 give 60.
            IntSummaryStatistics heart = list.stream().mapToInt(HeartDetailData::getHeart).summaryStatistics();
            data.setMaxHeart(heart.getMax());
            data.setMinHeart(heart.getMin());
            data.setAvgHeart((int) heart.getAverage());
            data.setHeartDetails(list);
            return data;
        }));
    }

    private void saveBlood(List<BloodDetailData> readings) {
        repository.saveBloodData(days(readings, BloodDetailData::getDetailTimestamp, BloodDetailData::getTimestamp, day -> {
            BloodData stored = new BloodData();
            stored.setBloodDetailTimestamp(detailKey(day));
            return repository.attachBloodDetails(stored).getBloodDetails();
        }, (day, list) -> {
            BloodData data = new BloodData();
            data.setBloodDetailTimestamp(detailKey(day));
            // Systolic and diastolic are summarized separately, each with a truncated average.
            IntSummaryStatistics sbp = list.stream().mapToInt(BloodDetailData::getSBP).summaryStatistics();
            IntSummaryStatistics dbp = list.stream().mapToInt(BloodDetailData::getDBP).summaryStatistics();
            data.setMaxSBP(sbp.getMax());
            data.setMinSBP(sbp.getMin());
            data.setAvgSBP((int) sbp.getAverage());
            data.setMaxDBP(dbp.getMax());
            data.setMinDBP(dbp.getMin());
            data.setAvgDBP((int) dbp.getAverage());
            data.setBloodDetails(list);
            return data;
        }));
    }

    private void saveOxygen(List<OxygenDetailData> readings) {
        repository.saveOxygenData(days(readings, OxygenDetailData::getDetailTimestamp, OxygenDetailData::getTimestamp, day -> {
            OxygenData stored = new OxygenData();
            stored.setOxygenDetailTimestamp(detailKey(day));
            return repository.attachOxygenDetails(stored).getOxygenDetailDataList();
        }, (day, list) -> {
            OxygenData data = new OxygenData();
            data.setOxygenDetailTimestamp(detailKey(day));
            IntSummaryStatistics oxygen = list.stream().mapToInt(OxygenDetailData::getOxygen).summaryStatistics();
            data.setMaxOxygen(oxygen.getMax());
            data.setMinOxygen(oxygen.getMin());
            data.setAvgOxygen((int) oxygen.getAverage());
            data.setOxygenDetailDataList(list);
            return data;
        }));
    }

    /** Body and shell share a day's row: the stored summary of the kind not given is kept. */
    private void saveTemperatures(List<TemperatureDetailData> readings, boolean body, boolean shell) {
        // Stored details are not merged here, because the stored function gives an empty list.
        // Instead, the day's stored summary row is reused so the kind not being updated keeps its
        // values.
        repository.saveTemperatureData(days(readings, TemperatureDetailData::getDetailTimestamp, TemperatureDetailData::getTimestamp,
                day -> new ArrayList<>(), (day, list) -> {
            // blockingFirst reads the day's existing row; if there is none, a fresh row is filled.
            List<TemperatureData> stored = repository.getTemperatureDataForDate(date(day)).blockingFirst();
            TemperatureData data = stored.isEmpty() ? new TemperatureData() : stored.get(0);
            data.setTempDetailTimestamp(detailKey(day));
            // Only the flagged kinds are recomputed. Readings of the other kind are 0 and would
            // otherwise pull that kind's minimum to 0.
            if (body) {
                DoubleSummaryStatistics temp = list.stream().mapToDouble(TemperatureDetailData::getBodyTemp).summaryStatistics();
                data.setMaxTemp(temp.getMax());
                data.setMinTemp(temp.getMin());
                data.setAvgTemp(temp.getAverage());
            }
            if (shell) {
                DoubleSummaryStatistics temp = list.stream().mapToDouble(TemperatureDetailData::getShellTemp).summaryStatistics();
                data.setMaxShellTemp(temp.getMax());
                data.setMinShellTemp(temp.getMin());
                data.setAvgShellTemp(temp.getAverage());
            }
            // The details saved with the row are only those of this call.
            data.setTempDetailData(list);
            return data;
        }));
    }

    private static <S, T> List<T> map(List<S> list, Function<S, T> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    /** Per day: the summary of the day's stored details joined by the new ones (a new one replaces a stored one of its time). */
    private static <D, S extends DayData> List<S> days(List<D> details, Function<D, Long> key, Function<D, Long> time,
            Function<Long, List<D>> stored, BiFunction<Long, List<D>, S> summary) {
        List<S> days = new ArrayList<>();
        // Subtracting detailKey(0) from a detail key leaves the day key: user 2 with key
        // 21700000000 gives 21700000000 - 20000000000 = 1700000000. The TreeMap keeps the days in
        // ascending order.
        details.stream().collect(Collectors.groupingBy(detail -> key.apply(detail) - detailKey(0), TreeMap::new, Collectors.toList())).forEach((day, list) -> {
            TreeMap<Long, D> all = new TreeMap<>();
            // Stored details go in first and new ones after, keyed by time. A new detail therefore
            // replaces a stored one of the same second, and the list handed to summary is sorted
            // by time.
            stored.apply(day).forEach(detail -> all.put(time.apply(detail), detail));
            list.forEach(detail -> all.put(time.apply(detail), detail));
            // day stamps each summary with user, day key and date text. Empty input yields an
            // empty list.
            days.add(day(summary.apply(day, new ArrayList<>(all.values())), day));
        });
        return days;
    }

    private static <S extends DayData> S day(S data, long day) {
        // Sets the fields every day summary shares: the signed-in user, the day key as timestamp,
        // and its date text.
        data.setUserId(UserSession.getInstance().getUserId());
        data.setTimestamp(day);
        data.setDateTimes(date(day));
        return data;
    }

    private static <D extends DetailData> D at(D detail, long time) {
        // A detail's day is the local midnight of its own time (09:15 falls under that day's 00:00
        // key), combined with the user into the detail key.
        detail.setDetailTimestamp(detailKey(dayKey(time)));
        detail.setTimestamp(time);
        detail.setDateTimes(dateTime(time));
        return detail;
    }

    private static int minutes(List<SleepDetailData> segments, int mode) {
        return segments.stream().filter(segment -> segment.getSleepBeginMode() == mode).mapToInt(SleepDetailData::getSleepDuration).sum();
    }

    private static StepData stepDay(long day, int step, double calorie, double distance) {
        StepData data = day(new StepData(), day);
        // The detail key ties the row to its details, and the detail list starts empty so the row
        // never carries a null list.
        data.setStepDetailTimestamp(detailKey(day));
        data.setTotalStep(step);
        data.setTotalCalorie(calorie);
        data.setTotalDistance(distance);
        data.setStepDetails(new ArrayList<>());
        return data;
    }

    private static StepDetailData stepDetail(long time, int step, double calorie, double distance) {
        StepDetailData detail = at(new StepDetailData(), time);
        detail.setRealStep(step);
        detail.setRealCalorie(calorie);
        detail.setRealDistance(distance);
        return detail;
    }

    private static SleepDetailData sleepSegment(long begin, long end, int mode) {
        SleepDetailData segment = new SleepDetailData();
        // A night counts for the day it ends on: a segment ending from 18:00 on counts for the next day.
        segment.setDetailTimestamp(detailKey(dayKey(end + 6 * 3600)));
        segment.setBeginTime(begin);
        segment.setBeginDateTimes(dateTime(begin));
        segment.setEndDateTimes(dateTime(end));
        // Whole minutes, truncated: a segment of 1 minute 59 seconds counts as 1.
        segment.setSleepDuration((int) ((end - begin) / 60));
        segment.setSleepBeginMode(mode);
        return segment;
    }

    private static HeartDetailData heartReading(long time, int heart) {
        HeartDetailData reading = at(new HeartDetailData(), time);
        reading.setHeart(heart);
        return reading;
    }

    private static BloodDetailData bloodReading(long time, int sbp, int dbp) {
        BloodDetailData reading = at(new BloodDetailData(), time);
        reading.setSBP(sbp);
        reading.setDBP(dbp);
        return reading;
    }

    private static OxygenDetailData oxygenReading(long time, int oxygen) {
        OxygenDetailData reading = at(new OxygenDetailData(), time);
        reading.setOxygen(oxygen);
        return reading;
    }

    private static TemperatureDetailData temperatureReading(long time, double body, double shell) {
        TemperatureDetailData reading = at(new TemperatureDetailData(), time);
        reading.setBodyTemp(body);
        reading.setShellTemp(shell);
        return reading;
    }

    private static SportDetailData sport(long start, int type, int duration, int step, double distance, double calorie, int heart) {
        SportDetailData data = new SportDetailData();
        // No user id or date text is set here; saveSportDetailData adds them. The device type is
        // the brand DeviceManager reports when the record is parsed.
        data.setSportTimes(start);
        data.setSportType(type);
        data.setDuration(duration);
        data.setStepNumber(step);
        data.setDistance(distance);
        data.setCalorie(calorie);
        data.setHeart(heart);
        data.setDeviceType(DeviceManager.getInstance().getBrand());
        return data;
    }

    /** The detail key of a day of the signed-in user (user id x 10^10 + day key): set on a summary and on its details. */
    private static long detailKey(long day) {
        // The product is computed in long. Keys of different users never overlap while day keys
        // stay below 10^10 seconds; for example user 3 on day key 1700000000 gives 31700000000.
        return UserSession.getInstance().getUserId() * 10_000_000_000L + day;
    }

    private static long dayKey(long seconds) {
        // Formatting to the local date and parsing it back drops the time of day, which leaves
        // local midnight in seconds.
        return DateUtil.parseToEpochSeconds(date(seconds), "yyyy-MM-dd");
    }

    private static String date(long seconds) {
        return DateUtil.formatTimestamp(seconds, "yyyy-MM-dd");
    }

    private static String dateTime(long seconds) {
        return DateUtil.formatTimestamp(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String token() {
        return UserSession.getInstance().getToken();
    }

    /** Epoch milliseconds of the newest stored record (0 when none); the server answers newer ones. */
    private static <T> String since(List<T> stored, ToLongFunction<T> seconds) {
        // stored.get(0) is taken as the newest record, so the repository's list must come newest
        // first. Multiplying seconds by 1000 gives milliseconds, so 1700000000 becomes
        // "1700000000000".
        return String.valueOf(stored.isEmpty() ? 0 : seconds.applyAsLong(stored.get(0)) * 1000);
    }

    private static void post(String name, Object data) {
        // Subscribers match on the event name, and data may be null.
        EventBus.getDefault().post(new MessageEvent(name, data));
    }

    /** MTK records ('|'-joined values) from field {@code first} on, skipping page joints (empty fields). */
    private static List<String[]> mtkRecords(String[] fields, int first) {
        // Fields are trimmed, blank ones are dropped, and each remaining field is split on '|'
        // (escaped, since split takes a regex). With first 2, the fields GET, 14, "1700000000|72",
        // " " give one record [1700000000, 72].
        return Arrays.stream(fields).skip(first).map(String::trim).filter(f -> !f.isEmpty()).map(f -> f.split("\\|"))
                .collect(Collectors.toList());
    }

    private static int u8(byte[] data, int index) {
        // Masking with 0xFF reads the byte as unsigned, 0..255.
        return data[index] & 0xFF;
    }

    private static int u16(byte[] data, int index) {
        // Big-endian: the bytes 0x01 0x2C give 256 + 44 = 300.
        return (data[index] & 0xFF) << 8 | data[index + 1] & 0xFF;
    }

    private static long u32(byte[] data, int index) {
        // The value is built from two big-endian halves, and casting to long before the shift
        // keeps values above 2^31 positive.
        return (long) u16(data, index) << 16 | u16(data, index + 2);
    }

    /** Record offsets in CalypsoService's copyData: [3..4] count, records from [5], big-endian. */
    private static List<Integer> records(byte[] data, int size) {
        // A frame shorter than the header gives no records. Otherwise the count at [3..4] is
        // capped by the bytes present: a 25-byte frame of 10-byte records that claims 3 gives 2
        // offsets, 5 and 15.
        int count = data.length < 5 ? 0 : Math.min(u16(data, 3), (data.length - 5) / size);
        return IntStream.range(0, count).mapToObj(n -> 5 + n * size).collect(Collectors.toList());
    }
}
