/*
 * Records phone GPS fixes for a sport the watch starts, and turns them into one SportDetailData
 * when the sport ends. onSportResponse is the entry point. A successful reply while idle, with
 * fine location granted, clears track, stamps start and subscribes the shared locationListener to
 * GPS on the main looper. A failed reply calls stopSport, which unsubscribes, sums the steps
 * between consecutive fixes and hands one record to the registered listener. The singleton's
 * track, running and start carry the state from one call to the next.
 */
package com.dalvovex.smartime.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.dalvovex.smartime.bean.dao.SportDetailData;
import com.dalvovex.smartime.device.DeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's GPS part of a watch sport: a successful sport reply records fixes until a failed one
 * or stopSport hands the listener the session (track as comma-separated "lat:lon" points).
 */
public class SportGpsManager {

    /** Receives each finished GPS sport session. */
    public interface OnSportGpsListener {
        void onSportGpsData(List<SportDetailData> list);
    }

    /**
     * Single shared instance, so every caller works on the same track and running flag.
     */
    private static final SportGpsManager INSTANCE = new SportGpsManager();

    /**
     * Fixes in arrival order. It is cleared only when a new session starts, so after stopSport it
     * still holds the last session's fixes.
     */
    private final List<Location> track = new ArrayList<>();
    private OnSportGpsListener listener;
    /**
     * Keeps sessions from overlapping: onSportResponse starts one only while this is false, and
     * stopSport acts only while it is true.
     */
    private boolean running;
    /**
     * Unix time in seconds at session start; it becomes sportTimes and the base of the duration.
     */
    private long start;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Delivered on the main looper given in requestLocationUpdates; every fix is kept,
            // with no filtering.
            track.add(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static SportGpsManager getInstance() {
        return INSTANCE;
    }

    public void setOnSportGpsListener(OnSportGpsListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void onSportResponse(boolean success, byte[] data) {
        if (!success) {
            // A failed reply ends any running session and does nothing when idle.
            stopSport();
        } else if (!running && ContextCompat.checkSelfPermission(DeviceManager.getInstance().getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Drops the previous session's fixes, which stopSport left in place.
            track.clear();
            start = System.currentTimeMillis() / 1000;
            // At most about one fix per second (1000 ms), with a 0 m minimum distance, so fixes
            // keep coming while standing still.
            locations().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener, Looper.getMainLooper());
            // Set only after the request returns, so if requestLocationUpdates throws, the manager
            // stays idle.
            running = true;
        }
    }

    public void stopSport() {
        if (!running) {
            return;
        }
        locations().removeUpdates(locationListener);
        running = false;
        // Whole seconds, truncated toward zero.
        int duration = (int) (System.currentTimeMillis() / 1000 - start);
        double distance = 0;
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < track.size(); i++) {
            Location fix = track.get(i);
            if (i > 0) {
                // distanceTo gives metres, so distance is the sum of straight steps between
                // consecutive fixes; with zero or one fix it stays 0.
                distance += track.get(i - 1).distanceTo(fix);
                points.append(',');
            }
            // Two fixes give "1.5:2.5,1.6:2.6", with no comma after the last point.
            points.append(fix.getLatitude()).append(':').append(fix.getLongitude());
        }
        SportDetailData record = new SportDetailData();
        record.setSportTimes(start);
        record.setDuration(duration);
        record.setDistance(distance);
        // km/h: 3000 m over 1800 s gives 3 / 0.5 = 6.0. A zero duration gives 0 instead of
        // dividing by zero.
        record.setSpeed(duration > 0 ? distance / 1000 / (duration / 3600.0) : 0);
        // Seconds per km, truncated: 1800 s over 3000 m gives 1800 / 3 = 600. No distance gives 0.
        record.setPace(distance > 0 ? (int) (duration / (distance / 1000)) : 0);
        record.setSportTrajectoryDetails(points.toString());
        record.setDeviceType(DeviceManager.getInstance().getBrand());
        if (listener != null) {
            // Always a list of exactly one record; with no listener the session is dropped.
            listener.onSportGpsData(Collections.singletonList(record));
        }
    }

    /**
     * Looked up again on each call from DeviceManager's context.
     */
    private LocationManager locations() {
        return (LocationManager) DeviceManager.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
