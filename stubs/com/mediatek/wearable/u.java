// Stand-in for the MediaTek wearable SDK (no registry serves it): its controller manager, which
// carries text frames between the registered controllers and the watch.
package com.mediatek.wearable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one controller manager of the process. a registers a controller and b unregisters it. A
 * frame is text whose first space-separated field is a controller's tag: frames from the watch go
 * to the registered controller with that tag, and frames a registered controller sends are kept
 * for the watch. The watch's side is pushFromWatch and takeSentFrames.
 */
public class u {

    private static final u INSTANCE = new u();

    private final List<WearableController> controllers = new CopyOnWriteArrayList<>();
    private final List<String> sentFrames = new ArrayList<>();

    public static u o() {
        return INSTANCE;
    }

    /**
     * Registers a controller; registering it again changes nothing.
     */
    public void a(WearableController controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    /**
     * Unregisters a controller; it then neither receives nor sends frames.
     */
    public void b(WearableController controller) {
        controllers.remove(controller);
    }

    /**
     * The watch's side: a frame as the watch sends it, handed to the registered controller whose
     * tag is its first field. A frame for no registered controller is dropped.
     */
    public void pushFromWatch(String frame) {
        String tag = frame.split(" ", 2)[0];
        for (WearableController controller : controllers) {
            if (controller.getTag().equals(tag)) {
                controller.onReceive(frame);
            }
        }
    }

    /**
     * The watch's side: the frames the app has sent since the last call, oldest first.
     */
    public synchronized List<String> takeSentFrames() {
        List<String> frames = new ArrayList<>(sentFrames);
        sentFrames.clear();
        return frames;
    }

    /**
     * Keeps a frame of a registered controller for the watch; an unregistered one is not carried.
     */
    synchronized void send(WearableController controller, String frame) {
        if (controllers.contains(controller)) {
            sentFrames.add(frame);
        }
    }
}
