/*
 * Builds each MTK payload as a comma string and hands it to MtkDataController.sendFrame, which
 * adds the header and sequence number; request sends it as req, ack as ack. GET,51 and GET,52 also
 * register with DataSyncManager so a sync waits for their answers; the other requests do not count
 * themselves. User settings and weather read UserSession's record, the step goal and reminders
 * SpUtils.
 */
package com.dalvovex.smartime.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.util.SpUtils;

/**
 * The requests and acks the app sends MTK watches (brand 2) through MtkDataController, in the comma
 * layout of the watch's replies: a request or ack names the reply ("GET,11" asks for steps, "GET,11,2,5"
 * acks step page 2 of 5). Told lines: SET,10 asks the watch's SET,10; SET,10,goal|gender|height|weight;
 * SET,20,city (weather place); SET,21,count[,"yyyy-MM-dd HH:mm text"...] event reminders;
 * SET,30,number incoming call; SET,31,number,text SMS.
 */
public class MtkDataManager {

    private static final MtkDataManager INSTANCE = new MtkDataManager();

    public static MtkDataManager getInstance() {
        return INSTANCE;
    }

    private void request(String payload) {
        MtkDataController.getInstance().sendFrame("req", payload);
    }

    private void ack(String payload) {
        MtkDataController.getInstance().sendFrame("ack", payload);
    }

    /** GET,0: the watch's configuration (data flags, user info, platform code). */
    public void requestConfig() {
        request("GET,0");
    }

    public void requestStepGoal() {
        request("SET,10");
    }

    public void requestStepData() {
        request("GET,11");
    }

    public void requestSleepData() {
        request("GET,13");
    }

    public void requestHeartData() {
        request("GET,14");
    }

    public void requestOxygenData() {
        // Counted before the frame goes out, so a fast answer cannot reach onMtkDataReceived ahead
        // of its expectation.
        DataSyncManager.getInstance().expectMtkAnswer();
        request("GET,51");
    }

    public void requestBloodPressureData() {
        DataSyncManager.getInstance().expectMtkAnswer();
        request("GET,52");
    }

    /** idField: "," and the sport record's id. */
    public void requestSportHistory(String idField) {
        request("GET,18" + idField);
    }

    public void sendUserSettings() {
        ServerUserInfo user = UserSession.getInstance().getUserInfo();
        if (user != null) {
            // A missing goal reads -1 and sends an empty goal field: goal 8000, gender 1, height
            // 170 and weight 65 give SET,10,8000|1|170|65, no goal gives SET,10,|1|170|65, and no
            // user record sends nothing.
            int goal = (int) SpUtils.get(DeviceManager.getInstance().getContext(), "step_goal", -1);
            request("SET,10," + (goal < 0 ? "" : goal) + "|" + user.getGender() + "|" + user.getHeight() + "|" + user.getWeight());
        }
    }

    public void sendWeather() {
        ServerUserInfo user = UserSession.getInstance().getUserInfo();
        // No user or no city still sends the command, as SET,20, with an empty place.
        request("SET,20," + (user == null || user.getCity() == null ? "" : user.getCity()));
    }

    public void sendEventReminders() {
        String stored = (String) SpUtils.get(DeviceManager.getInstance().getContext(), "event_reminders", "");
        // Reminders are stored as one semicolon-joined string: "a;b" gives SET,21,2,a,b and an
        // empty store SET,21,0. split drops trailing empty pieces, so "a;" counts 1.
        String[] reminders = TextUtils.isEmpty(stored) ? new String[0] : stored.split(";");
        StringBuilder line = new StringBuilder("SET,21,").append(reminders.length);
        for (String reminder : reminders) {
            line.append(',').append(reminder.trim());
        }
        request(line.toString());
    }

    public void notifyIncomingCall(String number) {
        request("SET,30," + number);
    }

    public void notifySms(String number, String text) {
        request("SET,31," + number + "," + text);
    }

    public void ackCameraCommand() {
        ack("SET,14");
    }

    public void ackUnitSetting() {
        ack("SET,35");
    }

    public void ackMediaCommand() {
        ack("SET,43");
    }

    public void ackStepData(String index, String total) {
        // index and total go back as the watch sent them, unparsed.
        ack("GET,11," + index + "," + total);
    }

    public void ackSleepData(String index, String total) {
        ack("GET,13," + index + "," + total);
    }

    public void ackGet14() {
        ack("GET,14");
    }

    public void ackGet51() {
        ack("GET,51");
    }

    public void ackGet52() {
        ack("GET,52");
    }

    /** pageFields: ",id,page,count" of the GET,18 reply. */
    public void ackSportData(String pageFields) {
        ack("GET,18" + pageFields);
    }
}
