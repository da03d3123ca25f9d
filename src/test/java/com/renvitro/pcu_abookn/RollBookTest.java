/*
 * Walks a professor from the main screen into classtab and then into sub1, the roll book of one
 * class, checking its week buttons, its three attendance counts, the rows it writes to
 * roll_book_user2 and muser_num_list, and the screens its buttons open. All tests but the last two
 * go through open(), which waits until the counts read 1/0/1 so that today's week has loaded.
 * Because each reload is asynchronous, later steps poll counts(s) after every tap. StandIn.change
 * alters the server's answers before a step to drive the note, attendance change, policy and clock
 * cases.
 */
package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The roll book (issue 5): classtab from the main screen, then sub1 for one class, against the stand-in's
 * data.json: professor P2015023 teaches 전력전자 (a time running now, so its week 6 meeting is today; of its
 * students S2024031 was present in weeks 1-6, S2024047 present in 1-4, late in 5 and absent in 6) and
 * 전자회로실험 (two times back to back). A meeting's sugang_week_info_num is the subject's no, the time's number
 * and the two-digit week.
 */
@RunWith(RobolectricTestRunner.class)
public class RollBookTest {
    /**
     * TODAY and WEEK5 differ only in the week digits: 10377, time 1, then 06 or 05.
     */
    static final String TODAY = "10377106", WEEK5 = "10377105", CLASS = "PC-ENG-EE-4010-4-01-1";
    AppHost host;

    @Before
    public void setUp() {
        StandIn.reset();
        host = new AppHost();
    }

    static String text(android.app.Activity a, int id) {
        // Untrimmed, unlike the helper in PushTest.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Button week(sub1 s, int n) {
        // The id is looked up at runtime from ju1 to ju15; a missing name gives id 0, so
        // findViewById returns null.
        return s.findViewById(s.getResources().getIdentifier("ju" + n, "id", s.getPackageName()));
    }

    /** present / late or early / not present, as the three count buttons show them. */
    static String counts(sub1 s) {
        // E.g. 1/0/1 for today's week and 1/1/0 for week 5.
        return text(s, R.id.chsubtn) + "/" + text(s, R.id.ggsubtn) + "/" + text(s, R.id.ghsubtn);
    }

    /** Signs in, taps one of the main screen's buttons and gives classtab. */
    classtab classes(String id, String pw, int button) {
        Xidstory_main main = SignIn.signIn(host, id, pw);
        main.findViewById(button).performClick();
        return host.waitFor(classtab.class, 5000);
    }

