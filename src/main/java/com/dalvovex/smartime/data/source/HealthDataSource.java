/*
 * Declares the app's health data store as one interface: local reads, writes and detail lookups
 * for each measurement kind, plus account, device, firmware, QR code and server sync calls. Every
 * server call and every local list read returns an RxJava Flowable, which does nothing until
 * subscribed. The save, deleteQrCodes and attach methods return directly, so they run on the
 * caller's thread. Server calls take the user's token as a plain string, and their signatures line
 * up with the ApiService endpoints of the same data kind.
 */
package com.dalvovex.smartime.data.source;

import com.dalvovex.smartime.bean.dao.BloodData;
import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.bean.dao.HeartData;
import com.dalvovex.smartime.bean.dao.OxygenData;
import com.dalvovex.smartime.bean.dao.QRCodeData;
import com.dalvovex.smartime.bean.dao.SleepData;
import com.dalvovex.smartime.bean.dao.SportDetailData;
import com.dalvovex.smartime.bean.dao.StepData;
import com.dalvovex.smartime.bean.dao.TemperatureData;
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
import java.util.List;

/** What the app asks of its health data store: local records and QR codes, and the server's calls as Flowables. */
public interface HealthDataSource {

    /**
     * Raw BaseEntity: the reply carries no typed data beyond what BaseEntity itself holds.
     */
    Flowable<BaseEntity> cancelAccount(String token);

    Flowable<BaseEntity<ServerUserInfo>> findCurrentUser(String token);

    Flowable<List<StepData>> getAllStepData();

    /**
     * Takes only the email, though ApiService's verify-code requests also carry app, platform and
     * uniqueId.
     */
    Flowable<BaseEntity> sendRegisterEmailCode(String email);

    Flowable<List<StepData>> getRecentStepData();

    Flowable<BaseEntity> sendForgetEmailCode(String email);

    Flowable<List<StepData>> getStepDataForDate(String dateTime);

    Flowable<List<SleepData>> getSleepDataForDate(String dateTime);

    Flowable<List<OxygenData>> getAllOxygenData();

    Flowable<BaseEntity> unbindDevice(String imei);

    /**
     * Returns a StepData directly, not a Flowable, so whatever lookup it does runs on the calling
     * thread.
     */
    StepData attachStepDetails(StepData stepData);

    Flowable<List<StepData>> getStepDataInRange(String start, String end);

    Flowable<List<SleepData>> getSleepDataInRange(String start, String end);

    /**
     * The update calls fetch server records newer than timestamp, which is passed as a string so
     * that "0" can ask for all, as ApiService describes.
     */
    Flowable<BaseEntity<List<ServerBloodBean>>> updateBloodData(String token, String timestamp);

    Flowable<BaseEntity<List<ServerHeartBean>>> updateHeartData(String token, String timestamp);

    Flowable<BaseEntity<List<ServerOxygenBean>>> updateOxygenData(String token, String timestamp);

    Flowable<BaseEntity<List<ServerSleepBean>>> updateSleepData(String token, String timestamp);

    Flowable<BaseEntity<List<ServerSportBean>>> updateSportData(String token, String timestamp);

    Flowable<BaseEntity<List<ServerStepBean>>> updateStepData(String token, String timestamp);

    Flowable<List<SleepData>> getAllSleepData();

    /**
     * Saves return nothing, so a failure can only reach the caller as an exception.
     */
    void saveHeartData(List<HeartData> list);

    void saveStepData(List<StepData> list);

    Flowable<List<TemperatureData>> getRecentTemperatureData();

    Flowable<List<BloodData>> getBloodDataForDate(String dateTime);

    Flowable<List<TemperatureData>> getAllTemperatureData();

    void saveBloodData(List<BloodData> list);

    void saveSleepData(List<SleepData> list);

    Flowable<List<BloodData>> getBloodDataInRange(String start, String end);

    Flowable<List<SportDetailData>> getAllSportDetails();

    Flowable<List<SleepData>> getRecentSleepData();

    SleepData attachSleepDetails(SleepData sleepData);

    void saveOxygenData(List<OxygenData> list);

    Flowable<List<BloodData>> getAllBloodData();

    Flowable<List<HeartData>> getAllHeartData();

    Flowable<List<SportDetailData>> getSportDetailsInRange(String start, String end);

    Flowable<List<OxygenData>> getRecentOxygenData();

    Flowable<List<HeartData>> getRecentHeartData();

    Flowable<List<HeartData>> getHeartDataForDate(String dateTime);

