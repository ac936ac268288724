package com.dalvovex.smartime.mvp.view.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalvovex.smartime.util.Log;
import com.dalvovex.smartime.util.ServiceUtil;
import com.dalvovex.smartime2.R;

/**
 * Keeps CalypsoService running: on each start, and then once a minute, it starts CalypsoService
 * again when the system does not report it running. It runs in the foreground with its own
 * notification channel.
 */
public class JobHandlerService extends Service {

    private static final String TAG = "JobHandlerService";
    private static final String CHANNEL_ID = "JobHandlerService_Channel";
    private static final int NOTIFICATION_ID = 2325;
    private static final long CHECK_INTERVAL_MS = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            keepCalypsoServiceRunning();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon_shebei_selected)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(checkTask);
        checkTask.run();
        return START_STICKY;
    }

    private void keepCalypsoServiceRunning() {
        if (!ServiceUtil.isServiceRunning(this, CalypsoService.class.getName())) {
            Log.logInfoWithTag(TAG, "starting CalypsoService");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, CalypsoService.class));
            } else {
                startService(new Intent(this, CalypsoService.class));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
