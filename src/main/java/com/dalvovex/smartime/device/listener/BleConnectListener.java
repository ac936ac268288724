/*
 * Callbacks with empty defaults, so a listener overrides only the events it needs.
 */
package com.dalvovex.smartime.device.listener;

import android.bluetooth.BluetoothDevice;

/**
 * What DeviceManager tells about the watch link, on the main thread; a listener overrides what it needs.
 */
public interface BleConnectListener {

    default void onConnecting(BluetoothDevice device) {
    }

    default void onDeviceReady(BluetoothDevice device) {
    }

    default void onDisConnect(BluetoothDevice device) {
    }

    default void onDeviceChanged(BluetoothDevice device) {
    }

    /**
     * disconnect sends this right after onDisConnect, while a dropped link sends onDisConnect
     * alone.
     */
    default void onDeviceReleased(BluetoothDevice device) {
    }

    default void onDataReceived(byte[] data) {
    }
}
