package com.dalvovex.smartime.presenter.contract;

import android.content.Context;

/**
 * The view WristbandDataPresenter serves: the wristband service, which gives the presenter the
 * application context it stores and publishes with.
 */
public interface IWristbandDataView {

    Context getApplicationContext();
}
