/*
 * Keeps no state: each onResponse posts one "receive_language_sync_success" event on the default
 * EventBus, and a repeated reply posts again.
 */
package com.dalvovex.smartime.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * Finishes the transfer of a language pack that waits for the watch's reply (route 112, type 113).
 */
public class LanguageSyncManager {

    private static final LanguageSyncManager INSTANCE = new LanguageSyncManager();

    public static LanguageSyncManager getInstance() {
        return INSTANCE;
    }

    public void onResponse() {
        EventBus.getDefault().post(new MessageEvent("receive_language_sync_success"));
    }
}
