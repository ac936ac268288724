/*
 * Same screen as its parent, started as its own activity class with the same extra.
 */
package com.dalvovex.smartime.mvp.view.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The firmware upgrade screen for watches whose adapter is flagged xFwUpdate.
 */
public class FirmwareXkyUpgradeActivity extends FirmwareUpgradeActivity {

    /**
     * Hides the parent's static launch, so callers pick the screen by the class they name.
     */
    public static void launch(Context context, boolean dfuMode) {
        context.startActivity(new Intent(context, FirmwareXkyUpgradeActivity.class).putExtra(EXTRA_DFU_MODE, dfuMode));
    }
}
