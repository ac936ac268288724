/*
 * requestPermissions either runs the action at once or parks it in one pending slot; the
 * Activity's permission result must be forwarded to onRequestPermissionsResult, which runs the
 * action only if every result is granted.
 */
package com.dalvovex.smartime.manager;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions and runs the caller's action once all are granted; a refusal drops it.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 1201;
    private static final PermissionManager INSTANCE = new PermissionManager();

    private Runnable pendingAction;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, Runnable onGranted, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingAction = onGranted;
                // Asks for the whole list, not just the missing ones, and a later call replaces an
                // action still waiting.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        // Runs on the caller's thread; an empty permission list also runs it at once.
        onGranted.run();
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Runnable action = pendingAction;
        if (requestCode != REQUEST_CODE || action == null) {
            return;
        }
        // Cleared first, so the same result cannot run the action twice.
        pendingAction = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        action.run();
    }
}
