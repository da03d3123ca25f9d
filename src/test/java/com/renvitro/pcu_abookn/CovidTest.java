/*
 * Drives the health questionnaire through whole screens. Each test resets StandIn, makes a new
 * AppHost and signs in through SignIn, then taps views and lets the host settle. The helpers build
 * on each other: tile() taps the main screen's tile, details() gives consent and details, and
 * questionnaire() taps the tile again and waits for the server's questions. Results are checked in
 * two places: the entries StandIn kept under "covid_entry", and rows of the app's xid_menu
 * database. The main field is set only by signing in, so row() and scanned() work only after that.
 */
package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The health questionnaire (issue 10) against the stand-in server: jobs 1-5 as the data file's student, 6 from a professor's roll book. */
@RunWith(RobolectricTestRunner.class)
public class CovidTest {
    /**
     * YES and NO hold the yes and no button ids of questions 1 to 6, in order. answer() indexes
     * them by question number, so it takes at most six answers.
     */
    static final int[] YES = {R.id.yes1btn, R.id.yes2btn, R.id.yes3btn, R.id.yes4btn, R.id.yes5btn, R.id.yes6btn};
    static final int[] NO = {R.id.no1btn, R.id.no2btn, R.id.no3btn, R.id.no4btn, R.id.no5btn, R.id.no6btn};

    /**
     * A new host per test resets the app's non-final static fields, so one test never starts with
     * another's screens or lists.
     */
    AppHost host;
    /**
     * Set by student() or by the professor's sign-in. row() and scanned() open the database
     * through it and would throw on null before that.
     */
    Xidstory_main main;

    @Before
    public void setUp() {
        StandIn.reset();
        host = new AppHost();
    }

    static String today() {
        // Eight digits, year then month then day. This is the form of cdate that scanned() writes
        // and that the covid table is queried by.
        return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
    }

