/*
 * Each public method maps one watch command to a media key press or a music volume step; the
 * AudioManager is looked up afresh through DeviceManager's context on every call.
 */
package com.dalvovex.smartime.manager;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.dalvovex.smartime.device.DeviceManager;

/**
 * The watch's media commands on the phone's music: play, pause, next and previous track, volume up and down.
 */
public class EcgManager {

    private static final EcgManager INSTANCE = new EcgManager();

    public static EcgManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public void stop() {
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public void next() {
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void previous() {
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void increase() {
        volume(AudioManager.ADJUST_RAISE);
    }

    public void decrease() {
        volume(AudioManager.ADJUST_LOWER);
    }

    private void volume(int direction) {
        // Acts on the music stream only; FLAG_SHOW_UI shows the system volume bar.
        audio().adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }

    private AudioManager audio() {
        return (AudioManager) DeviceManager.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void pressMediaKey(int keyCode) {
        // A press is sent as DOWN followed by UP, the pair a physical media key produces.
        audio().dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audio().dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
