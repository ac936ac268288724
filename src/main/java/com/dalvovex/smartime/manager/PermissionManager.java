package com.dalvovex.smartime.manager;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalvovex.smartime.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and runs the caller's action once all of them are granted: at once
 * when they already are, else after the system's answer, which the base activity forwards to
 * onRequestPermissionsResult. A refusal drops the action.
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";
    private static final int REQUEST_CODE = 1201;
    private static final PermissionManager INSTANCE = new PermissionManager();

    private Runnable pendingAction;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, Runnable onGranted, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onGranted.run();
            return;
        }
        pendingAction = onGranted;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingAction == null) {
            return;
        }
        Runnable action = pendingAction;
        pendingAction = null;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.logWarnWithTag(TAG, "refused " + permissions[i]);
                return;
            }
        }
        action.run();
    }
}
