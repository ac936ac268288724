/*
 * Robolectric tests that drive CalypsoService against one saved watch. setUp saves the binding
 * prefs, pushes the foreground tracker into the background, registers the test on EventBus and
 * starts the service, then clears whatever was recorded. watchAccepts takes the newest GATT the
 * service opened and completes the link. feed delivers framed notifications through the GATT
 * callback, and send broadcasts intents with state extras. Every helper drains the main looper
 * before returning, so work the service posted has run before the asserts. tearDown disconnects
 * DeviceManager because it and the other managers are singletons that outlive a test.
 */
package com.dalvovex.smartime.mvp.view.service;

import static android.bluetooth.BluetoothAdapter.*;
import static android.content.Intent.*;
import static com.dalvovex.smartime.device.DeviceManager.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.*;
import android.content.*;
import android.location.*;
import android.media.AudioManager;
import android.os.*;
import android.provider.Settings;
import android.view.KeyEvent;

import com.dalvovex.smartime.base.AppForegroundTracker;
import com.dalvovex.smartime.device.*;
import com.dalvovex.smartime.manager.*;
import com.dalvovex.smartime.mvp.view.activity.MainActivity;
import com.dalvovex.smartime.mvp.view.activity.OnePixelActivity;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.SpUtils;
import com.mediatek.wearable.u;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** CalypsoService's connection jobs and BLE watch actions. */
@RunWith(RobolectricTestRunner.class)
public class CalypsoServiceConnectionTest {

    /**
     * The same address goes into the "mac" pref and into the shadowed remote device, so the
     * reconnect the service starts reaches the device these tests control.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * An empty payload, for frames where only the route and type matter.
     */
    private static final byte[] NONE = {};
    /**
     * Holds the message of every MessageEvent in arrival order. Some asserts compare the whole
     * list, so setUp clears it once the service has started.
     */
    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothDevice watch = getDefaultAdapter().getRemoteDevice(MAC);
    private final DeviceManager dm = DeviceManager.getInstance();
    private final RingManager ring = RingManager.getInstance();
    private final AppForegroundTracker tracker = AppForegroundTracker.getInstance();
    private CalypsoService service;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    /**
     * A profile interface with connect, so a dynamic Proxy can be installed on the adapter as
     * profile 4 and record each connect call.
     */
    public interface Hid extends BluetoothProfile { boolean connect(BluetoothDevice d); }

    @Subscribe
    public void onEvent(MessageEvent event) { events.add(event.getMessage()); }

