/*
 * Shows the latest payload of each accepted event as JSON, one line per event name. onMessageEvent
 * filters names through shows, stores the line under the event name and rewrites the whole text.
 * SportFragment reuses this with a different filter.
 */
package com.dalvovex.smartime.module.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime2.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.*;

import java.util.Map;
import java.util.TreeMap;

/**
 * The health tab: the latest data of each refresh_* (but sport) and realtime event, as plain text.
 */
public class HealthFragment extends Fragment {

    /**
     * A TreeMap keeps the lines sorted by event name with one line per name, so a repeated event
     * replaces its earlier line.
     */
    private final Map<String, String> lines = new TreeMap<>();
    private TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = (TextView) inflater.inflate(R.layout.text, container, false);
        EventBus.getDefault().register(this);
        return text;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event filter that subclasses override.
     */
    protected boolean shows(String event) {
        return (event.startsWith("refresh_") || event.startsWith("receive_realtime_")) && !event.equals("refresh_sport_data");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // valueOf turns a null message into "null", which no filter accepts.
        String name = String.valueOf(event.getMessage());
        if (shows(name)) {
            // "refresh_" and "receive_" are both 8 letters, so substring(8) drops the prefix:
            // "refresh_sport_data" shows as "sport_data: …" and "receive_realtime_x" as
            // "realtime_x: …".
            lines.put(name, name.substring(8) + ": " + new Gson().toJson(event.getData()));
            text.setText(TextUtils.join("\n", lines.values()));
        }
    }
}
