package com.dalvovex.smartime.util;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Reads phone settings the home screen checks at start: notification access and GPS.
 */
public class DeviceUtil2 {

    /**
     * Whether this app is among the notification listeners the user enabled.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return !TextUtils.isEmpty(listeners) && listeners.contains(context.getPackageName() + "/");
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
