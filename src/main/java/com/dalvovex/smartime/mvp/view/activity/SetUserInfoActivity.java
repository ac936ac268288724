/*
 * Collects name, gender, height and weight, writes them onto the session's user info and sends it
 * with updateUserInfo on the io scheduler. The reply is handled on the main thread. Success stores
 * the info as "user_info" and returns RESULT_OK to the activity that used launchForResult. A
 * refusal or error shows a toast and leaves the screen open.
 */
package com.dalvovex.smartime.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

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
 * A new account's base info, saved through updateUserInfo; a success marks finishBaseSetting and returns RESULT_OK.
 */
public class SetUserInfoActivity extends BaseBluetoothDataActivity<Object> {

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
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Trimmed text of the TextView with the given id.
     */
    private String field(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    private void save() {
        // The session's own object, changed in place, so the new values show in UserSession before
        // the server answers.
        ServerUserInfo userInfo = UserSession.getInstance().getUserInfo();
        // All three fields must be non-empty before anything is changed.
        if (field(R.id.et_name).isEmpty() || field(R.id.et_height).isEmpty() || field(R.id.et_weight).isEmpty()) {
            showToast(getString(R.string.string_fill_all_fields));
            return;
        }
        userInfo.setName(field(R.id.et_name));
        // A checked box gives 1, otherwise 0.
        userInfo.setGender(((CheckBox) findViewById(R.id.cb_male)).isChecked() ? 1 : 0);
        userInfo.setHeight(Integer.parseInt(field(R.id.et_height)));
        userInfo.setWeight(Integer.parseInt(field(R.id.et_weight)));
        HealthDataRepositoryImpl.getInstance(getApplicationContext()).updateUserInfo(userInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (entity.getCode() == BaseEntity.SUCCESS) {
                        // Marked only after the server accepts, so the stored JSON records setup
                        // as done only on success.
                        userInfo.setFinishBaseSetting(true);
                        SpUtils.put(mContext, "user_info", new Gson().toJson(userInfo));
                        // The caller sees RESULT_OK only here; the back button yields the default
                        // cancelled result.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(entity.getMessage());
                    }
                }, e -> showToast(e.getMessage()));
    }
}
