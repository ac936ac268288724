/*
 * Counts started activities, fed by BaseBluetoothDataActivity's onStart and onStop, and reports
 * foreground while the count is above zero.
 */
package com.dalvovex.smartime.base;

/**
 * Tells whether the app is in the foreground: at least one of its screens is started.
 */
public class AppForegroundTracker {

    private static final AppForegroundTracker INSTANCE = new AppForegroundTracker();

    private int startedActivities;

    public static AppForegroundTracker getInstance() {
        return INSTANCE;
    }

    public void onActivityStarted() {
        startedActivities++;
    }

    public void onActivityStopped() {
        // Clamped at zero, so an unmatched stop cannot leave the count negative and hold
        // foreground off after the next start.
        startedActivities = Math.max(0, startedActivities - 1);
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }
}
