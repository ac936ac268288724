package d.e.a;

import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the brand 4 wristband SDK's watch manager (d.e.a.c_2), which no registry serves. The
 * app side is what CalypsoService calls: the progress, event and data streams, whether a sync runs,
 * the watch's config and alarms, and writing a setting. The watch side (the watch* methods) is what
 * the watch would do: a run uses it to start a sync, push progress, events and data items, set the
 * alarms and config, and read back the settings the app wrote.
 *
 * A sync runs from its start (the app subscribing to i(), or watchStartSync) until progress 127
 * (done), a negative progress or an error; its end completes the data stream i() gave for it.
 */
public class c_2 {

    private final PublishSubject<Integer> progress = PublishSubject.create();
    private final PublishSubject<Integer> events = PublishSubject.create();
    private PublishSubject<e> items = PublishSubject.create();
    private boolean syncing;
    private WristbandConfig config = new WristbandConfig("");
    private List<WristbandAlarm> alarms = new ArrayList<>();
    private final List<com.htsmart.wristband2.bean.i.c_2> written = new ArrayList<>();

    /** Sync progress: 0 started, 1-126 percent done, 127 finished, negative failed. */
    public Observable<Integer> j() {
        return progress;
    }

    /** Events from the watch: 1 find phone, 2 end call, 3 take photo, 4 open camera, 5 exit camera, 11-15 media keys. */
    public Observable<Integer> f() {
        return events;
    }

    /** The data items of a sync; subscribing starts one unless one runs. Completes when the sync ends. */
    public Observable<e> i() {
        return Observable.defer(() -> {
            watchStartSync();
            return items;
        });
    }

    /** True while a sync runs. */
    public boolean a() {
        return syncing;
    }

    /** The watch's config: firmware version and function flags. */
    public WristbandConfig c() {
        return config;
    }

    /** The alarms the watch holds. */
    public Single<List<WristbandAlarm>> h() {
        return Single.fromCallable(() -> new ArrayList<>(alarms));
    }

    /** Writes a function setting (e.g. the clock format) to the watch. */
    public Completable a(com.htsmart.wristband2.bean.i.c_2 setting) {
        return Completable.fromAction(() -> written.add(setting));
    }

    /** Watch side: starts a sync unless one runs; a() is true until it ends. */
    public void watchStartSync() {
        if (!syncing) {
            syncing = true;
            items = PublishSubject.create();
        }
    }

    /** Watch side: sends sync progress; 127 (done) or a negative value ends the running sync. */
    public void watchSendProgress(int value) {
        progress.onNext(value);
        if (value == 127 || value < 0) {
            endSync();
        }
    }

    /** Watch side: the sync fails with an error; the progress stream ends with it. */
    public void watchFailSync(Throwable error) {
        progress.onError(error);
        endSync();
    }

    /** Watch side: sends an event (a key or gesture on the watch). */
    public void watchSendEvent(int event) {
        events.onNext(event);
    }

    /** Watch side: sends one data item of the running sync (dropped when none runs). */
    public void watchSendItem(int type, byte[] bytes, long baseTime) {
        if (syncing) {
            items.onNext(new e(type, bytes, baseTime));
        }
    }

    /** Watch side: the alarms the watch holds. */
    public void watchSetAlarms(List<WristbandAlarm> alarms) {
        this.alarms = new ArrayList<>(alarms);
    }

    /** Watch side: the watch's config. */
    public void watchSetConfig(WristbandConfig config) {
        this.config = config;
    }

    /** Watch side: the settings written to the watch, oldest first. */
    public List<com.htsmart.wristband2.bean.i.c_2> watchWrittenSettings() {
        return new ArrayList<>(written);
    }

    private void endSync() {
        syncing = false;
        items.onComplete();
    }
}