    Flowable<List<OxygenData>> getOxygenDataForDate(String dateTime);

    Flowable<List<SportDetailData>> getRecentSportDetails();

    HeartData attachHeartDetails(HeartData data);

    Flowable<List<OxygenData>> getOxygenDataInRange(String start, String end);

    /**
     * Each login resolves to a BaseEntity wrapping the ServerUserInfo the server sends back.
     */
    Flowable<BaseEntity<ServerUserInfo>> loginAnonymously(String uniqueId);

    Flowable<BaseEntity<ServerUserInfo>> loginGoogle(String googleId, String googleName, String googlePic);

    Flowable<List<HeartData>> getHeartDataInRange(String start, String end);

    /**
     * Uploads send the given local list with the token, and the reply is a bare BaseEntity.
     */
    Flowable<BaseEntity> uploadTemperatureData(String token, List<TemperatureData> temperatureList);

    void saveSportDetails(List<SportDetailData> list);

    Flowable<BaseEntity> checkRegisterEmail(String email);

    Flowable<BaseEntity> uploadHeartData(String token, List<HeartData> heartList);

    BloodData attachBloodDetails(BloodData data);

    Flowable<BaseEntity<ServerUserInfo>> registerEmail(String email, String password, String verifyCode);

    Flowable<BaseEntity> uploadStepData(String token, List<StepData> stepList);

    Flowable<BaseEntity> uploadSleepData(String token, List<SleepData> sleepList);

    OxygenData attachOxygenDetails(OxygenData data);

    Flowable<BaseEntity<ServerUserInfo>> loginTwitter(String twitterId);

    Flowable<List<BloodData>> getRecentBloodData();

    Flowable<BaseEntity> checkForgetEmail(String email);

    Flowable<BaseEntity> uploadSportData(String token, List<SportDetailData> sportDetailList);

    Flowable<BaseEntity> uploadOxygenData(String token, List<OxygenData> oxygenList);

    Flowable<BaseEntity> resetPasswordByEmail(String email, String password, String verifyCode);

    Flowable<BaseEntity<ServerUserInfo>> loginEmail(String email, String password);

    Flowable<List<TemperatureData>> getTemperatureDataForDate(String dateTime);

    void saveTemperatureData(List<TemperatureData> list);

    Flowable<BaseEntity> updateUserInfo(ServerUserInfo userInfo);

    /**
     * A second Google sign-in path that takes an ID token instead of the id, name and picture that
     * loginGoogle takes.
     */
    Flowable<BaseEntity<ServerUserInfo>> loginGoogleIdToken(String googleIdToken);

    Flowable<BaseEntity<List<ServerTempBean>>> updateTempData(String token, String timestamp);

    /**
     * type is an Integer, so null can be passed; ApiService's updateQrCode comment says an empty
     * body means every type, as in clearQrCode.
     */
    Flowable<BaseEntity> clearQrCode(String token, Integer type);

    Flowable<BaseEntity<UploadImgEntry>> uploadHeadImage(ServerUserInfo userInfo, File file);

    /**
     * The reply wraps a DeviceAdapterData, the same type that saveDeviceAdapter takes.
     */
    Flowable<BaseEntity<DeviceAdapterData>> bindDevice(String token, int devicePlan, int deviceNumber, String address, String deviceMac, String deviceVersion);

    void saveDeviceAdapter(DeviceAdapterData deviceAdapterData);

    Flowable<BaseEntity> uploadBloodData(String token, List<BloodData> bloodList);

    /**
     * version is an int here, while PlatformVersion gives its version as text; the matching
     * ApiService call sends devicePlan and version as query values.
     */
    Flowable<BaseEntity<FirmwareUpdateBean>> requestFirmwareUpdate(String token, int devicePlan, int version);

    /**
     * width, height and remark go with the QR text and type; the reply wraps one MyQRCodeResp.
     */
    Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(String token, String qrCodeText, int type, int width, int height, String remark);

    void saveQrCode(QRCodeData qrCodeData);

    void deleteQrCodes(List<QRCodeData> dataList);

    /**
     * The Integer type accepts null; the rows are QRCodeData, the type that saveQrCode and
     * deleteQrCodes take.
     */
    Flowable<List<QRCodeData>> getQrCodes(Integer qrCodeType);

    Flowable<BaseEntity<List<MyQRCodeResp>>> updateQrCode(String token, Integer type);

    /**
     * Unlike deleteQrCodes, this delete is a Flowable yielding a Boolean, so it runs only when
     * subscribed.
     */
    Flowable<Boolean> deleteQrCodesByType(int type);
}
