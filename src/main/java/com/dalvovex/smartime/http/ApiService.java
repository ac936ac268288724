/*
 * Declares the server calls that Retrofit turns into Flowables: email verification, account,
 * device, firmware, health data sync and QR codes. POST calls take a RequestBody the caller
 * builds, while GET calls pass their values as query parameters. Health data moves both ways:
 * upload posts local records, and update pulls the server's records of the same kind.
 */
package com.dalvovex.smartime.http;

import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.http.bean.*;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.*;

/**
 * The app server's API (Retrofit; JSON bodies; the user's token in the "token" header). update*Data answer the
 * records uploaded after "timestamp" (epoch milliseconds, "0" for all); app 6 is this app, platform 1 Android.
 */
public interface ApiService {

    /**
     * The two code requests carry app, platform and uniqueId, while the two checks carry only
     * email and app.
     */
    @GET("email/registerCode")
    Flowable<BaseEntity> sendRegisterEmailVerifyCode(@Query("email") String email, @Query("app") int app, @Query("platform") int platform, @Query("uniqueId") String uniqueId);

    @GET("email/forgetCode")
    Flowable<BaseEntity> sendForgetEmailVerifyCode(@Query("email") String email, @Query("app") int app, @Query("platform") int platform, @Query("uniqueId") String uniqueId);

    @GET("email/checkRegister")
    Flowable<BaseEntity> checkRegisterEmail(@Query("email") String email, @Query("app") int app);

    @GET("email/checkForget")
    Flowable<BaseEntity> checkForgetEmail(@Query("email") String email, @Query("app") int app);

    /**
     * A raw RequestBody, so the caller sets the field names and JSON, not Retrofit.
     */
    @POST("user/registerEmail")
    Flowable<BaseEntity<ServerUserInfo>> registerEmail(@Body RequestBody body);

    @POST("user/loginEmail")
    Flowable<BaseEntity<ServerUserInfo>> loginEmail(@Body RequestBody body);

    @POST("user/loginTwitter")
    Flowable<BaseEntity<ServerUserInfo>> loginTwitter(@Body RequestBody body);

    @POST("user/loginGoogle")
    Flowable<BaseEntity<ServerUserInfo>> loginGoogle(@Body RequestBody body);

    @POST("user/loginAnonymous")
    Flowable<BaseEntity<ServerUserInfo>> loginAnonymously(@Body RequestBody body);

    @POST("user/resetPassword")
    Flowable<BaseEntity> updatePasswordByEmail(@Body RequestBody body);

    /**
     * Nothing but the token header is sent.
     */
    @GET("user/current")
    Flowable<BaseEntity<ServerUserInfo>> findCurrentUser(@Header("token") String token);

    @POST("user/update")
    Flowable<BaseEntity> updateUser(@Header("token") String token, @Body RequestBody body);

    @POST("user/cancel")
    Flowable<BaseEntity> cancelAccount(@Header("token") String token);

    /**
     * Multipart: each PartMap entry becomes its own part beside the image part, and the token
     * still goes in the header.
     */
    @Multipart
    @POST("user/headImage")
    Flowable<BaseEntity<UploadImgEntry>> uploadHeadImage(@Header("token") String token, @PartMap Map<String, Object> fields, @Part MultipartBody.Part image);

    @POST("device/bind")
    Flowable<BaseEntity<DeviceAdapterData>> bindDevice(@Header("token") String token, @Body RequestBody body);

    /**
     * Sends only the imei, with no token header.
     */
    @GET("device/unbind")
    Flowable<BaseEntity> unbindDevice(@Query("imei") String imei);

    /**
     * devicePlan and version go as query values; the reply wraps a FirmwareUpdateBean.
     */
    @GET("firmware/update")
    Flowable<BaseEntity<FirmwareUpdateBean>> updateFirmware(@Header("token") String token, @Query("devicePlan") int devicePlan, @Query("version") int version);

    /**
     * Each upload posts a caller-built body for one data kind under data/<kind>/upload.
     */
    @POST("data/step/upload")
    Flowable<BaseEntity> uploadStepData(@Header("token") String token, @Body RequestBody body);

    @POST("data/sleep/upload")
    Flowable<BaseEntity> uploadSleepData(@Header("token") String token, @Body RequestBody body);

    @POST("data/heart/upload")
    Flowable<BaseEntity> uploadHeartData(@Header("token") String token, @Body RequestBody body);

    @POST("data/blood/upload")
    Flowable<BaseEntity> uploadBloodData(@Header("token") String token, @Body RequestBody body);

    @POST("data/oxygen/upload")
    Flowable<BaseEntity> uploadOxygenData(@Header("token") String token, @Body RequestBody body);

    @POST("data/temp/upload")
    Flowable<BaseEntity> uploadTempData(@Header("token") String token, @Body RequestBody body);

    @POST("data/sport/upload")
    Flowable<BaseEntity> uploadSportData(@Header("token") String token, @Body RequestBody body);

    /**
     * Each update passes timestamp as a string query value and gets back a list of that kind's
     * server beans.
     */
    @GET("data/step/update")
    Flowable<BaseEntity<List<ServerStepBean>>> updateStepData(@Header("token") String token, @Query("timestamp") String timestamp);

    @GET("data/sleep/update")
    Flowable<BaseEntity<List<ServerSleepBean>>> updateSleepData(@Header("token") String token, @Query("timestamp") String timestamp);

    @GET("data/heart/update")
    Flowable<BaseEntity<List<ServerHeartBean>>> updateHeartData(@Header("token") String token, @Query("timestamp") String timestamp);

    @GET("data/blood/update")
    Flowable<BaseEntity<List<ServerBloodBean>>> updateBloodData(@Header("token") String token, @Query("timestamp") String timestamp);

    @GET("data/oxygen/update")
    Flowable<BaseEntity<List<ServerOxygenBean>>> updateOxygenData(@Header("token") String token, @Query("timestamp") String timestamp);

    @GET("data/temp/update")
    Flowable<BaseEntity<List<ServerTempBean>>> updateTempData(@Header("token") String token, @Query("timestamp") String timestamp);

    @GET("data/sport/update")
    Flowable<BaseEntity<List<ServerSportBean>>> updateSportData(@Header("token") String token, @Query("timestamp") String timestamp);

    /**
     * One QR code per call; the reply wraps one MyQRCodeResp.
     */
    @POST("qrcode/upload")
    Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(@Header("token") String token, @Body RequestBody body);

    /** Body {"type": n}, or {} for every type, as in clearQrCode. */
    @POST("qrcode/update")
    Flowable<BaseEntity<List<MyQRCodeResp>>> updateQrCode(@Header("token") String token, @Body RequestBody body);

    /**
     * Also a caller-built body, {"type": n} or {} for every type, as the updateQrCode comment
     * says.
     */
    @POST("qrcode/clear")
    Flowable<BaseEntity> clearQrCode(@Header("token") String token, @Body RequestBody body);
}
