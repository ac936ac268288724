/*
 * Answers two yes-or-no checks on system settings for any context.
 */
package com.dalvovex.smartime.util;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the phone settings the home screen checks at start: notification access and GPS.
 */
public class DeviceUtil2 {

    public static boolean isNotificationListenerEnabled(Context context) {
        // The secure setting lists enabled listener components as package/class names and is null
        // when none is enabled. Requiring the package name followed by '/' stops a package whose
        // name only begins with this one from counting.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName() + "/");
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location being on does not make this true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
