/*
 * Tests the brand 4 path of CalypsoService. The watch is played through the watch* methods of
 * d.e.a.b_2.d(), and the BLE link is completed through the GATT shadow. setUp makes the Rx io
 * scheduler a trampoline, so repository work finishes on the calling thread before the asserts. It
 * resets the watch object, registers on EventBus and creates the service without startCommand,
 * then sets brand 4 before draining the looper. Tests that need a connected state call watchReady
 * first. tearDown destroys through the controller and resets the Rx plugins.
 */
package com.dalvovex.smartime.mvp.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.dalvovex.smartime.bean.dao.StepData;
import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.mvp.view.activity.CameraActivity;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.DateUtil;
import com.dalvovex.smartime.util.SpUtils;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLog;

/**
 * CalypsoService's brand 4 jobs, with the watch played through the SDK stand-in's watch side
 * (d.e.a.c_2's watch* methods) and its BLE link made ready through the GATT shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class CalypsoServiceHeTangTest {

    private static final String MAC = "AA:BB:CC:DD:EE:04";
    /**
     * Whole MessageEvents are kept, not just their messages, because some asserts read getData.
     */
    private final List<MessageEvent> events = new ArrayList<>();
    private Application app;
    private ServiceController<CalypsoService> controller;

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        SpUtils.put(app, "bind_device", true);
        SpUtils.put(app, "mac", MAC);
        // The object returned by d.e.a.b_2.d() is static and shared between tests, so its recorded
        // state is reset before each one.
        d.e.a.b_2.watchReset();
        EventBus.getDefault().register(this);
        controller = Robolectric.buildService(CalypsoService.class).create();
        // The brand is set after create but before the looper is drained, so the posted work runs
        // with brand 4.
        DeviceManager.getInstance().setBrand(4);
        idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
        DeviceManager.getInstance().disconnect();
        RxJavaPlugins.reset();
    }

    private static d.e.a.c_2 watch() {
        return d.e.a.b_2.d();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The BLE link the service opened to the saved watch becomes ready (state 2). */
    private void watchReady() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // get(0) assumes the service has opened exactly one GATT to this address by now.
        ShadowBluetoothGatt gatt = shadowOf(shadowOf(device).getBluetoothGatts().get(0));
        BluetoothGattService service = new BluetoothGattService(DeviceManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(DeviceManager.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(DeviceManager.CCCD_UUID, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(DeviceManager.WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        service.addCharacteristic(notify);
        gatt.addDiscoverableService(service);
        // Notification is allowed on the shadow so that enabling it succeeds and the connection
        // can reach state 2.
        gatt.allowCharacteristicNotification(notify);
        gatt.notifyConnection(MAC);
        idle();
        // The assert stops a test from going on with a link that is only half ready.
        assertEquals(2, DeviceManager.getInstance().getConnectState());
    }

    /** Sync bytes: Floats as IEEE-754, other numbers as ints, 4 bytes big-endian each. */
    private static byte[] bytes(Number... fields) {
        // Four bytes per field. For example, bytes(9 * h, 300, 12.5f, 210f) gives 16 bytes: 32400
        // and 300 as ints, then the bit patterns of 12.5 and 210.
        ByteBuffer buf = ByteBuffer.allocate(fields.length * 4);
        for (Number field : fields) {
            if (field instanceof Float) {
                buf.putFloat((Float) field);
            } else {
                // Longs such as day + 9 * h also pass through intValue, so they fit only while the
                // value is below 2^31.
                buf.putInt(field.intValue());
            }
        }
        return buf.array();
    }

    private List<String> syncEvents() {
        // Keeps only messages starting with "receive_", so refresh and other events do not disturb
        // the order checked in the progress test.
        return events.stream().map(MessageEvent::getMessage).filter(m -> m.startsWith("receive_")).collect(Collectors.toList());
    }

    @Test
    public void connectSavesConfigAndAlarmsAndStartsSyncAndTimeFormatUnlessSyncing() {
        watch().watchSetConfig(new WristbandConfig("2.0.1"));
        watch().watchSetAlarms(Arrays.asList(new WristbandAlarm(7, 30, true), new WristbandAlarm(9, 0, false)));
        watchReady();
        // The firmware version from the config is stored in the FIRMWARE_INFO file.
        assertEquals("2.0.1", SpUtils.getInFile(app, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));
        // Only the enabled 7:30 alarm is saved. The disabled 9:00 alarm is left out.
        assertEquals("07:30", SpUtils.get(app, "alarms", ""));
        assertTrue(watch().a());
        assertEquals(1, watch().watchWrittenSettings().size());
        watch().watchSetAlarms(Arrays.asList(new WristbandAlarm(6, 0, true)));
        // A second sync request refreshes the alarms to "06:00", yet the written-settings count
        // stays at 1.
        EventBus.getDefault().post(new MessageEvent("auto_syn_he_tang_data"));
        idle();
        assertEquals("06:00", SpUtils.get(app, "alarms", ""));
        assertEquals(1, watch().watchWrittenSettings().size());
    }

    @Test
    public void progressPostsSyncEventsThenResyncsQuietlyAndFailuresTimeOut() {
        watchReady();
        events.clear();
        // Progress 0 posts the start event, 40 posts a progress event carrying 40, and 127 posts
        // data success.
        watch().watchSendProgress(0);
        watch().watchSendProgress(40);
        watch().watchSendProgress(127);
        assertEquals(Arrays.asList("receive_step_data_start", "receive_progress_data_success", "receive_data_success"), syncEvents());
        assertEquals(40, events.get(1).getData());
        assertFalse(watch().a());
        // After 20 s the watch reports a() as true again, without any new "receive_" event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(watch().a());
        events.clear();
        // In this second round, progress 0, 40 and 127 post nothing. Progress -1 and the failure
        // each post receive_data_time_out.
        watch().watchSendProgress(0);
        watch().watchSendProgress(40);
        watch().watchSendProgress(127);
        watch().watchSendProgress(-1);
        watch().watchFailSync(new IllegalStateException("link lost"));
        assertEquals(Arrays.asList("receive_data_time_out", "receive_data_time_out"), syncEvents());
    }

    @Test
    public void watchEventsEndCallShootOpenCameraAndPlayMusic() {
        // The permissions are granted first so the end-call, camera and file paths can run.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 5 and is expected to be 6 after the batch, so one event in it
        // raises the music volume by one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        for (int event : new int[]{2, 3, 4, 5, 11, 11, 12, 13, 14}) {
            watch().watchSendEvent(event);
        }
        idle();
        assertTrue(ShadowLog.getLogsForTag("CalypsoService").stream().anyMatch(l -> l.msg.equals("endCall")));
        assertTrue(events.stream().map(MessageEvent::getMessage).collect(Collectors.toList()).containsAll(Arrays.asList("take_photo", "exit_camera")));
        assertEquals(CameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only ACTION_DOWN events are counted, so each dispatched key appears once, in the order
        // PLAY, PAUSE, NEXT, PREVIOUS.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS),
                shadowOf(audio).getDispatchedMediaKeyEvents().stream().filter(k -> k.getAction() == KeyEvent.ACTION_DOWN).map(KeyEvent::getKeyCode).collect(Collectors.toList()));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void syncDataIsStoredAndShown() {
        watchReady();
        long day = DateUtil.dayKey(0);
        // Items 1, 2 and 16 get base, which is day * 1000, and their times are offsets from the
        // start of the day. The other items carry absolute times with base 0. For example, item
        // 2's first record at offset h becomes a fall-asleep time of day + h.
        long base = day * 1000;
        int h = 3600;
        // Two step records, at 9 h and 10 h, give the two step details asserted below.
        watch().watchSendItem(1, bytes(9 * h, 300, 12.5f, 210f, 10 * h, 200, 8f, 140f), base);
        watch().watchSendItem(2, bytes(h, 2, h, 3 * h, 1, 3 * h, 5 * h, 2), base);
        watch().watchSendItem(3, bytes(day + 9 * h, 72, day + 10 * h, 80), 0);
        watch().watchSendItem(4, bytes(day + 9 * h, 97), 0);
        watch().watchSendItem(5, bytes(day + 9 * h, 120, 80), 0);
        watch().watchSendItem(7, bytes(day + 9 * h, 36.6f, 33.1f), 0);
        watch().watchSendItem(16, bytes(8 * h, 2, 1800, 3000, 2500f, 150.5f), base);
        // Item -1 carries the day total of 6000 steps, which is what getTotalStep returns.
        watch().watchSendItem(-1, bytes(day + 11 * h, 6000, 75, 230.5f, 4100f), 0);
        // Progress 127 ends the sync. The stored data and the refresh_step_data event are checked
        // after it.
        watch().watchSendProgress(127);
        HealthDataRepositoryImpl repository = HealthDataRepositoryImpl.getInstance(app);
        String today = DateUtil.formatDate(new Date(base));
        StepData steps = repository.attachStepDetails(repository.getStepDataForDate(today).blockingFirst().get(0));
        assertEquals(6000, steps.getTotalStep());
        assertEquals(2, steps.getStepDetails().size());
        assertEquals(day + h, repository.getSleepDataForDate(today).blockingFirst().get(0).getFallSleepTime());
        assertEquals(2, repository.attachHeartDetails(repository.getHeartDataForDate(today).blockingFirst().get(0)).getHeartDetails().size());
        assertEquals(97, repository.getOxygenDataForDate(today).blockingFirst().get(0).getMaxOxygen());
        assertEquals(120, repository.getBloodDataForDate(today).blockingFirst().get(0).getMaxSBP());
        assertEquals(36.6, repository.getTemperatureDataForDate(today).blockingFirst().get(0).getAvgTemp(), 0.01);
        assertEquals(1800, repository.getAllSportDetails().blockingFirst().get(0).getDuration());
        // The refresh event carries the stored step list, whose first entry holds 6000.
        MessageEvent shown = events.stream().filter(e -> e.getMessage().equals("refresh_step_data")).findFirst().get();
        assertEquals(6000, ((List<StepData>) shown.getData()).get(0).getTotalStep());
    }

    @Test
    public void clockChangeWritesTheTwelveHourSetting() {
        // "12" is set before the link is ready and "24" before the time-change broadcast, so two
        // settings are written and their a(2) values differ in that order.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        watchReady();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        List<com.htsmart.wristband2.bean.i.c_2> written = watch().watchWrittenSettings();
        assertEquals(2, written.size());
        assertTrue(written.get(0).a(2));
        assertFalse(written.get(1).a(2));
    }

    @Test
    public void bindingStartsTheFirstSync() {
        watch().watchSetAlarms(Arrays.asList(new WristbandAlarm(8, 15, true)));
        // The bind event works without watchReady: it saves the enabled 8:15 alarm and writes one
        // setting.
        EventBus.getDefault().post(new MessageEvent("response_bind"));
        idle();
        assertTrue(watch().a());
        assertEquals(1, watch().watchWrittenSettings().size());
        assertEquals("08:15", SpUtils.get(app, "alarms", ""));
    }
}
