/*
 * Lets the presenter reach the application context without keeping the service itself.
 */
package com.dalvovex.smartime.presenter.contract;

import android.content.Context;

/** What WristbandDataPresenter needs of CalypsoService: the application context. */
public interface IWristbandDataView {

    Context getApplicationContext();
}
