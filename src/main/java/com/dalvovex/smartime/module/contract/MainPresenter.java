/*
 * Login calls the home screen's presenter offers: by email and password, by Twitter id, or by
 * device unique id.
 */
package com.dalvovex.smartime.module.contract;

/**
 * The home screen's presenter: logs the stored account in again.
 */
public interface MainPresenter {

    void loginByEmail(String email, String password);

    void loginByTwitter(String twitterId);

    void loginByDevice(String uniqueId);
}
