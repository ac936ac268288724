/*
 * Routes the app's log lines to android.util.Log at info, warning and error levels. Each line is
 * tagged with the caller's tag or class name.
 */
package com.dalvovex.smartime.util;

/**
 * The app's logging front: every class logs through these calls with its TAG, and they hand the
 * line on to android.util.Log.
 */
public class Log {

    public static void logInfoWithTag(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void logWarnWithTag(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void logInfoWithClass(Class<?> clazz, String msg) {
        // The class's simple name serves as the tag, matching the TAG constants the classes
        // define.
        android.util.Log.i(clazz.getSimpleName(), msg);
    }
}
