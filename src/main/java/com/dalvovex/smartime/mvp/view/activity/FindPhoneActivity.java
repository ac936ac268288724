/*
 * Shows a finding-phone message and keeps the floating window up for the screen's life: it is
 * shown in initData and dismissed in onDestroy, together with the ringing. Events arrive through
 * the base activity's onMessageEvent, which this override still calls first.
 */
package com.dalvovex.smartime.mvp.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvovex.smartime.base.BaseBluetoothDataActivity;
import com.dalvovex.smartime.manager.FloatingWindowManager;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.RingManager;
import com.dalvovex.smartime2.R;

/**
 * The find-phone screen: the floating window shows while it is open; "receive_close_find_phone" closes it, and its
 * closing stops the ringing.
 */
public class FindPhoneActivity extends BaseBluetoothDataActivity<Object> {

    @Override
    protected int getLayoutId() {
        return R.layout.text;
    }

    @Override
    protected Object createPresenter() {
        // No presenter; the base class is typed with Object.
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.text)).setText(R.string.string_finding_phone);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FloatingWindowManager.getInstance().show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cleanup runs however the activity ends, not only on the close event.
        FloatingWindowManager.getInstance().dismiss();
        RingManager.getInstance().stopRinging();
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        // Base handling runs before the close check.
        super.onMessageEvent(messageEvent);
        if ("receive_close_find_phone".equals(messageEvent.getMessage())) {
            finish();
        }
    }
}
