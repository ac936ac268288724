package com.dalvovex.smartime.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.PermissionManager;
import com.dalvovex.smartime.mvp.view.activity.CameraActivity;
import com.dalvovex.smartime.mvp.view.activity.OnePixelActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. onCreate sets the layout, creates the presenter and runs initView
 * then initData; the screen is registered with EventBus, ActivityStack and AppForegroundTracker.
 * The service's events become hooks: "response_connect_fail" calls onConnectFailed and
 * "response_bind_fail" (a failed bind) calls onBindFailed; "open_camera" and "open_onePixel" open
 * CameraActivity and OnePixelActivity from the started screen. Permission results go to
 * PermissionManager.
 */
public abstract class BaseBluetoothDataActivity<P> extends AppCompatActivity {

    protected Context mContext;
    protected P mPresenter;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityStack.getInstance().add(this);
        if (isImmersive()) {
            // Draws under a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (!hasTitleBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        mPresenter = createPresenter();
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppForegroundTracker.getInstance().onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppForegroundTracker.getInstance().onActivityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether the screen draws under the status bar.
     */
    @Override
    public boolean isImmersive() {
        return false;
    }

    /**
     * Whether the screen keeps its action bar.
     */
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * The watch connection dropped ("response_connect_fail").
     */
    public void onConnectFailed() {
    }

    /**
     * Binding the watch failed ("response_bind_fail").
     */
    public void onBindFailed() {
    }

    /**
     * The screens that log in through the main presenter override these answers.
     */
    public void onLoginSuccess() {
    }

    public void onLoginFailed(String errMsg) {
    }

    public void onLoginExpired() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent == null || messageEvent.getMessage() == null) {
            return;
        }
        switch (messageEvent.getMessage()) {
            case "response_connect_fail":
                onConnectFailed();
                break;
            case "response_bind_fail":
                onBindFailed();
                break;
            case "open_camera":
                // Every open screen hears the event; only a started one opens the camera.
                if (isStarted()) {
                    CameraActivity.start(this);
                }
                break;
            case "open_onePixel":
                if (isStarted()) {
                    OnePixelActivity.start(this);
                }
                break;
            default:
                break;
        }
    }

    private boolean isStarted() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
