package com.dalvovex.smartime.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The firmware upgrade screen for watches whose adapter is flagged xFwUpdate; it shows as
 * FirmwareUpgradeActivity does.
 */
public class FirmwareXkyUpgradeActivity extends FirmwareUpgradeActivity {

    public static void launch(Context context, boolean dfuMode) {
        Intent intent = new Intent(context, FirmwareXkyUpgradeActivity.class);
        intent.putExtra(EXTRA_DFU_MODE, dfuMode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
