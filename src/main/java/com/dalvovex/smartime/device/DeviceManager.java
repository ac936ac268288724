/*
 * Holds the single GATT connection and its state. The state moves from connect through service
 * discovery and the notification-descriptor write to ready, and back to idle on any failure. Every
 * Bluetooth callback is reposted to the main thread and ignored if its BluetoothGatt is no longer
 * the current one. Outgoing frames wait in a queue and go out one per write callback, and
 * listeners hear each state change.
 */
package com.dalvovex.smartime.device;

import static android.bluetooth.BluetoothGatt.GATT_SUCCESS;

import android.bluetooth.*;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvovex.smartime.device.listener.BleConnectListener;
import com.dalvovex.smartime.util.SpUtils;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one BLE link to the watch: connects, turns on notifications of the watch's service
 * (fff0: write fff2, notify fff1), writes queued frames one at a time and hands notified frames to
 * the listeners, on the main thread.
 */
public class DeviceManager {

    public static final UUID SERVICE_UUID = uuid("fff0");
    public static final UUID WRITE_UUID = uuid("fff2");
    public static final UUID NOTIFY_UUID = uuid("fff1");
    /**
     * Short 16-bit ids expanded into the Bluetooth base UUID; 2902 is the standard Client
     * Characteristic Configuration descriptor that switches notifications on.
     */
    public static final UUID CCCD_UUID = uuid("2902");
    private static final DeviceManager INSTANCE = new DeviceManager();

    private final List<BleConnectListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Not thread-safe itself; every access to it goes through a synchronized method.
     */
    private final Queue<byte[]> commandQueue = new LinkedList<>();
    private final CommandSender commandSender = new CommandSender();
    private Context context;
    private Handler mainHandler;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * 0 idle, 1 connecting, 2 ready: set to 1 in connect, to 2 after the descriptor write, and to
     * 0 in closeGatt.
     */
    private int connectState;
    private boolean writing;

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any connect, since the callbacks post through mainHandler and the brand and
     * command code read context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public Context getContext() {
        return context;
    }

    public int getConnectState() {
        return connectState;
    }

    public String getMac() {
        // Keeps returning the last address after the link drops, since onLinkLost leaves device
        // set; only disconnect clears it.
        return device == null ? "" : device.getAddress();
    }

    public BluetoothDevice getConnectedDevice() {
        return connectState == 2 ? device : null;
    }

    public int getBrand() {
        return (int) SpUtils.get(context, "brand", 1);
    }

    public void setBrand(int brand) {
        SpUtils.put(context, "brand", brand);
    }

    public CommandSender getCommandSender() {
        return commandSender;
    }

    public void addConnectListener(BleConnectListener listener) {
        // Duplicates are ignored; the copy-on-write list lets a listener add or remove listeners
        // from inside a callback while these loops iterate.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConnectListener(BleConnectListener listener) {
        listeners.remove(listener);
    }

    public void connect(String mac) {
        connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
    }

    public void connect(BluetoothDevice target) {
        // Any earlier link is closed and its queue dropped first, without telling listeners it
        // went away.
        closeGatt();
        device = target;
        // autoConnect false asks for a direct connection now; if connectGatt returns null, the
        // state stays 0 and listeners hear nothing.
        gatt = target.connectGatt(context, false, gattCallback);
        if (gatt != null) {
            connectState = 1;
            for (BleConnectListener listener : listeners) {
                listener.onConnecting(target);
            }
        }
    }

    /** Closes the link at once; the listeners hear the watch dropped and released. */
    public void disconnect() {
        // After onLinkLost the gatt is already null, so this returns early and neither release
        // callback fires.
        if (gatt == null) {
            return;
        }
        BluetoothDevice released = device;
        closeGatt();
        device = null;
        for (BleConnectListener listener : listeners) {
            listener.onDisConnect(released);
            listener.onDeviceReleased(released);
        }
    }

    /** Queues a frame for the ready watch; without one it is dropped. */
    public synchronized void write(byte[] frame) {
        // Frames written while idle or still connecting are dropped, so callers should wait for
        // onDeviceReady.
        if (connectState == 2) {
            commandQueue.add(frame);
            // Only one write is in flight at a time; onCharacteristicWrite starts the next.
            if (!writing) {
                writeNext();
            }
        }
    }

    public synchronized void resetCommandQueue() {
        commandQueue.clear();
        writing = false;
    }

    private synchronized void writeNext() {
        byte[] frame = commandQueue.poll();
        // An empty queue or a closed link clears writing, so the next write call starts at once.
        writing = frame != null && gatt != null;
        if (writing) {
            writeCharacteristic.setValue(frame);
            // A refused write drops that frame and moves straight on to the next.
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                writeNext();
            }
        }
    }

    private synchronized void closeGatt() {
        if (gatt != null) {
            // close releases the client; setting gatt to null makes onMain drop this link's
            // callbacks still waiting on the main thread.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connectState = 0;
        resetCommandQueue();
    }

    private void onLinkLost() {
        closeGatt();
        for (BleConnectListener listener : listeners) {
            // device is kept, so listeners are told which watch dropped.
            listener.onDisConnect(device);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        /** From a binder thread to the main thread; calls of a link closed meanwhile are dropped. */
        private void onMain(BluetoothGatt from, Runnable task) {
            mainHandler.post(() -> {
                // Compared when the task runs, not when it is posted: if connect or closeGatt
                // replaced gatt in between, the stale callback does nothing.
                if (from == gatt) {
                    task.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            onMain(g, () -> {
                // The link is ended on an error status, a disconnect, or a connect whose discovery
                // cannot start. A successful connect continues in onServicesDiscovered, and other
                // states are ignored.
                if (status != GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED
                        || newState == BluetoothProfile.STATE_CONNECTED && !gatt.discoverServices()) {
                    onLinkLost();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            onMain(g, () -> {
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
                BluetoothGattDescriptor cccd = notify == null ? null : notify.getDescriptor(CCCD_UUID);
                writeCharacteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
                // A missing service, notify descriptor or write characteristic ends the link just
                // like a failed discovery.
                if (status != GATT_SUCCESS || cccd == null || writeCharacteristic == null) {
                    onLinkLost();
                    return;
                }
                // Enabling notification locally and writing the descriptor on the watch are both
                // needed before notifications arrive.
                gatt.setCharacteristicNotification(notify, true);
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(cccd);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            onMain(g, () -> {
                if (status != GATT_SUCCESS) {
                    onLinkLost();
                    return;
                }
                // This descriptor write is the only one made, so its success marks the link ready.
                connectState = 2;
                for (BleConnectListener listener : listeners) {
                    listener.onDeviceReady(device);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Runs on every status, so a failed write is not retried.
            onMain(g, DeviceManager.this::writeNext);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            onMain(g, () -> {
                for (BleConnectListener listener : listeners) {
                    listener.onDataReceived(value);
                }
            });
        }
    };
}
