package com.dalvovex.smartime.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvovex.smartime.util.Log;
import com.dalvovex.smartime2.R;

/**
 * The small window that floats over other apps while the phone is being found. It needs the
 * overlay permission; without it nothing is shown.
 */
public class FloatingWindowManager {

    private static final String TAG = "FloatingWindowManager";
    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();

    private WindowManager windowManager;
    private View floatingView;

    public static FloatingWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        if (floatingView != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            Log.logWarnWithTag(TAG, "no overlay permission");
            return;
        }
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        TextView view = new TextView(appContext);
        view.setText(R.string.string_finding_phone);
        view.setBackgroundColor(0xCC057BE5);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(24, 16, 24, 16);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(view, params);
        floatingView = view;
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
