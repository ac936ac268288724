package com.dalvovex.smartime.module.presenter;

import com.dalvovex.smartime.http.BaseEntity;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.module.contract.MainPresenter;
import com.dalvovex.smartime.module.contract.MainView;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.Log;
import com.dalvovex.smartime.util.SpUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs the stored account in again through the repository. A success is saved to UserSession and
 * to the "user_info" setting (with the login type and the credential used, so the next start can
 * restore it) and posts "login_success"; the server's token-expired answer posts
 * "login_token_fail"; any other answer or a network error posts "login_fail". The view is answered
 * after the event.
 */
public class MainPresenterImpl implements MainPresenter {

    private static final String TAG = "MainPresenterImpl";

    private final MainView view;

    public MainPresenterImpl(MainView view) {
        this.view = view;
    }

    @Override
    public void loginByEmail(String email, String password) {
        login(HealthDataRepositoryImpl.getInstance(view.getApplicationContext()).loginEmail(email, password), info -> {
            info.setLoginType(0);
            info.setEmail(email);
            info.setPassword(password);
        });
    }

    @Override
    public void loginByTwitter(String twitterId) {
        login(HealthDataRepositoryImpl.getInstance(view.getApplicationContext()).loginTwitter(twitterId), info -> {
            info.setLoginType(4);
            info.setTwitterId(twitterId);
        });
    }

    @Override
    public void loginByDevice(String uniqueId) {
        login(HealthDataRepositoryImpl.getInstance(view.getApplicationContext()).loginAnonymously(uniqueId), info -> {
            info.setLoginType(6);
            info.setDeviceUniqueId(uniqueId);
        });
    }

    private void login(Flowable<BaseEntity<ServerUserInfo>> call, Consumer<ServerUserInfo> credential) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (entity.getCode() == BaseEntity.CODE_SUCCESS && entity.getData() != null) {
                        ServerUserInfo info = entity.getData();
                        credential.accept(info);
                        UserSession.getInstance().saveUserInfo(info);
                        SpUtils.put(view.getApplicationContext(), "user_info", new Gson().toJson(info));
                        EventBus.getDefault().post(new MessageEvent("login_success"));
                        view.onLoginSuccess();
                    } else if (entity.getCode() == BaseEntity.CODE_TOKEN_EXPIRED) {
                        EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                        view.onLoginExpired();
                    } else {
                        Log.logWarnWithTag(TAG, "login refused: " + entity.getMessage());
                        EventBus.getDefault().post(new MessageEvent("login_fail"));
                        view.onLoginFailed(entity.getMessage());
                    }
                }, e -> {
                    Log.logWarnWithTag(TAG, "login error: " + e.getMessage());
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                    view.onLoginFailed(e.getMessage());
                });
    }
}
