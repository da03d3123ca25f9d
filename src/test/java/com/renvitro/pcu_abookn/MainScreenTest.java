/*
 * Checks the main screen after sign-in for student, professor and staff accounts: button labels
 * and backgrounds, slide menu rows, tiles, the class banner, links, dialogs, sensors and
 * Bluetooth. Each test resets StandIn, makes a new AppHost and signs in through SignIn. Taps are
 * mostly checked by taking the next started intent straight from the application's shadow right
 * after the click. AppHost drains the same queue when it settles, so an intent taken here is never
 * started as a screen. Tests that do let a screen open return to the main screen with comeBack().
 * Database checks go through rows() on the app's xid_menu database.
 */
package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen after signing in (issue 4): its buttons, menus, tiles, class banner and links, for each role. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A new host per test resets the app's non-final static fields between tests.
     */
    AppHost host;

    @Before
    public void setUp() {
        StandIn.reset();
        host = new AppHost();
    }

    static String text(Activity a, int id) {
        // Trims the text, so labels are compared without their surrounding spaces.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /** The rows of a table of the app's database (-1 while the app has not made it). */
    static int rows(Context c, String table) {
        // Opening the database creates it if it is absent, so only a missing table can fail here.
        SQLiteDatabase db = c.openOrCreateDatabase("xid_menu", 0, null);
        try (Cursor cur = db.rawQuery("select * from " + table, null)) {
            // 0 means the table exists but is empty, unlike -1 for no table.
            return cur.getCount();
        } catch (android.database.sqlite.SQLiteException noTable) {
            // rawQuery throws SQLiteException for a missing table, and it is turned into -1.
            return -1;
        } finally {
            db.close();
        }
    }

    /** What the app asked to start last, taken from the host (the screens it opens are other issues' work). */
    static Intent started() {
        // Returns null when nothing was started. It must run before the host settles, because
        // settle() takes from the same queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent tap(View v) {
        v.performClick();
        return started();
    }

    static void assertOpens(Intent i, Class<?> cls, String gubun) {
        // Compares by class name. A null gubun passes only when the extra is absent, since
        // getStringExtra returns null then.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(gubun, i.getStringExtra("gubun"));
    }

    static void assertBrowser(Intent i, String url) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    static int background(View v) {
        // The resource id that the view's background drawable was created from, compared against
        // R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static String badge(BadgeButton b) throws Exception {
        // Both fields are private, so they are read by reflection.
        java.lang.reflect.Field shown = BadgeButton.class.getDeclaredField("badgeShown"), t = BadgeButton.class.getDeclaredField("badgeText");
        shown.setAccessible(true);
        t.setAccessible(true);
        // Returns null while the badge is hidden, whatever text it holds.
        return (boolean) shown.get(b) ? (String) t.get(b) : null;
    }

    /** The slide menu's row with this label (below its group's header of the same name), after opening the menu with ≡. */
    TextView row(Xidstory_main main, String label) {
        TextView found = null;
        // SignIn.menu opens the menu. Of several rows with the same label, the last one wins,
        // which picks the row below its group's header.
        for (TextView r : SignIn.menu(host, main)) {
            if (label.equals(r.getText().toString())) found = r;
        }
        if (found == null) throw new AssertionError("no menu row " + label);
        return found;
    }

    /** Comes back to the main screen as from the screen that a tap opened (the main screen resumes: its menu is loaded again). */
    void comeBack() {
        // A plain Activity on top stops the main screen. Finishing it and settling makes the host
        // restart and resume the main screen.
        host.launch(Activity.class, null).finish();
        host.settle();
    }

    /** The pages the app asked the browser to open. */
    List<String> browsed() {
        List<String> out = new ArrayList<>();
        // outside keeps, in order, the intents for other packages. Only ACTION_VIEW ones count as
        // pages.
        for (Intent i : host.outside) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) out.add(i.getDataString());
        }
        return out;
    }

    List<String> labels(Xidstory_main main) {
        List<String> out = new ArrayList<>();
        for (TextView r : SignIn.menu(host, main)) out.add(r.getText().toString());
        return out;
    }

    /** Signs in and waits until the class banner shows the class running now. */
    Xidstory_main signInForClass(String id, String pw) {
        Xidstory_main main = SignIn.signIn(host, id, pw);
        // The banner line appears only after the class list reply, so this waits up to 10 s.
        host.until(() -> main.findViewById(R.id.topmainlinetwo).getVisibility() == View.VISIBLE, 10000);
        return main;
    }

    @Test
    public void studentButtonsOpenTheirScreensAndShowTheUnreadCount() throws Exception {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        int[] ids = {R.id.menu1btn, R.id.menu2btn, R.id.menu3btn, R.id.menu4btn};
        int[] labels = {R.string.main_menu5, R.string.main_menu6, R.string.main_menu7, R.string.main_menu4};
        int[] backs = {R.drawable.mainbtn1, R.drawable.mainbtn22, R.drawable.mainbtn3, R.drawable.mainbtn4};
        // Button i must show label i and background i together.
        for (int i = 0; i < 4; i++) {
            assertEquals(main.getString(labels[i]), text(main, ids[i]));
            assertEquals(backs[i], background(main.findViewById(ids[i])));
        }
        assertOpens(tap(main.findViewById(R.id.menu1btn)), studentcard.class, null);
        assertOpens(tap(main.findViewById(R.id.menu2btn)), timetable.class, null);
        assertOpens(tap(main.findViewById(R.id.menu3btn)), classtab.class, "3");
        assertOpens(tap(main.findViewById(R.id.menu4btn)), hgrouptab.class, null);
        // The messages button shows an unread badge of "2", and the card button shows none.
        assertEquals("2", badge(main.findViewById(R.id.menu4btn)));
        assertNull(badge(main.findViewById(R.id.menu1btn)));
    }

    @Test
    public void professorButtonsOpenTheRollBookTabsAndMessages() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        int[] ids = {R.id.menu1btn, R.id.menu2btn, R.id.menu3btn, R.id.menu4btn};
        int[] labels = {R.string.main_menu1, R.string.main_menu2, R.string.main_menu3, R.string.main_menu4};
        int[] backs = {R.drawable.mainbtn1, R.drawable.mainbtn2, R.drawable.mainbtn3, R.drawable.mainbtn4};
        for (int i = 0; i < 4; i++) {
            assertEquals(main.getString(labels[i]), text(main, ids[i]));
            assertEquals(backs[i], background(main.findViewById(ids[i])));
        }
        // Buttons 1 to 3 open classtab with gubun "1" to "3".
        for (int i = 0; i < 3; i++) assertOpens(tap(main.findViewById(ids[i])), classtab.class, String.valueOf(i + 1));
        assertOpens(tap(main.findViewById(R.id.menu4btn)), hgrouptab.class, null);
        // no class of hers runs under the professor's policy now: the banner says so
        assertEquals(View.VISIBLE, main.findViewById(R.id.topmainline).getVisibility());
    }

    @Test
    public void staffSeeMessagesTheirTilesAndTheWorkerMenu() {
        Xidstory_main main = SignIn.signIn(host, "A2020014", "asst1357");
        assertEquals(main.getString(R.string.main_name2), text(main, R.id.maintext));
        assertEquals(main.getString(R.string.main_menu4), text(main, R.id.menu1btn));
        assertEquals(R.drawable.mainbtn111, background(main.findViewById(R.id.menu1btn)));
        assertOpens(tap(main.findViewById(R.id.menu1btn)), hgrouptab.class, null);
        // The second button starts nothing for staff.
        assertNull(tap(main.findViewById(R.id.menu2btn)));
        ViewGroup tiles = main.findViewById(R.id.mainmenuparent);
        // For staff, mainmenuparent holds two children.
        assertEquals(2, tiles.getChildCount());
        assertOpens(tap(main.findViewById(R.drawable.rn_btn_7_btn)), hgrouptab.class, null);
        assertBrowser(tap(main.findViewById(R.drawable.rn_btn_19_btn)), main.getString(R.string.homepage));
        // The menu rows come from a server reply, so the test waits for one of them first.
        host.until(() -> labels(main).contains("업무포털"), 5000);
        List<String> rows = labels(main);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("교직원 업무", "업무포털", "학사일정", main.getString(R.string.main_menu11))));
        row(main, "업무포털").performClick();
        assertBrowser(started(), "https://www.university.example/portal/worker");
        assertEquals(View.VISIBLE, main.findViewById(R.id.topmainline).getVisibility());
    }

    @Test
    public void studentSlideMenuShowsEachRowOnceAndRoutesTaps() {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        host.until(() -> labels(main).contains("도서관"), 5000);
        View menu = main.findViewById(R.id.slideMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        List<String> rows = labels(main);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(main.getString(R.string.main_menu5), main.getString(R.string.main_menu6),
                main.getString(R.string.main_menu12), "학생 서비스", "학사일정", "알림보관함", "LOGOUT")));
        // The privacy row must appear exactly once.
        assertEquals(1, rows.stream().filter("개인정보처리방침"::equals).count());
        Intent timetableRow = tap(row(main, main.getString(R.string.main_menu6)));
        assertOpens(timetableRow, timetable.class, "2");
        // The timetable row also passes classid "111".
        assertEquals("111", timetableRow.getStringExtra("classid"));
        // Tapping a row hides the slide menu.
        assertEquals(View.GONE, menu.getVisibility());
        comeBack();
        assertOpens(tap(row(main, main.getString(R.string.main_menu12))), Absence_Status.class, null);
        comeBack();
        assertBrowser(tap(row(main, "도서관")), "https://www.university.example/library");
        comeBack();
        assertBrowser(tap(row(main, "개인정보처리방침")), "http://www.university.example/www/06_etc/privacy-policy/privacy.html");
        comeBack();
        // a group's header only closes the menu
        TextView header = row(main, "학생 서비스");
        // A header row starts nothing.
        assertNull(tap(header));
        host.settle();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void professorSlideMenuOpensTheRollBookTabs() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        host.until(() -> labels(main).contains("업무포털"), 5000);
        Intent roll = tap(row(main, main.getString(R.string.main_menu1)));
        assertOpens(roll, classtab.class, "1");
        // The roll-book row passes its own label as classname.
        assertEquals(main.getString(R.string.main_menu1), roll.getStringExtra("classname"));
        comeBack();
        assertOpens(tap(row(main, main.getString(R.string.main_menu3))), classtab.class, "3");
        comeBack();
        // The main_menu11 row opens the student card with gubun "0".
        assertOpens(tap(row(main, main.getString(R.string.main_menu11))), studentcard.class, "0");
    }

    @Test
    public void studentTilesOpenTheirTargets() throws Exception {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        ViewGroup tiles = main.findViewById(R.id.mainmenuparent);
        // For a student, mainmenuparent holds three children.
        assertEquals(3, tiles.getChildCount());
        assertOpens(tap(main.findViewById(R.drawable.rn_btn_12_btn)), timetable.class, null);
        assertOpens(tap(main.findViewById(R.drawable.rn_btn_14_btn)), classtab.class, "3");
        assertOpens(tap(main.findViewById(R.drawable.rn_btn_23_btn)), Absence_Status.class, null);
        assertOpens(tap(main.findViewById(R.drawable.rn_btn_7_btn)), hgrouptab.class, null);
        assertEquals("2", badge(main.findViewById(R.drawable.rn_btn_7_btn)));
        assertOpens(tap(main.findViewById(R.drawable.rn_btn_6_btn)), twopass_sms.class, null);
        assertBrowser(tap(main.findViewById(R.drawable.rn_btn_9_btn)), main.getString(R.string.helpurl));
        assertBrowser(tap(main.findViewById(R.drawable.rn_btn_15_btn)), "http://qna.vendor.example/index.html?scCode=10002");
    }

    @Test
    public void professorTilesOpenTheRollBookAdviseesAndStudents() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        for (int i = 0; i < 3; i++) {
            int tile = new int[] {R.drawable.rn_btn_1_btn, R.drawable.rn_btn_2_btn, R.drawable.rn_btn_3_btn}[i];
            assertOpens(tap(main.findViewById(tile)), classtab.class, String.valueOf(i + 1));
        }
        assertOpens(tap(main.findViewById(R.drawable.rn_btn_4_n_btn)), Jidomain.class, null);
        assertOpens(tap(main.findViewById(R.drawable.rn_btn_5_n_btn)), promain.class, null);
        // This professor has no rn_btn_13_n_btn tile.
        assertNull(main.findViewById(R.drawable.rn_btn_13_n_btn));
    }

    @Test
    public void studentBannerShowsTheClassNowAndItsAttendance() {
        Xidstory_main main = signInForClass("S2025003", "stud7788");
        // topmainline is hidden while a class is shown in the banner.
        assertEquals(View.GONE, main.findViewById(R.id.topmainline).getVisibility());
        assertEquals("디지털신호처리", text(main, R.id.subtext1));
        assertTrue(text(main, R.id.subtext2), text(main, R.id.subtext2).matches("시간: \\d\\d:\\d\\d~\\d\\d:\\d\\d"));
        assertEquals("교수님: 최현우", text(main, R.id.subtext3));
        assertEquals("강의실: 전자관 402", text(main, R.id.subtext4));
        // The status button's text changes once the attendance reply arrives.
        host.until(() -> text(main, R.id.sub2btn).equals(main.getString(R.string.sub3_string21)), 5000);
        assertTrue(text(main, R.id.subtext5).startsWith("출석현황은 "));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sub1btn).getVisibility());
    }

    @Test
    public void refreshReloadsTodaysClassesAndDragDoesNotRefresh() {
        Xidstory_main main = signInForClass("S2025003", "stud7788");
        host.until(() -> text(main, R.id.subtext5).startsWith("출석현황은 "), 5000);
        // Waits until newtimetable3 holds 15 rows.
        host.until(() -> rows(main, "newtimetable3") == 15, 5000);
        View refresh = main.findViewById(R.id.refreshbtn);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 210, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 10, 210, 0));
        // A drag from y 10 to y 210 moves the button down by 200.
        assertEquals(200f, refresh.getTranslationY(), 0.1f);
        // The drag refreshes nothing, so the status line keeps its earlier text.
        assertTrue(text(main, R.id.subtext5).startsWith("출석현황은 "));

        SQLiteDatabase db = main.openOrCreateDatabase("xid_menu", 0, null);
        // Emptying the table lets the refresh prove it reloads it, since one row comes back below.
        db.execSQL("delete from roll_book_subject_stu");
        db.close();
        refresh.performClick();
        // Right after the click, the status line shows the refreshing text and a progress dialog
        // is up.
        assertEquals("갱신중.....", text(main, R.id.subtext5));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        host.until(() -> text(main, R.id.subtext5).startsWith("출석현황은 "), 10000);
        // The class list's reply closes the dialog; the status line comes from another request.
        host.until(() -> !progress.isShowing() && rows(main, "roll_book_subject_stu") == 1, 10000);
    }

    @Test
    public void absencesOverTheLimitOpenTheAbsenceStatus() {
        // Types the sign-in without waiting for the main screen, because this account ends on
        // Absence_Status.
        SignIn.type(host, SignIn.open(host), "S2023048", "stud2468");
        host.until(() -> {
            // The permission guide may open on the way, so it is finished whenever it is on top.
            if (host.top() instanceof helppage) host.top().finish();
            return host.top() instanceof Absence_Status;
        }, 15000);
        SQLiteDatabase db = host.top().openOrCreateDatabase("xid_menu", 0, null);
        Cursor c = db.rawQuery("select ghsu,gubun from jido_student where sugang_dcode=?", new String[] {"PC-ENG-EE-3070"});
        c.moveToFirst();
        // Both ghsu and gubun are stored as "2" for the class.
        assertEquals("2", c.getString(0));
        assertEquals("2", c.getString(1));
        c.close();
        db.close();
        assertEquals(host.top().getString(R.string.main_menu12), text(host.top(), R.id.maintext));
        // The screen lists a single row holding the class, its counts and the warning level.
        assertEquals(Arrays.asList("디지털신호처리 (최현우)\n총 15 출석 3 지각/조퇴 0 결석 2 미출결 10\n경고 2단계"), SignIn.rows(host.top()));
    }

    @Test
    public void professorClassTimesFeedTheBannerAndTheEndOfClassAlarm() {
        Xidstory_main main = signInForClass("P2019007", "prof9012");
        // classtime2 holds 15 rows for this professor.
        assertEquals(15, rows(main, "classtime2"));
        assertEquals("디지털신호처리", text(main, R.id.subtext1));
        assertEquals("교수님: 최현우", text(main, R.id.subtext3));
        assertEquals("강의실: 전자관 402", text(main, R.id.subtext4));
        // the alarm the code sets before the end of class (below API 30) fires PushAlarmReceiver, which names the class
        main.sendBroadcast(new Intent(main, PushAlarmReceiver.class));
        host.settle();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's text, read from the "android.text" extra.
        String said = shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text");
        assertTrue(said, said.matches("디지털신호처리 수업이 \\d\\d:\\d\\d에 종료됩니다."));
    }

    @Test
    public void studentAttendanceCheckOpensTheScreenOfTheClassPolicy() {
        Xidstory_main main = signInForClass("S2025003", "stud7788");
        Intent check = tap(main.findViewById(R.id.sub1btn));
        assertEquals(chsangstunew3.class.getName(), check.getComponent().getClassName());
        // The student's check passes policy "17" and the full class id.
        assertEquals("17", check.getStringExtra("policy"));
        assertEquals("디지털신호처리", check.getStringExtra("classname"));
        assertEquals("PC-ENG-EE-3070-3-01-1-10342106", check.getStringExtra("classid"));
        assertArrayEquals(new String[] {"PC-ENG-EE-3070-3-01-1-10342106"}, check.getStringArrayExtra("sclass"));
        assertTrue(check.getStringExtra("timet").startsWith("6주차 ("));
        assertEquals(Arrays.asList("10342106"), check.getSerializableExtra("rnolist"));
    }

    @Test
    public void professorAttendanceCheckOpensTheRollCall() {
        Xidstory_main main = signInForClass("P2019007", "prof9012");
        Intent check = tap(main.findViewById(R.id.sub1btn));
        assertEquals(chsangpronew.class.getName(), check.getComponent().getClassName());
        assertEquals("PC-ENG-EE-3070-3-01-1-10342106", check.getStringExtra("classid"));
        // The professor's sclass holds the id without its last part, unlike the student's.
        assertArrayEquals(new String[] {"PC-ENG-EE-3070-3-01-1"}, check.getStringArrayExtra("sclass"));
        // Each class time is passed as "hh:mm ~ hh:mm".
        assertTrue(check.getStringArrayExtra("stime")[0].matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("10342106"), check.getSerializableExtra("rnolist"));
    }

    @Test
    public void profileCardQrCodeAndFlipOpenTheCard() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor is added before sign-in, so the main screen can find it when it starts.
        shadowOf(sm).addSensor(orientation);
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        assertOpens(tap(main.findViewById(R.id.menuabtn)), studentcard.class, null);
        assertOpens(tap(main.findViewById(R.id.menubbtn)), studentcard.class, null);
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_profile)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The profile image's pixels are decoded as a QR code with ZXing.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        // The code holds the signed-in id.
        assertEquals("S2023001", new QRCodeReader().decode(bits).getText());

        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, 30, 0}).build());
        // A pitch of 30 starts nothing.
        assertNull(started());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, 172, 0}).build());
        // A pitch of 172 opens the student card.
        assertOpens(started(), studentcard.class, null);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, -170, 0}).build());
        // A pitch of -170 starts nothing.
        assertNull(started());
    }

    @Test
    public void notebookAndIntranetOpenTheBrowserWithAOneTimeKey() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        // The one-time key follows "key=" and ends at '&'.
        String forward = main.getString(R.string.rollserverurl2) + "e_p_new/en_forward?key=";
        row(main, "배재수첩").performClick();
        host.until(() -> browsed().size() == 1, 5000);
        String note = browsed().get(0);
        comeBack();
        // The key must be word characters only, followed by the page to open.
        assertTrue(note, note.matches(java.util.regex.Pattern.quote(forward) + "\\w+&target=https://intra.campus.example/note.do"));
        row(main, "인트라넷").performClick();
        host.until(() -> browsed().size() == 2, 5000);
        String intra = browsed().get(1);
        assertTrue(intra, intra.matches(java.util.regex.Pattern.quote(forward) + "\\w+&target=https://intra.campus.example/intraLogin.do"));
        // The keys from the two taps must differ.
        assertNotEquals(note.substring(forward.length(), note.indexOf('&')), intra.substring(forward.length(), intra.indexOf('&')));
    }

    @Test
    public void professorDailyPopupLeadsToTheAdvisees() {
        SignIn.signIn(host, "P2008011", "prof1234");
        AlertDialog popup = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The popup is found by its title. If it is not shown, popup stays null and the click
            // throws.
            if (d instanceof AlertDialog && "지도학생 집중관리".contentEquals(shadowOf((AlertDialog) d).getTitle())) popup = (AlertDialog) d;
        }
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so the start and the record exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(started(), Jidomain.class, null);
        // The tap records one row in pop_messaged.
        assertEquals(1, rows(popup.getContext(), "pop_messaged"));
    }

    @Test
    public void permissionGuideOpensOnceWhilePermissionsArePending() {
        SignIn.type(host, SignIn.open(host), "S2023001", "stud1234");
        host.until(() -> host.top() instanceof helppage, 15000);
        WebView page = host.top().findViewById(R.id.hview);
        // The guide loads its page into the hview WebView.
        assertEquals("https://www.university.example/apps/attend-app/index.html", shadowOf(page).getLastLoadedUrl());
        host.top().findViewById(R.id.backbutton).performClick();
        Xidstory_main main = host.waitFor(Xidstory_main.class, 5000);
        comeBack();
        // After coming back, the main screen stays on top, so the guide does not open a second
        // time.
        assertEquals(main, host.top());
    }

    @Test
    public void phoneWithoutBluetoothStartsAndSignsIn() {
        // A phone with no Bluetooth still signs in and shows the student's first button.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        assertEquals(main.getString(R.string.main_menu5), text(main, R.id.menu1btn));
    }

    @Test
    public void backMovesTheAppToTheBackgroundAndSwitchesBluetoothOffByOption() {
        // nearby-devices access (API 31+), which the user gave when the app asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        assertTrue(bt.isEnabled());
        main.onBackPressed();
        // Back moves the task to the background and leaves Bluetooth on while autooff2 is unset.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertTrue(bt.isEnabled());

        SQLiteDatabase db = main.openOrCreateDatabase("xid_menu", 0, null);
        // Setting the autooff2 option to "1" switches Bluetooth off on back.
        db.execSQL("update moptions set ovalue=? where okey=?", new Object[] {"1", "autooff2"});
        db.close();
        // A second host acts as a new process: static fields start afresh while the database, with
        // the option set, stays.
        AppHost next = new AppHost();
        next.launch(Xidstory_main.class, null);
        // SignIn.main waits for the main screen to come up again.
        Xidstory_main again = SignIn.main(next);
        again.onBackPressed();
        assertTrue(shadowOf(again).isTaskMovedToBack());
        // With the option set, back switches Bluetooth off.
        assertFalse(bt.isEnabled());
    }
}
