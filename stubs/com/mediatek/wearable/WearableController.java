// Stand-in for the MediaTek wearable SDK (no registry serves it): the controller base type that
// the SDK's controllers and the app's own MTK controller extend.
package com.mediatek.wearable;

/**
 * A controller registered with {@link u}: it owns one tag, receives the watch's text frames that
 * start with that tag, and sends text frames to the watch while it is registered.
 */
public abstract class WearableController {

    private final String tag;

    protected WearableController(String tag) {
        this.tag = tag;
    }

    /**
     * The first header field of the frames this controller sends and receives.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Called by {@link u} with a whole frame from the watch that carries this controller's tag.
     * Controllers that take no frames keep this empty body.
     */
    public void onReceive(String frame) {
    }

    /**
     * Hands a whole frame to {@link u} for the watch.
     */
    protected void send(String frame) {
        u.o().send(this, frame);
    }
}
