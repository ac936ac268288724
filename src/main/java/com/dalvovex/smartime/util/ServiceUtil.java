/*
 * Looks a service up by class name among the services the system reports as running.
 */
package com.dalvovex.smartime.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Asks the system which services run.
 */
public class ServiceUtil {

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matching uses the fully qualified class name. From Android 8.0 the system reports only
        // the caller's own services here.
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
