package com.dalvovex.smartime.manager;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.dalvovex.smartime.device.DeviceManager;

/**
 * Rings the phone's default ringtone while the watch looks for it.
 */
public class RingManager {

    private static final RingManager INSTANCE = new RingManager();

    private Ringtone ringtone;

    public static RingManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isRinging() {
        return ringtone != null;
    }

    public synchronized void startRinging() {
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(DeviceManager.getInstance().getContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    public synchronized void stopRinging() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
