/*
 * Tests CalypsoService's BLE data sync and its account events. Rx io and main-thread work both run
 * on trampolines, so they finish synchronously. A local AppServer on a free port serves the API,
 * and an anonymous login provides the user whose id tags the stored data. setUp then starts the
 * service and lets the watch accept the link, which starts the sync. feed packs integers into
 * records according to a layout and delivers them as one notification. tearDown unregisters,
 * disconnects, clears the session and resets the plugins.
 */
package com.dalvovex.smartime.mvp.view.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.*;
import android.os.Looper;

import com.dalvovex.smartime.bean.dao.*;
import com.dalvovex.smartime.device.*;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.manager.*;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.*;
import com.mediatek.wearable.u;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import stubserver.AppServer;

/** CalypsoService's BLE data sync (the watch played through the GATT shadow) and account events. */
@RunWith(RobolectricTestRunner.class)
public class CalypsoServiceSyncTest {

    private static final String MAC = "AA:BB:CC:DD:EE:02";
    private final Map<String, Object> events = new HashMap<>();
    /**
     * Today's day key as int seconds. day is the same date formatted as the repository queries
     * expect.
     */
    private final int today = (int) DateUtil.dayKey(0);
    private final String day = DateUtil.formatTimestamp(today, "yyyy-MM-dd");
    private Application app;
    private AppServer server;
    private HealthDataRepositoryImpl repo;
    private ServerUserInfo user;
    private CalypsoService service;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.putIfAbsent(event.getMessage(), event.getData());
    }

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port, and the URL is built from the port it actually
        // got.
        server = AppServer.start(0);
        SpUtils.put(app, "server_url", "http://127.0.0.1:" + server.getPort() + "/");
        repo = HealthDataRepositoryImpl.getInstance(app);
        // The logged-in user supplies the id checked on stored steps and the token used for
        // uploads.
        user = repo.loginAnonymously("phone-1").blockingFirst().getData();
        UserSession.getInstance().saveUserInfo(user);
        SpUtils.put(app, "bind_device", true);
        SpUtils.put(app, "mac", MAC);
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(CalypsoService.class).create().startCommand(0, 1).get();
        idle();
        // The watch accepts the link: the sync starts.
        gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService offered = new BluetoothGattService(DeviceManager.SERVICE_UUID, 0);
        notify = new BluetoothGattCharacteristic(DeviceManager.NOTIFY_UUID, 0, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(DeviceManager.CCCD_UUID, 0));
        offered.addCharacteristic(new BluetoothGattCharacteristic(DeviceManager.WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        offered.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(offered);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(MAC);
        idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        service.onDestroy();
        DeviceManager.getInstance().disconnect();
        UserSession.getInstance().clear();
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the raw stored value from the "smartime" prefs, so a missing key comes back as null
     * rather than a default.
     */
    private Object sp(String key) {
        return app.getSharedPreferences("smartime", 0).getAll().get(key);
    }

    /** The watch answers: the values as records, each value taking the bytes its layout digit gives. */
    private void feed(int route, int type, String layout, int... values) {
        // Sized for the widest layout digit, 4 bytes per value. Arrays.copyOf trims it to the
        // bytes actually written.
        byte[] records = new byte[4 * values.length];
        int size = 0;
        for (int n = 0; n < values.length; n++) {
            // Layout digit d writes the value's low d bytes, big-endian. Value n uses digit n %
            // layout.length(). For example, "4222" with t, 500, 20, 350 gives 4 + 2 + 2 + 2 = 10
            // bytes.
            for (int b = layout.charAt(n % layout.length()) - '1'; b >= 0; b--) {
                records[size++] = (byte) (values[n] >> 8 * b);
            }
        }
        // The record count is values.length / layout.length(). For example, feed(10, 0xA2, "441",
        // six values) frames 2 records.
        notify.setValue(CommandSender.frame(route, type, values.length / layout.length(), Arrays.copyOf(records, size)));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        idle();
    }

    @Test
    public void syncRepliesAreStoredThenSuccessAndRefresh() {
        int t = today + 8 * 3600;
        int night = today - 3600;
        feed(10, 0xA3, "4222", t, 500, 20, 350);
        // The two batches give 500 + 300 = 800 steps and 2 step details.
        feed(10, 0xA3, "4222", t + 900, 300, 12, 210); // a later batch of the same day adds to it
        // The sleep records run from night to night + 10800 with kind 1 (180 minutes) and from
        // night + 10800 to night + 27000 with kind 2 (270 minutes). These match the deep and light
        // durations asserted below.
        feed(10, 0xA2, "441", night, night + 10800, 1, night + 10800, night + 27000, 2);
        // Success is not posted yet after steps and sleep. It appears only after the heart batch.
        assertFalse(events.containsKey("receive_data_success"));
        // Heart readings of 70 and 90 give the average of 80 asserted below.
        feed(10, 0xA4, "41", t, 70, t + 600, 90);

        StepData steps = repo.attachStepDetails(repo.getStepDataForDate(day).blockingFirst().get(0));
        SleepData sleep = repo.getSleepDataForDate(day).blockingFirst().get(0);
        assertEquals(asList(800, 2, user.getId(), (long) night, 180, 270, 80), asList(steps.getTotalStep(), steps.getStepDetails().size(),
                steps.getUserId(), sleep.getFallSleepTime(), sleep.getDeepSleepDuration(), sleep.getLightSleepDuration(),
                repo.getHeartDataForDate(day).blockingFirst().get(0).getAvgHeart()));
        assertTrue(events.keySet().containsAll(asList("receive_data_success", "refresh_sleep_data", "refresh_heart_data")));
        assertEquals(800, ((List<StepData>) events.get("refresh_step_data")).get(0).getTotalStep());
        // A second account on this phone, a reading of the same minute: each account reads back only its own.
        UserSession.getInstance().saveUserInfo(repo.loginAnonymously("phone-2").blockingFirst().getData());
        // The reading of 150 lands in the second account's data, while the first account keeps its
        // 2 readings starting at 70.
        feed(10, 0xA4, "41", t, 150);
        HeartData other = repo.attachHeartDetails(repo.getHeartDataForDate(day).blockingFirst().get(0));
        UserSession.getInstance().saveUserInfo(user);
        HeartData own = repo.attachHeartDetails(repo.getHeartDataForDate(day).blockingFirst().get(0));
        assertEquals(asList(1, 150, 2, 70), asList(other.getHeartDetails().size(), other.getMinHeart(), own.getHeartDetails().size(),
                own.getHeartDetails().get(0).getHeart()));
    }

    @Test
    public void otherKindsAndRepliesAreStored() {
        int t = today + 9 * 3600;
        // Blood pressure 121/79 gives a max SBP of 121.
        feed(10, 0xAB, "411", t, 121, 79);
        feed(10, 0xAC, "41", t, 97);
        // Temperatures arrive in tenths: 331 becomes 33.1 and 365 becomes 36.5.
        feed(10, 0xB1, "42", t, 331);
        feed(10, 0xB2, "42", t + 60, 365);
        // Three one-byte records of 0xBA are posted as a byte array of length 3.
        feed(10, 0xBA, "1", 1, 2, 3);
        feed(10, 0xA5, "4122221", t, 3, 1800, 4200, 3100, 210, 128);
        // A second 0xA5 frame with the single byte 0xB0, after which exactly one sport detail is
        // stored.
        feed(10, 0xA5, "1", 0xB0);
        // From 3, 105, 88: firmware code "3" and battery 88 are asserted.
        feed(1, 0x13, "221", 3, 105, 88);
        feed(2, 0x2F, "11", 1, 30);
        // The three watch faces are stored as "1,2,5", and the next frame sets the current face to
        // 2.
        feed(18, 0x03, "1", 1, 2, 5);
        feed(18, 0x05, "1", 2);

        TemperatureData temperature = repo.getTemperatureDataForDate(day).blockingFirst().get(0);
        List<SportDetailData> sports = repo.getAllSportDetails().blockingFirst();
        assertEquals(asList(121, 97, 33.1, 36.5, 1, 3100.0, 3, "3", 88), asList(
                repo.getBloodDataForDate(day).blockingFirst().get(0).getMaxSBP(), repo.getOxygenDataForDate(day).blockingFirst().get(0).getAvgOxygen(),
                temperature.getAvgShellTemp(), temperature.getAvgTemp(), sports.size(), sports.get(0).getDistance(),
                ((byte[]) events.get("receive_ble_0aba_data")).length, SpUtils.getInFile(app, "FIRMWARE_INFO", "FIRMWARE_CODE", ""),
                sp("battery")));
        assertEquals(asList(true, 30, "1,2,5", 2), asList(sp("auto_detect"), sp("auto_detect_interval"), sp("watch_faces"), sp("watch_face")));
    }

    @Test
    public void noAnswerIn60sTimesOut() {
        // With no reply, 60 s of looper time is enough to post the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(events.containsKey("receive_data_time_out"));
    }

    @Test
    public void loginBindsRegistersAndLoadsHistory() {
        StepData uploaded = new StepData();
        uploaded.setDateTimes(DateUtil.formatTimestamp(DateUtil.dayKey(1), "yyyy-MM-dd"));
        uploaded.setTotalStep(1234);
        // The upload puts 1234 steps for tomorrow's date on the server, so login can load that
        // history back.
        repo.uploadStepData(user.getToken(), asList(uploaded)).blockingFirst();
        ServerUserInfo.ServerUserDevice device = new ServerUserInfo.ServerUserDevice();
        device.setMac("AA:BB:CC:DD:EE:03");
        // Plan 3 also shows up as DeviceManager's brand after login.
        device.setDevicePlan(3);
        device.setNumber(5);
        user.setDevice(device);
        EventBus.getDefault().post(new MessageEvent("login_success"));

        DeviceAdapterData current = UserSession.getInstance().getCurrentDevice();
        assertEquals(asList(device.getMac(), 3, 3, 5, 1234, asList(uploaded.getDateTimes()), true), asList(sp("mac"),
                DeviceManager.getInstance().getBrand(), current.getDevicePlan(), current.getNumber(),
                repo.getStepDataForDate(uploaded.getDateTimes()).blockingFirst().get(0).getTotalStep(), events.get("refresh_history_days"),
                events.keySet().containsAll(asList("refresh_today_total", "refresh_goal"))));
    }

    @Test
    public void tokenFailureClearsBindingAndSession() {
        EventBus.getDefault().post(new MessageEvent("login_token_fail"));
        // A token failure clears the binding prefs, the user info and the session, and leaves the
        // connect state at 0.
        assertEquals(asList(false, "", "", null, 0), asList(sp("bind_device"), sp("mac"), sp("user_info"),
                UserSession.getInstance().getUserInfo(), DeviceManager.getInstance().getConnectState()));
    }

    @Test
    public void platformCodeRegistersWithUpgradeCheck() {
        // A config frame pushed straight in; the asserts expect dfu_mode true and the current
        // device at plan 2, number 2.
        u.o().pushFromWatch("mtk_data 1 req 44 GET,0,1,1,1,s|0,s|0,0,1,,1,1,1,1,1,0,0,2");
        idle();
        DeviceAdapterData current = UserSession.getInstance().getCurrentDevice();
        assertEquals(asList(true, 2, 2), asList(sp("dfu_mode"), current.getDevicePlan(), current.getNumber()));
    }
}
