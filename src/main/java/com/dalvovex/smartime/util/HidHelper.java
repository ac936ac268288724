/*
 * Opens the input-device profile proxy asynchronously. Once the system hands the proxy over, it
 * calls the proxy's connect method by reflection for the given watch and then closes the proxy.
 * Bonding is a separate call, used for watches that are not yet bonded.
 */
package com.dalvovex.smartime.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.dalvovex.smartime.device.DeviceManager;

/**
 * Connects the HID profile (camera and media keys) of a bonded brand 1 or 7 watch through the input
 * device proxy's hidden connect, or asks a watch that is not bonded to bond.
 */
public class HidHelper {

    private static final String TAG = HidHelper.class.getSimpleName();

    /**
     * Takes the same path as connectHid, because a bonded watch only needs its HID link.
     */
    public void bindBondedDevice(BluetoothDevice device) {
        connectHid(device);
    }

    public void connectHid(BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // 4: BluetoothProfile.INPUT_DEVICE, hidden in the SDK
        adapter.getProfileProxy(DeviceManager.getInstance().getContext(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                try {
                    // connect is looked up on the proxy's runtime class because the public
                    // BluetoothProfile interface does not declare it; any failure is only logged.
                    proxy.getClass().getMethod("connect", BluetoothDevice.class).invoke(proxy, device);
                } catch (Exception e) {
                    Log.logErrorWithTag(TAG, "HID connect failed: " + e);
                }
                // The proxy is closed whether or not connect succeeded, so each call opens and
                // releases its own proxy.
                adapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, 4);
    }

    public void createBond(BluetoothDevice device) {
        if (device != null) {
            // createBond only starts pairing; its outcome is not observed here.
            device.createBond();
        }
    }
}
