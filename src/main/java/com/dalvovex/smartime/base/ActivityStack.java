/*
 * Holds one shared list of live activities in the order they were added; BaseBluetoothDataActivity
 * adds each screen in onCreate and removes it in onDestroy.
 */
package com.dalvovex.smartime.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, added and removed by the base activity, so the app can find one or finish all.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public Activity getActivity(Class<?> activityClass) {
        for (Activity activity : activities) {
            // The match is on the exact runtime class, so subclasses never match; the earliest
            // added instance wins, and the result is null when none is open.
            if (activity.getClass() == activityClass) {
                return activity;
            }
        }
        return null;
    }

    public void finishAll() {
        // Walks a copy so that a removal during finishing cannot throw
        // ConcurrentModificationException on the live list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
