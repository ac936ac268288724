// Stand-in for a MediaTek wearable SDK controller (no registry serves it) that the app only registers.
package com.mediatek.camera.service;

/** An SDK controller, registered with com.mediatek.wearable.u and unregistered. */
public class b_2 extends com.mediatek.wearable.WearableController {

    private static final b_2 INSTANCE = new b_2();

    public static b_2 f() {
        return INSTANCE;
    }
}
