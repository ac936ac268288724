package com.dalvovex.smartime.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dalvovex.smartime.base.BaseBluetoothDataActivity;
import com.dalvovex.smartime.module.contract.MainPresenter;
import com.dalvovex.smartime.module.contract.MainView;
import com.dalvovex.smartime.module.presenter.MainPresenterImpl;
import com.dalvovex.smartime2.R;

/**
 * Sign-in by email and password. An empty field is refused with a message and nothing is sent;
 * otherwise the main presenter logs in, which stores "user_info" as login type 0 with the
 * password, and a success opens MainActivity.
 */
public class LoginActivity extends BaseBluetoothDataActivity<MainPresenter> implements MainView {

    private EditText emailText;
    private EditText passwordText;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenterImpl(this);
    }

    @Override
    protected void initView() {
        emailText = findViewById(R.id.et_email);
        passwordText = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void login() {
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            showToast(getString(R.string.string_login_empty));
            return;
        }
        mPresenter.loginByEmail(email, password);
    }

    @Override
    public void onLoginSuccess() {
        MainActivity.launch(this);
        finish();
    }

    @Override
    public void onLoginFailed(String errMsg) {
        showToast(getString(R.string.string_login_fail) + ": " + errMsg);
    }

    @Override
    public void onLoginExpired() {
        showToast(getString(R.string.string_login_fail));
    }
}
