package com.dalvovex.smartime.manager;

import com.dalvovex.smartime.util.Log;
import com.mediatek.wearable.WearableController;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's own controller on the MediaTek wearable controller manager (registered by
 * CalypsoService). It posts each text frame of the watch as "receive_mtk_data" with the frame
 * split on single spaces, and sends the app's text frames to the watch.
 * <p>
 * Frame layout, both ways: four header fields, then the payload, separated by single spaces:
 * {@code <tag> <seq> <type> <length> <payload>}, e.g. {@code mtk_data 3 req 6 GET,11}.
 * tag is {@link #FRAME_TAG}; seq counts the sender's frames from 1; type is "req" for a frame that
 * asks or tells and "ack" for one that acknowledges a frame received; length is the number of
 * characters of the payload. The payload is comma separated, [0] SEND, SET or GET and [1] the
 * sub-type (see CalypsoService.handleMtkData).
 */
public class MtkDataController extends WearableController {

    private static final String TAG = MtkDataController.class.getSimpleName();
    /** The first header field of this controller's frames. */
    public static final String FRAME_TAG = "mtk_data";

    private static final MtkDataController INSTANCE = new MtkDataController();

    private int seq;

    private MtkDataController() {
        super(FRAME_TAG);
    }

    public static MtkDataController getInstance() {
        return INSTANCE;
    }

    @Override
    public void onReceive(String frame) {
        Log.logInfoWithTag(TAG, "receive " + frame);
        EventBus.getDefault().post(new MessageEvent("receive_mtk_data", frame.split(" ")));
    }

    /**
     * Sends a payload to the watch with this controller's header; type is "req" or "ack".
     */
    public synchronized void sendFrame(String type, String payload) {
        seq++;
        String frame = FRAME_TAG + " " + seq + " " + type + " " + payload.length() + " " + payload;
        Log.logInfoWithTag(TAG, "send " + frame);
        send(frame);
    }
}
