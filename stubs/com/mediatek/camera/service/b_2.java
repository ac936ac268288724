// Stand-in for the MediaTek wearable SDK (no registry serves it): one of the SDK's own controllers
// (the camera controller), which the app only registers with com.mediatek.wearable.u and unregisters.
package com.mediatek.camera.service;

import com.mediatek.wearable.WearableController;

/**
 * An SDK controller that is registered with the controller manager and does nothing else here;
 * its tag is its class name, so no frame of the app's own controller reaches it.
 */
public class b_2 extends WearableController {

    private static b_2 instance;

    private b_2() {
        super(b_2.class.getName());
    }

    /**
     * The one instance of the process.
     */
    public static synchronized b_2 f() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
