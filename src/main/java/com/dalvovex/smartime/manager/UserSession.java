/*
 * Process-wide singleton that keeps the signed-in user, the current device data and a camera flag.
 * getAccount, getUserId and getToken derive their values from userInfo and fall back to empty or
 * zero while nobody is signed in. clear resets all three fields.
 */
package com.dalvovex.smartime.manager;

import android.text.TextUtils;

import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.http.bean.ServerUserInfo;

/**
 * The signed-in account of this run, held in memory: its user info, the device type of the bound
 * watch, and whether the app opened the camera itself. The stored "user_info" setting is written
 * by the callers that log in.
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private ServerUserInfo userInfo;
    private DeviceAdapterData currentDevice;
    private boolean cameraOpenedByApp;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public ServerUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Stores the caller's object by reference, so later changes to that object, as in
     * SetUserInfoActivity, show here too.
     */
    public void saveUserInfo(ServerUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public DeviceAdapterData getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(DeviceAdapterData currentDevice) {
        this.currentDevice = currentDevice;
    }

    public boolean isCameraOpenedByApp() {
        return cameraOpenedByApp;
    }

    public void setCameraOpenedByApp(boolean cameraOpenedByApp) {
        this.cameraOpenedByApp = cameraOpenedByApp;
    }

    /**
     * The account name: the email, else the id of the login type used; empty without a user.
     */
    public String getAccount() {
        if (userInfo == null) {
            return "";
        }
        // The array order sets precedence: a user with no email but a Google id gets the Google
        // id, even when a device unique id is also set.
        String[] ids = {userInfo.getEmail(), userInfo.getTwitterId(), userInfo.getGoogleId(),
                userInfo.getFacebookId(), userInfo.getWxOpenid(), userInfo.getQqOpenid(), userInfo.getDeviceUniqueId()};
        for (String id : ids) {
            // Null and "" are both skipped.
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return "";
    }

    /**
     * The server's id of the signed-in user, which keys the user's rows in the database; 0 without
     * a user.
     */
    public int getUserId() {
        // 0 also stands for "nobody signed in", so rows keyed by 0 are not tied to any user.
        return userInfo == null ? 0 : userInfo.getId();
    }

    public String getToken() {
        // Never returns null, so callers can concatenate it directly.
        return userInfo == null || userInfo.getToken() == null ? "" : userInfo.getToken();
    }

    /**
     * Only the memory is reset; the stored "user_info" setting is left as it was.
     */
    public void clear() {
        userInfo = null;
        currentDevice = null;
        cameraOpenedByApp = false;
    }
}
