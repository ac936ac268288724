/*
 * Checks MainActivity's behaviour end to end under Robolectric, each screen reached from the
 * launcher intent or from intents the previous screen started. Rx work is forced onto the calling
 * thread and a Google user is stored before each test, so most launches need no server; tests that
 * log in or bind start a local AppServer and point the app at it. Every built activity is recorded
 * so tearDown can destroy it, and the device manager, session and Rx hooks are reset so state does
 * not leak between tests. An EventBus subscription records the MAC reported by bind responses.
 */
package com.dalvovex.smartime.mvp.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.*;
import android.bluetooth.le.*;
import android.content.*;
import android.location.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.manager.*;
import com.dalvovex.smartime.mvp.view.service.*;
import com.dalvovex.smartime.notification.NotificationReceiver;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.SpUtils;
import com.dalvovex.smartime2.R;
import com.flyco.tablayout.CommonTabLayout;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.*;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import stubserver.AppServer;

/** MainActivity's jobs, each run from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One address serves as the remote watch and as the value expected from the bind response.
     */
    private static final String MAC = "11:22:33:44:55:66";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceManager dm = DeviceManager.getInstance();
    private final UserSession session = UserSession.getInstance();
    private final BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Holds the data of the latest bind response; it stays null if none arrives.
     */
    private Object boundMac;

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Other messages leave the recorded value unchanged.
        boundMac = "response_bind".equals(event.getMessage()) ? event.getData() : boundMac;
    }

    @Before
    public void setUp() {
        // Trampoline runs io and main-thread work synchronously on the calling thread, so a
        // click's results can be checked on the next line; tearDown resets both hooks.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        dm.init(app);
        EventBus.getDefault().register(this);
        // A Google login with finishBaseSetting true lets MainActivity restore the user without a
        // server or the setting screen.
        SpUtils.put(app, "user_info", "{\"loginType\":7,\"googleId\":\"g1\",\"finishBaseSetting\":true}");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Every activity built through start, including ones a test started by intent, is torn
        // down here.
        controllers.forEach(c -> c.pause().stop().destroy());
        dm.disconnect();
        session.clear();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent is allowed for direct starts; otherwise the intent must name this class,
        // so an unexpected navigation fails here.
        assertTrue(intent == null || intent.getComponent().getClassName().equals(type.getName()));
        controllers.add(Robolectric.buildActivity(type, intent).setup());
        idle();
        // The controller just added is the last one, and cast checks the type.
        return type.cast(controllers.get(controllers.size() - 1).get());
    }

    private MainActivity launch() {
        return start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String nextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Returns null once no started service is left in the queue.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    private Fragment clickTab(MainActivity main, int tab) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(tab).performClick();
        idle();
        // The fragment at the same index is returned, which relies on the fragments being added in
        // tab order.
        return main.getSupportFragmentManager().getFragments().get(tab);
    }

    @Test
    public void tabsShowTitlesIconsAndKeepTheirFragments() {
        MainActivity main = launch();
        assertEquals("g1", session.getAccount()); // the stored Google user, no server
        CommonTabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(app.getString(R.string.string_mine), tabs.getTitleView(3).getText().toString());
        // The first tab shows its selected icon from launch.
        assertEquals(R.mipmap.icon_health_selected, shadowOf(tabs.getIconView(0).getDrawable()).getCreatedFromResId());
        Fragment health = clickTab(main, 0);
        assertTrue(clickTab(main, 2).isVisible() && health.isHidden());
        assertTrue(clickTab(main, 0) == health && health.isVisible());
        // After recreation the restored fragments are reused, so the count stays at four and
        // switching tabs still works.
        main = (MainActivity) controllers.get(0).recreate().get(); // restored fragments, no second copy
        assertTrue(main.getSupportFragmentManager().getFragments().size() == 4 && clickTab(main, 2).isVisible());
    }

    @Test
    public void servicesStartOnceAndCalypsoIsKeptRunning() {
        launch();
        assertEquals(CalypsoService.class.getName(), nextService());
        assertEquals(JobHandlerService.class.getName(), nextService());
        // With nothing marked running, JobHandlerService starts CalypsoService itself.
        Robolectric.buildService(JobHandlerService.class).create().startCommand(0, 1).destroy();
        assertEquals(CalypsoService.class.getName(), nextService()); // not running: JobHandlerService starts it
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : new Class<?>[] {CalypsoService.class, JobHandlerService.class}) {
            running.add(new ActivityManager.RunningServiceInfo());
            running.get(running.size() - 1).service = new ComponentName(app, service);
        }
        // Marking both services as running makes the next launch start neither.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        launch();
        assertNull(nextService());
    }

    @Test
    public void loginIsRestoredRepeatedOrAskedFor() throws Exception {
        // Port 0 lets the server pick a free port, which the stored server_url then uses.
        AppServer server = AppServer.start(0);
        SpUtils.put(app, "server_url", "http://127.0.0.1:" + server.getPort() + "/");
        HealthDataRepositoryImpl repo = HealthDataRepositoryImpl.getInstance(app);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured only around the code request, so the log holds the server's
        // line with the code.
        System.setOut(new PrintStream(log, true));
        repo.sendRegisterEmailCode("a@b.c").blockingFirst(); // the server logs the code
        System.setOut(out);
        // The greedy pattern keeps the digits after the last ": ", for example "code: 482913"
        // gives "482913".
        repo.registerEmail("a@b.c", "pw", log.toString().replaceAll("(?s).*: (\\d+).*", "$1")).blockingFirst();

        // An empty stored user makes the launch start LoginActivity.
        SpUtils.put(app, "user_info", "");
        LoginActivity login = start(LoginActivity.class, next(launch()));
        type(login, R.id.et_email, "a@b.c");
        login.findViewById(R.id.btn_login).performClick();
        // With the password empty, the login shows this toast.
        assertEquals(app.getString(R.string.string_fill_all_fields), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "pw");
        login.findViewById(R.id.btn_login).performClick();
        // The email login stores the user with loginType 0.
        assertTrue(((String) SpUtils.get(app, "user_info", "")).contains("\"loginType\":0"));

        session.clear(); // MainActivity logs in again; the account has no base setting yet
        MainActivity main = start(MainActivity.class, next(login));
        // The new account has no base setting, so MainActivity starts SetUserInfoActivity for a
        // result.
        ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        SetUserInfoActivity info = start(SetUserInfoActivity.class, setting.intent);
        type(info, R.id.et_name, "Ann");
        type(info, R.id.et_height, "170");
        type(info, R.id.et_weight, "60");
        info.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The result is handed to MainActivity by hand; once it arrives, the startup dialogs
        // appear.
        shadowOf(main).receiveResult(setting.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getShownDialogs().size() > dialogs); // the startup prompts run

        SpUtils.put(app, "user_info", "{\"loginType\":0,\"email\":\"a@b.c\",\"password\":\"bad\"}");
        session.clear(); // a refused password with an empty session opens LoginActivity
        // The wrong password is refused; with the session cleared, MainActivity falls back to
        // LoginActivity, and start fails if it does not.
        start(LoginActivity.class, next(launch()));
        server.stop();
    }

    @Test
    public void startupPromptsAskForGpsNotificationsFirmwareAndOverlay() {
        // GPS is switched off, the receiver is listed as a notification listener, and a connected
        // watch is flagged for a firmware update, so the GPS, firmware and overlay prompts are all
        // due at launch.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ComponentName receiver = new ComponentName(app, NotificationReceiver.class);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", receiver.flattenToString());
        SpUtils.put(app, "dfu_mode", true);
        session.setCurrentDevice(new DeviceAdapterData());
        session.getCurrentDevice().setXFwUpdate(true);
        dm.connect(watch);
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
        shadowOf(gatt).getGattCallback().onDescriptorWrite(gatt, null, 0); // the watch's last handshake step
        idle();

        MainActivity main = launch();
        // 1 is COMPONENT_ENABLED_STATE_ENABLED, the state the receiver must end in.
        assertEquals(1, app.getPackageManager().getComponentEnabledSetting(receiver)); // disabled, then enabled
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The dialogs are in shown order: GPS settings, then the firmware upgrade screen, then the
        // overlay permission page for this package.
        click(dialogs.get(0), Dialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        click(dialogs.get(1), Dialog.BUTTON_POSITIVE);
        start(FirmwareXkyUpgradeActivity.class, next(main));
        click(dialogs.get(2), Dialog.BUTTON_POSITIVE);
        assertEquals("package:" + app.getPackageName(), next(main).getDataString());
        launch();
        // A second launch shows a prompt again, and its negative button closes it.
        click(ShadowDialog.getLatestDialog(), Dialog.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedBindClearsTheBindingAndDropsTheWatch() throws Exception {
        AppServer server = AppServer.start(0);
        SpUtils.put(app, "server_url", "http://127.0.0.1:" + server.getPort() + "/");
        HealthDataRepositoryImpl repo = HealthDataRepositoryImpl.getInstance(app);
        // The "owner" account binds the watch first, so the later bind by "me" is refused.
        repo.bindDevice(repo.loginTwitter("owner").blockingFirst().getData().getToken(), 1, 5, MAC, MAC, "1").blockingFirst();
        // The stored flag says a watch is bound, and the test expects the refusal to clear it.
        SpUtils.put(app, "bind_device", true);
        launch();
        session.saveUserInfo(repo.loginTwitter("me").blockingFirst().getData());
        // The service is built outside the controller list, so it is destroyed by hand below.
        CalypsoService service = Robolectric.buildService(CalypsoService.class).create().get();
        RxAndroidPlugins.reset(); // the server's answer comes on a later main-thread turn, as on a phone
        dm.connect(watch);
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
        shadowOf(gatt).getGattCallback().onDescriptorWrite(gatt, null, 0); // ready: the service binds it, the server refuses
        idle();
        service.onDestroy();
        server.stop();
        // The refusal shows the bind-failure toast, clears bind_device, sends the MAC in a bind
        // response and drops the connection to state 0.
        assertEquals(app.getString(R.string.string_bind_fail) + ", 17", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) SpUtils.get(app, "bind_device", true));
        assertTrue(MAC.equals(boundMac) && dm.getConnectState() == 0);
    }

    @Test
    public void backGoesHomeAndTwoBackKeysFinishEveryScreen() {
        MainActivity main = launch();
        main.onBackPressed();
        // Back sends the app to the home screen instead of finishing it.
        assertTrue(next(main).hasCategory(Intent.CATEGORY_HOME));
        FindPhoneActivity other = start(FindPhoneActivity.class, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back key only shows the quit toast.
        assertTrue(app.getString(R.string.quit_app).equals(ShadowToast.getTextOfLatestToast()) && !main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second back key finishes every open screen, not just MainActivity.
        assertTrue(main.isFinishing() && other.isFinishing());
    }

    @Test
    public void floatingWindowStaysOnlyWhileFindPhoneIsOpen() {
        ShadowSettings.setCanDrawOverlays(true);
        FloatingWindowManager window = FloatingWindowManager.getInstance();
        launch();
        start(FindPhoneActivity.class, null);
        // Resuming MainActivity while FindPhoneActivity is open shows the floating window.
        controllers.get(0).pause().resume();
        assertTrue(window.isShowing());
        controllers.remove(1).pause().stop().destroy();
        // After FindPhoneActivity is destroyed, the window is shown by hand, and resuming
        // MainActivity must hide it.
        window.show(app);
        controllers.get(0).pause().resume();
        assertFalse(window.isShowing());
    }

    @Test
    public void deviceTabScansAfterPermissionsAndConnectsTheChosenWatch() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        MainActivity main = launch();
        View tab = clickTab(main, 2).getView();
        tab.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Scanning asks for four permissions and does not start a scan until they are granted.
        assertTrue(request.requestedPermissions.length == 4 && scanner.getScanCallbacks().isEmpty());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int[4] is all zeros, which is PERMISSION_GRANTED for every permission.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        // One result with RSSI -50 adds the watch to the found list.
        scanner.getScanCallbacks().iterator().next().onScanResult(1, new ScanResult(watch, null, -50, 0));
        idle();
        ((ListView) tab.findViewById(R.id.lv_found_devices)).performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        idle();
        assertTrue(dm.getBrand() == 7 && MAC.equals(dm.getMac()));
    }
}
