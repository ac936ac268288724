/*
 * Lists watches found by a scan and connects the one the user taps. The scan button clears both
 * lists and starts a scan through ConnectionManager. Each "scan_device_found" event appends to
 * found and to adapter at the same position, so a tapped row maps back to its device. A tap opens
 * a plan picker, and the chosen plan goes to ConnectionManager.connect. The bound text comes from
 * the "bind_device" and "mac" settings and is refreshed on hide or show and on connect or bind
 * events.
 */
package com.dalvovex.smartime.module.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.manager.ConnectionManager;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.util.SpUtils;
import com.dalvovex.smartime2.R;

import org.greenrobot.eventbus.*;

import java.util.ArrayList;
import java.util.List;

/**
 * The device tab: the bound watch, the scan start and the watches found; a tapped one is connected with a chosen plan.
 */
public class DeviceFragment extends Fragment {

    /**
     * The labels shown in the dialog are also parsed as the plan number, so every entry must be a
     * valid integer.
     */
    private static final String[] PLANS = {"1", "2", "3", "4", "7"};

    /**
     * Kept parallel to adapter, in the same order and size, so a list position indexes the
     * matching device.
     */
    private final List<BluetoothDevice> found = new ArrayList<>();
    private TextView boundText;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        boundText = view.findViewById(R.id.text);
        view.findViewById(R.id.btn_scan).setOnClickListener(v -> startScan());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.lv_found_devices);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) -> choosePlan(found.get(position)));
        // Registered with the view and unregistered in onDestroyView, so events reach boundText
        // and adapter only while they exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs for both hiding and showing, so the text is refreshed even when the tab goes out of
        // view.
        showBound();
    }

    private void showBound() {
        // "mac" is shown only while "bind_device" is true; otherwise the none string is shown.
        boolean bound = (boolean) SpUtils.get(requireContext(), "bind_device", false);
        boundText.setText(bound ? (String) SpUtils.get(requireContext(), "mac", "") : getString(R.string.device_none));
    }

    private void startScan() {
        // Both are cleared together to keep positions aligned.
        found.clear();
        adapter.clear();
        // From API 31 on, the scan starts through ConnectionManager's onPermissionGranted runnable
        // rather than startScan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ConnectionManager.getInstance().onPermissionGranted.run();
        } else {
            ConnectionManager.getInstance().startScan();
        }
    }

    /** The model number is unknown until the watch reports it (-1). */
    private void choosePlan(BluetoothDevice device) {
        new AlertDialog.Builder(requireContext()).setTitle(R.string.device_choose_type).setItems(PLANS, (dialog, which) -> {
            DeviceAdapterData type = new DeviceAdapterData();
            // which indexes PLANS, so the last item yields plan 7.
            type.setDevicePlan(Integer.parseInt(PLANS[which]));
            type.setNumber(-1);
            ConnectionManager.getInstance().connect(device, type);
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("scan_device_found".equals(event.getMessage())) {
            BluetoothDevice device = (BluetoothDevice) event.getData();
            found.add(device);
            // Shows "name address", or the address alone when the name is null. Event data is cast
            // without a check.
            adapter.add(device.getName() == null ? device.getAddress() : device.getName() + " " + device.getAddress());
        } else if ("response_connect_success".equals(event.getMessage()) || "response_bind".equals(event.getMessage())) {
            showBound();
        }
    }
}
