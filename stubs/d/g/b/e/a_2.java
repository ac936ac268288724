// Stand-in for a MediaTek wearable SDK controller (no registry serves it) that the app only registers.
package d.g.b.e;

/** An SDK controller, registered with com.mediatek.wearable.u and unregistered. */
public class a_2 extends com.mediatek.wearable.WearableController {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a(android.content.Context context) {
        return INSTANCE;
    }
}
