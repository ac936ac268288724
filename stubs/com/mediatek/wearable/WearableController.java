// Stand-in for the MediaTek wearable SDK (no registry serves it): the base of its controllers.
package com.mediatek.wearable;

/**
 * A controller registered with {@link u}: it gets the watch's frames whose first field is its tag
 * (its class name unless it says otherwise) and sends frames while registered.
 */
public abstract class WearableController {

    public String getTag() {
        return getClass().getName();
    }

    public void onReceive(String frame) {
    }

    protected void send(String frame) {
        u.o().send(this, frame);
    }
}
