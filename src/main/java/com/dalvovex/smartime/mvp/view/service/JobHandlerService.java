/*
 * Starts CalypsoService whenever it is found not running, checking once a minute on the main
 * looper. Each onStartCommand restarts the cycle: the pending check is removed, a check runs at
 * once and it posts the next one 60 s later. onDestroy removes the pending check, ending the loop.
 */
package com.dalvovex.smartime.mvp.view.service;

import android.app.*;
import android.content.Intent;
import android.os.*;

import com.dalvovex.smartime.util.ServiceUtil;
import com.dalvovex.smartime2.R;

/**
 * A foreground service that starts CalypsoService, on each start and once a minute, when it is not running.
 */
public class JobHandlerService extends Service {

    private static final String CHANNEL_ID = "JobHandlerService_Channel";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks finds the one that was posted.
     */
    private final Runnable checkTask = this::check;

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, a channel and a foreground notification are created; below O it stays
        // a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(2325, new Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.mipmap.icon_shebei_selected).build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps at most one check pending, however often the service is started.
        handler.removeCallbacks(checkTask);
        check();
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read, so a null redelivery does no harm.
        return START_STICKY;
    }

    private void check() {
        if (!ServiceUtil.isServiceRunning(this, CalypsoService.class.getName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O on, startForegroundService is needed for a start from the background, and
                // the started service then has to call startForeground.
                startForegroundService(new Intent(this, CalypsoService.class));
            } else {
                startService(new Intent(this, CalypsoService.class));
            }
        }
        // Reposted on every check, so the loop continues until onDestroy removes it.
        handler.postDelayed(checkTask, 60_000);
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
