/*
 * Tests CalypsoService with brand 2 saved before the service is created, which takes the MTK path.
 * The user's height, weight and city are saved first because the service sends them to the watch.
 * Frames from the watch are pushed through u.o().pushFromWatch as "mtk_data <seq> req <length>
 * <payload>". Outgoing frames are read with takeSentFrames and reduced to "<kind> <payload>" by
 * sent. setUp drains the frames sent during start-up, so each test sees only its own.
 */
package com.dalvovex.smartime.mvp.view.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.dalvovex.smartime.base.AppForegroundTracker;
import com.dalvovex.smartime.bean.dao.*;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.manager.*;
import com.dalvovex.smartime.mvp.view.activity.FindPhoneActivity;
import com.dalvovex.smartime.repository.HealthDataRepositoryImpl;
import com.dalvovex.smartime.util.*;
import com.mediatek.wearable.u;

import java.util.*;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** CalypsoService's MTK jobs, the watch played through the MediaTek stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CalypsoServiceMtkTest {

    /**
     * putIfAbsent keeps the data of the first event with each message, and later repeats are
     * ignored.
     */
    private final Map<String, Object> events = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final HealthDataRepositoryImpl repo = HealthDataRepositoryImpl.getInstance(app);
    private final ServerUserInfo user = new ServerUserInfo();
    private CalypsoService service;
    /**
     * The sequence number grows with every frame pushed in a test and is never reset within it.
     */
    private int seq;

    @Subscribe
    public void onEvent(MessageEvent event) { events.putIfAbsent(event.getMessage(), event.getData()); }

    @Before
    public void setUp() {
        SpUtils.put(app, "brand", 2);
        user.setHeight(160);
        user.setWeight(50);
        user.setCity("Lyon");
        UserSession.getInstance().saveUserInfo(user);
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(CalypsoService.class).create().get();
        idle();
        u.o().takeSentFrames();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        service.onDestroy();
        UserSession.getInstance().clear();
    }

    private void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private void watch(String... payloads) {
        for (String payload : payloads) {
            // For example, watch("SET,14,2") pushes "mtk_data 1 req 8 SET,14,2" on the first call,
            // since the payload is 8 characters long.
            u.o().pushFromWatch("mtk_data " + ++seq + " req " + payload.length() + " " + payload);
            idle();
        }
    }

    private List<String> sent() {
        // Splits each frame at most 5 ways, keeping the third and fifth fields. The limit keeps
        // the spaces inside the payload. A frame shaped like "mtk_data 1 req 8 SET,14,2" becomes
        // "req SET,14,2". Reading takes the frames, so each call returns only what is new.
        return u.o().takeSentFrames().stream().map(f -> f.split(" ", 5)).map(f -> f[2] + " " + f[4]).collect(Collectors.toList());
    }

    private void autoSync() { EventBus.getDefault().post(new MessageEvent("auto_syn_mtk_data")); }

    @Test
    public void autoSyncSendsSettingsAndConfigRequest() {
        SpUtils.put(app, "event_reminders", "2025-03-01 09:00 Dentist");
        SpUtils.put(app, "step_goal", 9000);
        autoSync();
        // The exact order is asserted: reminder, a bare SET,10, the goal with the user's height
        // and weight, the city, and finally the config request GET,0.
        assertEquals(asList("req SET,21,1,2025-03-01 09:00 Dentist", "req SET,10", "req SET,10,9000|0|160|50",
                "req SET,20,Lyon", "req GET,0"), sent());
    }

    @Test
    public void configReplyRequestsFlaggedKindsStoresPlatformAndUserInfo() {
        autoSync();
        // Drains the auto-sync frames so the next assert sees only the replies to the config
        // frame.
        sent();
        watch("GET,0,a,b,c,0|1,0|0,1,d,8000|1|170|65,e,f,3,g,h,1,0,27");
        assertEquals(asList("req GET,11", "req GET,14", "req GET,51"), sent());
        // From the config reply: the last field "27" becomes the firmware code, and
        // "8000|1|170|65" becomes the step goal, gender, height and weight.
        assertEquals(asList("27", 8000, 1, 170, 65), asList(SpUtils.getInFile(app, "FIRMWARE_INFO", "FIRMWARE_CODE", ""),
                SpUtils.get(app, "step_goal", 0), user.getGender(), user.getHeight(), user.getWeight()));
    }

    @Test
    public void pagedStepsAndHeartAreSavedAckedAndEndTheSync() {
        // t is 36000 s, that is ten hours, after dayKey(1).
        long t = DateUtil.dayKey(1) + 36000;
        EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
        autoSync();
        watch("GET,0,a,b,c,0|1,0|0,1,d,,e,f,3");
        sent();
        // Two step pages at t and t + 1800 add up to one day of 300 steps. Each page is acked with
        // its header fields, and the heart page is acked as GET,14.
        watch("GET,11,1,2," + t + "|100|5|80,", "GET,11,2,2," + (t + 1800) + "|200|10|160", "GET,14," + t + "|72");
        assertEquals(asList("ack GET,11,1,2", "ack GET,11,2,2", "ack GET,14"), sent());
        StepData day = repo.getAllStepData().blockingFirst().get(0);
        assertEquals(asList(300, DateUtil.dayKey(1), 1), asList(day.getTotalStep(), day.getTimestamp(), repo.getAllHeartData().blockingFirst().size()));
        assertTrue(events.containsKey("receive_data_success"));
    }

    @Test
    public void sportHistoryIdsAreFetchedOneByOneAndSaved() {
        watch("GET,17,7,8");
        assertEquals(asList("req GET,18,7"), sent());
        // The first page of record 7 is only acked.
        watch("GET,18,7,1,2,1735711200,3,18");
        assertEquals(asList("ack GET,18,7,1,2"), sent()); // the next record waits for this one's last page
        // The page marked as page 2 of 2 ends record 7, so record 8 is requested before this
        // page's ack.
        watch("GET,18,7,2,2,00,4200,3100,210,128,end");
        assertEquals(asList("req GET,18,8", "ack GET,18,7,2,2"), sent());
        SportDetailData sport = repo.getAllSportDetails().blockingFirst().get(0);
        assertEquals(asList(1735711200L, 4200), asList(sport.getSportTimes(), sport.getStepNumber()));
    }

    @Test
    public void realtimeValuesAndEcgArePosted() {
        watch("SEND,12,88", "SEND,100,0", "SEND,101,0,42", "SEND,102,0");
        // The value 42 comes from the third field of "SEND,101,0,42".
        assertEquals(42, events.get("receive_mtk_new_ecg_data"));
        assertTrue(events.keySet().containsAll(asList("receive_realtime_heart_data", "receive_mtk_new_ecg_start", "receive_mtk_new_ecg_end")));
    }

    @Test
    public void settingsFromTheWatchAreStoredAndAcked() throws Exception {
        SpUtils.put(app, "tb_camera_notify", true);
        watch("SET,10,7000|0|150|45", "SET,14,2", "SET,35,1,1", "SET,43,1");
        // The step goal 7000 and height 150 come from the SET,10 frame, which gets no ack.
        // Together the SET,35 and SET,43 frames turn the metric and temperature prefs false.
        assertEquals(asList(7000, 150, false, false), asList(SpUtils.get(app, "step_goal", 0), user.getHeight(),
                SpUtils.get(app, "metric", true), SpUtils.get(app, "temperature", true)));
        assertTrue(events.containsKey("take_photo"));
        assertEquals(asList("ack SET,14", "ack SET,35", "ack SET,43"), sent());
        // Find phone with the app in front: the screen opens; the watch's stop closes it, which stops the ringing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppForegroundTracker.getInstance().onActivityStarted();
        watch("SET,40,1");
        // Waits up to about 5 s for ringing, which starts off the main thread, without draining
        // the looper, then idles once.
        for (int i = 0; i < 500 && !RingManager.getInstance().isRinging(); i++) {
            Thread.sleep(10);
        }
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FindPhoneActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built from the started intent, so it sees the same extras the service
        // sent.
        ActivityController<FindPhoneActivity> screen = Robolectric.buildActivity(FindPhoneActivity.class, opened).setup();
        // The app is moved to the background before SET,40,0 arrives.
        AppForegroundTracker.getInstance().onActivityStopped();
        watch("SET,40,0");
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertFalse(RingManager.getInstance().isRinging());
    }

    @Test
    public void malformedFramesAreDroppedWithoutAck() {
        SpUtils.put(app, "tb_camera_notify", true);
        // A zero-length frame pushed with a fixed sequence number of 1.
        u.o().pushFromWatch("mtk_data 1 req 0");
        // Each frame is missing a field or has a bad one, such as the "x" in the config. None is
        // acked, and the 8000 in the last frame never reaches step_goal.
        watch("SET,14", "GET,11,1", "GET,0,a,b,c,0|1,0|1,1,d,8000|1|170|65,e,f,x");
        assertEquals(asList(), sent());
        assertEquals(0, SpUtils.get(app, "step_goal", 0));
    }

    @Test
    public void incomingCallAndSmsAreToldToTheWatch() {
        EventBus.getDefault().post(new MessageEvent("open_notification")); // registers the receiver again, once
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15551234567"));
        // A GSM SMS-DELIVER from +15551234567 with the UCS-2 text "Hi".
        byte[] pdu = {0, 4, 11, (byte) 0x91, 0x51, 0x55, 0x21, 0x43, 0x65, (byte) 0xF7, 0, 8,
                0x52, 0x10, 0x20, 0x11, 0x22, 0x33, 0, 4, 0, 'H', 0, 'i'};
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        idle();
        // The call is reported before the SMS, each as its own SET request.
        assertEquals(asList("req SET,30,+15551234567", "req SET,31,+15551234567,Hi"), sent());
    }
}
