/*
 * Each screen registers itself with ActivityStack, EventBus and AppForegroundTracker over its
 * lifecycle, while subclasses supply the layout, the presenter and two init steps that run in a
 * fixed order. Service messages arrive through EventBus and go either to overridable no-op hooks
 * or to launching CameraActivity or OnePixelActivity. Permission results are passed on to
 * PermissionManager.
 */
package com.dalvovex.smartime.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.PermissionManager;
import com.dalvovex.smartime.mvp.view.activity.CameraActivity;
import com.dalvovex.smartime.mvp.view.activity.OnePixelActivity;

import org.greenrobot.eventbus.*;

/**
 * Base of the app's screens: layout, presenter, initView then initData; turns the service's events into hooks.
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
        // Subclasses turn the action bar off by overriding hasTitleBar to return false.
        if (!hasTitleBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        // The presenter exists before initView, so views can call it; initData runs last and gets
        // the saved state, which is null on a fresh start.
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
        // Matches the register in onCreate; without it EventBus would keep a reference to this
        // destroyed screen and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results are passed on; the permission names are
        // dropped.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public boolean hasTitleBar() {
        return true;
    }

    public void onConnectFailed() {
    }

    public void onBindFailed() {
    }

    public void onLoginSuccess() {
    }

    public void onLoginFailed(String errMsg) {
    }

    public void onLoginExpired() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Every live screen receives each event. This check limits the camera and one-pixel
        // launches to screens that are at least STARTED, while connect and bind failures reach all
        // of them.
        boolean started = getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        // String.valueOf turns a null message into "null", so the comparisons below never throw
        // and simply match nothing.
        String message = String.valueOf(messageEvent.getMessage());
        if (message.equals("response_connect_fail")) {
            onConnectFailed();
        } else if (message.equals("response_bind_fail")) {
            onBindFailed();
        } else if (message.equals("open_camera") && started) {
            CameraActivity.start(this);
        } else if (message.equals("open_onePixel") && started) {
            OnePixelActivity.start(this);
        }
    }
}