    @Before
    public void setUp() {
        SpUtils.put(app, "bind_device", true);
        SpUtils.put(app, "mac", MAC);
        shadowOf(watch).setName("Watch");
        // Calls onActivityStopped until isForeground is false, whatever earlier tests left behind,
        // so every test starts with the app in the background.
        while (tracker.isForeground()) {
            tracker.onActivityStopped();
        }
        EventBus.getDefault().register(this);
        // startCommand(0, 1) runs after create. The first test shows that the foreground
        // notification and the first connect attempt appear by this point.
        service = Robolectric.buildService(CalypsoService.class).create().startCommand(0, 1).get();
        idle();
        events.clear();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) {
            // The service is null when a test has already destroyed it, which keeps onDestroy from
            // running twice.
            service.onDestroy();
        }
        dm.disconnect();
    }

    /**
     * idle runs only the tasks that are due now. advance also moves the clock, so delayed retries
     * and timeouts fire.
     */
    private void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private void advance(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    /**
     * Each connectGatt call on the watch adds one entry, so the size counts connection attempts.
     */
    private List<BluetoothGatt> gatts() { return shadowOf(watch).getBluetoothGatts(); }

    /** The watch accepts the link; app writes join the events. */
    private void watchAccepts() {
        // Uses the last GATT because after retries that one is the live attempt.
        gatt = gatts().get(gatts().size() - 1);
        BluetoothGattService offered = new BluetoothGattService(SERVICE_UUID, 0);
        // Records bytes 8 and 10 of each written frame as "wrote a,b", for example "wrote 2,1".
        // events.add returns true, so super.setValue always runs as well.
        offered.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID, 8, 0) {
            public boolean setValue(byte[] f) { return events.add("wrote " + f[8] + "," + f[10]) && super.setValue(f); }
        });
        // The assignment keeps the notify characteristic so feed can set values on it later.
        offered.addCharacteristic(notify = new BluetoothGattCharacteristic(NOTIFY_UUID, 0, 0));
        // The CCCD descriptor is offered so the service has something to write when it enables
        // notifications.
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID, 0));
        shadowOf(gatt).addDiscoverableService(offered);
        shadowOf(gatt).notifyConnection(MAC);
        idle();
    }

    /**
     * Sends one frame per type, all with the same route and payload. For example, feed(NONE, 13,
     * 2, 3, 4) sends three frames, then drains the looper once.
     */
    private void feed(byte[] payload, int route, int... types) {
        for (int type : types) {
            // CommandSender.frame builds the framing the service parses, and the callback is
            // invoked directly, as a watch notification would arrive.
            notify.setValue(CommandSender.frame(route, type, payload));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        idle();
    }

    /**
     * Broadcasts one intent per state in the given order, then idles once, so a sequence such as
     * OFF, TURNING_ON, ON arrives as a burst.
     */
    private void send(String action, int... states) {
        for (int state : states) {
            app.sendBroadcast(new Intent(action).putExtra(EXTRA_STATE, state));
        }
        idle();
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about 10 s, draining the looper each round for
     * work that finishes off the main thread. It asserts at the end, so a timeout fails the test.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startGoesForegroundAndReconnectsThenDestroyUndoesIt() {
        ShadowService shadow = shadowOf(service);
        // Starting the service leaves foreground notification 2324 on its channel and exactly one
        // GATT, which is the reconnect to the saved watch.
        assertEquals(asList(2324, "CalypsoService_Channel", 1), asList(shadow.getLastForegroundNotificationId(),
                shadow.getLastForegroundNotification().getChannelId(), gatts().size()));
        // The same push is made before and after onDestroy, but only one "receive_mtk_data" is
        // recorded, which shows the service stopped listening when it was destroyed.
        u.o().pushFromWatch("mtk_data");
        service.onDestroy();
        u.o().pushFromWatch("mtk_data");
        assertEquals(asList("receive_mtk_data"), events);
        assertTrue(shadow.isForegroundStopped() && !EventBus.getDefault().isRegistered(service)
                && shadowOf(app).getReceiversForIntent(new Intent(ACTION_SCREEN_OFF)).isEmpty());
        // Cleared so tearDown does not destroy the service a second time.
        service = null;
    }

    @Test
    public void readyWatchIsBoundSyncedAndHidConnected() {
        // The handler returns true only for connect, and records "hid true" when the argument is
        // the watch.
        shadowOf(getDefaultAdapter()).setProfileProxy(4, (Hid) Proxy.newProxyInstance(Hid.class.getClassLoader(), new Class<?>[]{Hid.class},
                (p, m, a) -> m.getName().equals("connect") && events.add("hid " + a[0].equals(watch))));
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED);
        watchAccepts();
        assertEquals(asList(watch, "Watch"), asList(dm.getConnectedDevice(), SpUtils.get(app, "deviceName", "")));
        assertTrue(events.containsAll(asList("receive_step_data_start", "auto_syn_ble_data", "response_connect_success")));
        EventBus.getDefault().post(new MessageEvent("response_bind", MAC));
        idle();
        // The count of two covers both the link becoming ready and the later response_bind event.
        assertEquals(2, Collections.frequency(events, "hid true"));
    }

    @Test
    public void bluetoothOffDisconnectsAndOnRetriesTillReady() {
        watchAccepts();
        // TURNING_OFF alone is enough to close the open GATT.
        send(ACTION_STATE_CHANGED, STATE_TURNING_OFF);
        assertTrue(shadowOf(gatt).isClosed());
        send(ACTION_STATE_CHANGED, STATE_OFF, STATE_TURNING_ON, STATE_ON);
        // Three seconds after ON, a new GATT has been opened, and watchAccepts completes it.
        advance(3);
        watchAccepts();
        int attempts = gatts().size();
        // After 30 more seconds the state is 2 and the GATT count has not grown, so the retries
        // stopped once the link was ready.
        advance(30);
        assertEquals(asList(2, attempts), asList(dm.getConnectState(), gatts().size()));
    }

    @Test
    public void clockChangeWritesTimeAndFormat() {
        watchAccepts();
        events.clear();
        send(ACTION_TIME_CHANGED, 0);
        // One time-change broadcast gives exactly two writes, in this order.
        assertEquals(asList("wrote 2,1", "wrote 2,2"), events);
    }

    @Test
    public void screenOffOpensOnePixelAndScreenOnClosesIt() {
        // The first SCREEN_OFF comes with the app in the background and opens OnePixelActivity.
        // The second comes while an activity is started and adds no event, which the exact list at
        // the end confirms.
        send(ACTION_SCREEN_OFF, 0);
        assertEquals(OnePixelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tracker.onActivityStarted();
        send(ACTION_SCREEN_OFF, 0);
        tracker.onActivityStopped();
        send(ACTION_SCREEN_ON, 0);
        assertEquals(asList("open_onePixel", "close_onePixel"), events);
    }

    @Test
    public void watchActionFramesReachTheirHandlers() {
        watchAccepts();
        // The permission is granted before the frames arrive, so call handling runs. The asserts
        // check only the combined outcomes of these frames.
        shadowOf(app).grantPermissions("android.permission.ANSWER_PHONE_CALLS");
        feed(NONE, 4, 70);
        feed(NONE, 13, 2, 3, 4);
        feed(new byte[]{0, 0, 0, 0, 0, 0, 72}, 17, 7);
        feed(NONE, 112, 116, 113);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "RINGING").putExtra("incoming_number", "5550100"));
        idle();
        // Counts CalypsoService log lines ending in "Call". The expected two come from the frames
        // and the ringing broadcast together.
        assertEquals(2, ShadowLog.getLogsForTag("CalypsoService").stream().filter(l -> l.msg.endsWith("Call")).count());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents().get(0).getKeyCode());
        assertTrue(events.containsAll(asList("open_camera_no_permission", "receive_ecg_data", "receive_dial_sync_success", "wrote 6,1",
                "receive_language_sync_success")));
    }

    @Test
    public void findPhoneRingsUntilTriggeredAgainOrCancelled() throws Exception {
        // Registers a 1000 ms media entry for the default ringtone so ShadowMediaPlayer can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Overlays are allowed so the floating window can show while the app is in the background.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingWindowManager window = FloatingWindowManager.getInstance();
        watchAccepts();
        // Route 5, type 0x51 toggles the ring: the first frame starts it, the second stops it and
        // closes the window, and the third starts it again.
        feed(NONE, 5, 0x51);
        waitFor(ring::isRinging);
        idle();
        assertTrue(window.isShowing());
        feed(NONE, 5, 0x51);
        assertFalse(ring.isRinging() || window.isShowing());
        feed(NONE, 5, 0x51);
        waitFor(ring::isRinging);
        idle();
        // The app in the background shows the window; the home screen's resume dismisses it.
        assertTrue(window.isShowing());
        // The home screen's lifecycle is run through to destroy, and the window is gone
        // afterwards.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertFalse(window.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button stops the ring and writes a frame read as "wrote 5,81", where 81 is
        // 0x51 in decimal.
        waitFor(() -> !ring.isRinging() && events.contains("wrote 5,81"));
    }

    @Test
    public void droppedLinkEndsGpsSportFailsSyncAndReconnectsIn2s() {
        // Location permission is granted before the link comes up so the GPS part of the sport can
        // start.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        watchAccepts();
        feed(NONE, 10, 0xA5);
        Location fix = new Location("gps");
        fix.setLatitude(52);
        // The fix sets only the latitude, so the stored trajectory reads "52.0:0.0", with the
        // longitude left at 0.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        assertEquals("52.0:0.0", HealthDataRepositoryImpl.getInstance(app).getAllSportDetails().blockingFirst().get(0).getSportTrajectoryDetails());
        assertTrue(dm.getConnectState() == 0 && events.contains("response_connect_fail"));
        // Two seconds after the drop a second GATT exists, which is the reconnect attempt.
        advance(2);
        assertEquals(2, gatts().size());
    }
}
