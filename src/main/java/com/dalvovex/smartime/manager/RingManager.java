/*
 * startRinging and stopRinging share one Ringtone field under the instance lock; its being
 * non-null is what isRinging reports and what stops a second start from ringing twice. All UI work
 * goes through one main-looper handler.
 */
package com.dalvovex.smartime.manager;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;

import com.dalvovex.smartime.base.AppForegroundTracker;
import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.mvp.view.activity.FindPhoneActivity;

/**
 * Rings the phone's default ringtone while the watch looks for it, with the find-phone screen open when the app is in
 * front, else the floating window shown; the window goes when the ringing stops. Both happen on the main thread, as
 * the service's ring dialog calls from a thread of its own.
 */
public class RingManager {

    private static final RingManager INSTANCE = new RingManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Ringtone ringtone;

    public static RingManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isRinging() {
        return ringtone != null;
    }

    public synchronized void startRinging() {
        if (ringtone == null) {
            Context context = DeviceManager.getInstance().getContext();
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            // No default ringtone gives null: nothing rings, no screen or window opens, and
            // isRinging stays false.
            if (ringtone != null) {
                ringtone.play();
                handler.post(() -> {
                    if (AppForegroundTracker.getInstance().isForeground()) {
                        // NEW_TASK lets the start succeed when the context is not an Activity.
                        context.startActivity(new Intent(context, FindPhoneActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        FloatingWindowManager.getInstance().show(context);
                    }
                });
            }
        }
    }

    public synchronized void stopRinging() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
            // Posted on the same handler as the show, so a stop right after a start still removes
            // the window after it is added; when the screen was opened instead, dismiss finds no
            // window and does nothing.
            handler.post(FloatingWindowManager.getInstance()::dismiss);
        }
    }
}
