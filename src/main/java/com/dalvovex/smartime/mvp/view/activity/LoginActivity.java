/*
 * Email login screen that serves as the MainView for MainPresenterImpl. The button checks both
 * fields and hands them to the presenter, whose callbacks open MainActivity or show a toast.
 */
package com.dalvovex.smartime.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvovex.smartime.base.BaseBluetoothDataActivity;
import com.dalvovex.smartime.module.contract.MainPresenter;
import com.dalvovex.smartime.module.contract.MainView;
import com.dalvovex.smartime.module.presenter.MainPresenterImpl;
import com.dalvovex.smartime2.R;

/**
 * Sign-in by email and password through the main presenter; an empty field sends nothing; a success opens MainActivity.
 */
public class LoginActivity extends BaseBluetoothDataActivity<MainPresenter> implements MainView {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected MainPresenter createPresenter() {
        // Called by the base activity; the presenter keeps this activity as its view.
        return new MainPresenterImpl(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // The email is trimmed but the password is taken as typed, so a password of spaces
            // passes the empty check.
            String email = ((TextView) findViewById(R.id.et_email)).getText().toString().trim();
            String password = ((TextView) findViewById(R.id.et_password)).getText().toString();
            if (email.isEmpty() || password.isEmpty()) {
                showToast(getString(R.string.string_fill_all_fields));
            } else {
                mPresenter.loginByEmail(email, password);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onLoginSuccess() {
        // Finishing keeps the login screen off the back stack.
        MainActivity.launch(this);
        finish();
    }

    @Override
    public void onLoginFailed(String errMsg) {
        showToast(errMsg);
    }
}
