package com.dalvovex.smartime.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Asks the system which services run.
 */
public class ServiceUtil {

    /**
     * Whether the service with this class name runs, as ActivityManager reports it.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
