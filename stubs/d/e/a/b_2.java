package d.e.a;

/**
 * Stand-in for the brand 4 wristband SDK's entry point (d.e.a.b_2), which no registry serves:
 * d() gives the one watch manager the app talks through.
 */
public class b_2 {

    private static c_2 manager = new c_2();

    /** The watch manager. */
    public static c_2 d() {
        return manager;
    }

    /**
     * Watch side: a fresh watch (new streams, no sync running, no alarms, nothing written), as after
     * the watch is replaced. Subscribers of the old manager's streams receive nothing more.
     */
    public static void watchReset() {
        manager = new c_2();
    }
}
