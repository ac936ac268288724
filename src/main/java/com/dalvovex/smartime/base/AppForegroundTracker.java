package com.dalvovex.smartime.base;

/**
 * Tells whether the app is in the foreground: the base activity reports each start and stop, and
 * the app counts as foreground while at least one of its activities is started.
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
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }
}
