/*
 * Turns app state into watch command frames and passes each one to DeviceManager.write, which
 * queues them only while the watch is ready. The state comes from the user session, shared
 * preferences, the system clock and the GPS sport flag. The two static frame methods build every
 * byte. send wraps a single record, while the alarm and reminder syncs build multi-record payloads
 * and set the count themselves.
 */
package com.dalvovex.smartime.device;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.manager.SportGpsManager;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.util.SpUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Builds the frames the app sends to BLE watches (brands 1, 3, 7) and queues them on DeviceManager.
 * <p>
 * Frame, both ways: [0] 0xAB, [1] 0, [2..3] length of the rest, [4..7] 0, then route, 0, type, a
 * 16-bit count of payload records (0 = none), the payload. Numbers big-endian, bytes unsigned.
 * <p>
 * Requests (route,type: record): 2,1 time: year (2 bytes), month, day, hour, minute, second;
 * 2,2 12-hour: 1/0; 2,3 user: gender, age, height cm, weight kg; 2,4 units: distance, temperature
 * (0 metric/Celsius, 1 imperial/Fahrenheit); 2,6 GPS sport running: 1/0; 2,7 per "HH:mm" of
 * "alarms": hour, minute; 2,8 per "yyyy-MM-dd HH:mm text" of "event_reminders": year (2 bytes),
 * month, day, hour, minute, text length, UTF-8 text (entries split by ';'); 5,0x51 stop find
 * phone: 0; 6,1 incoming call: UTF-8 number; 6,2 SMS: UTF-8 "number: text". No payload, answered on the same route and type: 2,0x2F auto-detect settings, 1,0x13
 * watch info, 18,3 faces, 18,5 current face, 10,0xA3 step, 0xA2 sleep, 0xA4 heart, 0xA5 sport.
 */
public class CommandSender {

    /** A frame with one record, or none for an empty payload. */
    public static byte[] frame(int route, int type, byte[] payload) {
        // The count comes from payload.length: stopFindPhone's single zero byte gives 1, and a
        // bare request with no bytes gives 0.
        return frame(route, type, payload.length > 0 ? 1 : 0, payload);
    }

    public static byte[] frame(int route, int type, int count, byte[] payload) {
        // 13 fixed bytes (start, 0, length, four zeros, route, 0, type, two-byte count) plus the
        // payload. The length field counts route through payload but not the four zeros. A time
        // sync's 7 payload bytes give length 12 and a 20-byte frame. ByteBuffer's default
        // big-endian order writes each short high byte first.
        return ByteBuffer.allocate(13 + payload.length).put((byte) 0xAB).put((byte) 0)
                .putShort((short) (5 + payload.length)).putInt(0).put((byte) route).put((byte) 0)
                .put((byte) type).putShort((short) count).put(payload).array();
    }

    private void send(int route, int type, byte... payload) {
        DeviceManager.getInstance().write(frame(route, type, payload));
    }

    public void syncTime(Context context) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // The year goes as high byte then low byte; Calendar months start at 0, hence the + 1.
        send(2, 0x01, (byte) (year >> 8), (byte) year, (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND));
    }

    public void syncTimeFormat(Context context) {
        // 0 means a 24-hour clock and 1 a 12-hour one, taken from the phone's system setting.
        send(2, 0x02, (byte) (DateFormat.is24HourFormat(context) ? 0 : 1));
    }

    public void syncUserInfo(Context context) {
        ServerUserInfo user = UserSession.getInstance().getUserInfo();
        if (user != null) {
            // Each value keeps only its low 8 bits, which the watch reads unsigned: a height of
            // 180 is the byte 0xB4. With no signed-in user nothing is sent.
            send(2, 0x03, (byte) user.getGender(), (byte) user.getAge(), (byte) user.getHeight(), (byte) user.getWeight());
        }
    }

    public void syncUnitSettings(Context context) {
        // Both preferences default to true, meaning metric and Celsius, which sends 0.
        send(2, 0x04, (byte) ((boolean) SpUtils.get(context, "metric", true) ? 0 : 1),
                (byte) ((boolean) SpUtils.get(context, "temperature", true) ? 0 : 1));
    }

    public void syncSportMode() {
        send(2, 0x06, (byte) (SportGpsManager.getInstance().isRunning() ? 1 : 0));
    }

    public void syncAlarms() {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        String[] alarms = entries("alarms");
        for (String alarm : alarms) {
            // An entry "07:30" splits into 7 and 30, one byte each, because
            // ByteArrayOutputStream.write keeps the low 8 bits. A non-number throws
            // NumberFormatException and no frame is sent.
            for (String number : alarm.trim().split(":")) {
                records.write(Integer.parseInt(number));
            }
        }
        // The count is the number of stored entries, so with none the frame still goes out with
        // count 0 and an empty payload.
        DeviceManager.getInstance().write(frame(2, 0x07, alarms.length, records.toByteArray()));
    }

    public void syncEventReminders() {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        String[] reminders = entries("event_reminders");
        for (String reminder : reminders) {
            // Splitting on '-', space and ':' with a limit of 6 keeps the text whole: "... 08:15
            // Call: home" gives hour "08", minute "15" and text "Call: home".
            String[] parts = reminder.trim().split("[- :]", 6);
            byte[] text = (parts.length > 5 ? parts[5] : "").getBytes(StandardCharsets.UTF_8);
            // This writes the year's high byte; the loop then writes its low byte (write drops the
            // higher bits), then month, day, hour and minute.
            records.write(Integer.parseInt(parts[0]) >> 8);
            for (int i = 0; i < 5; i++) {
                records.write(Integer.parseInt(parts[i]));
            }
            records.write(text.length);
            records.write(text, 0, text.length);
        }
        DeviceManager.getInstance().write(frame(2, 0x08, reminders.length, records.toByteArray()));
    }

    private String[] entries(String key) {
        String stored = (String) SpUtils.get(DeviceManager.getInstance().getContext(), key, "");
        // A missing or empty preference gives no entries; DeviceManager.init must already have set
        // the context.
        return TextUtils.isEmpty(stored) ? new String[0] : stored.split(";");
    }

    public void requestAutoDetectSettings() {
        send(2, 0x2F);
    }

    public void requestWatchInfo(Context context) {
        send(1, 0x13);
    }

    public void syncWatchFace(Context context) {
        send(18, 0x03);
        // Both requests are queued, and the second is written only after the write callback for
        // the first.
        send(18, 0x05);
    }

    public void requestSportData() {
        send(10, 0xA5);
    }

    public void requestStepData() {
        send(10, 0xA3);
    }

    public void requestSleepData() {
        send(10, 0xA2);
    }

    public void requestHeartData() {
        send(10, 0xA4);
    }

    public void stopFindPhone() {
        send(5, 0x51, (byte) 0);
    }

    /** Tells the watch of an incoming call (type 1) or SMS (type 2). */
    public void notifyPhone(int type, String text) {
        // An empty text makes an empty payload and a count of 0.
        send(6, type, text.getBytes(StandardCharsets.UTF_8));
    }
}
