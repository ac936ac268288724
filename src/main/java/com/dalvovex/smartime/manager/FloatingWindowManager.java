/*
 * show adds one TextView to the WindowManager and keeps it in floatingView, whose being non-null
 * is both the isShowing answer and the guard against a second window; dismiss removes it and
 * clears the field.
 */
package com.dalvovex.smartime.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvovex.smartime2.R;

/**
 * The window floating over other apps while the phone is found; it needs the overlay permission.
 */
public class FloatingWindowManager {

    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();

    private WindowManager windowManager;
    private TextView floatingView;

    public static FloatingWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        // Application context, so the window is not tied to a single Activity.
        Context appContext = context.getApplicationContext();
        // && binds before ||: it returns if a window is already up, or on Android 6 and later
        // without the overlay permission, with no error to the caller.
        if (floatingView != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            return;
        }
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        floatingView = new TextView(appContext);
        floatingView.setText(R.string.string_finding_phone);
        // From Android 8 apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves older releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with whatever app is underneath.
        windowManager.addView(floatingView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
    }

    public boolean isShowing() {
        return floatingView != null;
    }

    public void dismiss() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }
}
