/*
 * Runs as a sticky Android service that keeps a wristband connected and turns what the band sends
 * into saved data, settings and EventBus messages. onCreate registers this service with EventBus
 * and registers a receiver for Bluetooth, clock and screen broadcasts. It then starts a foreground
 * notification on Android O and later, hands a set of controllers to mapManager, subscribes to two
 * streams from d.e.a.b_2.d() and registers a call and SMS receiver; onDestroy undoes these. Band
 * data comes in three ways: raw frames in onDataReceived, comma-separated text in handleMtkData
 * (reached through the receive_mtk_data event), and typed requests in syncWristbandData; most
 * parsing goes to the presenter made by createPresenter. onMessageEvent moves the connection,
 * login and sync phases along, with the brand number from DeviceManager choosing the path, while
 * the shared Handler holds the timers syncTimeoutTask and resumeSyncTask and the reconnect loops.
 */
package com.dalvovex.smartime.mvp.view.service;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dalvovex.smartime.base.AppForegroundTracker;
import com.dalvovex.smartime.base.BaseBluetoothDataService;
import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.bean.dao.SportDetailData;
import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.device.config.PlatformVersion;
import com.dalvovex.smartime.device.listener.BleConnectListener;
import com.dalvovex.smartime.manager.DataSyncManager;
import com.dalvovex.smartime.manager.DialSyncManager;
import com.dalvovex.smartime.manager.EcgManager;
import com.dalvovex.smartime.manager.LanguageSyncManager;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.MtkDataController;
import com.dalvovex.smartime.manager.MtkDataManager;
import com.dalvovex.smartime.manager.ReconnectManager;
import com.dalvovex.smartime.manager.RingManager;
import com.dalvovex.smartime.manager.SportGpsManager;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.mvp.view.activity.CameraActivity;
import com.dalvovex.smartime.mvp.view.activity.OnePixelActivity;
import com.dalvovex.smartime.notification.CallAndSmsReceive;
import com.dalvovex.smartime.presenter.contract.IWristbandDataPresenter;
import com.dalvovex.smartime.presenter.contract.IWristbandDataView;
import com.dalvovex.smartime.wristband.WristbandDataPresenter;
import com.dalvovex.smartime.util.HidHelper;
import com.dalvovex.smartime.util.Log;
import com.dalvovex.smartime.util.NetworkUtils;
import com.dalvovex.smartime.util.SpUtils;
import com.dalvovex.smartime2.R;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.j.m;
import com.mediatek.wearable.u;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, as the listener for connection callbacks such as onConnecting,
 * onDeviceReady and onDisConnect, and as the GPS sport listener; initControllers registers it for
 * the connection callbacks and the GPS data, and onDestroy removes the connection listener.
 */
