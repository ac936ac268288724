package com.dalvovex.smartime.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dalvovex.smartime.util.Log;

/**
 * The app's notification listener. Holding notification access keeps the app's process bound by
 * the system; the home screen toggles this component so the system binds it again.
 */
public class NotificationReceiver extends NotificationListenerService {

    private static final String TAG = "NotificationReceiver";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.logInfoWithTag(TAG, "posted by " + sbn.getPackageName());
    }
}
