package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The staff and advisor screens (issue 8), signed in as the data file's staff member and advisor, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StaffAdvisorTest {
    AppHost host;

    @Before
    public void setUp() {
        StandIn.reset();
        host = new AppHost();
    }

    /**
     * Unlike SignInTest.text, this version does not trim, so leading spaces in picker labels such
     * as "  4" are part of the expected values.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the decor view so that both overloads share the same lookup.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The chart's three bar labels. */
    static List<String> bars(Activity a) {
        // Labels are taken at x = 1, 2 and 3, where the bars sit. Each label holds category, share
        // and count; for example, 2 of 4 students gives "위기 50% (2명)".
        ValueFormatter f = ((BarChart) a.findViewById(R.id.chart)).getXAxis().getValueFormatter();
        return Arrays.asList(f.getFormattedValue(1f), f.getFormattedValue(2f), f.getFormattedValue(3f));
    }

    static View row(Activity a, int i) {
        ListView l = (ListView) a.findViewById(R.id.mlist);
        // A null convertView makes the adapter build a fresh row. Clicks on that row's children
        // still reach the screen, which the ticking steps below rely on.
        return l.getAdapter().getView(i, null, l);
    }

    static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.mlist)).getAdapter().getCount();
    }

    /** Signs in, taps a main-screen tile and gives the dashboard once its students have loaded. */
    <T extends Activity> T dashboard(String id, String pw, int tile, Class<T> cls) {
        Xidstory_main main = SignIn.signIn(host, id, pw);
        main.findViewById(tile).performClick();
        T a = host.waitFor(cls, 5000);
        // An enabled buttond is the sign that the students have arrived; loading may take up to 10
        // s.
        host.until(() -> a.findViewById(R.id.buttond).isEnabled(), 10000);
        return a;
    }

    /** Opens a picker of the dashboard and gives its choices. */
    List<String> choices(Activity a, int button) {
        a.findViewById(button).performClick();
        // Every picker opens as a Jidosearch screen, and its choices are the rows of that screen's
        // list.
        return SignIn.rows(host.waitFor(Jidosearch.class, 5000));
    }

    void tap(Activity a, int position) {
        ((ListView) a.findViewById(R.id.mlist)).performItemClick(row(a, position), position, position);
        host.settle();
    }

    /** The advisor's student list of all groups. */
    bojik_student_list advisorList() {
        // The professor's tile opens the advisor dashboard; its buttond then lists the students of
        // all groups.
        Jidomain j = dashboard("P2008011", "prof1234", R.drawable.rn_btn_4_n_btn, Jidomain.class);
        j.findViewById(R.id.buttond).performClick();
        return host.waitFor(bojik_student_list.class, 5000);
    }

    @Test
    public void staffDashboardSortsTheStudentsOfItsDepartments() {
        Bojikmain b = dashboard("E2012005", "staff1234", R.drawable.rn_btn_13_n_btn, Bojikmain.class);
        // With four students (one green, one yellow, two red) the bars read 25%, 25% and 50%. The
        // query pairs each id with its stored colour, sorted by id.
        assertEquals("[기본 25% (1명), 관심 25% (1명), 위기 50% (2명)]", bars(b).toString());
        assertEquals("[S2022034 red, S2023001 green, S2024012 red, S2025007 yellow]",
                SignIn.column(b, "select sugang_student_id||' '||sinho from po_student_for_jido order by sugang_student_id").toString());
    }

    @Test
    public void staffPicksDepartmentGradeAndStatus() {
        Bojikmain b = dashboard("E2012005", "staff1234", R.drawable.rn_btn_13_n_btn, Bojikmain.class);
        assertEquals("[컴퓨터공학과, 전자공학과]", choices(b, R.id.buttona).toString());
        // host.top() is now the picker, and position 1 is its second department; the picker closes
        // and the button shows the choice.
        tap(host.top(), 1);
        assertEquals("  전자공학과", text(b, R.id.buttona));
        // Only one student, flagged red, is left in that department, so the whole chart goes to
        // the third bar.
        assertEquals("[기본 0% (0명), 관심 0% (0명), 위기 100% (1명)]", bars(b).toString());
        assertEquals("[1, 2, 3, 4]", choices(b, R.id.buttonb).toString());
        tap(host.top(), 3);
        assertEquals("  4", text(b, R.id.buttonb));
        assertEquals("[재학]", choices(b, R.id.buttonc).toString());
        tap(host.top(), 0);
        assertEquals("  재학", text(b, R.id.buttonc));
        // Picking grade 4 and the only status keeps that same single student, so the chart is
        // unchanged.
        assertEquals("[기본 0% (0명), 관심 0% (0명), 위기 100% (1명)]", bars(b).toString());
    }

    @Test
    public void advisorDashboardFromTheDailyPopup() {
        SignIn.signIn(host, "P2008011", "prof1234");
        AlertDialog popup = null;
        // Several dialogs can be shown after sign-in, so the popup is found by its title; the loop
        // keeps the last match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "지도학생 집중관리".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) popup = (AlertDialog) d;
        }
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jidomain j = host.waitFor(Jidomain.class, 5000);
        host.until(() -> j.findViewById(R.id.buttond).isEnabled(), 10000);
        // The three advisees split one per colour, and 1 of 3 shows as 33%.
        assertEquals("[기본 33% (1명), 관심 33% (1명), 위기 33% (1명)]", bars(j).toString());
        assertEquals("[S2023001, S2024012, S2025007]", SignIn.column(j, "select sugang_student_id from po_student_for_jido order by 1").toString());
    }

    @Test
    public void studentListShowsFlagsAndSendsTheTicked() {
        bojik_student_list l = advisorList();
        assertEquals("지도교수 > 소속학생", text(l, R.id.maintext));
        assertEquals("총 3명", text(l, R.id.mtext2));
        // Position 2 is the third advisee in the list's order.
        View yuna = row(l, 2);
        assertEquals("최유나", text(yuna, R.id.nametext));
        assertEquals("(S2024012)", text(yuna, R.id.idtext));
        assertEquals("컴퓨터공학과  2학년  재학", text(yuna, R.id.subtext1));
        assertEquals("출미예정 과목 1개", text(yuna, R.id.chyetext));
        // The image opens a dialog whose lines are a label, a tab, and ◎ when the flag is set or
        // nothing when it is not; only its first two and last two lines are checked.
        yuna.findViewById(R.id.maincopy_image).performClick();
        String flags = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(flags, flags.startsWith("직전학기 학사경고자 여부\t◎\n직전학기 성적저조자 여부\t\n"));
        assertTrue(flags, flags.endsWith("출석 저조 과목 보유 여부\t◎\n출석 미달 과목 보유 여부\t\n"));
        // secheck1 on the screen ticks the whole list. The recipient line names the first student
        // and counts the other two, while the push button shows all 3.
        l.findViewById(R.id.secheck1).performClick();
        l.findViewById(R.id.pushbutton).performClick();
        bojik_push_send p = host.waitFor(bojik_push_send.class, 5000);
        assertEquals("받는사람 : 김민준 - 2명", text(p, R.id.memtext));
        assertEquals("PUSH-3명", text(p, R.id.pushtext));
    }

    /** The advisor's first student's courses, once they have loaded. */
    bojik_student_list2 courses() {
        // Opens the first advisee's courses. The list's adapter stays null until the courses
        // arrive, which is what the wait below watches.
        tap(advisorList(), 0);
        bojik_student_list2 s = host.waitFor(bojik_student_list2.class, 5000);
        host.until(() -> ((ListView) s.findViewById(R.id.mlist)).getAdapter() != null, 10000);
        return s;
    }

    @Test
    public void oneStudentsCoursesWithCountsThatExpand() {
        bojik_student_list2 s = courses();
        assertEquals("김민준 출결현황", text(s, R.id.mtext1));
        assertEquals("연락처 010-2841-5037", text(s, R.id.mtext4));
        assertEquals(3, rows(s));
        // 25 attendance rows are stored locally for the student's three courses.
        assertEquals("[25]", SignIn.column(s, "select count(*) from attend_log_and_week_info").toString());
        View os = row(s, 1);
        assertEquals("운영체제", text(os, R.id.nametext));
        // The total of 8 periods is 4 present, 2 late, 2 absent and 0 unrecorded.
        assertEquals(":  총교시8  출석4  지각2  결석2  미출결0", text(os, R.id.subtext2));
        assertEquals("출미예정", text(os, R.id.chtext));
        // Detail views exist only in an expanded row. Tapping the row expands it, and the row is
        // rebuilt from the adapter to see the new state.
        assertEquals(null, os.findViewById(R.id.btext1));
        tap(s, 1);
        os = row(s, 1);
        assertEquals("학점 3점", text(os, R.id.btext1));
        assertEquals("총수업교시 8", text(os, R.id.btext3));
        assertEquals("담당교수 이서연", text(os, R.id.btext4));
    }

    @Test
    public void weeklyAttendanceOfAnExpandedCourse() {
        bojik_student_list2 s = courses();
        tap(s, 1);
        // The weekly button exists only on the expanded row.
        row(s, 1).findViewById(R.id.chbutton).performClick();
        bojik_student_list3 w = host.waitFor(bojik_student_list3.class, 5000);
        assertEquals("운영체제", text(w, R.id.maintext));
        List<String> rows = SignIn.rows(w);
        // A row holds the period, an eight-digit date, the time range and a status word.
        assertTrue(rows.get(0), rows.get(0).matches("1교시 \\d{8} 1330~1445 출석"));
        // worded by the sets that the course's counts use (출석4 지각2 결석2); 5 is in none of them
        assertEquals("[출석, 출석, 출석, 출석, 지각/조퇴, 지각/조퇴, 5, 5, 결석, 결석]",
                rows.stream().map(r -> r.substring(r.lastIndexOf(' ') + 1)).collect(Collectors.toList()).toString());
    }

    @Test
    public void messageWithAPickedTemplateFilledForEachStudent() throws Exception {
        bojik_student_list l = advisorList();
        row(l, 0).findViewById(R.id.secheck).performClick();
        row(l, 2).findViewById(R.id.secheck).performClick();
        l.findViewById(R.id.pushbutton).performClick();
        bojik_push_send p = host.waitFor(bojik_push_send.class, 5000);
        // Waits for the default template to load into the message box before another is picked.
        host.until(() -> text(p, R.id.exe1).startsWith("{학생명} 학생, 이번 주에"), 10000);
        p.findViewById(R.id.homebutton).performClick();
        // homebutton opens the template list; position 1 picks the second template, and the second
        // of a second earlier stands for the time the result takes to arrive.
        tap(host.waitFor(bojik_push_template_list.class, 5000), 1);
        host.run(1000);
        String picked = "{학생명}({학번}) 학생, {연도}년 {학기}학기 출석이 저조합니다. 지도교수 {지도교수명}";
        assertEquals(picked, text(p, R.id.exe1));
        p.findViewById(R.id.homebutton).performClick();
        bojik_push_template_list t = host.waitFor(bojik_push_template_list.class, 5000);
        assertEquals(2, rows(t));
        // Backing out of the list without picking leaves the chosen text in place.
        t.findViewById(R.id.backbutton).performClick();
        host.run(500);
        assertEquals(picked, text(p, R.id.exe1));

        p.findViewById(R.id.telbtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("010-3312-7781");
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        p.findViewById(R.id.sendbtn).performClick();
        // Sending is done once the push screen finishes or another screen is on top.
        host.until(() -> p.isFinishing() || host.top() != p, 10000);
        assertEquals("발송되었습니다.", ShadowToast.getTextOfLatestToast());
        JSONArray sent = new JSONArray(StandIn.kept("push"));
        assertEquals(1, sent.length());
        JSONObject m = sent.getJSONObject(0);
        assertEquals("P2008011", m.getString("from"));
        assertEquals("010-3312-7781", m.getJSONObject("sendData").getString("send_phone_num"));
        JSONArray to = m.getJSONArray("userList");
        // The year and term placeholders are filled from the term Xidstory_main keeps after
        // sign-in; the name, id and advisor placeholders are filled per recipient.
        String term = Xidstory_main.msugang_year + "년 " + Xidstory_main.msugang_semester + "학기";
        // Recipients follow the ticked rows in list order: row 0, then row 2.
        assertEquals("S2023001", to.getJSONObject(0).getString("user_id"));
        assertEquals("김민준(S2023001) 학생, " + term + " 출석이 저조합니다. 지도교수 이서연",
                to.getJSONObject(0).getJSONObject("msg_body").getString("msg"));
        assertEquals("최유나(S2024012) 학생, " + term + " 출석이 저조합니다. 지도교수 이서연",
                to.getJSONObject(1).getJSONObject("msg_body").getString("msg"));
    }

    /** Types a reply number into the push screen's dialog. */
    static void replyNumber(bojik_push_send p, String number) {
        p.findViewById(R.id.telbtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(number);
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /** The push screen for the advisor's first student. */
    bojik_push_send pushToFirst() {
        bojik_student_list l = advisorList();
        // Only the first row is ticked, so the screen has exactly one recipient.
        row(l, 0).findViewById(R.id.secheck).performClick();
        l.findViewById(R.id.pushbutton).performClick();
        return host.waitFor(bojik_push_send.class, 5000);
    }

    @Test
    public void sendTappedTwiceSendsOnce() throws Exception {
        bojik_push_send p = pushToFirst();
        host.until(() -> text(p, R.id.exe1).length() > 0, 10000);
        replyNumber(p, "010-3312-7781");
        p.findViewById(R.id.sendbtn).performClick();
        // A second tap before the first send completes; a single kept push shows it is ignored.
        p.findViewById(R.id.sendbtn).performClick();
        host.until(() -> p.isFinishing() || host.top() != p, 10000);
        assertEquals(1, new JSONArray(StandIn.kept("push")).length());
    }

    @Test
    public void aMessageNeedsTextAndRecipientsButNoDepartment() throws Exception {
        bojik_push_send p = pushToFirst();
        host.until(() -> text(p, R.id.exe1).length() > 0, 10000);
        replyNumber(p, "010-3312-7781");
        ((EditText) p.findViewById(R.id.exe1)).setText("");
        p.findViewById(R.id.sendbtn).performClick();
        host.until(() -> "내용을 입력해 주세요.".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // Launched without an intent, the screen has no recipients, and nothing is kept.
        bojik_push_send none = host.launch(bojik_push_send.class, null);
        replyNumber(none, "010-3312-7781");
        ((EditText) none.findViewById(R.id.exe1)).setText("안내");
        none.findViewById(R.id.sendbtn).performClick();
        host.until(() -> "받는 사람을 선택해 주세요.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("[]", StandIn.kept("push"));

        // what pro_student_list puts: recipients, no hjcode
        bojik_push_send pro = host.launch(bojik_push_send.class, new Intent(RuntimeEnvironment.getApplication(), bojik_push_send.class)
                .putExtra("suser_id", new String[]{"S2023001"}).putExtra("suser_name", new String[]{"김민준"})
                .putExtra("tel_no", new String[]{""}).putExtra("gubun", new String[]{"1"}));
        // The recipient arrays arrive without any department extra, and the send still goes
        // through.
        replyNumber(pro, "010-3312-7781");
        ((EditText) pro.findViewById(R.id.exe1)).setText("안내");
        pro.findViewById(R.id.sendbtn).performClick();
        host.until(() -> pro.isFinishing() || host.top() != pro, 10000);
        // This is the only kept push, because the two earlier attempts were refused.
        assertEquals("S2023001", new JSONArray(StandIn.kept("push")).getJSONObject(0).getJSONArray("userList").getJSONObject(0).getString("user_id"));
    }

    @Test
    public void sendingNeedsATickedStudentAndAReplyNumber() {
        Bojikmain b = dashboard("E2012005", "staff1234", R.drawable.rn_btn_13_n_btn, Bojikmain.class);
        choices(b, R.id.buttona);
        // Position 0 is the first department; jetext2 then selects the category whose list is
        // titled 관심학생.
        tap(host.top(), 0);
        b.findViewById(R.id.jetext2).performClick();
        b.findViewById(R.id.buttond).performClick();
        bojik_student_list l = host.waitFor(bojik_student_list.class, 5000);
        assertEquals("보직자 > 관심학생", text(l, R.id.maintext));
        // Only that department's one yellow-flagged student is listed.
        assertEquals(1, rows(l));
        assertEquals("응우옌안", text(row(l, 0), R.id.nametext));
        l.findViewById(R.id.pushbutton).performClick();
        host.settle();
        assertEquals("대상자를 선택하세요", ShadowToast.getTextOfLatestToast());
        // With nobody ticked, the push button shows a toast and the list stays on top.
        assertEquals(l, host.top());
        row(l, 0).findViewById(R.id.secheck).performClick();
        l.findViewById(R.id.pushbutton).performClick();
        bojik_push_send p = host.waitFor(bojik_push_send.class, 5000);
        host.until(() -> text(p, R.id.exe1).length() > 0, 10000);
        // No reply number was given, so the send is refused with a toast.
        p.findViewById(R.id.sendbtn).performClick();
        host.until(() -> "회신번호를 입력하세요".equals(ShadowToast.getTextOfLatestToast()), 10000);
        host.run(300);
        assertFalse(p.isFinishing());
        assertEquals("[]", StandIn.kept("push"));
    }
}
