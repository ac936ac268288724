package com.dalvovex.smartime.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalvovex.smartime.base.BaseBluetoothDataActivity;
import com.dalvovex.smartime.http.BaseEntity;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.SpUtils;
import com.dalvovex.smartime2.R;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The base info of a new account: name, gender, height and weight. Saved through the
 * repository's updateUserInfo; on the server's success the account is marked finishBaseSetting,
 * kept in UserSession and "user_info", and the screen returns RESULT_OK to its caller.
 */
public class SetUserInfoActivity extends BaseBluetoothDataActivity<Object> {

    private EditText nameText;
    private EditText heightText;
    private EditText weightText;
    private RadioButton maleButton;

    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SetUserInfoActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_user_info;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        nameText = findViewById(R.id.et_name);
        heightText = findViewById(R.id.et_height);
        weightText = findViewById(R.id.et_weight);
        maleButton = findViewById(R.id.rb_male);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void save() {
        String name = nameText.getText().toString().trim();
        String height = heightText.getText().toString().trim();
        String weight = weightText.getText().toString().trim();
        ServerUserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)) {
            showToast(getString(R.string.string_fill_all_fields));
            return;
        }
        userInfo.setName(name);
        userInfo.setGender(maleButton.isChecked() ? 1 : 0);
        userInfo.setHeight(Integer.parseInt(height));
        userInfo.setWeight(Integer.parseInt(weight));
        HealthDataRepositoryImpl.getInstance(getApplicationContext()).updateUserInfo(userInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (entity.getCode() == BaseEntity.CODE_SUCCESS) {
                        userInfo.setFinishBaseSetting(true);
                        SpUtils.put(mContext, "user_info", new Gson().toJson(userInfo));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(entity.getMessage());
                    }
                }, e -> showToast(e.getMessage()));
    }
}
