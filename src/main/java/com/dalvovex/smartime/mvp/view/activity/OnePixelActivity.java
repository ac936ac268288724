/*
 * A 1-by-1 window pinned to the top-start corner, kept until the "close_onePixel" event arrives.
 */
package com.dalvovex.smartime.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvovex.smartime.manager.MessageEvent;

import org.greenrobot.eventbus.*;

/**
 * A one-pixel window kept while the screen is off so the process stays in the foreground; "close_onePixel" closes it.
 */
public class OnePixelActivity extends AppCompatActivity {

    public static void start(Context context) {
        // NEW_TASK lets it start from a context that is not an activity, such as a receiver or
        // service.
        context.startActivity(new Intent(context, OnePixelActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity and a 1-by-1 layout shrink the window to a single pixel at the top-start corner.
        getWindow().setGravity(Gravity.START | Gravity.TOP);
        getWindow().setLayout(1, 1);
        // Registered until onDestroy, so the close event is heard for the activity's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("close_onePixel".equals(event.getMessage())) {
            finish();
        }
    }
}
