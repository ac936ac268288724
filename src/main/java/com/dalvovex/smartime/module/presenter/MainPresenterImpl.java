/*
 * The three public login methods each pass their repository call, plus a step that stamps the
 * credential onto the reply, to login. login subscribes on the io scheduler and handles the result
 * on the main thread. A successful reply is completed with the credential, kept in UserSession and
 * stored as JSON. A token refusal and every other outcome each post their own event before the
 * matching view callback.
 */
package com.dalvovex.smartime.module.presenter;

import com.dalvovex.smartime.http.BaseEntity;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.module.contract.MainPresenter;
import com.dalvovex.smartime.module.contract.MainView;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.SpUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs in through the repository, keeps a success (with its login type and credential) in UserSession and
 * "user_info", posts "login_success", "login_token_fail" or "login_fail" and answers the view.
 */
public class MainPresenterImpl implements MainPresenter {

    private final MainView view;
    private final HealthDataRepositoryImpl repository;

    public MainPresenterImpl(MainView view) {
        this.view = view;
        // Fetched once with the view's application context and reused for every login.
        repository = HealthDataRepositoryImpl.getInstance(view.getApplicationContext());
    }

    @Override
    public void loginByEmail(String email, String password) {
        login(repository.loginEmail(email, password), info -> {
            // The stamping step runs only after a successful reply, so the saved info and the
            // stored JSON carry the login type and credential used.
            info.setLoginType(0);
            info.setEmail(email);
            info.setPassword(password);
        });
    }

    @Override
    public void loginByTwitter(String twitterId) {
        login(repository.loginTwitter(twitterId), info -> {
            info.setLoginType(4);
            info.setTwitterId(twitterId);
        });
    }

    @Override
    public void loginByDevice(String uniqueId) {
        login(repository.loginAnonymously(uniqueId), info -> {
            info.setLoginType(6);
            info.setDeviceUniqueId(uniqueId);
        });
    }

    private void login(Flowable<BaseEntity<ServerUserInfo>> call, Consumer<ServerUserInfo> credential) {
        // Work runs on the io scheduler and both handlers run on the main thread, so the view
        // callbacks and the EventBus posts happen on the UI thread.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    ServerUserInfo info = entity.getData();
                    // Success needs both the success code and non-null data. A success code with
                    // null data is not TOKEN_INVALID, so it ends in fail with the server's
                    // message.
                    if (entity.getCode() == BaseEntity.SUCCESS && info != null) {
                        // Consumer.accept may throw. In RxJava an exception thrown in this handler
                        // goes to the error handler, which reports "login_fail".
                        credential.accept(info);
                        UserSession.getInstance().saveUserInfo(info);
                        // The whole info, credential included, is serialised with a fresh Gson and
                        // replaces any earlier "user_info" value.
                        SpUtils.put(view.getApplicationContext(), "user_info", new Gson().toJson(info));
                        // The event is posted before the view callback, so subscribers hear of the
                        // login before the view reacts to it.
                        EventBus.getDefault().post(new MessageEvent("login_success"));
                        view.onLoginSuccess();
                    } else if (entity.getCode() == BaseEntity.TOKEN_INVALID) {
                        EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                        view.onLoginExpired();
                    } else {
                        fail(entity.getMessage());
                    }
                }, e -> fail(e.getMessage()));
    }

    /**
     * Shared by server refusals and thrown errors, so both always post "login_fail" before the
     * view is told.
     */
    private void fail(String message) {
        EventBus.getDefault().post(new MessageEvent("login_fail"));
        view.onLoginFailed(message);
    }
}
