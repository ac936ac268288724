/*
 * Shows the signed-in account name from UserSession in a single text view.
 */
package com.dalvovex.smartime.module.ui.fragment;

import android.os.Bundle;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime2.R;

/**
 * The "mine" tab: the signed-in account, read from UserSession when the tab comes into view.
 */
public class MineFragment extends Fragment {

    private TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = (TextView) inflater.inflate(R.layout.text, container, false);
        return text;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshed on every hidden change, hiding included. It shows empty when nobody is signed
        // in, and until the first change the layout's own text stays.
        text.setText(UserSession.getInstance().getAccount());
    }
}
