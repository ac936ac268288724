/*
 * Callbacks a login presenter makes on the screen, plus the context it needs.
 */
package com.dalvovex.smartime.module.contract;

import android.content.Context;

/**
 * The screen the main presenter answers after a login.
 */
public interface MainView {

    Context getApplicationContext();

    void onLoginSuccess();

    void onLoginFailed(String errMsg);

    void onLoginExpired();
}
