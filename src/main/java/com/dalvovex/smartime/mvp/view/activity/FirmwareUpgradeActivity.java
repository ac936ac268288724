/*
 * Firmware upgrade screen that shows one of two messages, chosen by the boolean extra that launch
 * sets.
 */
package com.dalvovex.smartime.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvovex.smartime.base.BaseBluetoothDataActivity;
import com.dalvovex.smartime2.R;

/**
 * The watch's firmware upgrade screen; the caller says whether the watch waits in DFU mode.
 */
public class FirmwareUpgradeActivity extends BaseBluetoothDataActivity<Object> {

    /**
     * Package-private so the subclass launches with the same key.
     */
    static final String EXTRA_DFU_MODE = "dfu_mode";

    public static void launch(Context context, boolean dfuMode) {
        context.startActivity(new Intent(context, FirmwareUpgradeActivity.class).putExtra(EXTRA_DFU_MODE, dfuMode));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.text;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra counts as false, which gives the normal upgrade message.
        boolean dfuMode = getIntent().getBooleanExtra(EXTRA_DFU_MODE, false);
        ((TextView) findViewById(R.id.text)).setText(dfuMode ? R.string.string_firmware_dfu_mode : R.string.string_firmware_upgrade);
    }
}
