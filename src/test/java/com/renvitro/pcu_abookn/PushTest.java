/*
 * Drives CustomFirebaseMessagingService under Robolectric by starting it with Intents whose extras
 * carry a push's data, then checks what the app did in response: notifications posted, the screen
 * a tapped notification opens, broadcasts sent, rows in the xid_menu SQLite database, Bluetooth LE
 * scans started and JSON records the app sent to StandIn. Each test begins with StandIn.reset()
 * and a new AppHost, and AppHost's settle, until and run let queued work finish before anything is
 * asserted. Tests that read the signed-in id sign in through SignIn first, and the rollbook cases
 * need bluetooth() for the service to act at all.
 */
package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push messages (issue 12): each kind of message delivered to CustomFirebaseMessagingService, and the beacons its scan finds. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Used as the sfnum of rollbook pushes and as the meeting in beacon(); signInForClass waits
     * until newtimetable3 holds it.
     */
    static final String DSP_NOW = "10342106"; // 디지털신호처리 (P2019007), time 1, week 6: the class running now
    /**
     * Replaced mid-test in researchReloadsTheLoginAndOpensTheClasses to act as a freshly started
     * process.
     */
    AppHost host;
    Application app;

    /** As on a phone, a receiver is handed the context that registered it (Robolectric hands it the sender's). */
    @Implements(BroadcastReceiver.class)
    public static class RegisteringContext extends ShadowBroadcastReceiver {
        /**
         * Compared by identity with each registered wrapper's receiver to find who registered it.
         */
        @RealObject BroadcastReceiver real;

        @Override
        protected void onReceive(Context context, Intent intent) {
            // Every registered receiver is scanned; a matching wrapper's context is unwrapped
            // through the hidden getOuterContext method so the receiver gets the activity itself,
            // and with no match the sender's context is kept.
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (w.broadcastReceiver == real) context = ReflectionHelpers.callInstanceMethod(w.context, "getOuterContext");
            }
            // The possibly replaced context goes on to the default dispatch.
            super.onReceive(context, intent);
        }
    }

    @Before
    public void setUp() {
        // StandIn's kept records are what sent() and beacons() count, so they are reset before
        // each test builds its AppHost.
        StandIn.reset();
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // twopassWithTheConfirmationOpenFetchesTheWaitingRequest sets this property; clearing it
        // returns later tests to Robolectric's shared-context default.
        System.clearProperty("robolectric.createActivityContexts");
    }

    /** Delivers a message as the messaging service does: an Intent with its data as extras, started on the service (values URL-encoded as sent). */
    void push(String... keyValues) throws Exception {
        Bundle data = new Bundle();
        // keyValues must alternate key and value; an odd count throws
        // ArrayIndexOutOfBoundsException when reading the last value.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        // startCommand with flags 0 and startId 1 runs the service's onStartCommand with the
        // Intent; settle then lets what it posted finish.
        Robolectric.buildService(CustomFirebaseMessagingService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
        host.settle();
    }

    /** The phone's top task shows this activity. */
    void onTop(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), className);
        // The task list is replaced by this one task, so code reading running tasks sees only this
        // component on top.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    Notification shown(int id) {
        // Null when nothing is present under that id, which tests use to check a notification was
        // suppressed or cleared.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static String title(Notification n) {
        // Title and text joined by a slash, e.g. 강의평가/강의평가 기간입니다.; a missing extra shows up as
        // null.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** The user taps the notification: gives the screen it opens. */
    Activity tap(Notification n) throws Exception {
        // Sends the PendingIntent as the system would on a tap; settle returns whichever activity
        // ends up on top.
        n.contentIntent.send();
        return host.settle();
    }

    /** Bluetooth on, and the permissions the beacon scan needs granted. */
    void bluetooth() {
        // rollbookWithoutBluetoothPermissionIsIgnored relies on these grants being absent when
        // this is not called.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    List<Intent> broadcasts(String action) {
        List<Intent> out = new ArrayList<>();
        // Covers every broadcast since the test began, kept in send order.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) out.add(i);
        return out;
    }

    static String text(Activity a, int id) {
        // Trimmed, so surrounding whitespace in a label does not affect comparisons.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    static String one(Context c, String sql) {
        SQLiteDatabase db = c.openOrCreateDatabase("xid_menu", 0, null);
        // Returns column 0 of the first row, or null for no rows; try-with-resources closes the
        // cursor before finally closes the database, even when the query throws.
        try (Cursor cur = db.rawQuery(sql, null)) {
            return cur.moveToFirst() ? cur.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** An iBeacon advertisement (flags, then Apple's manufacturer record) as the scan sees it. */
    static byte[] beacon(String meeting, String professor) throws Exception {
        // The 16 UUID bytes are the first 32 hex characters of kisa's sencrypt of
        // meeting:professor, so a different professor yields a different UUID for the same
        // meeting.
        byte[] uuid = org.bouncycastle.util.encoders.Hex.decode(new kisa().sencrypt(meeting + ":" + professor).substring(0, 32));
        // For 10342106, major is 1034 and minor is 2106; major must stay below 65536 to fit its
        // two bytes.
        int n = Integer.parseInt(meeting), major = n / 10000, minor = n % 10000;
        // Thirty bytes: the 9-byte header, 16 UUID bytes at 9 to 24, major at 25 and 26, minor at
        // 27 and 28, and a final byte at 29.
        byte[] r = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        System.arraycopy(uuid, 0, r, 9, 16);
        // High byte first: major 1034 gives 0x04, 0x0A and minor 2106 gives 0x08, 0x3A.
        r[25] = (byte) (major >> 8);
        r[26] = (byte) major;
        r[27] = (byte) (minor >> 8);
        r[28] = (byte) minor;
        r[29] = (byte) 0xC5;
        return r;
    }

    Xidstory_main signInForClass() {
        Xidstory_main main = SignIn.signIn(host, "S2025003", "stud7788");
        // Both the attendance line and the timetable row arrive asynchronously after sign-in, so
        // the test waits for both before the class can be matched.
        host.until(() -> text(main, R.id.subtext5).startsWith("출석현황은 ") && DSP_NOW.equals(one(main, "select sugang_week_info_num from newtimetable3 where sugang_week_info_num='" + DSP_NOW + "'")), 10000);
        return main;
    }

    /** How many things of a kind the app has sent the stand-in. */
    static int sent(String kind) {
        try {
            // kept must be a JSON array string; anything else fails the test as an AssertionError,
            // so callers need no throws clause.
            return new JSONArray(StandIn.kept(kind)).length();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Unlike Runnable, lets a lambda such as one calling push throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    /** The main screen reloads today's classes (emptied first) after the step. */
    void refreshed(Xidstory_main main, Step step) throws Exception {
        SQLiteDatabase db = main.openOrCreateDatabase("xid_menu", 0, null);
        // Emptying the table first means the count can reach 1 only through a reload caused by the
        // step, not through rows already present.
        db.execSQL("delete from roll_book_subject_stu");
        db.close();
        step.run();
        host.until(() -> "1".equals(one(main, "select count(*) from roll_book_subject_stu")), 10000);
    }

    JSONArray beacons(int n) throws Exception {
        // Waits for at least n reports, then runs 300 more so duplicates sent shortly after are
        // also counted; callers check the exact length.
        host.until(() -> sent("beacon") >= n, 5000);
        host.run(300);
        return new JSONArray(StandIn.kept("beacon"));
    }

    @Test
    public void theTokenBecomesDidAndSignInSendsIt() throws Exception {
        SignIn.signIn(host, "S2023001", "stud1234");
        // Whatever token FirebaseMessaging gives must appear as Xidstory_main.did, as the
        // device_id of the first login sent and in xid_log2.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, Xidstory_main.did);
        assertEquals(token, new JSONArray(StandIn.kept("login")).getJSONObject(0).getString("device_id"));
        assertEquals(token, one(app, "select xid_reid from xid_log2"));
    }

    @Test
    public void attendNotificationOpensGNotice() throws Exception {
        push("gubun", "attend", "plevel", "2", "msg", "자료구조 출석이 확인되었습니다.");
        Notification n = shown(0);
        assertEquals("전자출결:알림/자료구조 출석이 확인되었습니다.", title(n));
        Activity opened = tap(n);
        assertTrue(opened instanceof GNotice);
        // plevel 2 opens GNotice with gubun 5; the plevel 1 push below targets Xidstory_main, read
        // from the saved intent without tapping.
        assertEquals("5", opened.getIntent().getStringExtra("gubun"));

        push("gubun", "attend", "plevel", "1", "msg", "출결이 변경되었습니다.");
        assertEquals(Xidstory_main.class.getName(), shadowOf(shown(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNotificationWithATitleAloneIsShown() throws Exception {
        // A title key in the data does not replace the title the app builds.
        push(RemoteMessage.KEY_TITLE, "전자출결", "gubun", "attend", "plevel", "2", "msg", "자료구조 출석이 확인되었습니다.");
        assertEquals("전자출결:알림/자료구조 출석이 확인되었습니다.", title(shown(0)));
    }

    @Test
    public void researchReloadsTheLoginAndOpensTheClasses() throws Exception {
        SignIn.signIn(host, "S2023001", "stud1234");
        // Signing in first and then building a new AppHost checks that the push itself restores
        // xidid and studentgubun.
        host = new AppHost(); // the app's process started again by the message
        push("gubun", "research", "msg", "강의평가 기간입니다.");
        assertEquals("S2023001", Xidstory_main.xidid);
        assertEquals(1, Xidstory_main.studentgubun);
        Notification n = shown(0);
        assertEquals("강의평가/강의평가 기간입니다.", title(n));
        Activity opened = tap(n);
        assertTrue(opened instanceof classtab);
        assertEquals("5", opened.getIntent().getStringExtra("gubun"));
        // The opened classtab lists the five classes of S2023001.
        assertEquals(5, ((ListView) opened.findViewById(R.id.mlist)).getAdapter().getCount());
    }

    @Test
    @Config(shadows = RegisteringContext.class)
    public void twopassWithTheConfirmationOpenFetchesTheWaitingRequest() throws Exception {
        System.setProperty("robolectric.createActivityContexts", "true"); // each activity its own context, as on a phone
        TwoPassTest steps = new TwoPassTest();
        steps.host = host;
        twopass_sms sms = steps.enrol("S2024012", "stud5678");
        sms.findViewById(R.id.optbtn3).performClick();
        twopass_main confirm = steps.reopen(sms);
        // The confirmation screen's own first otp_wait request must land before the push, so the
        // count is exactly 1 beforehand.
        host.until(() -> StandIn.kept("otp_wait").contains("S2024012"), 5000);
        host.run(300);
        assertEquals(1, sent("otp_wait"));
        // the phone's notification sound, which the confirmation plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        onTop(twopass_main.class.getName());
        push("gubun", "twopass", "msg", "로그인 요청", "glnum", "WK-1", "sfnum", "intranet", "usernm", "STUDENT");
        // With twopass_main on top, the push makes the open screen fetch again, raising otp_wait
        // to 2 while it stays on top and no notification appears.
        host.until(() -> sent("otp_wait") == 2, 5000);
        assertEquals(confirm, host.top());
        assertNull(shown(0));
    }

    @Test
    public void twopassOtherwiseNotifiesAndOpensTheConfirmation() throws Exception {
        // With no confirmation screen on top, a notification is shown instead, carrying glnum as
        // waitingKey.
        push("gubun", "twopass", "msg", "인트라넷 로그인 요청", "glnum", "WK-1", "sfnum", "intranet", "usernm", "STUDENT");
        Notification n = shown(0);
        assertEquals("2차인증/인트라넷 로그인 요청", title(n));
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(twopass_main.class.getName(), opens.getComponent().getClassName());
        assertEquals("WK-1", opens.getStringExtra("waitingKey"));
    }

    @Test
    @Config(shadows = {MessageBoxTest.RealTabHost.class, MessageBoxTest.RealTabSpec.class, MessageBoxTest.RealActivityGroup.class,
            MessageBoxTest.RealTabActivity.class, MessageBoxTest.NoSdkSandbox.class})
    public void hnoticeIsStoredOnceAndItsNotificationOpensTheInbox() throws Exception {
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
        SignIn.signIn(host, "S2023001", "stud1234");
        for (int i = 0; i < 2; i++) {
            // The same notice pushed twice must still leave one unread row.
            push("gubun", "hnotice", "sfnum", "150", "usernm", "이서연", "wdate", "2025-03-04 10:00:00.0", "msg", "휴강 안내");
        }
        assertEquals("1", one(app, "select count(*) from hnoticedbs1 where notice_num='150' and userid='S2023001' and read_state='0'"));
        // Each push broadcasts to the main screen, even the repeated one that stores nothing.
        assertEquals(2, broadcasts("com.renvitro.pcu_abookn.Xidstory_main").size());
        Notification n = shown(0);
        assertEquals("스마트체크:쪽지/휴강 안내", title(n));
        hgrouptab box = (hgrouptab) tap(n);
        ListView inbox = box.getCurrentActivity().findViewById(R.id.mlist);
        // The inbox adapter is set asynchronously after the tab opens, so the test waits for it.
        host.until(() -> inbox.getAdapter() != null, 5000);
        MessageBoxTest.find(inbox, "휴강 안내");
    }

    @Test
    public void rollbook5And6WithTheMainScreenOpenRefreshItAndTheScanReportsTheBeacon() throws Exception {
        Xidstory_main main = signInForClass();
        bluetooth();
        onTop(Xidstory_main.class.getName());
        // With the main screen on top, plevel 5 reloads today's classes and records the meeting in
        // stmac_log, and notification 5284 is not shown.
        refreshed(main, () -> push("gubun", "rollbook", "plevel", "5", "sfnum", DSP_NOW));
        assertEquals(DSP_NOW, one(main, "select rno from stmac_log"));
        assertNull(shown(5284));

        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        List<ShadowBluetoothLeScanner.ScanParams> scans = shadowOf(scanner).getActiveScans();
        // Exactly one scan, filtered on manufacturer id 0x004C, with results delivered through a
        // PendingIntent to ScanReceiver.
        assertEquals(1, scans.size());
        assertEquals(0x004C, scans.get(0).scanFilters().get(0).getManufacturerId());
        PendingIntent results = scans.get(0).pendingIntent();
        assertEquals(ScanReceiver.class.getName(), shadowOf(results).getSavedIntent().getComponent().getClassName());

        // the system hands the scan's results to the PendingIntent
        ArrayList<ScanResult> found = new ArrayList<>();
        // One result from a fixed device at RSSI -58, built from the class's own beacon.
        found.add(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:1A:2B:3C:4D:5E"),
                ScanRecord.parseFromBytes(beacon(DSP_NOW, "P2019007")), -58, System.nanoTime()));
        results.send(app, 0, new Intent().putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, found));
        // The report carries the signed-in id and the meeting found in the beacon.
        JSONObject reported = beacons(1).getJSONObject(0);
        assertEquals("S2025003", reported.getString("id"));
        assertEquals(DSP_NOW, reported.getString("sugang_week_info_num"));

        // plevel 6 also triggers a reload while the main screen is open.
        refreshed(main, () -> push("gubun", "rollbook", "plevel", "6", "sfnum", DSP_NOW));
    }

    @Test
    public void rollbook5WithBluetoothOffStartsTheScanAfterTwoSecondsAndStopsIt() throws Exception {
        bluetooth();
        // Permissions stay granted but the adapter is off, so only the delayed start path is
        // exercised.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        onTop(Xidstory_main.class.getName());
        push("gubun", "rollbook", "plevel", "5", "sfnum", DSP_NOW);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // After 2 seconds of main-looper time one scan is active; 30 seconds later it has been
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, scanner.getActiveScans().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, scanner.getActiveScans().size());
    }

    @Test
    public void theScanCallbackReportsOnlyTheBeaconOfTheClass() throws Exception {
        signInForClass();
        // Calls the legacy scan callback directly instead of going through a scan.
        CustomFirebaseMessagingService service = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
        android.bluetooth.BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:1A:2B:3C:4D:5E");
        // A beacon built with another professor, P2015023, for the same meeting is not reported;
        // the two identical P2019007 beacons yield one report.
        service.mLeScanCallback.onLeScan(device, -60, beacon(DSP_NOW, "P2015023"));
        service.mLeScanCallback.onLeScan(device, -60, beacon(DSP_NOW, "P2019007"));
        service.mLeScanCallback.onLeScan(device, -60, beacon(DSP_NOW, "P2019007"));
        JSONArray reported = beacons(1);
        assertEquals(1, reported.length());
        assertEquals(DSP_NOW, reported.getJSONObject(0).getString("sugang_week_info_num"));
    }

    @Test
    public void rollbook5And6InTheBackgroundNotifyThenClear() throws Exception {
        SignIn.signIn(host, "S2023001", "stud1234");
        bluetooth();
        push("gubun", "rollbook", "plevel", "5", "sfnum", "10231106");
        // In the background, plevel 5 posts notification 5284 pointing at Xidstory_main, renames
        // the adapter to the signed-in id and broadcasts stucall once.
        assertEquals("전자출결/출석체크가 시작 되었습니다.", title(shown(5284)));
        assertEquals(Xidstory_main.class.getName(), shadowOf(shown(5284).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("S2023001", BluetoothAdapter.getDefaultAdapter().getName());
        assertEquals(1, broadcasts("com.renvitro.pcu_abookn.stucall").size());
        // plevel 6 removes notification 5284.
        push("gubun", "rollbook", "plevel", "6", "sfnum", "10231106");
        assertNull(shown(5284));
    }

    @Test
    public void rollbook7WithTheMainScreenOpenTellsTheClassScreen() throws Exception {
        bluetooth();
        onTop(Xidstory_main.class.getName());
        push("gubun", "rollbook", "plevel", "7", "sfnum", "10231106");
        // With the main screen on top, plevel 7 is passed on as a planb broadcast with the meeting
        // as sfnum.
        List<Intent> told = broadcasts("com.renvitro.pcu_abookn.chsangstu.stucall");
        assertEquals(1, told.size());
        assertEquals("planb", told.get(0).getStringExtra("gubun"));
        assertEquals("10231106", told.get(0).getStringExtra("sfnum"));
    }

    @Test
    public void rollbook8QueuesTheProfessorsDevice() throws Exception {
        bluetooth();
        // The quotes around usernm are stripped before the insert statement is queued in
        // Xidstory_main.list.
        push("gubun", "rollbook", "plevel", "8", "sfnum", "10231106", "usernm", "\"AA:BB:CC:DD:EE:FF\"");
        assertEquals(Collections.singletonList("insert into stmac(rno ,mac_id) values('10231106','AA:BB:CC:DD:EE:FF');"), Xidstory_main.list);
    }

    @Test
    public void rollbook28QueuesTheDeviceWithItsTime() throws Exception {
        bluetooth();
        // wdate becomes mac_g1 in the statement queued in list1.
        push("gubun", "rollbook", "plevel", "28", "sfnum", "10231106", "usernm", "AA:BB:CC:DD:EE:FF", "wdate", "20250304100000");
        assertEquals(Collections.singletonList("insert into stmacs(rno ,mac_id,mac_g1) values('10231106','AA:BB:CC:DD:EE:FF','20250304100000');"), Xidstory_main.list1);
    }

    @Test
    public void rollbook18KeepsTheStudentWhoPushed() throws Exception {
        bluetooth();
        // The pushing student's id is kept in pblist.
        push("gubun", "rollbook", "plevel", "18", "usernm", "S2023001");
        assertEquals(Collections.singletonList("S2023001"), Xidstory_main.pblist);
    }

    @Test
    public void rollbook99ShowsTheTestNotification() throws Exception {
        bluetooth();
        push("gubun", "rollbook", "plevel", "99");
        // plevel 99 posts only a test notification under id 0.
        assertEquals("전자출결:테스트/전자출결을 테스트를 위한 알림 입니다.", title(shown(0)));
    }

    @Test
    public void rollbookWithoutBluetoothPermissionIsIgnored() throws Exception {
        // Without the grants from bluetooth(), even plevel 99 posts nothing.
        push("gubun", "rollbook", "plevel", "99");
        assertNull(shown(0));
    }
}
