/*
 * Keeps no state: each onResponse posts "receive_dial_sync_success" on the default EventBus, so
 * every reply, even a repeated one, gives one event.
 */
package com.dalvovex.smartime.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * Finishes the transfer of a watch face that waits for the watch's reply (route 112, type 116).
 */
public class DialSyncManager {

    private static final DialSyncManager INSTANCE = new DialSyncManager();

    public static DialSyncManager getInstance() {
        return INSTANCE;
    }

    public void onResponse() {
        EventBus.getDefault().post(new MessageEvent("receive_dial_sync_success"));
    }
}
