/*
 * Connects the app's health and account features to two backends: a local database reached through
 * getDatabase() and a remote HTTP API reached through getApi(), both inherited from
 * BaseRepository. Local reads query a DAO when the method is called, sometimes sort the rows, and
 * wrap the finished list in Flowable.just, so the database work runs on the calling thread rather
 * than at subscription. Save methods write each summary's detail rows before the summary row, and
 * the attach methods later join details back to a summary through its detail timestamp. Upload
 * methods turn those same summaries into JSON arrays, often flattening details into strings, and
 * post them with the caller's token; login and account methods post small JSON bodies that carry
 * fixed app fields. Date-based reads parse "yyyy-MM-dd" strings into epoch seconds and pass the
 * user id held by UserSession.
 */
package com.dalvovex.smartime.repository;

import android.content.Context;

import com.dalvovex.smartime.base.BaseRepository;
import com.dalvovex.smartime.bean.dao.BloodData;
import com.dalvovex.smartime.bean.dao.BloodDetailData;
import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.bean.dao.HeartData;
import com.dalvovex.smartime.bean.dao.HeartDetailData;
import com.dalvovex.smartime.bean.dao.OxygenData;
import com.dalvovex.smartime.bean.dao.OxygenDetailData;
import com.dalvovex.smartime.bean.dao.QRCodeData;
import com.dalvovex.smartime.bean.dao.SleepData;
import com.dalvovex.smartime.bean.dao.SleepDetailData;
import com.dalvovex.smartime.bean.dao.SportDetailData;
import com.dalvovex.smartime.bean.dao.StepData;
import com.dalvovex.smartime.bean.dao.StepDetailData;
import com.dalvovex.smartime.bean.dao.TemperatureData;
import com.dalvovex.smartime.bean.dao.TemperatureDetailData;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.data.source.HealthDataSource;
import com.dalvovex.smartime.util.DateUtil;
import com.dalvovex.smartime.util.DeviceIdUtil;
import com.dalvovex.smartime.util.Log;
import com.dalvovex.smartime.http.BaseEntity;
import com.dalvovex.smartime.http.bean.FirmwareUpdateBean;
import com.dalvovex.smartime.http.bean.MyQRCodeResp;
import com.dalvovex.smartime.http.bean.ServerBloodBean;
import com.dalvovex.smartime.http.bean.ServerHeartBean;
import com.dalvovex.smartime.http.bean.ServerOxygenBean;
import com.dalvovex.smartime.http.bean.ServerSleepBean;
import com.dalvovex.smartime.http.bean.ServerSportBean;
import com.dalvovex.smartime.http.bean.ServerStepBean;
import com.dalvovex.smartime.http.bean.ServerTempBean;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.http.bean.UploadImgEntry;

import io.reactivex.Flowable;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract, so it is only used through a subclass; the HealthDataSource methods below are
 * built on the getApi() and getDatabase() accessors inherited from BaseRepository.
 */
public abstract class HealthDataRepository extends BaseRepository implements HealthDataSource {

    /**
     * Log tag, used only when one of the two Google login methods fails to build its JSON body;
     * the other builders print the stack trace instead.
     */
    private final static String TAG = HealthDataRepository.class.getSimpleName();

    /**
     * The context goes to BaseRepository, which supplies the API and database accessors that every
     * method here uses.
     */
    public HealthDataRepository(Context context) {
        super(context);
    }