    static String text(Activity a, int id) {
        // The id must name a TextView or a subclass such as Button or EditText, or the cast
        // throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Row 0 of a query on the app's database, its columns as text. */
    String[] row(String sql) {
        SQLiteDatabase db = main.openOrCreateDatabase("xid_menu", 0, null);
        Cursor c = db.rawQuery(sql, null);
        String[] out = new String[c.getColumnCount()];
        // Fails with the query as its message when there is no row. The array is sized before
        // this, from the cursor's column count.
        assertTrue(sql, c.moveToFirst());
        // Every column is read as text, so numbers come back as strings such as "2" or "36.5".
        for (int i = 0; i < out.length; i++) out[i] = c.getString(i);
        c.close();
        db.close();
        return out;
    }

    /** Today's entry as the QR scanner (not in this checkout) leaves it in covid_suc. */
    void scanned(String time, String building, String room, String pass) {
        SQLiteDatabase db = main.openOrCreateDatabase("xid_menu", 0, null);
        // Creating the table if it is absent lets the insert work before the app has made it.
        db.execSQL("create table if not exists covid_suc(sun INTEGER PRIMARY KEY AUTOINCREMENT,cdate TEXT,ctime TEXT,yoil TEXT,b_cd TEXT,b_nm TEXT,c_nm TEXT,in_out TEXT,vtext1 TEXT,vtext2 TEXT,vtext3 TEXT);");
        // yoil is left empty and in_out is fixed at 'IN'. vtext1 is the signed-in name, vtext2 is
        // "building room" and vtext3 is the pass message. The entry-pass test reads these three
        // back.
        db.execSQL("insert into covid_suc(cdate,ctime,yoil,b_cd,b_nm,c_nm,in_out,vtext1,vtext2,vtext3) values(?,?,'',?,?,?,'IN',?,?,?)",
                new Object[] {today(), time, "ENG", building, room, Xidstory_main.xidname, building + " " + room, pass});
        db.close();
    }

    void student() {
        main = SignIn.signIn(host, "S2023001", "stud1234");
    }

    /** Taps the main screen's questionnaire tile. */
    Activity tile() {
        // waitFor comes first because the tile may be tapped while the host is still returning
        // from another screen. Tile views carry drawable resource ids as their view ids.
        host.waitFor(Xidstory_main.class, 5000).findViewById(R.drawable.rn_btn_22_btn).performClick();
        // Settling carries out the start that the tap asked for, so the returned top is the screen
        // the tile opened.
        return host.settle();
    }

    /** Consent and details given (job 1's path). */
    void details() {
        // The cast holds only while no consent is stored. After details(), the same tile opens
        // CovidView instead.
        CovidStart start = (CovidStart) tile();
        ((CheckBox) start.findViewById(R.id.checkm1)).setChecked(true);
        start.findViewById(R.id.sendbtn).performClick();
        // The details screen appears only after settling. Its ok button saves the details as they
        // are shown.
        host.settle().findViewById(R.id.okbutton).performClick();
    }

    /** Consent and details given, then the tile again: the questionnaire with its questions. */
    CovidView questionnaire() {
        details();
        // The second tap finds consent and details saved, so it leads to CovidView.
        tile();
        CovidView view = host.waitFor(CovidView.class, 2000);
        // The questions arrive by a server reply, so this waits until q1 holds the English text of
        // the first question.
        host.until(() -> text(view, R.id.q1).equals("Have you been abroad in the last 14 days?"), 5000);
        return view;
    }

    /** Taps yes (true) or no for each question, then send. */
    void answer(CovidView view, boolean... yes) {
        // Index i picks question i's yes or no button. Passing fewer answers than there are
        // questions leaves the rest unanswered, which the tests use to get the all-answers toast.
        for (int i = 0; i < yes.length; i++) view.findViewById(yes[i] ? YES[i] : NO[i]).performClick();
        view.findViewById(R.id.sendbtn).performClick();
        host.settle();
    }

    /** The server asks six questions: the data file's first, then five more. */
    static void sixQuestions() throws Exception {
        // This English text is what questionnaire() waits for, so it must match that wait.
        JSONArray qs = new JSONArray().put(new JSONObject().put("KR", "최근 14일 이내에 해외를 방문한 적이 있습니까?").put("EN", "Have you been abroad in the last 14 days?"));
        // Questions 2 to 6 get "Question 2" to "Question 6" in English. The rewrite test waits for
        // "Question 6".
        for (int i = 2; i <= 6; i++) qs.put(new JSONObject().put("KR", "질문 " + i).put("EN", "Question " + i));
        StandIn.change("covid", new JSONObject().put("questions", qs).toString());
    }

    JSONObject sent(int n) throws Exception {
        // Splitting on a field name that every entry has gives one more piece than there are
        // entries. For example, two entries split into three pieces, so length - 1 = 2.
        host.until(() -> StandIn.kept("covid_entry").split("sugang_student_id").length - 1 == n, 5000);
        // n counts from 1, so entry n sits at array index n - 1.
        return new JSONArray(StandIn.kept("covid_entry")).getJSONObject(n - 1);
    }

    /** The showing dialog whose message starts so (the main screen may show others). */
    AlertDialog dialog(String start) {
        // A one-element array lets the lambda hand back the dialog it found. If several dialogs
        // match, the last one wins.
        AlertDialog[] found = new AlertDialog[1];
        host.until(() -> {
            for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
                // String.valueOf turns a null message into "null", so startsWith never throws.
                if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(start)) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    @Test
    public void consentThenDetailsAreAskedOnce() {
        student();
        CovidStart start = (CovidStart) tile();
        // Sending without the consent box checked only shows a toast.
        start.findViewById(R.id.sendbtn).performClick();
        assertEquals("개인정보 수집이용에 동의 해주세요", ShadowToast.getTextOfLatestToast());
        ((CheckBox) start.findViewById(R.id.checkm1)).setChecked(true);
        start.findViewById(R.id.sendbtn).performClick();
        // The cast expects the details screen next.
        CovidPri pri = (CovidPri) host.settle();
        assertEquals("김민준", text(pri, R.id.medit1));
        ((EditText) pri.findViewById(R.id.medit2)).setText("컴퓨터공학과 3학년");
        pri.findViewById(R.id.okbutton).performClick();
        host.waitFor(Xidstory_main.class, 2000);
        String[] saved = row("select * from covidpri");
        // Columns 1 to 3 of covidpri hold the id, the name and the department entered just above.
        assertEquals("S2023001 김민준 컴퓨터공학과 3학년", saved[1] + " " + saved[2] + " " + saved[3]);
        assertTrue(tile() instanceof CovidView);
    }

    @Test
    public void answersAreStoredAndSentThenTheSameDayAsksToRewrite() throws Exception {
        student();
        CovidView view = questionnaire();
        // With the default data, four questions are shown: question 4's line is visible and
        // question 5's is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.q4line).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.q5line).getVisibility());
        assertEquals("Yes", text(view, R.id.yes4btn));
        // Three answers and no temperature are refused with the all-answers toast.
        answer(view, false, false, false);
        assertEquals("모든 항목에 답해 주세요", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.temp)).setText("36.5");
        // With a temperature and all four answers, the send goes through.
        answer(view, false, false, false, false);
        JSONObject sent = sent(1);
        assertEquals("S2023001 김민준 컴퓨터공학과 문진표 IN 36.5", sent.getString("sugang_student_id") + " " + sent.getString("sugang_student_name")
                + " " + sent.getString("department_name") + " " + sent.getString("b_cd") + " " + sent.getString("in_out") + " " + sent.getString("temp_01"));
        // Each "no" is sent as "2".
        assertEquals("2222", sent.getString("qstn_01") + sent.getString("qstn_02") + sent.getString("qstn_03") + sent.getString("qstn_04"));
        // Only four questions were asked, so no fifth answer is sent.
        assertFalse(sent.has("qstn_05"));
        host.waitFor(Xidstory_main.class, 5000);
        assertEquals("문진표가 저장되었습니다.", ShadowToast.getTextOfLatestToast());
        String[] stored = row("select * from covid where cdate='" + today() + "'");
        // Columns 3 to 6 hold answers 1 to 4. Column 7 holds -1 for the fifth, unasked question,
        // and column 13 holds the temperature.
        assertEquals("2 2 2 2 -1 36.5", stored[3] + " " + stored[4] + " " + stored[5] + " " + stored[6] + " " + stored[7] + " " + stored[13]);

        tile();
        // stored[2] is the time as hhmmss. Characters 0-2 give the hour and 2-4 the minute, so
        // "085210" gives 08 and 52.
        AlertDialog again = dialog("금일 " + stored[2].substring(0, 2) + "시 " + stored[2].substring(2, 4) + "분에 작성한 문진표가 있습니다.");
        // The negative button leads on to write the questionnaire again.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(host.settle() instanceof CovidView);
    }

    @Test
    public void aYesIsSentAsASymptomAndBlocksEntry() throws Exception {
        student();
        answer(questionnaire(), false, true, false, false);
        JSONObject sent = sent(1);
        // A single yes changes b_cd from the usual value to QUESTIONNAIRE_CHECK, and that answer
        // is sent as "1".
        assertEquals("QUESTIONNAIRE_CHECK 1", sent.getString("b_cd") + " " + sent.getString("qstn_02"));
        host.waitFor(Xidstory_main.class, 5000);

        tile();
        // After a yes answer, the next tile tap shows the blocking message. Its negative button
        // still opens the questionnaire.
        AlertDialog blocked = dialog("문진표 결과 상 이상 소견이 발견되었습니다.");
        blocked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(host.settle() instanceof CovidView);
    }

    @Test
    public void aYesOnTheSixthQuestionIsStoredSentAndBlocks() throws Exception {
        sixQuestions();
        student();
        answer(questionnaire(), false, false, false, false, false, true);
        JSONObject sent = sent(1);
        // optString returns "" instead of throwing if qstn_06 is absent, so a missing sixth answer
        // fails as a plain mismatch.
        assertEquals("QUESTIONNAIRE_CHECK 1", sent.getString("b_cd") + " " + sent.optString("qstn_06"));
        // The sixth answer is stored in ex_num6, as "1" for yes.
        assertEquals("1", row("select ex_num6 from covid where cdate='" + today() + "'")[0]);
    }

    @Test
    public void aRewriteAsksAgainForTheSixthAnswer() throws Exception {
        sixQuestions();
        student();
        answer(questionnaire(), false, false, false, false, false, false);
        sent(1);
        host.waitFor(Xidstory_main.class, 5000);
        tile();
        // The prefix alone matches the rewrite dialog whatever time the first send was made.
        dialog("금일 ").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CovidView view = host.waitFor(CovidView.class, 2000);
        host.until(() -> text(view, R.id.q6).equals("Question 6"), 5000);
        // Five answers to six questions are refused, so the rewrite asks for the sixth again.
        answer(view, false, false, false, false, false);
        assertEquals("모든 항목에 답해 주세요", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendBeforeTheQuestionsArriveAsksForAnswers() {
        student();
        details();
        // resumed, its questions asked for: the main looper has not run since, so they have not arrived
        CovidView view = Robolectric.buildActivity(CovidView.class).create().start().resume().get();
        view.findViewById(R.id.sendbtn).performClick();
        assertEquals("모든 항목에 답해 주세요", ShadowToast.getTextOfLatestToast());
        host.until(() -> text(view, R.id.q1).equals("Have you been abroad in the last 14 days?"), 5000); // the reply handled here, not in the next test
    }

    @Test
    public void withQrEntryTheScannerOpensAfterSendingAndFromTheTile() throws Exception {
        // The config with both flags set makes sending lead to CovidScaner instead of the main
        // screen.
        StandIn.change("covid", "{\"config\":{\"att_gps_use\":\"1\",\"att_qr_use\":\"1\"}}");
        student();
        answer(questionnaire(), false, false, false, false);
        // Finishing the scanner lets the host bring the main screen back.
        host.waitFor(CovidScaner.class, 5000).finish();
        host.waitFor(Xidstory_main.class, 2000);
        tile();
        // With today's questionnaire sent, the tile goes straight to the scanner.
        host.waitFor(CovidScaner.class, 5000);
    }

    @Test
    public void theEntryPassShowsTodaysEntry() {
        student();
        scanned("085210", "공학관", "301호", "출입이 확인되었습니다.");
        // The entry pass is reached through the slide menu row labelled covid_str20.
        SignIn.tapMenu(host, main, main.getString(R.string.covid_str20));
        CovidSuc pass = host.waitFor(CovidSuc.class, 2000);
        assertEquals("공학관 301호", text(pass, R.id.ktext));
        assertEquals("출입이 확인되었습니다.", text(pass, R.id.talktext));
        assertEquals("김민준", text(pass, R.id.talktext22));
    }

    @Test
    public void buildingEntriesOfAClassAreMarkedAgainstMine() {
        main = SignIn.signIn(host, "P2015023", "prof5678");
        // Scanned at 090000, which the list header shows as 09:00:00.
        scanned("090000", "전자관", "301호", "출입이 확인되었습니다.");
        main.findViewById(R.id.menu1btn).performClick();
        ListView classes = host.waitFor(classtab.class, 5000).findViewById(R.id.mlist);
        for (int i = 0; i < classes.getAdapter().getCount(); i++) {
            // Clicks every row whose text starts with the class name. A null view is enough for
            // performItemClick here.
            if (String.valueOf(classes.getAdapter().getItem(i)).startsWith("전력전자")) classes.performItemClick(null, i, i);
        }
        sub1 book = host.waitFor(sub1.class, 5000);
        // covididlist is static and filled by a reply. The new AppHost resets it, so it starts
        // empty.
        host.until(() -> !sub1.covididlist.isEmpty(), 10000);
        book.findViewById(R.id.blistbtn).performClick();
        CovidBList list = host.waitFor(CovidBList.class, 5000);
        assertEquals("> 내출입정보 : 전자관 301호 ( 09:00:00 ) ", text(list, R.id.maintext1));
        ListView lv = list.findViewById(R.id.mlist);
        // Waits for both building entries to arrive from the server.
        host.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 5000);
        // Each entry is name|entry text with time|colour. The visit before the user's 09:00:00 and
        // the departure after it are expected in different colours.
        String[] expect = {"배수아|전자관  방문 08:52:10|#1caad8", "임태윤|전자관  떠남 09:30:40|#e36214"};
        for (int i = 0; i < expect.length; i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            TextView entry = v.findViewById(R.id.contentmtext), time = v.findViewById(R.id.contentmtext2);
            // The time is appended only when its view is visible.
            String shown = entry.getText() + (time.getVisibility() == View.VISIBLE ? " " + time.getText() : "");
            assertEquals(expect[i], ((TextView) v.findViewById(R.id.titlemtext)).getText() + "|" + shown + "|"
                    + String.format("#%06x", entry.getCurrentTextColor() & 0xffffff));
        }
    }
}
