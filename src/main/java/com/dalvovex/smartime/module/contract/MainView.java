package com.dalvovex.smartime.module.contract;

import android.content.Context;

/**
 * The screen the main presenter answers after a login.
 */
public interface MainView {

    /**
     * The context the presenter reaches the repository and settings through.
     */
    Context getApplicationContext();

    void onLoginSuccess();

    void onLoginFailed(String errMsg);

    void onLoginExpired();
}
