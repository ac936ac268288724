/*
 * Sets up the device layer when the service is created: DeviceManager gets this service as its
 * context before the presenter is built. A connect listener then calls registerCachedPlatform
 * whenever a watch becomes ready, and the same listener object is removed in onDestroy. A device
 * type selected through an EventBus message becomes UserSession's current device.
 */
package com.dalvovex.smartime.base;

import android.app.Service;
import android.bluetooth.BluetoothDevice;

import com.dalvovex.smartime.bean.dao.DeviceAdapterData;
import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.device.listener.BleConnectListener;
import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.manager.UserSession;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the service holding the watch link: gives DeviceManager the context, creates the presenter,
 * registers the platform of each ready watch and takes ConnectionManager's "device_adapter_selected".
 */
public abstract class BaseBluetoothDataService<P> extends Service {

    protected P presenter;

    /**
     * Kept in a field so that onDestroy can remove this exact instance from DeviceManager.
     */
    private final BleConnectListener readyListener = new BleConnectListener() {
        @Override
        public void onDeviceReady(BluetoothDevice device) {
            registerCachedPlatform();
        }
    };

    protected abstract P createPresenter();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before createPresenter so the presenter can use an initialized DeviceManager.
        DeviceManager.getInstance().init(this);
        presenter = createPresenter();
        DeviceManager.getInstance().addConnectListener(readyListener);
    }

    @Override
    public void onDestroy() {
        DeviceManager.getInstance().removeConnectListener(readyListener);
        super.onDestroy();
    }

    /** Subclasses register the platform of the watch that just became ready. */
    public void registerCachedPlatform() {
    }

    /** The device type chosen for the watch being bound becomes the current device. */
    public void onDeviceAdapterSelected(DeviceAdapterData data) {
        UserSession.getInstance().setCurrentDevice(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAdapterEvent(MessageEvent event) {
        // Putting the constant first keeps a null message from throwing.
        if ("device_adapter_selected".equals(event.getMessage())) {
            // The event's data must be a DeviceAdapterData, or this cast throws
            // ClassCastException.
            onDeviceAdapterSelected((DeviceAdapterData) event.getData());
        }
    }
}
