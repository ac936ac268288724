// Stand-in for the MediaTek wearable SDK (no registry serves it): its controller manager.
package com.mediatek.wearable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries text frames between the registered controllers (a registers, b unregisters) and the watch,
 * whose side is pushFromWatch and takeSentFrames.
 */
public class u {

    private static final u INSTANCE = new u();

    private final List<WearableController> controllers = new CopyOnWriteArrayList<>();
    private final List<String> sentFrames = new ArrayList<>();

    public static u o() {
        return INSTANCE;
    }

    public void a(WearableController controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void b(WearableController controller) {
        controllers.remove(controller);
    }

    /** A frame from the watch, to the registered controller whose tag is its first field. */
    public void pushFromWatch(String frame) {
        for (WearableController controller : controllers) {
            if (controller.getTag().equals(frame.split(" ", 2)[0])) {
                controller.onReceive(frame);
            }
        }
    }

    /** The frames the registered controllers sent since the last call, oldest first. */
    public synchronized List<String> takeSentFrames() {
        List<String> frames = new ArrayList<>(sentFrames);
        sentFrames.clear();
        return frames;
    }

    synchronized void send(WearableController controller, String frame) {
        if (controllers.contains(controller)) {
            sentFrames.add(frame);
        }
    }
}