public class CalypsoService extends BaseBluetoothDataService<IWristbandDataPresenter>
        implements IWristbandDataView, BleConnectListener, SportGpsManager.OnSportGpsListener {

    private static final String TAG = CalypsoService.class.getSimpleName();

    /**
     * Set to this at the start of onCreate, before any receiver, subscription or controller that
     * reads it is registered.
     */
    private Context context;
    /**
     * Kept so onDestroy can unregister the receiver; it stays null until registerStateReceiver
     * runs from onCreate.
     */
    private StateChangeReceiver stateReceiver;
    /**
     * Set true on STATE_TURNING_ON and false on STATE_TURNING_OFF; a later STATE_ON or STATE_OFF
     * reads it to decide whether the one-second reconnect loop starts, so a STATE_ON with no
     * TURNING_ON seen by this service starts nothing.
     */
    private boolean bluetoothOn = false;
    /**
     * Created during field initialisation on the thread that constructs the service, which for an
     * Android service is the main thread, so every task posted here (timeouts, resync, reconnect
     * loops) runs on the main thread alongside onMessageEvent.
     */
    private Handler handler = new Handler();
    /**
     * Always the receiver currently registered for SMS and phone-state broadcasts;
     * registerCallSmsReceiver swaps it and onDestroy unregisters it.
     */
    private CallAndSmsReceive callSmsReceiver;
    /**
     * Collects the pages of a GET,13 reply until the last page arrives, then is parsed as one
     * comma-split array and emptied.
     */
    private StringBuffer sleepBuffer = new StringBuffer();
    /**
     * Collects the pages of a GET,11 reply in the same way as sleepBuffer, emptied after the final
     * page is parsed.
     */
    private StringBuffer stepBuffer = new StringBuffer();
    /**
     * Collects the pages of one GET,18 sport record until a page whose last field is "end", then
     * is parsed and emptied.
     */
    private StringBuffer sportBuffer = new StringBuffer();
    /**
     * The find-phone dialog currently shown, or null; it is created on the dialog's own thread in
     * showRingDialog and dismissed from other threads by showRingDialog and the SET,40 handler.
     */
    private AlertDialog ringDialog;
    /**
     * Queue of sport history entries announced by a GET,17 reply; the head is the record being
     * fetched, and it is removed when that record's final GET,18 page arrives.
     */
    private ArrayList<String> historyItems = new ArrayList<>();
    /**
     * Created lazily on first need for brands 1 and 7, both on device ready and on a bind
     * response, and reused afterwards.
     */
    private HidHelper bluetoothBondHelper;
    /**
     * Flipped only by event 11 from the d.e.a.b_2.d().f() stream to alternate EcgManager.start and
     * stop; other start or stop callers leave it unchanged.
     */
    private boolean toggleOn = false;
    /**
     * True while a resync started by resumeSyncTask is running; while it is true the progress
     * observer logs but posts no start, progress or success events, so only the first sync after a
     * connection reaches the UI.
     */
    private boolean dataSyncing = false;

    /**
     * Armed for 60 seconds by receive_step_data_start and cancelled by receive_data_success or
     * response_connect_fail; if it fires, the sync flags and command queue are reset so a stalled
     * sync does not block the next one, and receive_data_time_out tells listeners it ended.
     */
    private Runnable syncTimeoutTask = () -> {
        DataSyncManager.getInstance().resetSync();
        DataSyncManager.getInstance().setSyncing(false);
        DeviceManager.getInstance().resetCommandQueue();
        EventBus.getDefault().post(new MessageEvent("receive_data_time_out"));
    };

    /**
     * Handles the four broadcast actions that registerStateReceiver adds to its filter: Bluetooth
     * adapter state, clock change, and screen off and on.
     */
    private class StateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra is read as STATE_OFF, which takes the reset path below.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                // Only STATE_OFF and STATE_ON leave the switch and reach the reconnect check;
                // TURNING_ON, TURNING_OFF and unknown states return at once.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // Posted rather than run inline so that the reset happens on the handler's
                        // thread after onReceive returns, in order with other handler tasks.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ReconnectManager.getInstance().stopReconnect();
                                ReconnectManager.getInstance().resetConnection();
                            }
                        });
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        // Only recorded here; the reconnect loop waits for the STATE_ON broadcast
                        // that follows.
                        bluetoothOn = true;
                        return;
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bluetoothOn = false;
                        // Disconnects while the adapter is still going down, after clearing
                        // pending commands so none are sent to a link that is closing.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DeviceManager.getInstance().resetCommandQueue();
                                DeviceManager.getInstance().disconnect();
                            }
                        });
                        return;
                    default:
                        return;
                }
                // bind_device is written true on a connection or on a login whose server profile
                // holds a device address, and false when the binding is cleared.
                boolean bindDevice = (boolean) SpUtils.get(CalypsoService.this.context, "bind_device", false);
                // The loop starts only when a device was bound and bluetoothOn still holds from
                // TURNING_ON; after TURNING_OFF has cleared it, a STATE_OFF reaching this check
                // does nothing.
                if (bluetoothOn && bindDevice) {
                    // 每秒重试连接，直到已连接
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The next run is scheduled before the check, so the removeCallbacks
                            // in the else branch is what ends the chain; if getConnectState()
                            // never returns 2 the loop keeps calling startReconnect every second
                            // until onDestroy clears the handler.
                            handler.postDelayed(this, 1000);
                            if (DeviceManager.getInstance().getConnectState() != 2) {
                                ReconnectManager.getInstance().startReconnect();
                            } else {
                                handler.removeCallbacks(this);
                            }
                        }
                    };
                    // The first attempt runs 50 ms after the broadcast, then every second.
                    handler.postDelayed(runnable, 50);
                }
            } else if(Intent.ACTION_TIME_CHANGED.equals(action)) {
                // Clock changes are pushed to the band only while getConnectState() returns 2;
                // otherwise the change is dropped here.
                if (DeviceManager.getInstance().getConnectState() == 2) {
                    // Brand 4 goes through syncTimeFormat, which sends only the 12/24-hour setting
                    // through d.e.a.b_2.d(); every other brand sends both time and format through
                    // the command sender.
                    if (DeviceManager.getInstance().getBrand() != 4) {
                        DeviceManager.getInstance().getCommandSender().syncTime(CalypsoService.this.context);
                        DeviceManager.getInstance().getCommandSender().syncTimeFormat(CalypsoService.this.context);
                    } else {
                        syncTimeFormat();
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // With the app in the foreground the UI is asked through open_onePixel to handle
                // it; otherwise OnePixelActivity is started straight from the service context.
                if (AppForegroundTracker.getInstance().isForeground()) {
                    EventBus.getDefault().post(new MessageEvent("open_onePixel"));
                } else {
                    OnePixelActivity.start(CalypsoService.this.context);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Posted whether or not a one-pixel screen was opened; listeners decide whether
                // anything needs closing.
                EventBus.getDefault().post(new MessageEvent("close_onePixel"));
            }
        }
    }

    /**
     * 结束通话
     */
    private void endCall() {
        // Ends the current call, used by event 2 of the d.e.a.b_2.d().f() stream and by route 13
        // type 0x02 frames; from Android 9 the public TelecomManager call is used, below it a
        // reflective call on the hidden telephony interface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //兼容安卓9.0+
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                try {
                    // Without ANSWER_PHONE_CALLS granted nothing happens; any exception is printed
                    // and the call keeps going.
                    if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                        Log.logErrorWithTag(TAG, "endCall");
                        telecomManager.endCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 兼容安卓9.0以下
            try {
                // 获取TelephonyManager
                TelephonyManager tm = (TelephonyManager) CalypsoService.this.getSystemService(Context.TELEPHONY_SERVICE);
                // getITelephony is a hidden, non-public method, so it is looked up with
                // getDeclaredMethod and made accessible before invoking it on the
                // TelephonyManager.
                Method m = TelephonyManager.class.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                Object iTelephony = m.invoke(tm);
                // endCall is looked up on the runtime class of the returned object; any failure
                // along this chain, such as a missing method, lands in the catch and only prints a
                // stack trace.
                Method m2 = iTelephony.getClass().getMethod("endCall");
                m2.setAccessible(true);
                m2.invoke(iTelephony);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 初始化各个控制器
     */
    private void initControllers() {
        // Called once from onCreate, after context is set; addConnectListener makes this service
        // receive the connection callbacks defined further down.
        DeviceManager.getInstance().addConnectListener(this);
        // Every object handed to mapManager.a in this method is handed to mapManager.b in
        // onDestroy, so adding one here needs the matching line there.
        u mapManager = u.o();
        mapManager.a(com.mediatek.camera.service.b_2.f());
        mapManager.a(d.g.b.c.b_2.a(this));
        try {
            // All three of READ_SMS, RECEIVE_SMS and READ_CONTACTS must be granted for this object
            // to go to a; with any one missing it goes to b instead, and onDestroy passes it to b
            // either way.
            boolean readSms = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean receiveSms = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean readContacts = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (receiveSms && readContacts && readSms) {
                mapManager.a(d.g.b.a.a_2.a(this));
            } else {
                mapManager.b(d.g.b.a.a_2.a(this));
            }
        } catch (Exception e) {
            // A failing permission check only logs, and the remaining controllers below are still
            // handed over.
            Log.logErrorWithTag(TAG, "mapController init error");
        }
        mapManager.a(d.g.b.e.a_2.a(this));
        mapManager.a(d.g.b.b.a_2.a(this));
        mapManager.a(MtkDataController.getInstance());
        mapManager.a(d.g.b.d.c_2.f());
        // Starts reconnecting at service start; ReconnectManager is later stopped by onConnecting
        // and restarted by onDisConnect, login events and the Bluetooth loop.
        ReconnectManager.getInstance().startReconnect();
        // Makes onSportGpsData receive GPS sport details, which are then saved through the
        // presenter.
        SportGpsManager.getInstance().setOnSportGpsListener(this);
        // 和唐SDK同步数据
        d.e.a.b_2.d().j().subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Integer progress) {
                // The negative branch posts the timeout even during a resync, because it ignores
                // dataSyncing.
                if (progress != null && progress >= 0) {
                    if (progress == 0) {
                        if (!dataSyncing) {
                            // receive_step_data_start comes back to onMessageEvent, which marks
                            // the sync running and arms the 60-second syncTimeoutTask.
                            EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                        }
                        Log.logWarnWithTag(TAG, "和唐SDK数据开始同步");
                    } else if (progress == 127) {
                        if (!dataSyncing) {
                            // receive_data_success comes back to onMessageEvent, which cancels
                            // syncTimeoutTask and refreshes the presenter's data.
                            EventBus.getDefault().post(new MessageEvent("receive_data_success"));
                        }
                        Log.logWarnWithTag(TAG, "和唐SDK数据同步成功");
                        dataSyncing = false;
                        // Each completion schedules resumeSyncTask 20 seconds later; if its
                        // conditions hold it starts syncWristbandData again with dataSyncing true,
                        // so a connected brand 4 band keeps being resynced quietly after every
                        // completed sync.
                        handler.postDelayed(resumeSyncTask, 20000);
                    } else {
                        if (!dataSyncing) {
                            EventBus.getDefault().post(new MessageEvent("receive_progress_data_success", progress));
                        }
                        Log.logWarnWithTag(TAG, "和唐SDK数据同步中" + progress + "%");
                    }
                } else {
                    EventBus.getDefault().post(new MessageEvent("receive_data_time_out"));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Treated like a timeout, with the same 20-second resync scheduled; as onError
                // ends an RxJava subscription, no later progress from this stream is observed
                // until the service is created again.
                Log.logWarnWithTag(TAG, "和唐SDK数据同步错误" + e.getMessage());
                EventBus.getDefault().post(new MessageEvent("receive_data_time_out"));
                dataSyncing = false;
                handler.postDelayed(resumeSyncTask, 20000);
            }

            @Override
            public void onComplete() {
            }
        });
        // 和唐SDK事件
        d.e.a.b_2.d().f().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Integer event) {
                switch (event) {
                    case 1:
                        showRingDialog();
                        break;
                    case 2:
                        endCall();
                        break;
                    case 3:
                        EventBus.getDefault().post(new MessageEvent("take_photo"));
                        break;
                    case 4:
                        CalypsoService.this.openCamera();
                        break;
                    case 5:
                        EventBus.getDefault().post(new MessageEvent("exit_camera"));
                        break;
                    case 11:
                        // Alternates start and stop on each event 11, beginning with start because
                        // toggleOn starts false.
                        if (toggleOn) {
                            EcgManager.getInstance().stop();
                            toggleOn = false;
                        } else {
                            EcgManager.getInstance().start();
                            toggleOn = true;
                        }
                        break;
                    case 12:
                        EcgManager.getInstance().next();
                        break;
                    case 13:
                        EcgManager.getInstance().previous();
                        break;
                    case 14:
                        EcgManager.getInstance().increase();
                        break;
                    case 15:
                        EcgManager.getInstance().decrease();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Defined after initControllers in the source, but as a field initialiser it exists before
     * onCreate runs, so the postDelayed calls there never get null. It only acts when the brand is
     * 4, getConnectState() returns 2 and d.e.a.b_2.d().a() returns false, the same a() check that
     * gates syncWristbandData on auto_syn_he_tang_data.
     */
    private Runnable resumeSyncTask = () -> {
        if (DeviceManager.getInstance().getBrand() == 4 && DeviceManager.getInstance().getConnectState() == 2 && !d.e.a.b_2.d().a()) {
            // Set before the sync starts so the progress observer stays silent for this round; the
            // observer clears it again on completion or error.
            dataSyncing = true;
            syncWristbandData();
        }
    };

    /**
     * 注册通话和短信接收器
     */
    private void registerCallSmsReceiver() {
        // Listens for incoming SMS and phone state. It is also called again on open_notification,
        // so the receiver registered before is unregistered first.
        if (callSmsReceiver != null) {
            unregisterReceiver(callSmsReceiver);
        }
        // A new receiver instance every time, so the field always holds the one registered last,
        // the one onDestroy unregisters.
        callSmsReceiver = new CallAndSmsReceive();
        IntentFilter filter = new IntentFilter();
        // Literal action strings for the SMS received and phone state system broadcasts; the app
        // only gets them while it holds the matching SMS and phone-state permissions.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(callSmsReceiver, filter);
    }

    /**
     * 注册蓝牙、时间和屏幕状态接收器
     */
    private void registerStateReceiver() {
        // Called once from onCreate; screen on and off broadcasts reach only receivers registered
        // in code like this one, not receivers declared in the manifest.
        stateReceiver = new StateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered without a handler argument, so onReceive runs on the main thread.
        registerReceiver(stateReceiver, filter);
    }

    /**
     * 在前台启动通知
     */
    private void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Only on Android O and later is a channel created and the service moved to the
        // foreground; below O the service stays a plain background service, and onDestroy applies
        // the same version check to stopForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            String channelId = "CalypsoService_Channel";
            String channelName = getString(R.string.app_name);
            // Creating a channel whose id already exists does not create a second one, so running
            // this again on a service restart is harmless; low importance keeps the notification
            // silent.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            // startForeground needs a non-zero notification id; the same id would be needed to
            // update or replace this notification later.
            startForeground(2324, notification);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Opened from event 4, SET,14 with value 1, and route 4 type 70 frames. A pending
        // opened-by-app flag consumes the request: the flag is cleared and no camera opens.
        if (UserSession.getInstance().isCameraOpenedByApp()) {
            UserSession.getInstance().setCameraOpenedByApp(false);
        } else {
            // 判断相机权限
            int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            int savePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both camera and external storage write permission are required; with either missing
            // only open_camera_no_permission is posted so the UI can ask for it.
            if (cameraPermission == PackageManager.PERMISSION_GRANTED && savePermission == PackageManager.PERMISSION_GRANTED) {
                // 打开相机
                if (AppForegroundTracker.getInstance().isForeground()) {
                    EventBus.getDefault().post(new MessageEvent("open_camera"));
                } else {
                    CameraActivity.start(context);
                }
            } else {
                EventBus.getDefault().post(new MessageEvent("open_camera_no_permission"));
            }
        }
    }

    /**
     * 显示响玲铃弹窗
     */
    private void showRingDialog() {
        // Works as a toggle: a dialog already shown is dismissed first, which through its dismiss
        // listener also ends that dialog's looper thread, and then ringing starts if it was off or
        // stops if it was on.
        if (ringDialog != null) {
            ringDialog.dismiss();
            ringDialog = null;
        }
        // So a second find-phone trigger while the phone rings only stops the ringing and shows no
        // new dialog.
        if(!RingManager.getInstance().isRinging()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.cancel_the_bell_ring);
            // The Cancel button tells the band to stop its find-phone mode and then silences the
            // phone.
            builder.setPositiveButton(R.string.cancel, (dialog, which) -> {
                // 取消找手机
                DeviceManager.getInstance().getCommandSender().stopFindPhone();
                RingManager.getInstance().stopRinging();
            });
            // Back and outside touches are turned off on both builder and dialog, so only the
            // button, a later showRingDialog or a SET,40 value of 0 can close it.
            builder.setCancelable(false);
            // The dialog is built on a new thread that prepares its own Looper. AlertDialog needs
            // a looper on the thread that creates it, and Looper.loop keeps that thread serving
            // the dialog after show, until its dismissal quits the looper.
            new Thread(() -> {
                Looper.prepare();
                ringDialog = builder.create();
                // A dialog shown from a service has no activity window, so it needs an overlay
                // window type: TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before;
                // both require the draw-over-other-apps permission that the SET,40 branch checks
                // with canDrawOverlays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Objects.requireNonNull(ringDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    Objects.requireNonNull(ringDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                ringDialog.setCanceledOnTouchOutside(false);
                ringDialog.setCancelable(false);
                ringDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                ringDialog.show();
                // Ringing starts only after show returns, so the sound begins with the dialog
                // already up.
                RingManager.getInstance().startRinging();
                Looper.loop();
            }).start();
        } else {
            // Already ringing means this trigger was meant to stop the search, so only the sound
            // is stopped.
            RingManager.getInstance().stopRinging();
        }
    }

    /**
     * 设置MTK报文解析完成的数据
     * @param data 数据内容
     */
    public void handleMtkData(String[] data) {
        // The first four tokens are skipped and tokens from index 4 on are joined with single
        // spaces before splitting on commas, so a comma field that held spaces is rebuilt.
        // Example: tokens a,b,c,d,"GET,11,1,2,x","y" give content "GET,11,1,2,x y" and fields
        // GET,11,1,2,"x y". Fewer than five tokens carry no content and are dropped.
        if (data.length < 5) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 4; i < data.length; i++) {
            if (i == data.length - 1) {
                stringBuilder.append(data[i]);
            } else {
                stringBuilder.append(data[i]).append(" ");
            }
        }
        String content = stringBuilder.toString();
        String[] splitData = content.split(",");
        // Every branch below runs inside this try, so a short field array or a number that fails
        // to parse is printed and the whole message dropped, including any ack that branch would
        // have sent.
        try {
            switch (splitData[0]) {
                case "SEND":
                    // SEND messages need at least command, subcommand and one value, which makes
                    // splitData[2] safe for subcommand 13.
                    if (splitData.length < 3) {
                        Log.logErrorWithTag(TAG, "实时数据异常");
                        return;
                    }
                    // Subcommands 10, 12, 51 and 52 go to the presenter; 13 and 100 to 102 become
                    // ECG events for listeners; any other subcommand is ignored.
                    switch (splitData[1]) {
                        case "10":
                            if (presenter != null) {
                                presenter.parseMtkSend10(splitData);
                            }
                            break;
                        case "12":
                            if (presenter != null) {
                                presenter.parseMtkSend12(splitData);
                            }
                            break;
                        case "51":
                            if (presenter != null) {
                                presenter.parseMtkSend51(splitData);
                            }
                            break;
                        case "52":
                            if (presenter != null) {
                                presenter.parseMtkSend52(splitData);
                            }
                            break;
                        case "13":
                            EventBus.getDefault().post(new MessageEvent("receive_mtk_ecg_data", splitData[2]));
                            break;
                        case "100":
                            EventBus.getDefault().post(new MessageEvent("receive_mtk_new_ecg_start"));
                            break;
                        case "101":
                            // Only a non-empty, positive value in field 3 is posted; zero,
                            // negative or empty values are dropped, and a non-numeric one ends in
                            // the outer catch.
                            if (splitData.length >= 4) {
                                String value = splitData[3];
                                if (!TextUtils.isEmpty(value)) {
                                    int newEcgData = Integer.parseInt(value);
                                    if (newEcgData > 0) {
                                        EventBus.getDefault().post(new MessageEvent("receive_mtk_new_ecg_data", newEcgData));
                                    }
                                }
                            }
                            break;
                        case "102":
                            EventBus.getDefault().post(new MessageEvent("receive_mtk_new_ecg_end"));
                            break;
                    }
                    break;
                case "SET":
                    // SET messages read splitData[1] and splitData[2] with no length check here,
                    // so a shorter message throws and is dropped by the outer catch.
                    switch (splitData[1]) {
                        case "10": {
                            // Field 2 holds four values split on "|": step goal, gender, height
                            // and weight. Example: SET,10,8000|1|170|65 stores step goal 8000,
                            // gender 1, height 170 and weight 65; any gender other than "1"
                            // becomes 0.
                            String[] userInfoDataSet = splitData[2].split("\\|");
                            String stepGoal = userInfoDataSet[0];
                            String gender = userInfoDataSet[1];
                            String height = userInfoDataSet[2];
                            String weight = userInfoDataSet[3];
                            ServerUserInfo userInfo = UserSession.getInstance().getUserInfo();
                            if (userInfo != null) {
                                userInfo.setGender(gender.equals("1") ? 1 : 0);
                                userInfo.setHeight(Integer.parseInt(height));
                                userInfo.setWeight(Integer.parseInt(weight));
                            }
                            // The step goal is stored even when no user profile is loaded; only
                            // gender, height and weight need the session's user info.
                            SpUtils.put(this, "step_goal", Integer.parseInt(stepGoal));
                            // 发送事件
                            EventBus.getDefault().post(new MessageEvent("receive_change_step_goal"));
                            EventBus.getDefault().post(new MessageEvent("receive_change_user_info"));
                            break;
                        }
                        case "14":
                            // The camera command is honoured only when the tb_camera_notify
                            // preference is on: "1" opens the camera, "0" closes it, and any other
                            // value takes a photo. The ack is sent either way, so the band gets
                            // its reply even when the command was ignored.
                            if ((boolean) SpUtils.get(context, "tb_camera_notify", false)) {
                                if (splitData[2].equals("1")) {
                                    openCamera();
                                } else if (splitData[2].equals("0")) {
                                    EventBus.getDefault().post(new MessageEvent("exit_camera"));
                                } else {
                                    EventBus.getDefault().post(new MessageEvent("take_photo"));
                                }
                            }
                            MtkDataManager.getInstance().ackCameraCommand();
                            break;
                        case "18":
                            if (splitData.length >= 3) {
                                EventBus.getDefault().post(new MessageEvent("receive_mtk_ecg_start_or_end", splitData[2]));
                            }
                            break;
                        // Field 2 sets distance units ("0" stores metric true, "1" false) and the
                        // optional field 3 sets temperature units the same way; other values leave
                        // the stored preference unchanged, while the change event and the ack are
                        // sent in every case.
                        case "35":
                            if (splitData.length >= 3) {
                                String cm = splitData[2];
                                if (cm.equals("0")) {
                                    SpUtils.put(context, "metric", true);
                                } else if (cm.equals("1")) {
                                    SpUtils.put(context, "metric", false);
                                }
                            }
                            if (splitData.length >= 4) {
                                String temperature = splitData[3];
                                if (temperature.equals("0")) {
                                    SpUtils.put(context, "temperature", true);
                                } else if (temperature.equals("1")) {
                                    SpUtils.put(context, "temperature", false);
                                }
                            }
                            // 发送事件
                            EventBus.getDefault().post(new MessageEvent("receive_change_metric"));
                            MtkDataManager.getInstance().ackUnitSetting();
                            break;
                        // Value "1" goes through showRingDialog, which toggles ringing; value "0"
                        // stops the search. Through the fall-through, SET,40,1 also reaches the
                        // "1" case below and sends ackMediaCommand, while SET,40,0 matches nothing
                        // there.
                        case "40":
                            if (splitData[2].equals("1")) {
                                showRingDialog();
                            } else if (splitData[2].equals("0")) {
                                // With the app in front the UI closes its own find-phone screen
                                // through receive_close_find_phone and the service leaves ringing
                                // to it.
                                if (AppForegroundTracker.getInstance().isForeground()) {
                                    EventBus.getDefault().post(new MessageEvent("receive_close_find_phone"));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(context)) {
                                    RingManager.getInstance().stopRinging();
                                } else {
                                    RingManager.getInstance().stopRinging();
                                    if (ringDialog != null) {
                                        ringDialog.dismiss();
                                        ringDialog = null;
                                    }
                                }
                            }
                            // falls through: the value is also handled as a media command
                        case "43":
                            // Value "1" is acked, "3" to "8" become EcgManager start, stop,
                            // increase, decrease, previous and next, and other values are ignored.
                            switch (splitData[2]) {
                                case "1":
                                    MtkDataManager.getInstance().ackMediaCommand();
                                    break;
                                case "3":
                                    EcgManager.getInstance().start();
                                    break;
                                case "4":
                                    EcgManager.getInstance().stop();
                                    break;
                                case "5":
                                    EcgManager.getInstance().increase();
                                    break;
                                case "6":
                                    EcgManager.getInstance().decrease();
                                    break;
                                case "7":
                                    EcgManager.getInstance().previous();
                                    break;
                                case "8":
                                    EcgManager.getInstance().next();
                                    break;
                            }
                            break;
                    }
                    break;
                case "GET":
                    switch (splitData[1]) {
                        // Fields 5, 6, 7, 9 and 12 must exist, so a reply with fewer than 13
                        // fields ends in the catch; fields 15 to 17 are optional and default to
                        // "0".
                        case "0": {
                            String stepOpen = splitData[5].split("\\|")[1];
                            String sleepOpen = splitData[6].split("\\|")[1];
                            String heartOpen = splitData[7];
                            String userInfo = splitData[9];
                            // 仅校验该字段，值未使用
                            Integer.parseInt(splitData[12]);
                            String spo2Open = "0";
                            if (splitData.length >= 16) {
                                spo2Open = splitData[15];
                            }
                            String bpOpen = "0";
                            if (splitData.length >= 17) {
                                bpOpen = splitData[16];
                            }
                            String firmwareCode = "0";
                            if (splitData.length >= 18) {
                                firmwareCode = splitData[17];
                            }

                            // Each enabled feature requests its history, and step, sleep and heart
                            // each also call startMtkAutoSync, so with all three on it is called
                            // three times.
                            if (!stepOpen.equals("0")) {
                                MtkDataManager.getInstance().requestStepData();
                                DataSyncManager.getInstance().startMtkAutoSync();
                            }
                            if (!sleepOpen.equals("0")) {
                                MtkDataManager.getInstance().requestSleepData();
                                DataSyncManager.getInstance().startMtkAutoSync();
                            }
                            if (!heartOpen.equals("0")) {
                                MtkDataManager.getInstance().requestHeartData();
                                DataSyncManager.getInstance().startMtkAutoSync();
                            }
                            if (!spo2Open.equals("0")) {
                                MtkDataManager.getInstance().requestOxygenData();
                            }
                            if (!bpOpen.equals("0")) {
                                MtkDataManager.getInstance().requestBloodPressureData();
                            }
                            Log.logErrorWithTag(TAG, "platformCode = " + firmwareCode);
                            // A missing firmware field stays "0", which is not empty, so with a
                            // network the platform is registered with code 0 and "0" is cached;
                            // only an empty field or no network gives registerPlatform(2, -1). The
                            // stored FIRMWARE_CODE is what registerCachedPlatform reads later.
                            if (!TextUtils.isEmpty(firmwareCode) && NetworkUtils.isAvailable(context)) {
                                SpUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", firmwareCode);
                                int platformCode = Integer.parseInt(firmwareCode);
                                if(NetworkUtils.isAvailable(context)){
                                    presenter.registerPlatformWithUpgrade(2, platformCode, PlatformVersion.CURRENT.toString(),
                                            UserSession.getInstance().getAccount(), null);
                                }else {
                                    presenter.registerPlatform(2, platformCode);
                                }
                            } else {
                                // 未获取到或为空平台
                                presenter.registerPlatform(2, -1);
                            }
                            DataSyncManager.getInstance().onMtkDataReceived();
                            // Field 9 is read like the SET,10 payload, but only when it is
                            // non-empty and contains "|"; other values leave the goal and profile
                            // untouched.
                            if (!userInfo.equals("") && userInfo.contains("|")) {
                                String[] userInfoData = userInfo.split("\\|");
                                String step = userInfoData[0];
                                String gender = userInfoData[1];
                                String height = userInfoData[2];
                                String weight = userInfoData[3];
                                // 处理用户信息保存到sp
                                SpUtils.put(this, "step_goal", Integer.parseInt(step));
                                ServerUserInfo info = UserSession.getInstance().getUserInfo();
                                if (info != null) {
                                    info.setGender(gender.equals("1") ? 1 : 0);
                                    info.setHeight(Integer.parseInt(height));
                                    info.setWeight(Integer.parseInt(weight));
                                }
                                // 发送事件
                                EventBus.getDefault().post(new MessageEvent("receive_change_step_goal"));
                                EventBus.getDefault().post(new MessageEvent("receive_change_user_info"));
                            }
                            break;
                        }
                        case "10":
                            if (presenter != null) {
                                presenter.parseMtkGet10(splitData);
                            }
                            DataSyncManager.getInstance().onMtkDataReceived();
                            break;
                        // Each page carries its index in field 2 and the total in field 3; the
                        // text after those four header fields is appended to stepBuffer, and only
                        // when index equals total, as strings, is the buffer split, parsed,
                        // emptied and reported to DataSyncManager.
                        case "11": {
                            // A short page returns before the ack, so the band gets no reply for
                            // it.
                            if (splitData.length < 4) {
                                Log.logErrorWithTag(TAG, "step is null");
                                return;
                            }
                            String stepIndex = splitData[2];
                            String totalIndex = splitData[3];
                            stepBuffer.append(content.replace(splitData[0] + "," + splitData[1] + "," + splitData[2] + "," + splitData[3] + ",", ""));
                            if (stepIndex.equals(totalIndex)) {
                                String[] stepData = stepBuffer.toString().split(",");
                                if (presenter != null) {
                                    presenter.parseMtkStepData(stepData);
                                }
                                stepBuffer.delete(0, stepBuffer.length());
                                DataSyncManager.getInstance().onMtkDataReceived();
                            }
                            // Every page is acked with its own index and total, final or not.
                            MtkDataManager.getInstance().ackStepData(stepIndex, totalIndex);
                            break;
                        }
                        // Same paging scheme as GET,11, with sleepBuffer and the sleep parser and
                        // ack.
                        case "13": {
                            if (splitData.length < 4) {
                                Log.logInfoWithClass(getClass(), "sleep is null");
                                return;
                            }
                            String sleepIndex = splitData[2];
                            String totalSleepIndex = splitData[3];

                            sleepBuffer.append(content.replace(splitData[0] + "," + splitData[1] + "," + splitData[2] + "," + splitData[3] + ",", ""));
                            if (sleepIndex.equals(totalSleepIndex)) {
                                String[] sleepData = sleepBuffer.toString().split(",");
                                if (presenter != null) {
                                    presenter.parseMtkSleepData(sleepData);
                                }
                                sleepBuffer.delete(0, sleepBuffer.length());
                                DataSyncManager.getInstance().onMtkDataReceived();
                            }
                            MtkDataManager.getInstance().ackSleepData(sleepIndex, totalSleepIndex);
                            break;
                        }
                        // Parsed, reported as received to DataSyncManager, then acked; GET,51 and
                        // GET,52 follow the same three steps with their own parser and ack.
                        case "14":
                            if (presenter != null) {
                                presenter.parseMtkGet14(splitData);
                            }
                            DataSyncManager.getInstance().onMtkDataReceived();
                            MtkDataManager.getInstance().ackGet14();
                            break;
                        case "51":
                            if (presenter != null) {
                                presenter.parseMtkGet51(splitData);
                            }
                            DataSyncManager.getInstance().onMtkDataReceived();
                            MtkDataManager.getInstance().ackGet51();
                            break;
                        case "52":
                            if (presenter != null) {
                                presenter.parseMtkGet52(splitData);
                            }
                            DataSyncManager.getInstance().onMtkDataReceived();
                            MtkDataManager.getInstance().ackGet52();
                            break;
                        // Entries from field 2 on are added to historyItems and the first entry of
                        // this reply is requested at once with a leading comma. Example:
                        // GET,17,7,9 queues "7" and "9" and requests ",7"; a reply with no entries
                        // only logs.
                        case "17":
                            Log.logInfoWithTag(TAG, "手表端返回运动历史数据条目");
                            if (splitData.length >= 3) {
                                historyItems.addAll(Arrays.asList(splitData).subList(2, splitData.length));
                                MtkDataManager.getInstance().requestSportHistory("," + splitData[2]);
                            } else {
                                Log.logInfoWithTag(TAG, "手表无运动历史数据条目");
                            }
                            break;
                        // Field 2 names the record, 3 and 4 are page index and page count, and the
                        // last field marks the final page with "end". Example:
                        // GET,18,7,1,1,a,b,end parses a, b and end together, removes "7" from the
                        // queue, requests the next queued entry, and acks ",7,1,1".
                        case "18": {
                            if (splitData.length < 6) {
                                Log.logErrorWithTag(TAG, "运动数据为空");
                                break;
                            }
                            String curIndex = splitData[3];
                            String totalCount = splitData[4];
                            String end = splitData[splitData.length - 1];
                            // Fields from 5 through the last are appended, so on the final page
                            // the "end" marker itself is the last element passed to
                            // parseMtkSportData.
                            for (int i = 5; i < splitData.length; i++) {
                                if (i == splitData.length - 1) {
                                    sportBuffer.append(splitData[i]);
                                } else {
                                    sportBuffer.append(splitData[i]).append(",");
                                }
                            }
                            if ("end".equals(end)) {
                                if (presenter != null) {
                                    presenter.parseMtkSportData(sportBuffer.toString().split(","));
                                }
                                sportBuffer.delete(0, sportBuffer.length());
                            }
                            // The queue advances only on a record's final page, so pages of
                            // two records never mix in sportBuffer.
                            if ("end".equals(end) && historyItems.size() > 0) {
                                // The head is the record whose final page just arrived; the next
                                // entry is requested only if the queue still holds one.
                                historyItems.remove(0);
                                if (historyItems.size() > 0) {
                                    MtkDataManager.getInstance().requestSportHistory("," + historyItems.get(0));
                                }
                            }
                            // Every page is acked with record, index and count, final or not.
                            MtkDataManager.getInstance().ackSportData("," + splitData[2] + "," + curIndex + "," + totalCount);
                            break;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步手环数据
     */
    private void syncWristbandData() {
        // Called on auto_syn_he_tang_data and from resumeSyncTask. Each request from the
        // d.e.a.b_2.d().i() stream is handled on the io scheduler; observeOn with delayError true
        // lets requests already received be processed before an error is passed on. The request's
        // b() picks the parser, which reads c() and, for some types, a(); non-empty results go to
        // the matching presenter save method and each item is logged.
        d.e.a.b_2.d().i().observeOn(Schedulers.io(), true).flatMapCompletable(request -> {
            int type = request.b();
            switch (type) {
                case 1: {
                    // Type 1 lists go to saveHeTangStepData, 2 to saveHeTangSleepData, 3 to heart
                    // rate, 4 to oxygen, 5 to blood pressure, 7 to a single record, 16 to sport,
                    // and -1 to today's totals; any other type is skipped.
                    List<com.htsmart.wristband2.bean.j.l> stepData = d.e.a.g.b_2.c(request.c(), request.a());
                    if (stepData != null && stepData.size() > 0) {
                        presenter.saveHeTangStepData(stepData);
                        for (com.htsmart.wristband2.bean.j.l stepItem : stepData) {
                            Log.logErrorWithTag(TAG, "stepData time = " + stepItem.a() + " ; step = " + stepItem.d() + " ; calorie = " + stepItem.b() + " ; distance = " + stepItem.c());
                        }
                    }
                    break;
                }
                case 2: {
                    List<com.htsmart.wristband2.bean.j.h> sleepData = d.e.a.g.b_2.a(request.c(), request.a());
                    if (sleepData != null && sleepData.size() > 0) {
                        presenter.saveHeTangSleepData(sleepData);
                        for (com.htsmart.wristband2.bean.j.h sleepItem : sleepData) {
                            Log.logErrorWithTag(TAG, "sleepData = " + sleepItem.a());
                            List<com.htsmart.wristband2.bean.j.i> items = sleepItem.b();
                            if (items != null && items.size() > 0) {
                                for (com.htsmart.wristband2.bean.j.i item : items) {
                                    Log.logErrorWithTag(TAG, "sleepItemData startTime = " + item.b() + " ; endTime = " + item.a());
                                }
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    List<com.htsmart.wristband2.bean.j.d_2> heartRateData = d.e.a.g.b_2.e(request.c());
                    if (heartRateData != null && heartRateData.size() > 0) {
                        presenter.saveHeTangHeartRateData(heartRateData);
                        for (com.htsmart.wristband2.bean.j.d_2 heartRateItem : heartRateData) {
                            Log.logErrorWithTag(TAG, "heartRateData = " + heartRateItem.b() + " ; time = " + heartRateItem.a());
                        }
                    }
                    break;
                }
                case 4: {
                    List<com.htsmart.wristband2.bean.j.f_2> oxygenData = d.e.a.g.b_2.f(request.c());
                    if (oxygenData != null && oxygenData.size() > 0) {
                        presenter.saveHeTangOxygenData(oxygenData);
                        for (com.htsmart.wristband2.bean.j.f_2 oxygenItem : oxygenData) {
                            Log.logErrorWithTag(TAG, "oxygenData = " + oxygenItem.b() + " ; time = " + oxygenItem.a());
                        }
                    }
                    break;
                }
                case 5: {
                    List<com.htsmart.wristband2.bean.j.b_2> bloodPressureData = d.e.a.g.b_2.c(request.c());
                    if (bloodPressureData != null && bloodPressureData.size() > 0) {
                        presenter.saveHeTangBloodPressureData(bloodPressureData);
                        for (com.htsmart.wristband2.bean.j.b_2 bloodPressureItem : bloodPressureData) {
                            Log.logErrorWithTag(TAG, "bloodPressureData dbp = " + bloodPressureItem.b() + " ; sbp = " + bloodPressureItem.c() + " ; time = " + bloodPressureItem.a());
                        }
                    }
                    break;
                }
                case 6:
                    d.e.a.g.b_2.g(request.c());
                    break;
                case 7: {
                    com.htsmart.wristband2.bean.j.c_2 record = d.e.a.g.b_2.d(request.c());
                    presenter.saveHeTangRecord(record);
                    break;
                }
                case 16: {
                    List<com.htsmart.wristband2.bean.j.j> sportData = d.e.a.g.b_2.b(request.c(), request.a());
                    if (sportData != null && sportData.size() > 0) {
                        presenter.saveHeTangSportData(sportData);
                        for (com.htsmart.wristband2.bean.j.j sportItem : sportData) {
                            Log.logErrorWithTag(TAG, "sportData = " + sportItem.a());
                        }
                    }
                    break;
                }
                // Unlike the list types, the result is logged and saved with no empty check.
                case -1: {
                    m todayTotalData = d.e.a.g.b_2.h(request.c());
                    Log.logErrorWithTag(TAG, "todayTotalData = " + todayTotalData.e() + " ; step = " + todayTotalData.d() + " ; heart = " + todayTotalData.c());
                    presenter.saveHeTangTodayTotalData(todayTotalData);
                    break;
                }
                default:
                    break;
            }
            // Every request completes at once, so flatMapCompletable moves on to the next request
            // with no waiting.
            return Completable.complete();
        }).doOnComplete(() -> {
        }).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 设置时间格式
     */
    private void syncTimeFormat() {
        // Reads the phone's 12/24-hour system setting and sends it through d.e.a.b_2.d(); used on
        // connection of brand 4 and when the clock changes for brand 4.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // An unset setting counts as 24-hour, since TextUtils.isEmpty is true for null and for an
        // empty value. Example: "12" gives format false, so b receives 2 and true.
        boolean format = "24".equals(timeFormat) || TextUtils.isEmpty(timeFormat);
        com.htsmart.wristband2.bean.i.c_2 timeSetting = new com.htsmart.wristband2.bean.i.c_2();
        timeSetting.b(2, !format);
        // The result is not observed, so a failed send leaves the band's format unchanged without
        // notice.
        d.e.a.b_2.d().a(timeSetting).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Re-registers the platform for the current brand from the firmware code cached by the GET,0
     * branch of handleMtkData, with -1 when nothing was cached. Example: a cached "0" registers
     * code 0.
     */
    @Override
    public void registerCachedPlatform() {
        super.registerCachedPlatform();
        String code = (String) SpUtils.getInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "");
        if (!TextUtils.isEmpty(code)) {
            presenter.registerPlatform(DeviceManager.getInstance().getBrand(), Integer.parseInt(code));
        } else {
            presenter.registerPlatform(DeviceManager.getInstance().getBrand(), -1);
        }
    }

    /**
     * Returns null, so clients cannot bind; the service runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.logInfoWithTag(TAG, "onBind");
        return null;
    }

    /**
     * Order matters: context is set first because the receivers and controllers read it, and
     * EventBus is registered before initControllers starts reconnecting, so any event posted as a
     * result, such as connected, reaches onMessageEvent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Log.logInfoWithTag(TAG, "onCreate");
        EventBus.getDefault().register(this);
        registerStateReceiver();
        startForegroundNotification();
        initControllers();
        registerCallSmsReceiver();
    }

    /**
     * Undoes onCreate: leaves the foreground on the same versions it entered it, detaches the
     * connection listener and mapManager objects, stops EventBus delivery and reconnects, clears
     * every pending handler task (timeouts, resync and the one-second reconnect loops), and
     * unregisters both receivers.
     */
    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        Log.logInfoWithTag(TAG, "onDestroy");
        DeviceManager.getInstance().removeConnectListener(this);
        u mapManager = u.o();
        mapManager.b(com.mediatek.camera.service.b_2.f());
        mapManager.b(d.g.b.c.b_2.a(this));
        mapManager.b(d.g.b.a.a_2.a(this));
        mapManager.b(d.g.b.e.a_2.a(this));
        mapManager.b(d.g.b.b.a_2.a(this));
        mapManager.b(MtkDataController.getInstance());
        mapManager.b(d.g.b.d.c_2.f());
        EventBus.getDefault().unregister(this);
        ReconnectManager.getInstance().destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (callSmsReceiver != null) {
            unregisterReceiver(callSmsReceiver);
        }
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Delivered on the main thread, the same thread as the handler's tasks, so the flags and
     * buffers touched here are not raced by them. Several cases post events that come back to this
     * method: connected posts receive_step_data_start, one auto_syn_* event and
     * response_connect_success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getMessage())) {
                switch (event.getMessage()) {
                    // Reached when onDeviceReady posts connected. The binding, address and name
                    // are stored first so the Bluetooth loop and later logins find them.
                    case "connected": {
                        SpUtils.put(this, "bind_device", true);
                        BluetoothDevice device = DeviceManager.getInstance().getConnectedDevice();
                        if (device != null) {
                            SpUtils.put(this, "mac", device.getAddress());
                            if (device.getName() != null) {
                                SpUtils.put(this, "deviceName", device.getName());
                            }
                        }
                        // Arms the 60-second timeout for the sync started just below.
                        EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                        // Brands 1, 3 and 7 take the command-sender path, brand 2 the
                        // handleMtkData path and brand 4 the d.e.a.b_2.d() path; any other brand
                        // starts no sync, so only the timeout or a disconnect ends the syncing
                        // state.
                        if (DeviceManager.getInstance().getBrand() != 1 && DeviceManager.getInstance().getBrand() != 3
                                && DeviceManager.getInstance().getBrand() != 7) {
                            if (DeviceManager.getInstance().getBrand() == 2) {
                                EventBus.getDefault().post(new MessageEvent("auto_syn_mtk_data"));
                            } else if (DeviceManager.getInstance().getBrand() == 4) {
                                EventBus.getDefault().post(new MessageEvent("auto_syn_he_tang_data"));
                            }
                        } else {
                            EventBus.getDefault().post(new MessageEvent("auto_syn_ble_data"));
                        }
                        EventBus.getDefault().post(new MessageEvent("response_connect_success"));
                        break;
                    }
                    // Resets sync state, then sends reminders, asks for the step goal, and sends
                    // settings and weather before auto sync starts; the band's text replies come
                    // back as receive_mtk_data and are handled in handleMtkData.
                    case "auto_syn_mtk_data":
                        DataSyncManager.getInstance().resetSync();
                        MtkDataManager.getInstance().sendEventReminders();
                        MtkDataManager.getInstance().requestStepGoal();
                        MtkDataManager.getInstance().sendUserSettings();
                        MtkDataManager.getInstance().sendWeather();
                        DataSyncManager.getInstance().startMtkAutoSync();
                        break;
                    // Time, user, format and unit settings go out first, then requests and
                    // settings for sport, detection, watch info, face, alarms and reminders; the
                    // band's answers come back as frames to onDataReceived.
                    case "auto_syn_ble_data":
                        DataSyncManager.getInstance().resetSync();
                        DeviceManager.getInstance().getCommandSender().syncTime(this);
                        DeviceManager.getInstance().getCommandSender().syncUserInfo(this);
                        DeviceManager.getInstance().getCommandSender().syncTimeFormat(this);
                        DeviceManager.getInstance().getCommandSender().syncUnitSettings(this);
                        DeviceManager.getInstance().getCommandSender().requestSportData();
                        DeviceManager.getInstance().getCommandSender().syncSportMode();
                        DeviceManager.getInstance().getCommandSender().requestAutoDetectSettings();
                        DeviceManager.getInstance().getCommandSender().requestWatchInfo(this);
                        DeviceManager.getInstance().getCommandSender().syncWatchFace(this);
                        DeviceManager.getInstance().getCommandSender().syncAlarms();
                        DeviceManager.getInstance().getCommandSender().syncEventReminders();

                        // The step, sleep and heart syncs end through the receive_step_data,
                        // receive_sleep_data and receive_heart_data events that onDataReceived
                        // posts for route 10.
                        DataSyncManager.getInstance().startBleStepSync();
                        DataSyncManager.getInstance().startBleSleepSync();
                        DataSyncManager.getInstance().startBleHeartSync();
                        break;
                    // dataSyncing is cleared so the progress observer reports this first sync to
                    // the UI, unlike the later quiet resyncs.
                    case "auto_syn_he_tang_data":
                        dataSyncing = false;
                        d.e.a.c_2 hePlatform = d.e.a.b_2.d();
                        presenter.saveWristbandConfig(hePlatform.c());
                        // Data and time format are synced only when d.e.a.b_2.d().a() returns
                        // false, the same check resumeSyncTask makes; alarms below are fetched
                        // either way.
                        if (!hePlatform.a()) {
                            syncWristbandData();
                            syncTimeFormat();
                        }
                        // 获取闹钟数据
                        hePlatform.h().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<WristbandAlarm>>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onSuccess(List<WristbandAlarm> alarms) {
                                presenter.saveWristbandAlarms(alarms);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
                        break;
                    // The event's data must be the token array that handleMtkData expects, with
                    // the message content starting at index 4.
                    case "receive_mtk_data":
                        handleMtkData((String[]) event.getData());
                        break;
                    // These three are posted by onDataReceived when route 10 frames of the
                    // matching type arrive, and each tells DataSyncManager that its part of the
                    // sync got data.
                    case "receive_step_data":
                        DataSyncManager.getInstance().onStepDataReceived();
                        break;
                    case "receive_heart_data":
                        DataSyncManager.getInstance().onHeartDataReceived();
                        break;
                    case "receive_sleep_data":
                        DataSyncManager.getInstance().onSleepDataReceived();
                        break;
                    case "open_notification":
                        // 打开通知
                        registerCallSmsReceiver();
                        break;
                    // The server profile decides the binding: a profile device with an address
                    // binds it, stores the address, brand and name, and registers the platform
                    // from the profile's plan and number, while a device with no address clears
                    // the binding; with no profile loaded the stored binding is left unchanged.
                    case "login_success":
                    case "receive_firmware_upgrade_success": {
                        ServerUserInfo userInfo = UserSession.getInstance().getUserInfo();
                        if (userInfo != null) {
                            ServerUserInfo.ServerUserDevice deviceInfo = userInfo.getDevice();
                            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getMac())) {
                                SpUtils.put(context, "bind_device", true);
                                SpUtils.put(context, "mac", deviceInfo.getMac());
                                // getRemoteDevice only builds a device object for the stored
                                // address; the name check below skips storing a name when none is
                                // known.
                                BluetoothAdapter defaultBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                BluetoothDevice device = defaultBluetoothAdapter.getRemoteDevice(deviceInfo.getMac());
                                // The brand comes from the server profile, so the next connection
                                // takes the sync path for that plan.
                                DeviceManager.getInstance().setBrand(deviceInfo.getDevicePlan());
                                if (device != null && device.getName() != null) {
                                    String name = device.getName();
                                    if (!TextUtils.isEmpty(name)) {
                                        SpUtils.put(context, "deviceName", name);
                                    }
                                }

                                presenter.registerPlatform(deviceInfo.getDevicePlan(), deviceInfo.getNumber());
                            } else {
                                SpUtils.put(context, "bind_device", false);
                                SpUtils.put(context, "mac", "");
                            }
                        }
                        // Reloads goal, today's totals and all histories for the logged-in user
                        // before the fall-through restarts reconnecting.
                        if (presenter != null) {
                            presenter.loadUserGoal();
                            presenter.loadTodayTotal();
                            presenter.loadStepHistory();
                            presenter.loadSportHistory();
                            presenter.loadSleepHistory();
                            presenter.loadHeartHistory();
                            presenter.loadHistoryDays();
                        }
                    }
                    // falls through: restart reconnecting as after a failed login
                    case "login_fail":
                        ReconnectManager.getInstance().startReconnect();
                        break;
                    // Clears the binding, address, stored profile and session, then disconnects;
                    // with bind_device false the Bluetooth state loop no longer starts
                    // reconnecting.
                    case "login_token_fail":
                        // 清除mac地址信息
                        SpUtils.put(context, "bind_device", false);
                        SpUtils.put(context, "mac", "");
                        SpUtils.put(context, "user_info", "");
                        // 清空用户登录信息
                        UserSession.getInstance().clear();
                        DeviceManager.getInstance().disconnect();
                        break;
                    // Posted both on connected and when the progress stream reports 0; each post
                    // arms another 60-second timeout, and removeCallbacks(syncTimeoutTask) on
                    // success or failure removes all pending copies at once.
                    case "receive_step_data_start":
                        DataSyncManager.getInstance().setSyncing(true);
                        handler.postDelayed(syncTimeoutTask, 60 * 1000);
                        break;
                    // Posted by onDisConnect. It ends any quiet resync chain and the GPS sport
                    // session before the shared success path below clears the sync state.
                    case "response_connect_fail":
                        dataSyncing = false;
                        handler.removeCallbacks(resumeSyncTask);
                        SportGpsManager.getInstance().stopSport();
                        // falls through: finish the sync as on success
                    case "receive_data_success":
                        DataSyncManager.getInstance().setSyncing(false);
                        handler.removeCallbacks(syncTimeoutTask);
                        if (presenter != null) {
                            presenter.refreshStepData();
                            presenter.refreshSportData();
                            presenter.refreshSleepData();
                            presenter.refreshGoal();
                            presenter.refreshHeartData();
                            presenter.refreshTemperatureData();
                            presenter.refreshBodyTemperatureData();
                            presenter.refreshOxygenData();
                        }
                        break;
                    // 绑定响应
                    case "response_bind":
                        if (DeviceManager.getInstance().getBrand() == 1 || DeviceManager.getInstance().getBrand() == 7) {
                            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice((String) event.getData());
                            if (bluetoothBondHelper == null) {
                                bluetoothBondHelper = new HidHelper();
                            }
                            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                                bluetoothBondHelper.bindBondedDevice(device);
                            }
                        }
                        // Brand 4 bindings are passed to the presenter instead.
                        if (DeviceManager.getInstance().getBrand() == 4) {
                            if (presenter != null) {
                                presenter.onHeTangBound();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the restart intent
     * may be null, which is harmless because the intent is never read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.logInfoWithTag(TAG, "onStartCommand");
        return START_STICKY;
    }

    /**
     * The presenter gets this service as its view, which is how its parse and save results reach
     * the callbacks of IWristbandDataView.
     */
    @Override
    protected IWristbandDataPresenter createPresenter() {
        return new WristbandDataPresenter(this);
    }

    /**
     * Stops the reconnect loop while an attempt is in progress, so no second attempt starts
     * against the same device; onDisConnect restarts it if this attempt fails.
     */
    @Override
    public void onConnecting(BluetoothDevice device) {
        if (device != null) {
            Log.logWarnWithTag(TAG, "onConnecting = " + device.getName() + " : " + device.getAddress());
        }
        ReconnectManager.getInstance().stopReconnect();
        ReconnectManager.getInstance().onConnecting();
        EventBus.getDefault().post(new MessageEvent("connecting"));
    }

    /**
     * Posting connected hands control to onMessageEvent, which stores the binding and starts the
     * brand's sync.
     */
    @Override
    public void onDeviceReady(BluetoothDevice device) {
        if (device != null) {
            Log.logWarnWithTag(TAG, "onDeviceReady = " + device.getName() + " : " + device.getAddress());
        }
        ReconnectManager.getInstance().onDeviceReady();
        EventBus.getDefault().post(new MessageEvent("connected"));
        // Brands 1 and 7 also need a system-level link: a bonded device is connected through
        // connectHid, any other device gets createBond first.
        if (DeviceManager.getInstance().getBrand() == 1 || DeviceManager.getInstance().getBrand() == 7) {
            if(bluetoothBondHelper == null) {
                bluetoothBondHelper = new HidHelper();
            }
           if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                Log.logErrorWithTag(TAG, "connect hid");
                bluetoothBondHelper.connectHid(device);
            } else {
                Log.logErrorWithTag(TAG, "createBond");
                bluetoothBondHelper.createBond(device);
            }
        }
    }

    /**
     * Resets the reconnect state, then restarts reconnecting after 2 seconds;
     * response_connect_fail then clears the sync state and timers in onMessageEvent.
     */
    @Override
    public void onDisConnect(BluetoothDevice device) {
        if (device != null) {
            Log.logWarnWithTag(TAG, "onDisConnect = " + device.getName() + " : " + device.getAddress());
        }
        ReconnectManager.getInstance().stopReconnect();
        ReconnectManager.getInstance().resetConnection();
        handler.postDelayed(() -> ReconnectManager.getInstance().startReconnect(), 2000L);
        EventBus.getDefault().post(new MessageEvent("response_connect_fail"));
        if (presenter != null) {
            presenter.onDeviceDisconnected();
        }
    }

    /**
     * An empty list is ignored; non-empty lists are saved through the presenter.
     */
    @Override
    public void onSportGpsData(List<SportDetailData> list) {
        if (list.size() > 0) {
            if (presenter != null) {
                presenter.saveSportDetailData(list);
            }
        }
    }

    /**
     * After the base class handles the selection, the platform is registered from the chosen
     * adapter's plan and number.
     */
    @Override
    public void onDeviceAdapterSelected(DeviceAdapterData data) {
        super.onDeviceAdapterSelected(data);
        presenter.registerPlatform(data.getDevicePlan(), data.getNumber());
    }

    @Override
    public void onDeviceChanged(BluetoothDevice device) {
    }

    @Override
    public void onDeviceReleased(BluetoothDevice device) {
    }

    /**
     * Frames carry an 8-byte prefix that is dropped; the payload keeps route at index 0, type at
     * index 2 and, if at least 5 bytes long, a big-endian 16-bit value in bytes 3 and 4 held in
     * errorCode. Data shorter than 11 bytes, a payload under 3, is ignored.
     */
    @Override
    public void onDataReceived(byte[] data) {
        if (data == null || data.length < 8 + 3) {
            return;
        }
        byte[] copyData = new byte[data.length - 8];
        System.arraycopy(data, 8, copyData, 0, copyData.length);
        int errorCode = 0;
        byte route = copyData[0];
        byte dataType = copyData[2];
        if (copyData.length >= 5) {
            // Shift binds tighter than the masks, and the masks remove sign extension from the
            // bytes. Example: bytes 0x01 and 0xFF give 0x0100 | 0x00FF = 511.
            errorCode = copyData[3] << 8 & 0xFF00 | copyData[4] & 0xFF;
        }
        // Route values mix decimal and hex literals: 0x14 is route 20, separate from routes 18 and
        // 22. Routes 3, 6, 7, 12 and any route not listed are ignored.
        switch (route) {
            case 1:
                switch (dataType) {
                    case 0x13:
                        if (presenter != null) {
                            presenter.parseBle0113(copyData);
                        }
                        break;
                }
                break;
            case 2:
                switch (dataType) {
                    case 0x2F:
                        if (presenter != null) {
                            presenter.parseBle022F(copyData);
                        }
                        break;
                }
                break;
            case 3:
                break;
            case 4:
                switch (dataType) {
                    // Needs 7 payload bytes for the two values at indexes 5 and 6, which are only
                    // logged.
                    case 0x41:
                        if (copyData.length < 7) {
                            break;
                        }
                        // 设备电量返回
                        int electricity = copyData[5] & 0xFF;
                        Log.logWarnWithTag(TAG, "设备电量： " + electricity);
                        int electricityState = copyData[6] & 0xFF;
                        Log.logWarnWithTag(TAG, "设备电量状态: " + electricityState);
                        break;
                    // Types 70 to 72 drive the phone camera: open, take a photo, and close.
                    case 70:
                        openCamera();
                        break;
                    case 71:
                        EventBus.getDefault().post(new MessageEvent("take_photo"));
                        break;
                    case 72:
                        EventBus.getDefault().post(new MessageEvent("exit_camera"));
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (dataType) {
                    case 0x50:
                        EventBus.getDefault().post(new MessageEvent("receive_find_device_response"));
                        break;
                    // Toggles find-phone ringing through showRingDialog.
                    case 0x51:
                        showRingDialog();
                        break;
                }
                break;
            case 6:
            case 7:
                break;
            case 10:
                switch (dataType) {
                    // Java bytes are signed, so type values above 0x7F only match after a (byte)
                    // cast of the literal.
                    case (byte) 0xA3:
                        EventBus.getDefault().post(new MessageEvent("receive_step_data"));
                        break;
                    case (byte) 0xA2:
                        EventBus.getDefault().post(new MessageEvent("receive_sleep_data"));
                        break;
                    case (byte) 0xA4:
                        EventBus.getDefault().post(new MessageEvent("receive_heart_data"));
                        break;
                    default:
                        break;
                }
                // 无数据时仅处理 0xA5
                if (errorCode == 0 && dataType != (byte) 0xA5) {
                    return;
                }
                switch (dataType) {
                    case (byte) 0xAB:
                        if (presenter != null) {
                            presenter.parseBle0AAB(copyData);
                        }
                        break;
                    case (byte) 0xAC:
                        if (presenter != null) {
                            presenter.parseBle0AAC(copyData);
                        }
                        break;
                    case (byte) 0xB1:
                        if (presenter != null) {
                            presenter.parseBle0AB1(copyData);
                        }
                        break;
                    case (byte) 0xB2:
                        if (presenter != null) {
                            presenter.parseBle0AB2(copyData);
                        }
                        break;
                    case (byte) 0xBA:
                        if (presenter != null) {
                            presenter.parseBle0ABA(copyData);
                        }
                        break;
                    case (byte) 0xA2:
                        if (presenter != null) {
                            presenter.parseSleepData(copyData);
                        }
                        break;
                    case (byte) 0xA3:
                        if (presenter != null) {
                            presenter.parseStepData(copyData);
                        }
                        break;
                    case (byte) 0xA4:
                        if (presenter != null) {
                            presenter.parseHeartData(copyData);
                        }
                        break;
                    // A non-zero errorCode with at least 6 payload bytes reads a marker at index
                    // 5: markers AA, B0, B2 and B3 go to SportGpsManager as a failed response, any
                    // other marker is parsed as sport data. errorCode 0 counts as a successful
                    // response and is parsed too.
                    case (byte) 0xA5:
                        if (errorCode > 0) {
                            if (copyData.length < 6) {
                                break;
                            }
                            int errorId = copyData[5] & 0xFF;
                            if (errorId != 0xAA && errorId != 0xB0 && errorId != 0xB2 && errorId != 0xB3) {
                                if (presenter != null) {
                                    presenter.parseSportData(copyData);
                                }
                            } else {
                                SportGpsManager.getInstance().onSportResponse(false, copyData);
                            }
                        } else {
                            SportGpsManager.getInstance().onSportResponse(true, copyData);
                            if (presenter != null) {
                                presenter.parseSportData(copyData);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                break;
            case 17:
                switch (dataType) {
                    case 0x06:
                        EventBus.getDefault().post(new MessageEvent("receive_ecg_start"));
                        break;
                    case 0x07:
                        // Needs 12 payload bytes; the unsigned value at index 11 is posted only
                        // when positive.
                        if (copyData.length < 12) {
                            break;
                        }
                        int ecgData = copyData[11] & 0xff;
                        if (ecgData > 0) {
                            EventBus.getDefault().post(new MessageEvent("receive_ecg_data", ecgData));
                        }
                        break;
                    case 0x08:
                        EventBus.getDefault().post(new MessageEvent("receive_ecg_end"));
                        break;
                }
                break;
            // Call and ECG control from the band: 0x02 ends a call, 0x03 answers one, and 0x04 to
            // 0x07 drive EcgManager.
            case 13:
                switch (dataType) {
                    case 0x02:
                        // 结束通话
                        endCall();
                        break;
                    case 0x03:
                        // The answer path mirrors endCall: TelecomManager with ANSWER_PHONE_CALLS
                        // from Android 9, the hidden telephony method answerRingingCall before it;
                        // any failure is printed and the call keeps ringing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                            if (telecomManager != null) {
                                try {
                                    if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                        Log.logErrorWithTag(TAG, "acceptCall");
                                        telecomManager.acceptRingingCall();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                // 获取TelephonyManager
                                TelephonyManager tm = (TelephonyManager) CalypsoService.this.getSystemService(Context.TELEPHONY_SERVICE);
                                Method m = TelephonyManager.class.getDeclaredMethod("getITelephony");
                                m.setAccessible(true);
                                Object iTelephony = m.invoke(tm);
                                Method m2 = iTelephony.getClass().getMethod("answerRingingCall");
                                // 接听电话
                                m2.setAccessible(true);
                                m2.invoke(iTelephony);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 0x04:
                        EcgManager.getInstance().start();
                        break;
                    case 0x05:
                        EcgManager.getInstance().stop();
                        break;
                    case 0x06:
                        EcgManager.getInstance().previous();
                        break;
                    case 0x07:
                        EcgManager.getInstance().next();
                        break;
                }
                break;
            case 18:
                switch (dataType) {
                    case 0x03:
                        if (presenter != null) {
                            presenter.parseBle1203(copyData);
                        }
                        break;
                    case 0x05:
                        if (presenter != null) {
                            presenter.parseBle1205(copyData);
                        }
                        break;
                }
                break;
            // Route 20 forwards the watch-face data send response to listeners as
            // receive_dial_send_data_response.
            case 0x14:
                switch (dataType) {
                    case 0x04:
                        EventBus.getDefault().post(new MessageEvent("receive_dial_send_data_response"));
                        break;
                }
                break;
            // Route 22 forwards the watch-face upgrade start response to listeners as
            // receive_dial_upgrade_start_response.
            case 22:
                switch (dataType) {
                    case 0x06:
                        EventBus.getDefault().post(new MessageEvent("receive_dial_upgrade_start_response"));
                        break;
                }
                break;
            // Route 112 responses are handed to the manager that sent the matching request: type
            // 116 to DialSyncManager, 113 to LanguageSyncManager.
            case 112:
                switch (dataType) {
                    case 116:
                        DialSyncManager.getInstance().onResponse();
                        break;
                    case 113:
                        LanguageSyncManager.getInstance().onResponse();
                        break;
                }
                break;
            default:
                break;
        }
    }
}
