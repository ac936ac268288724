// Stand-in for the MediaTek wearable SDK (no registry serves it): one of the SDK's own controllers,
// which the app only registers with com.mediatek.wearable.u and unregisters.
package d.g.b.d;

import com.mediatek.wearable.WearableController;

/**
 * An SDK controller that is registered with the controller manager and does nothing else here;
 * its tag is its class name, so no frame of the app's own controller reaches it.
 */
public class c_2 extends WearableController {

    private static c_2 instance;

    private c_2() {
        super(c_2.class.getName());
    }

    /**
     * The one instance of the process.
     */
    public static synchronized c_2 f() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }
}
