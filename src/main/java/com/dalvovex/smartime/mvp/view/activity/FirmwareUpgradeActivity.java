package com.dalvovex.smartime.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvovex.smartime.base.BaseBluetoothDataActivity;
import com.dalvovex.smartime2.R;

/**
 * The firmware upgrade screen of the watch; the caller says whether the watch waits in DFU mode.
 */
public class FirmwareUpgradeActivity extends BaseBluetoothDataActivity<Object> {

    static final String EXTRA_DFU_MODE = "dfu_mode";

    public static void launch(Context context, boolean dfuMode) {
        Intent intent = new Intent(context, FirmwareUpgradeActivity.class);
        intent.putExtra(EXTRA_DFU_MODE, dfuMode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firmware_upgrade;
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
        boolean dfuMode = getIntent().getBooleanExtra(EXTRA_DFU_MODE, false);
        TextView message = findViewById(R.id.tv_firmware);
        message.setText(dfuMode ? R.string.string_firmware_dfu_mode : R.string.string_firmware_upgrade);
    }
}
