package com.dalvovex.smartime.notification;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener: holding notification access keeps the app's process bound by the system.
 */
public class NotificationReceiver extends NotificationListenerService {
}
