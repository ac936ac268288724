/*
 * Exercises HealthDataRepositoryImpl end to end: its tables run on Robolectric's SQLite and its
 * network calls go to an AppServer started afresh for each test. setUp starts the server, writes
 * its address under server_url, takes the repository singleton and signs in user 5, and tearDown
 * stops the server and clears the session so no user or port carries into the next test. The steps
 * and saveCode helpers build rows tied to a user and a day. Each test reads results back by
 * blocking on the repository's observables, except the device adapter test, which queries the
 * database file itself.
 */
package com.dalvovex.smartime.repository;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.dalvovex.smartime.bean.dao.*;
import com.dalvovex.smartime.http.BaseEntity;
import com.dalvovex.smartime.http.bean.ServerStepBean;
import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.manager.UserSession;
import com.dalvovex.smartime.util.DateUtil;
import com.dalvovex.smartime.util.SpUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

import stubserver.AppServer;

/** The repository the app uses, on Robolectric's SQLite and against the server stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
public class HealthDataRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;
    private HealthDataRepositoryImpl repo;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, so the address can only be written after start
        // returns.
        server = AppServer.start(0);
        // The stored address ends in a slash and carries the port chosen above, so it changes with
        // every test.
        SpUtils.put(context, "server_url", "http://127.0.0.1:" + server.getPort() + "/");
        repo = HealthDataRepositoryImpl.getInstance(context);
        // Every test starts signed in as user 5, whose rows the user-scoped reads return; rows
        // saved for user 6 act as data that must stay hidden.
        signIn(5);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the session keeps one test's signed-in user from leaking into the next.
        UserSession.getInstance().clear();
    }

    /**
     * Only the id is set, which is all the user-scoped reads and saves here rely on.
     */
    private static void signIn(int id) {
        ServerUserInfo user = new ServerUserInfo();
        user.setId(id);
        UserSession.getInstance().saveUserInfo(user);
    }

    /**
     * dayKey gives epoch seconds, hence the times 1000 for Date; the result is the date text the
     * repository's date and range queries take.
     */
    private static String day(int daysAgo) {
        return DateUtil.formatDate(new Date(DateUtil.dayKey(daysAgo) * 1000));
    }

    /**
     * Builds one day of steps; each slot value is both a detail's step count and its offset in
     * seconds from the day key, so steps(5, 0, 1200, 7200, 3600) yields details of 7200 and 3600
     * steps at 2 h and 1 h past midnight.
     */
    private static StepData steps(int userId, int daysAgo, int total, int... slots) {
        StepData data = new StepData();
        data.setUserId(userId);
        data.setTimestamp(DateUtil.dayKey(daysAgo));
        data.setDateTimes(day(daysAgo));
        data.setTotalStep(total);
        // Adding the user id gives two users' rows for the same day different detail keys, so
        // their details cannot mix.
        data.setStepDetailTimestamp(data.getTimestamp() + userId);
        data.setStepDetails(new ArrayList<>());
        for (int slot : slots) {
            StepDetailData detail = new StepDetailData();
            // Each detail points at its day through the day's stepDetailTimestamp, which
            // attachStepDetails is expected to follow.
            detail.setDetailTimestamp(data.getStepDetailTimestamp());
            detail.setTimestamp(data.getTimestamp() + slot);
            detail.setRealStep(slot);
            data.getStepDetails().add(detail);
        }
        return data;
    }

    @Test
    public void savedDaysAreReadBackForTheUserByDayRangeAndRecent() {
        repo.saveStepData(Arrays.asList(steps(5, 0, 900, 7200), steps(5, 3, 400), steps(5, 9, 100), steps(6, 0, 50)));
        // Saving user 5's day 0 again, with a new total and details in reverse time order, checks
        // that a save replaces the day rather than adding a second row.
        repo.saveStepData(Collections.singletonList(steps(5, 0, 1200, 7200, 3600)));
        List<StepData> today = repo.getStepDataForDate(day(0)).blockingFirst();
        List<StepDetailData> details = repo.attachStepDetails(today.get(0)).getStepDetails();
        // One row with total 1200 proves the replacement, and reading 3600 before 7200 proves
        // details come back in time order, not insertion order.
        assertEquals("1 1200 3600 7200", today.size() + " " + today.get(0).getTotalStep() + " "
                + details.get(0).getRealStep() + " " + details.get(1).getRealStep());
        // Three, not four: user 6's day is left out of the signed-in user's rows.
        assertEquals(3, repo.getAllStepData().blockingFirst().size());
        // Only today counts as recent here; the day three days back is already outside that
        // window.
        assertEquals(1, repo.getRecentStepData().blockingFirst().size());
        List<StepData> range = repo.getStepDataInRange(day(9), day(3)).blockingFirst();
        // The range is inclusive at both ends and comes back newest first, so day 3 precedes day
        // 9.
        assertEquals(day(3) + day(9), range.get(0).getDateTimes() + range.get(1).getDateTimes());

        SportDetailData run = new SportDetailData();
        run.setUserId(5);
        // A session at 23:30 checks that a one-day range reaches the end of that day, not just its
        // start.
        run.setSportTimes(DateUtil.parseDateTimeToEpochSeconds(day(2) + " 23:30:00"));
        repo.saveSportDetails(Collections.singletonList(run));
        assertEquals(1, repo.getSportDetailsInRange(day(2), day(2)).blockingFirst().size());
    }

    /**
     * Signs in as the given user first, so the code is saved under that user's session.
     */
    private void saveCode(int userId, int type, String text) {
        signIn(userId);
        QRCodeData data = new QRCodeData();
        data.setUserId(userId);
        data.setType(type);
        data.setQrCodeText(text);
        repo.saveQrCode(data);
    }

    @Test
    public void oneQrCodeIsKeptPerTypeForTheUser() {
        saveCode(6, 1, "other");
        // Saving type 1 twice for user 5 must keep only the later text.
        saveCode(5, 1, "old");
        saveCode(5, 1, "new");
        saveCode(5, 2, "pay");
        assertEquals("new", repo.getQrCodes(1).blockingFirst().get(0).getQrCodeText());
        // A null type reads every type of the signed-in user, here user 5's types 1 and 2, with
        // user 6's code left out.
        assertEquals(2, repo.getQrCodes(null).blockingFirst().size());
        repo.deleteQrCodesByType(1);
        assertEquals(1, repo.getQrCodes(null).blockingFirst().size());
        repo.deleteQrCodes(repo.getQrCodes(null).blockingFirst());
        assertTrue(repo.getQrCodes(null).blockingFirst().isEmpty());
        // User 6's code outlives all of user 5's deletes, so the deletes are scoped to the
        // signed-in user.
        signIn(6);
        assertEquals(1, repo.getQrCodes(1).blockingFirst().size());
    }

    @Test
    public void savingAnAdapterReplacesTheRowsOfItsPlanAndNumber() {
        // Each row is number, updateTime, firmware flag; all share plan 3, so the third row, plan
        // 3 number 1, must replace the first.
        for (int[] row : new int[][]{{1, 1000, 0}, {2, 2000, 0}, {1, 3000, 1}}) {
            DeviceAdapterData data = new DeviceAdapterData();
            data.setDevicePlan(3);
            data.setNumber(row[0]);
            data.setUpdateTime(String.valueOf(row[1]));
            data.setXFwUpdate(row[2] == 1);
            repo.saveDeviceAdapter(data);
        }
        // Reads the table straight from the smartime.db file so the test sees the stored rows, not
        // what a repository query would filter.
        try (Cursor cursor = context.openOrCreateDatabase("smartime.db", 0, null).rawQuery(
                "SELECT number, updateTime, xFwUpdate FROM device_adapter_data ORDER BY number", null)) {
            cursor.moveToFirst();
            // Two rows remain, and the lowest number, 1, now holds the third save's updateTime
            // 3000 and flag 1.
            assertEquals("2 1 3000 1", cursor.getCount() + " " + cursor.getInt(0) + " " + cursor.getString(1) + " " + cursor.getInt(2));
        }
    }

    @Test
    public void accountDeviceFirmwareQrCodeAndImageCalls() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The server prints the emailed code to standard output, so output is captured to read the
        // code from the log.
        System.setOut(new PrintStream(log, true));
        repo.sendRegisterEmailCode("a@b.c").blockingFirst();
        // Restored at once so later output in this and other tests is not swallowed.
        System.setOut(out);
        Matcher code = Pattern.compile("a@b.c: (\\d+)").matcher(log.toString());
        assertTrue(code.find());
        // The token of this first session is kept to check below that a new login ends it.
        String firstToken = repo.registerEmail("a@b.c", "pw", code.group(1)).blockingFirst().getData().getToken();
        // Code 400 means the just-registered address counts as taken.
        assertEquals(400, repo.checkRegisterEmail("a@b.c").blockingFirst().getCode());
        assertEquals(400, repo.loginEmail("a@b.c", "wrong").blockingFirst().getCode());
        ServerUserInfo user = repo.loginEmail("a@b.c", "pw").blockingFirst().getData();
        // The earlier registration token is rejected after the second login, so each login
        // replaces the previous token.
        assertEquals(BaseEntity.TOKEN_INVALID, repo.findCurrentUser(firstToken).blockingFirst().getCode());
        user.setName("Ann");
        repo.updateUserInfo(user).blockingFirst();
        ServerUserInfo current = repo.findCurrentUser(user.getToken()).blockingFirst().getData();
        // Saving the profile through updateUserInfo also marks the base setting as finished.
        assertEquals("Ann true", current.getName() + " " + current.isFinishBaseSetting());

        String token = user.getToken();
        DeviceAdapterData adapter = repo.bindDevice(token, 3, 2, "uuid-1", "AA:BB", "200").blockingFirst().getData();
        // Binding answers with the adapter of the plan and number sent, with the firmware update
        // flag on.
        assertEquals("3 2 true", adapter.getDevicePlan() + " " + adapter.getNumber() + " " + adapter.getXFwUpdate());
        assertEquals(200, repo.unbindDevice("AA:BB").blockingFirst().getCode());
        // Asking for firmware with version 105 is answered with version 112.
        assertEquals(112, repo.requestFirmwareUpdate(token, 1, 105).blockingFirst().getData().getVersion());
        repo.uploadQrCode(token, "first", 1, 10, 10, "").blockingFirst();
        repo.uploadQrCode(token, "pay", 2, 10, 10, "").blockingFirst();
        repo.uploadQrCode(token, "second", 1, 10, 10, "").blockingFirst();
        repo.clearQrCode(token, 2).blockingFirst();
        // After clearing type 2 the server still holds type 1, and the later upload, "second",
        // comes first for a null type.
        assertEquals("second", repo.updateQrCode(token, null).blockingFirst().getData().get(0).getQrCodeText());
        File image = File.createTempFile("head", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The returned URL ends with the uploaded file's own name.
        assertTrue(repo.uploadHeadImage(user, image).blockingFirst().getData().getUrl().endsWith("/" + image.getName()));
        assertEquals(200, repo.cancelAccount(token).blockingFirst().getCode());
        // Cancelling the account also ends its token.
        assertEquals(BaseEntity.TOKEN_INVALID, repo.findCurrentUser(token).blockingFirst().getCode());
    }

    @Test
    public void uploadsAreAnsweredByUpdateAndTodaysZeroStepDayIsSent() {
        String token = repo.loginTwitter("t-2").blockingFirst().getData().getToken();
        // The id token has three dot-separated parts whose middle part is the URL-safe Base64 of a
        // JSON claim with sub g-1; the assert expects it to resolve to the same account that
        // loginGoogle creates for id g-1.
        String idToken = "h." + Base64.getUrlEncoder().encodeToString("{\"sub\":\"g-1\"}".getBytes()) + ".s";
        assertEquals(repo.loginGoogle("g-1", "Gee", "").blockingFirst().getData().getId(), repo.loginGoogleIdToken(idToken).blockingFirst().getData().getId());
        // Uploads today with zero steps and one zero slot, yesterday with zero steps and no slots,
        // and two days ago with 800 steps in one 60-step slot.
        repo.uploadStepData(token, Arrays.asList(steps(5, 0, 0, 0), steps(5, 1, 0), steps(5, 2, 800, 60))).blockingFirst();
        List<ServerStepBean> days = repo.updateStepData(token, "0").blockingFirst().getData();
        // Yesterday's zero day is not returned while today's is, oldest first, and today's zero
        // slot does not appear in its details text.
        assertEquals(day(2) + day(0) + "[]", days.get(0).getDateTime() + days.get(1).getDateTime() + days.get(1).getDetails());
        assertTrue(days.get(0).getDetails().contains("\"step\":60"));
        // A since value one second in the future returns no days at all.
        assertEquals(0, repo.updateStepData(token, String.valueOf(System.currentTimeMillis() + 1000)).blockingFirst().getData().size());
    }
}
