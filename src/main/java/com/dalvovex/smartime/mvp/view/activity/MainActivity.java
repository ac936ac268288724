/*
 * Hosts the app's four-tab main screen and decides at launch whether the stored user can stay.
 * initData reads the saved user from SpUtils and takes one of four paths: open LoginActivity and
 * finish, open SetUserInfoActivity, wait for an asynchronous login by the presenter, or run
 * checkStartupConditions at once. The login callbacks and onActivityResult all lead back to
 * checkStartupConditions, which shows the GPS, firmware and overlay dialogs. initView builds
 * parallel lists of fragments, tags, titles and icons that onTabSelect indexes by tab position,
 * and the three dialog fields are cleared on dismiss so each dialog is shown at most once at a
 * time.
 */
package com.dalvovex.smartime.mvp.view.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvovex.smartime.base.ActivityStack;
import com.dalvovex.smartime.base.BaseBluetoothDataActivity;
import com.dalvovex.smartime.bean.TabEntity;
import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.manager.ConnectionManager;
import com.dalvovex.smartime.manager.DataSyncManager;
import com.dalvovex.smartime.manager.FloatingWindowManager;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.PermissionManager;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.module.contract.MainPresenter;
import com.dalvovex.smartime.module.contract.MainView;
import com.dalvovex.smartime.module.presenter.MainPresenterImpl;
import com.dalvovex.smartime.module.ui.fragment.HealthFragment;
import com.dalvovex.smartime.module.ui.fragment.SportFragment;
import com.dalvovex.smartime.module.ui.fragment.DeviceFragment;
import com.dalvovex.smartime.module.ui.fragment.MineFragment;
import com.dalvovex.smartime.util.Log;
import com.dalvovex.smartime.util.SpUtils;
import com.dalvovex.smartime.util.ServiceUtil;
import com.dalvovex.smartime.util.DeviceUtil2;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.mvp.view.service.CalypsoService;
import com.dalvovex.smartime.mvp.view.service.JobHandlerService;
import com.dalvovex.smartime.notification.NotificationReceiver;
import com.dalvovex.smartime2.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseBluetoothDataActivity<MainPresenter> implements MainView, OnTabSelectListener {

    /**
     * Request code for SetUserInfoActivity; onActivityResult runs the startup checks whenever it
     * comes back, whatever the result code.
     */
    private static final int GOTO_SETTING = 1011;
    private static final int GPS_SETTINGS_REQUEST_CODE = 1010;

    /**
     * Indexed by tab position, in step with fragmentTags, tabTitles and both icon lists; all five
     * are filled with four entries in the same order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>(4);
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>(4);
    private List<Integer> selectedIcons = new ArrayList<>(4);
    private List<Integer> unselectedIcons = new ArrayList<>(4);
    private List<String> fragmentTags = new ArrayList<>(4);

    /**
     * Starts at 0, so the first back press always counts as outside the two-second window.
     */
    private long lastBackPressTime;
    private List<String> tabTitles = new ArrayList<>(4);
    private Fragment currentFragment;

    private AlertDialog overlayDialog;
    private AlertDialog firmwareDialog;
    private AlertDialog gpsDialog;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    private void initTabTitles() {
        tabTitles.add(getString(R.string.string_health));
        tabTitles.add(getString(R.string.string_sport));
        tabTitles.add(getString(R.string.string_device));
        tabTitles.add(getString(R.string.string_mine));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only on Android 12 (S) and above does the callback request location plus BLUETOOTH_SCAN
        // and BLUETOOTH_CONNECT and then start the scan; on older versions it does nothing.
        ConnectionManager.getInstance().onPermissionGranted = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    String[] permissions = {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT
                    };
                    PermissionManager.getInstance().requestPermissions(MainActivity.this, () -> {
                        ConnectionManager.getInstance().startScan();
                    }, permissions);
                }

            }
        };
        // start services
        if (!ServiceUtil.isServiceRunning(mContext, CalypsoService.class.getName())) {
            // From Android 8 (O) a service started from the background must be started as a
            // foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, CalypsoService.class));
            } else {
                startService(new Intent(this, CalypsoService.class));
            }
        }

        if (!ServiceUtil.isServiceRunning(mContext, JobHandlerService.class.getName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, JobHandlerService.class));
            } else {
                startService(new Intent(this, JobHandlerService.class));
            }
        }

        String userInfoJson = (String) SpUtils.get(mContext, "user_info", "");
        // With no saved user JSON there is nothing to restore, so the user is sent to login and
        // this screen closes.
        if (TextUtils.isEmpty(userInfoJson)) {
            LoginActivity.launch(mContext);
            finish();
        } else {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoJson, ServerUserInfo.class);
            // isNeedLogin stays true unless the branch for the stored login type finds its
            // credential; a type outside 0 to 4, 6 and 7, or an empty credential, ends at
            // LoginActivity.
            boolean isNeedLogin = true;
            boolean isNeedSetting = false;
            boolean isNeedLoginAgain = false;
            if (userInfo != null) {
                // login types: 0 email, 1 WeChat, 2 QQ, 3 Facebook, 4 Twitter, 6 device, 7 Google
                int loginType = userInfo.getLoginType();
                // Types 0, 4 and 6 log in again through the presenter when the session is empty;
                // types 1, 2, 3 and 7 put the stored record straight into the session.
                if (loginType == 0) {
                    String email = userInfo.getEmail();
                    String password = userInfo.getPassword();

                    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                        if (UserSession.getInstance().getUserInfo() == null) {
                            mPresenter.loginByEmail(email, password);
                            // Example: type 0 with email and password and no session sets
                            // isNeedLoginAgain true and isNeedLogin false, so neither branch below
                            // runs and onLoginSuccess or onLoginFailed takes over.
                            isNeedLoginAgain = true;
                            isNeedLogin = false;
                        } else {
                            isNeedLogin = false;
                            // The session already holds a user, so no new login is sent and only
                            // the base-setting flag is checked.
                            isNeedSetting = !UserSession.getInstance().getUserInfo().isFinishBaseSetting();
                        }
                    }

                } else if (loginType == 1) {
                    String openid = userInfo.getWxOpenid();
                    if (!TextUtils.isEmpty(openid)) {
                        UserSession.getInstance().saveUserInfo(userInfo);
                        isNeedLogin = false;
                        isNeedSetting = !userInfo.isFinishBaseSetting();
                    }
                } else if (loginType == 2) {
                    String openid = userInfo.getQqOpenid();
                    if (!TextUtils.isEmpty(openid)) {
                        UserSession.getInstance().saveUserInfo(userInfo);
                        isNeedLogin = false;
                        isNeedSetting = !userInfo.isFinishBaseSetting();
                    }
                } else if (loginType == 4) {
                    String twitterId = userInfo.getTwitterId();
                    if (!TextUtils.isEmpty(twitterId)) {
                        if (UserSession.getInstance().getUserInfo() == null) {
                            mPresenter.loginByTwitter(twitterId);
                            isNeedLoginAgain = true;
                            isNeedLogin = false;
                        } else {
                            isNeedLogin = false;
                            isNeedSetting = !UserSession.getInstance().getUserInfo().isFinishBaseSetting();
                        }
                    }
                } else if (loginType == 3) {
                    String facebookId = userInfo.getFacebookId();
                    if (!TextUtils.isEmpty(facebookId)) {
                        UserSession.getInstance().saveUserInfo(userInfo);
                        isNeedLogin = false;
                        isNeedSetting = !userInfo.isFinishBaseSetting();
                    }
                } else if (loginType == 7) {
                    String googleId = userInfo.getGoogleId();
                    if (!TextUtils.isEmpty(googleId)) {
                        UserSession.getInstance().saveUserInfo(userInfo);
                        isNeedLogin = false;
                        isNeedSetting = !userInfo.isFinishBaseSetting();
                    }
                } else if (loginType == 6) {
                    String deviceId = userInfo.getDeviceUniqueId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        if (UserSession.getInstance().getUserInfo() == null) {
                            mPresenter.loginByDevice(deviceId);
                            isNeedLoginAgain = true;
                            isNeedLogin = false;
                        } else {
                            isNeedLogin = false;
                            isNeedSetting = !UserSession.getInstance().getUserInfo().isFinishBaseSetting();
                        }
                    }
                }
            }

            // Checks are ordered so login comes first; when a presenter login is pending, startup
            // checks wait for its callback.
            if (isNeedLogin) {
                LoginActivity.launch(mContext);
                finish();
            } else if (isNeedSetting) {
                SetUserInfoActivity.launchForResult(this, GOTO_SETTING);
            } else if (!isNeedLoginAgain) {
                checkStartupConditions();
            }

        }
    }


    /**
     * Reached from initData, the login callbacks and onActivityResult, so it can run more than
     * once; each dialog method guards itself against stacking.
     */
    private void checkStartupConditions() {
        // gps
        showGpsDialog();

        // Notification Activate
        toggleNotificationReceiver();

        // The firmware prompt appears only when the connect state is 2 and the stored dfu_mode
        // flag is true.
        if (DeviceManager.getInstance().getConnectState() == 2) {
            boolean dfuMode = (boolean) SpUtils.get(mContext, "dfu_mode", false);
            if (dfuMode) {
                showFirmwareUpgradeDialog();
            }
        }

        showOverlayPermissionDialog();
    }

    private void showFirmwareUpgradeDialog() {
        // A non-null field means the dialog is already up; the dismiss listener clears it so a
        // later call can show it again.
        if (firmwareDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_firmware_device_no_upgrade_again);
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                DeviceAdapterData deviceAdapterData = UserSession.getInstance().getCurrentDevice();
                if (deviceAdapterData != null) {
                    // The current device's getXFwUpdate flag chooses which upgrade screen opens;
                    // with no current device the standard FirmwareUpgradeActivity is used.
                    if (deviceAdapterData.getXFwUpdate()) {
                        FirmwareXkyUpgradeActivity.launch(mContext, false);
                    } else {
                        FirmwareUpgradeActivity.launch(mContext, true);
                    }
                } else {
                    FirmwareUpgradeActivity.launch(mContext, true);
                }
            });
            // Back and outside touches are ignored, so the only way out is the confirm button.
            builder.setCancelable(false);
            firmwareDialog = builder.create();
            firmwareDialog.setOnDismissListener(dialog -> firmwareDialog = null);
            firmwareDialog.setCancelable(false);
            firmwareDialog.setCanceledOnTouchOutside(false);
            firmwareDialog.show();
        }
    }

    private void showOverlayPermissionDialog() {
        // Below Android 6 (M) there is no runtime overlay permission, and if it is already granted
        // there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            return;
        }
        //applying permission
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.string_open_oval_permission);
        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            // The package: URI opens the overlay settings page for this app rather than the
            // general list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);
        overlayDialog = builder.create();
        overlayDialog.setOnDismissListener(dialog -> overlayDialog = null);
        overlayDialog.setCancelable(false);
        overlayDialog.setCanceledOnTouchOutside(false);
        overlayDialog.setOnShowListener(dialog -> {
            overlayDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#057BE5"));
            overlayDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#D63A3C"));
        });
        overlayDialog.show();
    }


    /**
     * Runs only when the notification listener is enabled; the component is disabled and then
     * enabled in turn, and DONT_KILL_APP keeps these changes from killing the app process.
     */
    private void toggleNotificationReceiver() {
        if (DeviceUtil2.isNotificationListenerEnabled(mContext)) {
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(this,
                            NotificationReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this,
                            NotificationReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenterImpl(this);
    }

    @Override
    protected void initView() {
        CommonTabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectListener(this);
        // Fragments, icons and titles must all be filled before the loop below, which reads the
        // icon lists by title index.
        initFragments();
        initTabIcons();
        initTabTitles();

        for (int i = 0; i < tabTitles.size(); i++) {
            tabEntities.add(new TabEntity(tabTitles.get(i), selectedIcons.get(i), unselectedIcons.get(i)));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setCurrentTab(0);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment is added once and hidden, then only the first is shown, so switching tabs
        // later needs only hide and show.
        for (int i = 0; i < fragments.size(); i++) {
            // The class name is used as the tag so onTabSelect can find the instance the fragment
            // manager already holds.
            // After re-creation the fragment manager has restored the fragment under that tag,
            // and that instance is used instead of adding a second one.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(fragmentTags.get(i));
            if (restored != null) {
                fragments.set(i, restored);
            } else {
                transaction.add(R.id.container, fragments.get(i), fragmentTags.get(i));
            }
            // Hiding applies to restored and newly added fragments alike, so after re-creation
            // only tab 0 is visible.
            transaction.hide(fragments.get(i));
        }
        transaction.show(fragments.get(0)).commit();
        currentFragment = fragments.get(0);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onTabSelect(int position) {
        // Switch display
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An index past the lists is ignored instead of throwing.
        if (position >= fragmentTags.size() || position >= fragments.size()) {
            return;
        }

        // Lookup by tag returns the instance the fragment manager holds; if none exists yet the
        // fragment from the list is added under its tag.
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(fragmentTags.get(position));
        if (targetFragment == null) {
            targetFragment = fragments.get(position);
            transaction.add(R.id.container, targetFragment, fragmentTags.get(position));
        }
        // currentFragment must always be the visible fragment, because the next switch hides it.
        transaction.hide(currentFragment).show(targetFragment).commit();
        currentFragment = targetFragment;


    }

    @Override
    public void onConnectFailed() {
        super.onConnectFailed();
    }

    @Override
    public void onBindFailed() {
        super.onBindFailed();
        // Clears the stored binding keys and sync state so the app no longer treats a device as
        // bound.
        showToast(getString(R.string.string_bind_fail) + ", 17");
        DataSyncManager.getInstance().resetSync();
        SpUtils.put(mContext, "bind_device", false);
        SpUtils.put(mContext, "deviceName", "");
        SpUtils.put(mContext, "mac", "");
        SpUtils.put(mContext, "battery", 0);
        // The MAC is read from DeviceManager before disconnect is called, and the event carries it
        // under the key response_bind.
        EventBus.getDefault().post(new MessageEvent("response_bind", DeviceManager.getInstance().getMac()));
        DeviceManager.getInstance().disconnect();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        showToast(mContext.getString(R.string.string_login_success));
        // After a successful login an unfinished base setting goes to SetUserInfoActivity first;
        // its result then leads to the startup checks.
        if (!UserSession.getInstance().getUserInfo().isFinishBaseSetting()) {
            SetUserInfoActivity.launchForResult(this, GOTO_SETTING);
        } else {
            checkStartupConditions();
        }
    }

    @Override
    public void onLoginExpired() {
        super.onLoginExpired();
        LoginActivity.launch(mContext);
        finish();
    }

    @Override
    public void onLoginFailed(String errMsg) {
        super.onLoginFailed(errMsg);
        // A failed login keeps the user here only if a session user already exists; otherwise it
        // goes back to login.
        if (UserSession.getInstance().getUserInfo() != null) {
            checkStartupConditions();
        } else {
            LoginActivity.launch(mContext);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.logWarnWithTag(MainActivity.class.getSimpleName(), "onResume");
        // The floating window is dismissed on return unless FindPhoneActivity is still in the
        // activity stack.
        if (ActivityStack.getInstance().getActivity(FindPhoneActivity.class) == null && FloatingWindowManager.getInstance().isShowing()) {
            FloatingWindowManager.getInstance().dismiss();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
    }


    private void initFragments() {
        fragments.add(new HealthFragment());
        fragments.add(new SportFragment());
        fragments.add(new DeviceFragment());
        fragments.add(new MineFragment());

        fragmentTags.add(HealthFragment.class.getName());
        fragmentTags.add(SportFragment.class.getName());
        fragmentTags.add(DeviceFragment.class.getName());
        fragmentTags.add(MineFragment.class.getName());
    }

    private void initTabIcons() {
        selectedIcons.add(R.mipmap.icon_health_selected);
        selectedIcons.add(R.mipmap.icon_sport_selected);
        selectedIcons.add(R.mipmap.icon_shebei_selected);
        selectedIcons.add(R.mipmap.icon_my_selected);

        unselectedIcons.add(R.mipmap.icon_health_normal);
        unselectedIcons.add(R.mipmap.icon_sport_normal);
        unselectedIcons.add(R.mipmap.icon_shebei_normal);
        unselectedIcons.add(R.mipmap.icon_my_normal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings result is handled here; the GPS settings result code is not checked.
        if (requestCode == GOTO_SETTING) {
            checkStartupConditions();
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    private void showGpsDialog() {
        if (!DeviceUtil2.isGpsEnabled(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(R.string.please_open_Gps);
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_SETTINGS_REQUEST_CODE);
            });
            gpsDialog = builder.create();
            gpsDialog.setOnDismissListener(dialog -> gpsDialog = null);
            gpsDialog.setCancelable(false);
            gpsDialog.setCanceledOnTouchOutside(false);
            gpsDialog.setOnShowListener(dialog -> {
                gpsDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#057BE5"));
                gpsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#D63A3C"));
            });
            gpsDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the app to the home screen instead of finishing this activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press long after the last one shows the quit toast, stores the time and
        // consumes the key; a second press 1500 ms later is within 2000 ms, so finishAll runs and
        // the key goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressTime) > (2 * 1000)) {
                Toast.makeText(this, R.string.quit_app, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
                return true;
            } else {
                ActivityStack.getInstance().finishAll();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Each dialog still held is dismissed and its field cleared, so none outlives this
        // activity's window.
        super.onDestroy();
        if (overlayDialog != null) {
            overlayDialog.dismiss();
            overlayDialog = null;
        }

        if (firmwareDialog != null) {
            firmwareDialog.dismiss();
            firmwareDialog = null;
        }

        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
    }

}
