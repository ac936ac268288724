/*
 * startReconnect runs tryConnect at once, and every attempt it makes schedules the same check
 * again after 10 s, so retries continue only while all conditions hold. The connecting flag, set
 * by onConnecting and cleared by resetConnection, destroy or onDeviceReady, stops new attempts
 * once one is under way.
 */
package com.dalvovex.smartime.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.util.SpUtils;

/**
 * Reconnects the bound watch ("bind_device", "mac"), trying every 10 s until an attempt runs; the
 * wristband service tells it when an attempt starts, the watch is ready or the link is gone.
 */
public class ReconnectManager {

    private static final ReconnectManager INSTANCE = new ReconnectManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryTask = this::tryConnect;
    private boolean connecting;

    public static ReconnectManager getInstance() {
        return INSTANCE;
    }

    public void startReconnect() {
        // Drops a queued retry first so two calls never leave two timers.
        handler.removeCallbacks(retryTask);
        tryConnect();
    }

    public void stopReconnect() {
        handler.removeCallbacks(retryTask);
    }

    /** Forgets the attempt that ran, so the next startReconnect connects again. */
    public void resetConnection() {
        connecting = false;
    }

    public void onConnecting() {
        connecting = true;
    }

    public void onDeviceReady() {
        destroy();
    }

    public void destroy() {
        handler.removeCallbacks(retryTask);
        connecting = false;
    }

    private void tryConnect() {
        Context context = DeviceManager.getInstance().getContext();
        String mac = (String) SpUtils.get(context, "mac", "");
        // Example: bound, a stored MAC, not connecting and state 0 connects and retries in 10 s;
        // once onConnecting has run, that retry finds connecting true and the loop ends.
        if ((boolean) SpUtils.get(context, "bind_device", false) && !mac.isEmpty() && !connecting
                && DeviceManager.getInstance().getConnectState() == 0) {
            DeviceManager.getInstance().connect(mac);
            handler.postDelayed(retryTask, 10_000);
        }
    }
}