    /**
     * Passes the token straight to the API; no local table is touched, so stored health rows stay
     * in place after this call.
     */
    @Override
    public Flowable<BaseEntity> cancelAccount(String token) {
        return getApi().cancelAccount(token);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> findCurrentUser(String token) {
        return getApi().findCurrentUser(token);
    }

    @Override
    public Flowable<List<StepData>> getAllStepData() {
        // The DAO runs now, and Flowable.just only replays the finished list, so subscribing on a
        // background scheduler does not move this query off the calling thread. No user id is
        // passed, unlike the date and range reads.
        return Flowable.just(getDatabase().stepDao().getAll());
    }

    @Override
    public Flowable<BaseEntity> sendRegisterEmailCode(String email) {
        // The device's unique id is sent with each verification-code request; sendForgetEmailCode
        // sends the same fixed arguments 6 and 1 to a different endpoint.
        String uniqueID = DeviceIdUtil.getUniqueId();
        return getApi().sendRegisterEmailVerifyCode(email, 6, 1, uniqueID);
    }

    @Override
    public Flowable<List<StepData>> getRecentStepData() {
        // Passes the fixed pair false and 0 to the DAO's recent query and returns the rows in DAO
        // order, unsorted; the oxygen and temperature variants pass 90 and 10 and then sort newest
        // first.
        return Flowable.just(getDatabase().stepDao().query(false, 0));
    }

    @Override
    public Flowable<BaseEntity> sendForgetEmailCode(String email) {
        String uniqueID = DeviceIdUtil.getUniqueId();
        return getApi().sendForgetEmailVerifyCode(email, 6, 1, uniqueID);
    }

    @Override
    public Flowable<List<StepData>> getStepDataForDate(String dateTime) {
        // The caller's date string is parsed with the pattern "yyyy-MM-dd" into epoch seconds, and
        // that value is passed to the DAO with the session's user id to pick one day's rows.
        long timestamp = DateUtil.parseToEpochSeconds(dateTime, "yyyy-MM-dd");
        return Flowable.just(getDatabase().stepDao().query(timestamp, UserSession.getInstance().getUserId()));
    }

    @Override
    public Flowable<List<SleepData>> getSleepDataForDate(String dateTime) {
        // Uses the same day lookup as getStepDataForDate; sleep rows come back in DAO order with
        // no sort applied here.
        long timestamp = DateUtil.parseToEpochSeconds(dateTime, "yyyy-MM-dd");
        return Flowable.just(getDatabase().sleepDao().query(timestamp, UserSession.getInstance().getUserId()));
    }

    @Override
    public Flowable<List<OxygenData>> getAllOxygenData() {
        List<OxygenData> list = getDatabase().oxygenDao().getAll();
        // The comparator subtracts o1 from o2, which orders newest first: for timestamps 100 and
        // 250, comparing 100 against 250 yields 150, so 100 sorts after 250. The DAO's list is
        // reordered in place before it is wrapped.
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<BaseEntity> unbindDevice(String imei) {
        // Only the IMEI string is sent; device adapter rows stored by saveDeviceAdapter are not
        // removed here.
        return getApi().unbindDevice(imei);
    }

    @Override
    public StepData attachStepDetails(StepData stepData) {
        // Detail rows are looked up by the summary's step detail timestamp, sorted oldest first
        // (o1 minus o2, so 100 comes before 250), set on the summary, and the same StepData
        // instance is returned, now mutated.
        List<StepDetailData> list = getDatabase().stepDetailDao().query(stepData.getStepDetailTimestamp());
        Collections.sort(list, (o1, o2) -> {
            return (int) (o1.getTimestamp() - o2.getTimestamp());
        });
        stepData.setStepDetails(list);
        return stepData;
    }

    @Override
    public Flowable<List<StepData>> getStepDataInRange(String start, String end) {
        // Both bounds are parsed as day strings in "yyyy-MM-dd" form and passed to the DAO with
        // the session user id; how the end day is bounded is left to the DAO query, whereas
        // getSportDetailsInRange widens the end itself to 23:59:59.
        long startTimestamp = DateUtil.parseToEpochSeconds(start, "yyyy-MM-dd");
        long endTimestamp = DateUtil.parseToEpochSeconds(end, "yyyy-MM-dd");
        return Flowable.just(getDatabase().stepDao().query(startTimestamp, endTimestamp, UserSession.getInstance().getUserId()));
    }

    @Override
    public Flowable<List<SleepData>> getSleepDataInRange(String start, String end) {
        // Handles bounds the same way as getStepDataInRange; the sleep rows are returned unsorted.
        long startTimestamp = DateUtil.parseToEpochSeconds(start, "yyyy-MM-dd");
        long endTimestamp = DateUtil.parseToEpochSeconds(end, "yyyy-MM-dd");
        return Flowable.just(getDatabase().sleepDao().query(startTimestamp, endTimestamp, UserSession.getInstance().getUserId()));
    }

    @Override
    public Flowable<BaseEntity<List<ServerBloodBean>>> updateBloodData(String token, String timestamp) {
        // Each update*Data method passes the token and the caller's timestamp string to the API
        // unchanged; turning the returned server beans into local rows is not done in this class.
        return getApi().updateBloodData(token, timestamp);
    }

    @Override
    public Flowable<BaseEntity<List<ServerHeartBean>>> updateHeartData(String token, String timestamp) {
        return getApi().updateHeartData(token, timestamp);
    }

    @Override
    public Flowable<BaseEntity<List<ServerOxygenBean>>> updateOxygenData(String token, String timestamp) {
        return getApi().updateOxygenData(token, timestamp);
    }

    @Override
    public Flowable<BaseEntity<List<ServerSleepBean>>> updateSleepData(String token, String timestamp) {
        return getApi().updateSleepData(token, timestamp);
    }

    @Override
    public Flowable<BaseEntity<List<ServerSportBean>>> updateSportData(String token, String timestamp) {
        return getApi().updateSportData(token, timestamp);
    }

    @Override
    public Flowable<BaseEntity<List<ServerStepBean>>> updateStepData(String token, String timestamp) {
        return getApi().updateStepData(token, timestamp);
    }

    @Override
    public Flowable<List<SleepData>> getAllSleepData() {
        // Returns the whole sleep table in DAO order, with no sort and no user id passed.
        return Flowable.just(getDatabase().sleepDao().getAll());
    }

    @Override
    public void saveHeartData(List<HeartData> list) {
        // For each summary, its detail rows are inserted before the summary row. A null list
        // throws NullPointerException when the loop starts, and an empty list writes nothing.
        for (HeartData data : list) {
            List<HeartDetailData> details = data.getHeartDetails();
            getDatabase().heartDetailDao().insertAll(details);
            getDatabase().heartDao().insert(data);
        }
    }

    @Override
    public void saveStepData(List<StepData> list) {
        // Writes details first, the same way saveHeartData does; attachStepDetails later finds
        // detail rows by getStepDetailTimestamp(), so it reads back only details whose key matches
        // that value.
        for (StepData data : list) {
            List<StepDetailData> details = data.getStepDetails();
            getDatabase().stepDetailDao().insertAll(details);
            getDatabase().stepDao().insert(data);
        }
    }

    @Override
    public Flowable<List<TemperatureData>> getRecentTemperatureData() {
        // Recent temperature rows come from query(false, 10) and are then put newest first with
        // the same o2 minus o1 comparator used throughout this class.
        List<TemperatureData> list = getDatabase().temperatureDao().query(false, 10);
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<BloodData>> getBloodDataForDate(String dateTime) {
        long timestamp = DateUtil.parseToEpochSeconds(dateTime, "yyyy-MM-dd");
        List<BloodData> list = getDatabase().bloodDao().query(timestamp, UserSession.getInstance().getUserId());
        // Unlike the step, sleep and oxygen day reads, blood rows for a day are sorted newest
        // first before they are returned.
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<TemperatureData>> getAllTemperatureData() {
        List<TemperatureData> list = getDatabase().temperatureDao().getAll();
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public void saveBloodData(List<BloodData> list) {
        // Inserts blood details before each summary row, in the same order as the other save
        // methods.
        for (BloodData data : list) {
            List<BloodDetailData> details = data.getBloodDetails();
            getDatabase().bloodDetailDao().insertAll(details);
            getDatabase().bloodDao().insert(data);
        }
    }

    @Override
    public void saveSleepData(List<SleepData> list) {
        // Inserts sleep details before each summary row; attachSleepDetails reads them back
        // through getSleepDetailTimestamp().
        for (SleepData data : list) {
            List<SleepDetailData> details = data.getSleepDetails();
            getDatabase().sleepDetailDao().insertAll(details);
            getDatabase().sleepDao().insert(data);
        }
    }

    @Override
    public Flowable<List<BloodData>> getBloodDataInRange(String start, String end) {
        long startTimestamp = DateUtil.parseToEpochSeconds(start, "yyyy-MM-dd");
        long endTimestamp = DateUtil.parseToEpochSeconds(end, "yyyy-MM-dd");
        List<BloodData> list = getDatabase().bloodDao().query(startTimestamp, endTimestamp, UserSession.getInstance().getUserId());
        // The range result is sorted newest first, as the heart range read is, while step, sleep
        // and oxygen range reads are left unsorted.
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<SportDetailData>> getAllSportDetails() {
        List<SportDetailData> list = getDatabase().sportDetailDao().getAll();
        // Sport details are ordered by getSportTimes(), largest first, rather than by a timestamp
        // field; for example, 300 is placed before 120.
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getSportTimes() - o1.getSportTimes());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<SleepData>> getRecentSleepData() {
        // Passes the same fixed false and 0 as getRecentStepData and applies no sort.
        return Flowable.just(getDatabase().sleepDao().query(false, 0));
    }

    @Override
    public SleepData attachSleepDetails(SleepData sleepData) {
        List<SleepDetailData> list = getDatabase().sleepDetailDao().query(sleepData.getSleepDetailTimestamp());
        Collections.sort(list, (o1, o2) -> {
            // Sleep segments are ordered by begin time, earliest first, so they come back in the
            // order they happened; begin times 500 and 200 yield 200 first.
            return (int) (o1.getBeginTime() - o2.getBeginTime());
        });
        sleepData.setSleepDetails(list);
        return sleepData;
    }

    @Override
    public void saveOxygenData(List<OxygenData> list) {
        for (OxygenData data : list) {
            // Oxygen summaries expose their details through getOxygenDetailDataList(), the same
            // list that attachOxygenDetails fills through setOxygenDetailDataList().
            List<OxygenDetailData> details = data.getOxygenDetailDataList();
            getDatabase().oxygenDetailDao().insertAll(details);
            getDatabase().oxygenDao().insert(data);
        }
    }

    @Override
    public Flowable<List<BloodData>> getAllBloodData() {
        List<BloodData> list = getDatabase().bloodDao().getAll();
        // Sorts the full blood table newest first; no user id is passed.
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<HeartData>> getAllHeartData() {
        List<HeartData> heartList = getDatabase().heartDao().getAll();
        // Sorts the full heart table newest first; no user id is passed.
        Collections.sort(heartList, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(heartList);
    }

    @Override
    public Flowable<List<SportDetailData>> getSportDetailsInRange(String start, String end) {
        // Unlike the other range reads, the bounds are built from full date-time strings, 00:00:00
        // on the start day and 23:59:59 on the end day, so a range whose start and end are the
        // same day spans 86399 seconds.
        long startTimestamp = DateUtil.parseDateTimeToEpochSeconds(start + " 00:00:00");
        long endTimestamp = DateUtil.parseDateTimeToEpochSeconds(end + " 23:59:59");
        List<SportDetailData> list = getDatabase().sportDetailDao().query(startTimestamp, endTimestamp, UserSession.getInstance().getUserId());
        Collections.sort(list, (o1, o2) -> {
            // The range is sorted by getSportTimes(), largest first, as in getAllSportDetails.
            return (int) (o2.getSportTimes() - o1.getSportTimes());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<OxygenData>> getRecentOxygenData() {
        // Recent oxygen rows come from query(false, 90) and are then sorted newest first.
        List<OxygenData> list = getDatabase().oxygenDao().query(false, 90);
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<HeartData>> getRecentHeartData() {
        // Heart's recent query uses the same fixed false and 0 as steps and sleep, but the result
        // is then sorted newest first.
        List<HeartData> list = getDatabase().heartDao().query(false, 0);
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<HeartData>> getHeartDataForDate(String dateTime) {
        long timestamp = DateUtil.parseToEpochSeconds(dateTime, "yyyy-MM-dd");
        List<HeartData> list = getDatabase().heartDao().query(timestamp, UserSession.getInstance().getUserId());
        // Heart rows for one day are sorted newest first before they are returned.
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<OxygenData>> getOxygenDataForDate(String dateTime) {
        long timestamp = DateUtil.parseToEpochSeconds(dateTime, "yyyy-MM-dd");
        // Oxygen rows for one day are returned in DAO order, unsorted.
        return Flowable.just(getDatabase().oxygenDao().query(timestamp, UserSession.getInstance().getUserId()));
    }

    @Override
    public Flowable<List<SportDetailData>> getRecentSportDetails() {
        // The sport table's recent query takes three arguments, (false, 0, 0), while the other
        // tables' recent queries take two.
        List<SportDetailData> list = getDatabase().sportDetailDao().query(false, 0, 0);
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getSportTimes() - o1.getSportTimes());
        });
        return Flowable.just(list);
    }

    @Override
    public HeartData attachHeartDetails(HeartData data) {
        // Heart details are looked up through getDetailTimestamp(), sorted oldest first, and set
        // on the same HeartData instance that is returned.
        List<HeartDetailData> list = getDatabase().heartDetailDao().query(data.getDetailTimestamp());
        Collections.sort(list, (o1, o2) -> {
            return (int) (o1.getTimestamp() - o2.getTimestamp());
        });
        data.setHeartDetails(list);
        return data;
    }

    @Override
    public Flowable<List<OxygenData>> getOxygenDataInRange(String start, String end) {
        long startTimestamp = DateUtil.parseToEpochSeconds(start, "yyyy-MM-dd");
        long endTimestamp = DateUtil.parseToEpochSeconds(end, "yyyy-MM-dd");
        // Both day bounds go to the oxygen DAO with the session user id; the rows are not sorted.
        return Flowable.just(getDatabase().oxygenDao().query(startTimestamp, endTimestamp, UserSession.getInstance().getUserId()));
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginAnonymously(String uniqueId) {
        // The body carries the device id plus the fixed app 6 and appVersion "1.1.8"; the same two
        // fields appear in loginGoogle, loginGoogleIdToken, loginTwitter and loginEmail, so a
        // change to either value has to be made in all five.
        JSONObject json = new JSONObject();
        try {
            json.put("deviceUniqueId", uniqueId);
            json.put("app", 6);
            json.put("appVersion", "1.1.8");
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with whatever fields
            // were set before the failure.
            e.printStackTrace();
        }
        // The serialised JSON is sent with content type "application/json;charset=utf-8"; every
        // JSON-posting method below builds its RequestBody the same way.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().loginAnonymously(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginGoogle(String googleId, String googleName, String googlePic) {
        // In org.json, putting a null value removes the key, so a null googleName or googlePic
        // simply leaves that field out of the body.
        JSONObject json = new JSONObject();
        try {
            json.put("googleId", googleId);
            json.put("googleName", googleName);
            json.put("googlePic", googlePic);
            json.put("app", 6);
            json.put("appVersion", "1.1.8");
        } catch (JSONException e) {
            // This path logs the message under TAG rather than printing the stack trace.
            Log.logErrorWithTag(TAG, "JSONException " + e.getMessage());
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().loginGoogle(requestBody);
    }

    @Override
    public Flowable<List<HeartData>> getHeartDataInRange(String start, String end) {
        long startTimestamp = DateUtil.parseToEpochSeconds(start, "yyyy-MM-dd");
        long endTimestamp = DateUtil.parseToEpochSeconds(end, "yyyy-MM-dd");
        // The range result is sorted newest first.
        List<HeartData> list = getDatabase().heartDao().query(startTimestamp, endTimestamp, UserSession.getInstance().getUserId());
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<BaseEntity> uploadTemperatureData(String token, List<TemperatureData> temperatureList) {
        // Each temperature summary becomes one JSON object, and its details are flattened into a
        // single string instead of a nested array.
        JSONArray jsonArr = new JSONArray();
        try {
            for (TemperatureData data : temperatureList) {
                JSONObject json = new JSONObject();
                json.put("max", data.getMaxTemp());
                json.put("min", data.getMinTemp());
                json.put("avg", data.getAvgTemp());
                json.put("maxShellTemp", data.getMaxShellTemp());
                json.put("minShellTemp", data.getMinShellTemp());
                json.put("avgShellTemp", data.getAvgShellTemp());
                json.put("dateTime", data.getDateTimes());
                List<TemperatureDetailData> details = data.getTempDetailData();
                // Each detail is written as body-shell|dateTime with commas between details: body
                // 36.5 and shell 33.1 at t1, then 36.6 and 33.0 at t2, give
                // "36.5-33.1|t1,36.6-33.0|t2". A null or empty list leaves the builder empty, so
                // "details" is sent as "".
                StringBuilder stringBuilder = new StringBuilder();
                if (details != null && details.size() > 0) {
                    boolean isFirst = true;
                    for (TemperatureDetailData detail : details) {
                        // The isFirst flag keeps a comma off the front of the string; each later
                        // detail is prefixed with one.
                        if (isFirst) {
                            stringBuilder.append(detail.getBodyTemp());
                            stringBuilder.append("-");
                            stringBuilder.append(detail.getShellTemp());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDateTimes());
                            isFirst = false;
                        } else {
                            stringBuilder.append(",");
                            stringBuilder.append(detail.getBodyTemp());
                            stringBuilder.append("-");
                            stringBuilder.append(detail.getShellTemp());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDateTimes());
                        }
                    }
                }
                json.put("details", stringBuilder.toString());
                jsonArr.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the catch ends the loop early, and the array holding the entries
        // finished before the failure is still sent.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonArr.toString());
        return getApi().uploadTempData(token, requestBody);
    }

    @Override
    public void saveSportDetails(List<SportDetailData> list) {
        // Sport details have no separate detail table, so the whole list is written in a single
        // insertAll call.
        getDatabase().sportDetailDao().insertAll(list);
    }

    @Override
    public Flowable<BaseEntity> checkRegisterEmail(String email) {
        // The email is checked together with the fixed 6 that the other account calls send as the
        // app value.
        return getApi().checkRegisterEmail(email, 6);
    }

    @Override
    public Flowable<BaseEntity> uploadHeartData(String token, List<HeartData> heartList) {
        // Heart summaries are serialised like temperature ones, with max, min, avg and dateTime
        // plus a flattened details string.
        JSONArray jsonArr = new JSONArray();
        try {
            for (HeartData data : heartList) {
                JSONObject json = new JSONObject();
                json.put("max", data.getMaxHeart());
                json.put("min", data.getMinHeart());
                json.put("avg", data.getAvgHeart());
                json.put("dateTime", data.getDateTimes());
                List<HeartDetailData> details = data.getHeartDetails();
                StringBuilder stringBuilder = new StringBuilder();
                if (details != null && details.size() > 0) {
                    // The details are sorted by HeartDetailData's natural ordering before they are
                    // flattened, which reorders the list returned by getHeartDetails(); no other
                    // upload here sorts its details.
                    Collections.sort(details);
                    boolean isFirst = true;
                    for (HeartDetailData detail : details) {
                        if (isFirst) {
                            // The format is heart|dateTime joined by commas, so 72 at t1 and 75 at
                            // t2 give "72|t1,75|t2".
                            stringBuilder.append(detail.getHeart());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDateTimes());
                            isFirst = false;
                        } else {
                            stringBuilder.append(",");
                            stringBuilder.append(detail.getHeart());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDateTimes());
                        }
                    }
                }
                json.put("details", stringBuilder.toString());
                jsonArr.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonArr.toString());
        return getApi().uploadHeartData(token, requestBody);
    }

    @Override
    public BloodData attachBloodDetails(BloodData data) {
        // Blood details are looked up through getBloodDetailTimestamp(), sorted oldest first, and
        // set on the returned instance.
        List<BloodDetailData> list = getDatabase().bloodDetailDao().query(data.getBloodDetailTimestamp());
        Collections.sort(list, (o1, o2) -> {
            return (int) (o1.getTimestamp() - o2.getTimestamp());
        });
        data.setBloodDetails(list);
        return data;
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> registerEmail(String email, String password, String verifyCode) {
        // The registration body carries app 6 but, unlike the login bodies, no appVersion.
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("password", password);
            json.put("verifyCode", verifyCode);
            json.put("app", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().registerEmail(requestBody);
    }

    @Override
    public Flowable<BaseEntity> uploadStepData(String token, List<StepData> stepList) {
        JSONArray jsonArr = new JSONArray();
        try {
            Date date = new Date();
            // Today's date is formatted once before the loop and compared as a string with each
            // summary's getDateTimes(), so the zero-step check below matches only if both use the
            // same format.
            String today = DateUtil.formatDate(date);
            for (StepData data : stepList) {
                // A day with steps is always sent, and a zero-step day is sent only if it is
                // today: yesterday with 0 steps is skipped, today with 0 steps is sent, and any
                // day with 120 steps is sent. A negative total passes neither test and is dropped.
                if ((data.getTotalStep() == 0 && today.equals(data.getDateTimes())) || data.getTotalStep() > 0) {
                    JSONObject json = new JSONObject();
                    json.put("step", data.getTotalStep());
                    // Distance is rounded to the nearest whole number, so 1234.6 becomes 1235.
                    json.put("distance", Math.round(data.getTotalDistance()));
                    json.put("calories", data.getTotalCalorie());
                    // "duration" is not read from a duration field; it is the total distance
                    // multiplied by 0.62137 and rounded, so a distance of 1000 gives 621.37 and
                    // sends 621.
                    json.put("duration", Math.round(data.getTotalDistance() * 0.62137));
                    json.put("dateTime", data.getDateTimes());
                    List<StepDetailData> details = data.getStepDetails();
                    if (details != null && details.size() > 0) {
                        JSONArray detailsJsonArr = new JSONArray();
                        for (StepDetailData detail : details) {
                            // Only details with a positive real step count are sent, so a list
                            // whose details are all zero produces "[]" rather than "".
                            if (detail.getRealStep() > 0) {
                                JSONObject detailsJson = new JSONObject();
                                detailsJson.put("dateTime",
                                        DateUtil.formatTimestamp(detail.getTimestamp(), "yyyy-MM-dd HH:mm:ss"));
                                detailsJson.put("step", detail.getRealStep());
                                detailsJson.put("distance", Math.round(detail.getRealDistance()));
                                detailsJson.put("calories", detail.getRealCalorie());
                                detailsJsonArr.put(detailsJson);
                            }
                        }
                        // The details array is stored as its string form, so the server receives a
                        // JSON string that contains an array, not a nested array; a null or empty
                        // list sends "".
                        json.put("details", detailsJsonArr.toString());
                    } else {
                        json.put("details", "");
                    }
                    jsonArr.put(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArr.toString());
        return getApi().uploadStepData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity> uploadSleepData(String token, List<SleepData> sleepList) {
        JSONArray jsonArr = new JSONArray();
        try {
            for (SleepData data : sleepList) {
                // Each sleep summary sends its times, its light, deep and awake durations, and its
                // awake count under the server's key names.
                JSONObject json = new JSONObject();
                json.put("fallSleepTime", data.getFallSleepTime());
                json.put("awakeTime", data.getAwakeTime());
                json.put("lightDuration", data.getLightSleepDuration());
                json.put("deepDuration", data.getDeepSleepDuration());
                json.put("awakeDuration", data.getAwakeDuration());
                json.put("awakeCount", data.getAwakeCount());
                json.put("dateTime", data.getDateTimes());
                List<SleepDetailData> details = data.getSleepDetails();
                if (details != null && details.size() > 0) {
                    JSONArray detailsJsonArr = new JSONArray();
                    // Unlike step details, every sleep detail is sent with no filter, with the
                    // begin mode placed under "sleepMode".
                    for (SleepDetailData detail : details) {
                        JSONObject detailsJson = new JSONObject();
                        detailsJson.put("beginTimes", detail.getBeginDateTimes());
                        detailsJson.put("endTimes", detail.getEndDateTimes());
                        detailsJson.put("sleepDuration", detail.getSleepDuration());
                        detailsJson.put("sleepMode", detail.getSleepBeginMode());
                        detailsJsonArr.put(detailsJson);
                    }
                    // As in uploadStepData, the details array is sent in string form.
                    json.put("details", detailsJsonArr.toString());
                } else {
                    json.put("details", "");
                }
                jsonArr.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArr.toString());
        return getApi().uploadSleepData(token, requestBody);
    }

    @Override
    public OxygenData attachOxygenDetails(OxygenData data) {
        // Oxygen details are looked up through getOxygenDetailTimestamp(), sorted oldest first,
        // and set on the returned instance.
        List<OxygenDetailData> list = getDatabase().oxygenDetailDao().query(data.getOxygenDetailTimestamp());
        Collections.sort(list, (o1, o2) -> {
            return (int) (o1.getTimestamp() - o2.getTimestamp());
        });
        data.setOxygenDetailDataList(list);
        return data;
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginTwitter(String twitterId) {
        // The body carries only the Twitter id and the two fixed app fields.
        JSONObject json = new JSONObject();
        try {
            json.put("twitterId", twitterId);
            json.put("app", 6);
            json.put("appVersion", "1.1.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().loginTwitter(requestBody);
    }

    @Override
    public Flowable<List<BloodData>> getRecentBloodData() {
        // Blood's recent query takes the fixed false and 0, and the rows are then sorted newest
        // first.
        List<BloodData> list = getDatabase().bloodDao().query(false, 0);
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public Flowable<BaseEntity> checkForgetEmail(String email) {
        // Checks the email for the forgot-password flow with the same fixed app value 6 as
        // checkRegisterEmail.
        return getApi().checkForgetEmail(email, 6);
    }

    @Override
    public Flowable<BaseEntity> uploadSportData(String token, List<SportDetailData> sportDetailList) {
        JSONArray jsonArr = new JSONArray();
        try {
            for (SportDetailData data : sportDetailList) {
                // Each sport record becomes one JSON object that holds its scalar values and its
                // per-sample series under separate keys; no filtering, sorting or rounding is
                // applied.
                JSONObject json = new JSONObject();
                json.put("dateTime", data.getDateTimes());
                json.put("type", data.getSportType());
                json.put("duration", data.getDuration());
                json.put("step", data.getStepNumber());
                json.put("pace", data.getPace());
                json.put("heartRate", data.getHeart());
                json.put("calories", data.getCalorie());
                json.put("distance", data.getDistance());
                json.put("speed", data.getSpeed());
                json.put("cadence", data.getCadence());
                json.put("stride", data.getStride());
                json.put("altitude", data.getAltitude());
                json.put("maxStride", data.getMaxStride());
                json.put("minStride", data.getMinStride());
                json.put("cadenceArr", data.getStepFrequencyDetails());
                json.put("strideArr", data.getStrideDetails());
                json.put("heartRateArr", data.getHeartDetails());
                json.put("stepArr", data.getStepFrequencyDetails());
                json.put("coordinateArr", data.getSportTrajectoryDetails());
                json.put("paceArr", data.getPaceDetails());
                json.put("speedArr", data.getSpeedDetails());
                json.put("altitudeArr", data.getAltitudeDetails());
                json.put("deviceType", data.getDeviceType());
                jsonArr.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArr.toString());
        return getApi().uploadSportData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity> uploadOxygenData(String token, List<OxygenData> oxygenList) {
        // Oxygen summaries are serialised like heart ones, with details flattened as
        // oxygen|dateTime joined by commas, so 98 at t1 and 97 at t2 give "98|t1,97|t2".
        JSONArray jsonArr = new JSONArray();
        try {
            for (OxygenData data : oxygenList) {
                JSONObject json = new JSONObject();
                json.put("max", data.getMaxOxygen());
                json.put("min", data.getMinOxygen());
                json.put("avg", data.getAvgOxygen());
                json.put("dateTime", data.getDateTimes());
                List<OxygenDetailData> details = data.getOxygenDetailDataList();
                StringBuilder stringBuilder = new StringBuilder();
                if (details != null && details.size() > 0) {
                    boolean isFirst = true;
                    for (OxygenDetailData detail : details) {
                        if (isFirst) {
                            stringBuilder.append(detail.getOxygen());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDateTimes());
                            isFirst = false;
                        } else {
                            stringBuilder.append(",");
                            stringBuilder.append(detail.getOxygen());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDateTimes());
                        }
                    }
                }
                json.put("details", stringBuilder.toString());
                jsonArr.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArr.toString());
        return getApi().uploadOxygenData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity> resetPasswordByEmail(String email, String password, String verifyCode) {
        // The body has the same shape as in registerEmail but is posted to the password-update
        // endpoint.
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("password", password);
            json.put("verifyCode", verifyCode);
            json.put("app", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().updatePasswordByEmail(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginEmail(String email, String password) {
        // The password is sent in the body as given, together with the two fixed app fields used
        // by every login.
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("password", password);
            json.put("app", 6);
            json.put("appVersion", "1.1.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().loginEmail(requestBody);
    }

    @Override
    public Flowable<List<TemperatureData>> getTemperatureDataForDate(String dateTime) {
        long timestamp = DateUtil.parseToEpochSeconds(dateTime, "yyyy-MM-dd");
        List<TemperatureData> list = getDatabase().temperatureDao().query(timestamp, UserSession.getInstance().getUserId());
        // Temperature rows for one day are sorted newest first.
        Collections.sort(list, (o1, o2) -> {
            return (int) (o2.getTimestamp() - o1.getTimestamp());
        });
        return Flowable.just(list);
    }

    @Override
    public void saveTemperatureData(List<TemperatureData> list) {
        for (TemperatureData data : list) {
            // Temperature summaries expose their details through getTempDetailData(), which are
            // inserted before the summary row.
            List<TemperatureDetailData> details = data.getTempDetailData();
            getDatabase().temperatureDetailDao().insertAll(details);
            getDatabase().temperatureDao().insert(data);
        }
    }

    @Override
    public Flowable<BaseEntity> updateUserInfo(ServerUserInfo userInfo) {
        // The token is not part of the body; it is taken from userInfo and passed to updateUser as
        // a separate argument.
        JSONObject json = new JSONObject();
        try {
            json.put("password", userInfo.getPassword());
            json.put("name", userInfo.getName());
            json.put("gender", userInfo.getGender());
            json.put("birthday", userInfo.getBirthday());
            json.put("age", userInfo.getAge());
            json.put("height", userInfo.getHeight());
            json.put("weight", userInfo.getWeight());
            json.put("unit", userInfo.getUnit());
            json.put("country", userInfo.getCountry());
            json.put("city", userInfo.getCity());
            json.put("lat", userInfo.getLat());
            json.put("lon", userInfo.getLon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().updateUser(userInfo.getToken(), requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginGoogleIdToken(String googleIdToken) {
        // Uses the same loginGoogle endpoint as loginGoogle, but sends only a googleIdToken
        // instead of the profile fields.
        JSONObject json = new JSONObject();
        try {
            json.put("googleIdToken", googleIdToken);
            json.put("app", 6);
            json.put("appVersion", "1.1.8");
        } catch (JSONException e) {
            Log.logErrorWithTag(TAG, "JSONException " + e.getMessage());
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().loginGoogle(requestBody);
    }

    @Override
    public Flowable<BaseEntity<List<ServerTempBean>>> updateTempData(String token, String timestamp) {
        // Fetches server temperature records for the token and timestamp, like the other
        // update*Data methods.
        return getApi().updateTempData(token, timestamp);
    }

    @Override
    public Flowable<BaseEntity> clearQrCode(String token, Integer type) {
        // The body holds only "type"; because org.json removes a key when its value is null, a
        // null type sends "{}".
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().clearQrCode(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<UploadImgEntry>> uploadHeadImage(ServerUserInfo userInfo, File file) {
        // The file is sent as the multipart field "image" under its own file name; the form map
        // repeats the token and adds type 1, while the token is also passed as a separate
        // argument.
        RequestBody pic = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), pic);
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        map.put("type", 1);
        return getApi().uploadHeadImage(userInfo.getToken(), map, filePart);
    }

    @Override
    public Flowable<BaseEntity<DeviceAdapterData>> bindDevice(String token, int devicePlan, int deviceNumber, String address, String deviceMac, String deviceVersion) {
        // The parameter names differ from the JSON keys: deviceNumber goes under "number", address
        // under "uuid" and deviceMac under "mac".
        JSONObject json = new JSONObject();
        try {
            json.put("devicePlan", devicePlan);
            json.put("number", deviceNumber);
            json.put("uuid", address);
            json.put("mac", deviceMac);
            json.put("version", deviceVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().bindDevice(token, requestBody);
    }

    @Override
    public void saveDeviceAdapter(DeviceAdapterData deviceAdapterData) {
        // A null argument returns at once and saves nothing.
        if (deviceAdapterData == null) {
            return;
        }
        // All stored adapter rows that share this data's devicePlan and number are removed and the
        // new one is inserted, both inside one transaction so the two steps are applied together.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<DeviceAdapterData> dataList = getDatabase().deviceAdapterDao().query(deviceAdapterData.getDevicePlan(), deviceAdapterData.getNumber());
                Collections.sort(dataList, (o1, o2) -> {
                    return (int) (Long.parseLong(o2.getUpdateTime()) - Long.parseLong(o1.getUpdateTime()));
                });
                // When no earlier row exists for the pair, the delete is skipped and only the
                // insert runs.
                if (dataList.size() > 0) {
                    getDatabase().deviceAdapterDao().deleteAll(dataList);
                }
                getDatabase().deviceAdapterDao().insert(deviceAdapterData);
            }
        });
    }

    @Override
    public Flowable<BaseEntity> uploadBloodData(String token, List<BloodData> bloodList) {
        JSONArray jsonArr = new JSONArray();
        try {
            for (BloodData data : bloodList) {
                JSONObject json = new JSONObject();
                json.put("maxSBP", data.getMaxSBP());
                json.put("maxDBP", data.getMaxDBP());
                json.put("minSBP", data.getMinSBP());
                json.put("minDBP", data.getMinDBP());
                json.put("avgSBP", data.getAvgSBP());
                json.put("avgDBP", data.getAvgDBP());
                json.put("dateTime", data.getDateTimes());
                List<BloodDetailData> details = data.getBloodDetails();
                // Each blood detail is written as SBP|DBP|dateTime, joined by commas, so 120/80 at
                // t1 and 118/79 at t2 give "120|80|t1,118|79|t2".
                StringBuilder stringBuilder = new StringBuilder();
                if (details != null && details.size() > 0) {
                    boolean isFirst = true;
                    for (BloodDetailData detail : details) {
                        if (isFirst) {
                            stringBuilder.append(detail.getSBP());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDBP());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDateTimes());
                            isFirst = false;
                        } else {
                            stringBuilder.append(",");
                            stringBuilder.append(detail.getSBP());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDBP());
                            stringBuilder.append("|");
                            stringBuilder.append(detail.getDateTimes());
                        }
                    }
                }
                json.put("details", stringBuilder.toString());
                jsonArr.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArr.toString());
        return getApi().uploadBloodData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<FirmwareUpdateBean>> requestFirmwareUpdate(String token, int devicePlan, int version) {
        // Passes the device plan and current version number to the firmware endpoint unchanged.
        return getApi().updateFirmware(token, devicePlan, version);
    }

    @Override
    public Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(String token, String qrCodeText, int type, int width, int height, String remark) {
        // The QR text, its size, its type and a remark are posted as one JSON object.
        JSONObject json = new JSONObject();
        try {
            json.put("qrCodeText", qrCodeText);
            json.put("width", width);
            json.put("height", height);
            json.put("type", type);
            json.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().uploadQrCode(token, requestBody);
    }

    @Override
    public void saveQrCode(QRCodeData qrCodeData) {
        // Replaces the session user's stored codes of the same type with this one;
        // deleteQrCodesByType runs its own transaction nested inside this one before the insert.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                // The deletion uses the current session's user id, so codes of this type stored
                // under other user ids are kept.
                deleteQrCodesByType(qrCodeData.getType());
                getDatabase().qrCodeDao().insert(qrCodeData);
            }
        });
    }

    @Override
    public void deleteQrCodes(List<QRCodeData> dataList) {
        // Only the codes in the list are removed; a null list removes none.
        if (dataList != null) {
            getDatabase().qrCodeDao().deleteAll(dataList);
        }
    }

    @Override
    public Flowable<List<QRCodeData>> getQrCodes(Integer qrCodeType) {
        List<QRCodeData> qrCodeDataList;
        // A null type returns all of the session user's codes; otherwise only codes of that type.
        // Neither result is sorted.
        if (qrCodeType != null) {
            qrCodeDataList = getDatabase().qrCodeDao().query(qrCodeType, UserSession.getInstance().getUserId());
        } else {
            qrCodeDataList = getDatabase().qrCodeDao().query(UserSession.getInstance().getUserId());
        }
        return Flowable.just(qrCodeDataList);
    }

    @Override
    public Flowable<BaseEntity<List<MyQRCodeResp>>> updateQrCode(String token, Integer type) {
        // Sends the same one-field body as clearQrCode, but the response carries a list of QR code
        // records.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getApi().updateQrCode(token, requestBody);
    }

    @Override
    public Flowable<Boolean> deleteQrCodesByType(int type) {
        // The deletion runs now, on the calling thread, before anyone subscribes; the returned
        // Flowable always emits true, however many rows were removed, including none.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<QRCodeData> qrCodeDataList = getDatabase().qrCodeDao().query(type, UserSession.getInstance().getUserId());
                getDatabase().qrCodeDao().deleteAll(qrCodeDataList);
            }
        });
        return Flowable.just(true);
    }
}