    /** Taps the class whose row starts with this name. */
    void tap(classtab tab, String name) {
        ListView list = tab.findViewById(R.id.mlist);
        // Taps the first row whose toString starts with the name, passing a null view; no match
        // fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(name)) {
                list.performItemClick(null, i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no class " + name);
    }

    /** The professor opens 전력전자 and waits for the counts of today's week. */
    sub1 open() {
        tap(classes("P2015023", "prof5678", R.id.menu1btn), "전력전자");
        sub1 s = host.waitFor(sub1.class, 5000);
        // 1/0/1 appears only once week 6's statuses have loaded, so every test built on open()
        // starts from today's data.
        host.until(() -> counts(s).equals("1/0/1"), 10000);
        return s;
    }

    @Test
    public void openingAClassShowsItsWeeksOnToday() {
        sub1 s = open();
        for (int n = 1; n <= 15; n++) assertEquals(n + "주", week(s, n).getText().toString());
        // Today's week 6 is highlighted and disabled, while other weeks stay white and clickable.
        assertEquals(Color.parseColor("#33a2c5"), week(s, 6).getCurrentTextColor());
        assertEquals(Color.WHITE, week(s, 7).getCurrentTextColor());
        assertFalse(week(s, 6).isEnabled());
        assertTrue(week(s, 5).isEnabled());
        assertEquals("전력전자", text(s, R.id.maintext));
        assertEquals("전자관 301", text(s, R.id.subtext3));
        assertEquals("2 명", text(s, R.id.subtext5));
        // Both enrolled students are written for today's meeting.
        assertEquals("[S2024031, S2024047]", SignIn.column(s, "select rid from roll_book_user2 where rno='" + TODAY + "' order by rid").toString());
    }

    @Test
    public void statusesOfTheWeekAndTheNumbersOfNewStudents() {
        sub1 s = open();
        // In rid order, S2024031 present gives 2 and S2024047 absent gives 1; week 5 below shows
        // late as 3.
        assertEquals("[2, 1]", SignIn.column(s, "select rstatus from roll_book_user2 where rno='" + TODAY + "' order by rid").toString());
        // muser_num_list fills after the counts, so it is polled.
        host.until(() -> SignIn.column(s, "select usernum from muser_num_list order by userid").toString().equals("[30244, 30263]"), 5000);
    }

    @Test
    public void aNoteWithQuotesIsKeptInTheStudentsRow() {
        // After JSON unescaping, the note value is 복학 wrapped in double quotes.
        StandIn.change("student_notes", "{\"S2024047\": \"\\\"복학\\\"\"}");
        sub1 s = open();
        String row = "[임태윤 \"복학\"\n(S2024047)\n전자공학과  3]", sql = "select rname from roll_book_user2 where rid='S2024047' and rno='";
        assertEquals(row, SignIn.column(s, sql + TODAY + "'").toString());
        week(s, 5).performClick();
        host.until(() -> counts(s).equals("1/1/0"), 5000);
        // The quoted note survives in the name of both weeks' rows.
        assertEquals(row, SignIn.column(s, sql + WEEK5 + "'").toString());
    }

    @Test
    public void anotherWeekShowsItsStatuses() {
        sub1 s = open();
        week(s, 5).performClick();
        host.until(() -> counts(s).equals("1/1/0"), 5000);
        // The chosen week becomes disabled and today's week clickable again.
        assertFalse(week(s, 5).isEnabled());
        assertTrue(week(s, 6).isEnabled());
        assertEquals("[2, 3]", SignIn.column(s, "select rstatus from roll_book_user2 where rno='" + WEEK5 + "' order by rid").toString());
    }

    @Test
    public void aCountOpensItsStudentList() {
        sub1 s = open();
        // The present count opens sangsenew for today's meeting; after going back, the not-present
        // count lists the absent student.
        s.findViewById(R.id.chsubtn).performClick();
        sangsenew present = host.waitFor(sangsenew.class, 5000);
        Intent i = present.getIntent();
        assertEquals("chkch", i.getStringExtra("gubun"));
        assertEquals(CLASS, i.getStringExtra("classid"));
        assertEquals(TODAY, i.getStringExtra("roomno"));
        assertEquals("1", i.getStringExtra("uid"));
        assertArrayEquals(new String[] {TODAY}, i.getStringArrayExtra("srno"));
        assertEquals(1, i.getStringArrayExtra("stime").length);
        assertEquals("전력전자\n" + i.getStringArrayExtra("stime")[0], text(present, R.id.maintext));
        assertEquals(Arrays.asList("S2024031\n배수아 \n(S2024031)\n전자공학과  3"), SignIn.rows(present));
        present.findViewById(R.id.backbutton).performClick();
        host.waitFor(sub1.class, 5000).findViewById(R.id.ghsubtn).performClick();
        assertEquals(Arrays.asList("S2024047\n임태윤 \n(S2024047)\n전자공학과  3"), SignIn.rows(host.waitFor(sangsenew.class, 5000)));
    }

    @Test
    public void startOpensTheCheckAndTheReturnRefreshes() {
        sub1 s = open();
        s.findViewById(R.id.chstartbtn1).performClick();
        chsang check = host.waitFor(chsang.class, 5000);
        assertEquals("chkstart", check.getIntent().getStringExtra("gubun"));
        assertEquals(TODAY, check.getIntent().getStringExtra("rno"));
        assertEquals("1", check.getIntent().getStringExtra("auto"));
        assertArrayEquals(new String[] {CLASS}, check.getIntent().getStringArrayExtra("sclass"));
        // Changed before finish, so the reload on return reads S2024047 as 2 and the counts become
        // 2/0/0.
        StandIn.change("attendance_changes", "{\"" + TODAY + "\": {\"S2024047\": \"2\"}}");
        check.finish();
        host.waitFor(sub1.class, 5000);
        host.until(() -> counts(s).equals("2/0/0"), 5000);
    }

    @Test
    public void startIsRefusedInABeaconWeek() {
        // With policy 12, the second start button is refused with a toast and sub1 stays on top.
        StandIn.change("attend_policy", "{\"policy\": \"12\"}");
        sub1 s = open();
        s.findViewById(R.id.chstartbtn2).performClick();
        host.settle();
        assertEquals("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof sub1);
    }

    @Test
    public void resetAsksThePasscodeAndClearsTheWeek() {
        sub1 s = open();
        s.findViewById(R.id.homebutton).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("1111");
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.run(1500);
        assertEquals("1/0/1", counts(s));
        s.findViewById(R.id.homebutton).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("1234");
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.until(() -> counts(s).equals("0/0/2"), 5000);
        assertEquals(s.getString(R.string.all_message10), ShadowToast.getTextOfLatestToast());
        week(s, 5).performClick();
        host.until(() -> counts(s).equals("1/1/0"), 5000);
        week(s, 6).performClick();
        host.until(() -> counts(s).equals("0/0/2"), 5000);
    }

    @Test
    public void entryListOpensWithTodaysStudents() {
        sub1 s = open();
        s.findViewById(R.id.blistbtn).performClick();
        Intent i = host.waitFor(CovidBList.class, 5000).getIntent();
        assertEquals("S2024031,S2024047", i.getStringExtra("id"));
        assertEquals("배수아,임태윤", i.getStringExtra("name"));
    }

    @Test
    public void aClockFarFromTheServersBlocksStartAndReset() {
        // An offset of 2880 minutes puts the server clock 48 hours away from the phone's.
        StandIn.change("server_clock", "{\"offset_minutes\": 2880}");
        sub1 s = open();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        s.findViewById(R.id.chstartbtn1).performClick();
        host.settle();
        assertEquals(s.getString(R.string.chmsg_str36), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof sub1);
        // Cleared so the next assertion sees the reset button's toast, not the start button's.
        ShadowToast.reset();
        s.findViewById(R.id.homebutton).performClick();
        assertEquals(s.getString(R.string.chmsg_str36), ShadowToast.getTextOfLatestToast());
        // No passcode dialog was opened by the blocked reset.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backToBackTimesOpenAsOneClass() {
        tap(classes("P2015023", "prof5678", R.id.menu1btn), "전자회로실험");
        sub1 s = host.waitFor(sub1.class, 5000);
        // Waits for the combined 13:00~14:50 range and non-empty counts, meaning both times have
        // loaded as one class.
        host.until(() -> text(s, R.id.subtext1).endsWith("\n13:00~14:50") && !text(s, R.id.chsubtn).isEmpty(), 10000);
        assertEquals("15주", week(s, 15).getText().toString());
        s.findViewById(R.id.chstartbtn1).performClick();
        Intent i = host.waitFor(chsang.class, 5000).getIntent();
        String rno = i.getStringExtra("rno");
        assertArrayEquals(new String[] {"PC-ENG-EE-3090-3-01-1", "PC-ENG-EE-3090-3-01-2"}, i.getStringArrayExtra("sclass"));
        // The second time shares the first's week: for rno 10359106, srno is 10359106 and
        // 10359206.
        assertArrayEquals(new String[] {rno, "103592" + rno.substring(6)}, i.getStringArrayExtra("srno"));
    }

    @Test
    public void aStudentSeesTheirClassesButNoRollBook() {
        classtab tab = classes("S2024031", "stud1357", R.id.menu3btn);
        ListView list = tab.findViewById(R.id.mlist);
        // A student signing in through menu3btn sees two classes, and tapping one leaves classtab
        // on top.
        assertEquals(2, list.getAdapter().getCount());
        tap(tab, "전력전자");
        assertTrue(host.top() instanceof classtab);
    }
}
