// Stand-in for a MediaTek wearable SDK controller (no registry serves it) that the app only registers.
package d.g.b.d;

/** An SDK controller, registered with com.mediatek.wearable.u and unregistered. */
public class c_2 extends com.mediatek.wearable.WearableController {

    private static final c_2 INSTANCE = new c_2();

    public static c_2 f() {
        return INSTANCE;
    }
}
