// Stand-in for the MediaTek wearable SDK (no registry serves it): one of the SDK's own controllers,
// which the app only registers with com.mediatek.wearable.u and unregisters.
package d.g.b.e;

import android.content.Context;

import com.mediatek.wearable.WearableController;

/**
 * An SDK controller that is registered with the controller manager and does nothing else here;
 * its tag is its class name, so no frame of the app's own controller reaches it.
 */
public class a_2 extends WearableController {

    private static a_2 instance;

    private a_2() {
        super(a_2.class.getName());
    }

    /**
     * The one instance of the process.
     * The SDK takes the app's context here; the stand-in has no use for it.
     */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }
}
