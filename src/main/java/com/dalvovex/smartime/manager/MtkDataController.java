/*
 * Plugs into the MediaTek WearableController under the tag mtk_data: onReceive turns each incoming
 * frame into an EventBus event, and sendFrame prefixes outgoing payloads before send.
 */
package com.dalvovex.smartime.manager;

import com.dalvovex.smartime.util.Log;
import com.mediatek.wearable.WearableController;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's own MediaTek controller: posts each watch frame as "receive_mtk_data" split on spaces
 * and sends the app's frames. Frame, both ways: {@code mtk_data <seq> <type> <length> <payload>},
 * seq counting the sender's frames from 1, type "req" (asks or tells) or "ack", length the
 * payload's characters, payload comma separated: SEND, SET or GET, the sub-type, its fields.
 */
public class MtkDataController extends WearableController {

    private static final String TAG = MtkDataController.class.getSimpleName();
    private static final MtkDataController INSTANCE = new MtkDataController();

    /**
     * Starts at 0 and is raised before use, so the first frame is 1.
     */
    private int seq;

    public static MtkDataController getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTag() {
        return "mtk_data";
    }

    @Override
    public void onReceive(String frame) {
        Log.logInfoWithTag(TAG, "receive " + frame);
        // Split on single spaces: index 0 holds the tag, 1 the seq, 2 the type, 3 the length and 4
        // onward the payload.
        EventBus.getDefault().post(new MessageEvent("receive_mtk_data", frame.split(" ")));
    }

    /** Sends a payload with this controller's header; type is "req" or "ack". */
    public synchronized void sendFrame(String type, String payload) {
        // Locked so each raised seq stays paired with its send across threads. Example: a first
        // GET,0 request goes out as "mtk_data 1 req 5 GET,0".
        send(getTag() + " " + ++seq + " " + type + " " + payload.length() + " " + payload);
    }
}
