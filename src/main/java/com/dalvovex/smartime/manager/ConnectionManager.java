/*
 * Keeps one scanner at a time: startScan stops any running scan, clears the seen addresses and
 * arms a 10 s timer that calls stopScan, and connect stops scanning before handing the device to
 * DeviceManager. scanCallback reports each address once per scan through EventBus.
 */
package com.dalvovex.smartime.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.device.DeviceManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Scans 10 s for watches, posting each new one as "scan_device_found", and connects the one the user
 * picks with the device type chosen for it (its brand), posting "device_adapter_selected".
 */
public class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    /** Set by MainActivity: asks for the scan permissions, then scans. */
    public Runnable onPermissionGranted;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> found = new HashSet<>();
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // add is false for an address already seen in this scan, so repeated advertisements
            // post nothing.
            if (found.add(result.getDevice().getAddress())) {
                EventBus.getDefault().post(new MessageEvent("scan_device_found", result.getDevice()));
            }
        }
    };

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void startScan() {
        // Stopping first keeps a single scanner and a single timer when startScan is called twice.
        stopScan();
        scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // No LE scanner, as when Bluetooth is off, means no scan, no timer and no events.
        if (scanner != null) {
            found.clear();
            scanner.startScan(scanCallback);
            handler.postDelayed(this::stopScan, 10_000);
        }
    }

    private void stopScan() {
        // Also cancels the pending timeout, so an old timer cannot cut a newer scan short.
        handler.removeCallbacksAndMessages(null);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    public void connect(BluetoothDevice device, DeviceAdapterData deviceType) {
        stopScan();
        // The brand is set before connect so it is in place when the connection starts; the event
        // then carries the chosen type.
        DeviceManager.getInstance().setBrand(deviceType.getDevicePlan());
        DeviceManager.getInstance().connect(device);
        EventBus.getDefault().post(new MessageEvent("device_adapter_selected", deviceType));
    }
}
