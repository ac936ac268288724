/*
 * Counts outstanding answers two ways: BLE kinds sit in a set that each matching answer empties,
 * MTK answers raise a received count toward an expected one. All state is guarded by the instance
 * lock; resetSync clears the counts but leaves syncing as it was.
 */
package com.dalvovex.smartime.manager;

import android.os.Handler;
import android.os.Looper;

import com.dalvovex.smartime.device.CommandSender;
import com.dalvovex.smartime.device.DeviceManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks one data sync (BLE kinds requested; MTK kinds counted, the first asking the GET,0
 * configuration) and posts "receive_data_success" after the last answer during a sync.
 */
public class DataSyncManager {

    private static final DataSyncManager INSTANCE = new DataSyncManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> pending = new HashSet<>();
    private int mtkExpected;
    private int mtkReceived;
    private boolean syncing;

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void resetSync() {
        pending.clear();
        mtkExpected = 0;
        mtkReceived = 0;
    }

    public synchronized void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    private CommandSender request(String kind) {
        pending.add(kind);
        return DeviceManager.getInstance().getCommandSender();
    }

    public synchronized void startBleStepSync() {
        request("step").requestStepData();
    }

    public synchronized void startBleSleepSync() {
        request("sleep").requestSleepData();
    }

    public synchronized void startBleHeartSync() {
        request("heart").requestHeartData();
    }

    public void onStepDataReceived() {
        onBleAnswer("step");
    }

    public void onSleepDataReceived() {
        onBleAnswer("sleep");
    }

    public void onHeartDataReceived() {
        onBleAnswer("heart");
    }

    private synchronized void onBleAnswer(String kind) {
        // remove is true only for a kind still pending, so an unasked answer or a second answer
        // for the same kind cannot finish the sync.
        if (pending.remove(kind) && pending.isEmpty()) {
            finish();
        }
    }

    public synchronized void startMtkAutoSync() {
        // Only the first call after resetSync, with the count at 0 before the increment, sends
        // GET,0; later calls just raise the count.
        if (mtkExpected++ == 0) {
            MtkDataManager.getInstance().requestConfig();
        }
    }

    /** An MTK kind requested outside startMtkAutoSync (SpO2, blood pressure) is counted too. */
    synchronized void expectMtkAnswer() {
        mtkExpected++;
    }

    public synchronized void onMtkDataReceived() {
        // Example: two startMtkAutoSync calls plus requestOxygenData expect 3, and the third
        // answer finishes; extra answers pass the count and never finish again.
        if (++mtkReceived == mtkExpected) {
            finish();
        }
    }

    private void finish() {
        if (syncing) {
            // Posted through the main-looper handler, so the event goes out on the main thread
            // rather than inside the locked call.
            handler.post(() -> EventBus.getDefault().post(new MessageEvent("receive_data_success")));
        }
    }
}
