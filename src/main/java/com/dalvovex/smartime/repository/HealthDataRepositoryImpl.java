/*
 * Keeps one repository per application context, built lazily on the first request.
 */
package com.dalvovex.smartime.repository;

import android.content.Context;

/**
 * The repository the app uses: HealthDataRepository on this application's database and server API.
 * One instance per application (a new application, as in each test run, gets a new one).
 */
public class HealthDataRepositoryImpl extends HealthDataRepository {

    /**
     * Replaced whenever a caller's application context differs from the one it was built with.
     */
    private static HealthDataRepositoryImpl instance;

    private final Context appContext;

    private HealthDataRepositoryImpl(Context appContext) {
        super(appContext);
        this.appContext = appContext;
    }

    /**
     * Synchronized, so two threads asking at once never build two instances. The context is
     * compared by reference, so any context of the same application returns the same instance.
     */
    public static synchronized HealthDataRepositoryImpl getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new HealthDataRepositoryImpl(appContext);
        }
        return instance;
    }
}
