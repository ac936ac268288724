/*
 * Reuses HealthFragment's event display, narrowed to the sport event by overriding shows.
 */
package com.dalvovex.smartime.module.ui.fragment;

/**
 * The sport tab: the sport records of "refresh_sport_data", as plain text.
 */
public class SportFragment extends HealthFragment {

    @Override
    protected boolean shows(String event) {
        return event.equals("refresh_sport_data");
    }
}
