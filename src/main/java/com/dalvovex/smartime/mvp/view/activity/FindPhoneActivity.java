package com.dalvovex.smartime.mvp.view.activity;

import android.os.Bundle;

import com.dalvovex.smartime.base.BaseBluetoothDataActivity;
import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.manager.FloatingWindowManager;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.RingManager;
import com.dalvovex.smartime2.R;

/**
 * The find-phone screen: while it is open the floating window shows. Its button stops the ringing
 * and tells the watch, as the ring dialog's Cancel does; "receive_close_find_phone" closes it.
 */
public class FindPhoneActivity extends BaseBluetoothDataActivity<Object> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_phone;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_stop).setOnClickListener(v -> {
            DeviceManager.getInstance().getCommandSender().stopFindPhone();
            RingManager.getInstance().stopRinging();
            finish();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FloatingWindowManager.getInstance().show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatingWindowManager.getInstance().dismiss();
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        if ("receive_close_find_phone".equals(messageEvent.getMessage())) {
            finish();
        }
    }
}
