package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The message box (issue 9): hgrouptab with its inbox and sent box, reading, writing, read receipts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MessageBoxTest.RealTabHost.class, MessageBoxTest.RealTabSpec.class, MessageBoxTest.RealActivityGroup.class,
        MessageBoxTest.RealTabActivity.class, MessageBoxTest.NoSdkSandbox.class})
public class MessageBoxTest {
    // Robolectric's own tab shadows never start a tab's activity; these let the framework's TabHost,
    // TabActivity, ActivityGroup and LocalActivityManager run the tabs as a phone does.
    @Implements(android.widget.TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(android.app.ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(android.app.TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    AppHost host;

    @Before
    public void setUp() {
        StandIn.reset();
        host = new AppHost();
        // the activity thread starts a tab's activity with its system context, which Robolectric leaves unset
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
    }

    // ---- steps ----

    /** The main screen's message button (professors and students). */
    hgrouptab openBox(Xidstory_main main) {
        main.findViewById(R.id.menu4btn).performClick();
        return host.waitFor(hgrouptab.class, 5000);
    }

    /** The list of a tab (0 inbox, 1 sent box), tapping the tab when it is not shown; once it has loaded. */
    ListView list(hgrouptab box, int tab) {
        if (box.getTabHost().getCurrentTab() != tab) box.getTabWidget().getChildTabViewAt(tab).performClick();
        ListView l = box.getCurrentActivity().findViewById(R.id.mlist);
        host.until(() -> l.getAdapter() != null, 5000);
        return l;
    }

    /** Does something and waits till the list is drawn anew by the reload it starts (a reload that changes no row). */
    void redrawn(ListView list, Runnable action) {
        ListAdapter before = list.getAdapter();
        action.run();
        host.until(() -> list.getAdapter() != before, 5000);
    }

    /** A row of a list as its adapter draws it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows' title and text lines; an empty list shows one blank row. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View r = row(list, i);
            if (r.findViewById(R.id.idtext) != null) out.add(text(r, R.id.idtext) + " | " + text(r, R.id.contentmtext));
        }
        return out;
    }

    static int find(ListView list, String part) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(part)) return i;
        throw new AssertionError("no row with " + part + " in " + rows);
    }

    void tap(ListView list, int i) {
        list.performItemClick(row(list, i), i, i);
        host.settle();
    }

    /** Deletes row i by a long press and waits till the list shows the rows left. */
    void longPressAndConfirm(ListView list, int i, int left) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(() -> rows(list).size() == left, 5000);
    }

    /** Taps a button of the edit bar and waits till the list shows the rows left. */
    void editBar(ListView list, View button, int left) {
        button.performClick();
        host.until(() -> rows(list).size() == left, 5000);
    }

    /** Whether the row with this text shows as read. */
    static boolean read(ListView list, String part) {
        return shadowOf(row(list, find(list, part)).findViewById(R.id.cyline1).getBackground()).getCreatedFromResId() == R.drawable.readok_icon;
    }

    /** Edit mode on the tab shown, then ticks the rows with these texts. */
    void tick(hgrouptab box, ListView list, String... parts) {
        box.findViewById(R.id.editbtn).performClick();
        host.settle();
        for (String p : parts) {
            View r = row(list, find(list, p));
            assertEquals(View.VISIBLE, r.findViewById(R.id.chkline).getVisibility());
            r.findViewById(R.id.secheck1).performClick();
        }
    }

    /** In the picker: ticks the row of a group whose label starts with group and whose name has person ("전체": all). */
    void pick(hnoticesearch search, String group, String person) {
        ExpandableListView l = search.findViewById(R.id.mlist);
        host.until(() -> l.getExpandableListAdapter() != null && l.getExpandableListAdapter().getGroupCount() > 0, 5000);
        ExpandableListAdapter a = l.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            if (!a.getGroup(g).toString().startsWith(group)) continue;
            l.expandGroup(g);
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View r = a.getChildView(g, c, false, null, l);
                if (text(r, R.id.sname).contains(person)) {
                    ((CheckBox) r.findViewById(R.id.secheck)).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no " + person + " in " + group);
    }

    /** From the message box: write, pick recipients, type, send. Gives the write screen before sending. */
    HNoticeWrite write(hgrouptab box, String group, String person, String message) {
        box.findViewById(R.id.writebtn).performClick();
        HNoticeWrite w = host.waitFor(HNoticeWrite.class, 5000);
        w.findViewById(R.id.memberbtn).performClick();
        hnoticesearch search = host.waitFor(hnoticesearch.class, 5000);
        pick(search, group, person);
        search.findViewById(R.id.sendbtn).performClick();
        host.waitFor(HNoticeWrite.class, 5000);
        ((EditText) w.findViewById(R.id.exe1)).setText(message);
        return w;
    }

    void send(HNoticeWrite w) {
        w.findViewById(R.id.sendbtn).performClick();
        host.waitFor(hgrouptab.class, 5000);
        assertEquals("전송되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** Back to the main screen, LOGOUT from its slide menu, and in again as another user. */
    Xidstory_main switchUser(String id, String pw) {
        while (!(host.top() instanceof Xidstory_main)) {
            host.top().finish();
            host.settle();
        }
        SignIn.tapMenu(host, (Xidstory_main) host.top(), "LOGOUT");
        loginActivity login = host.waitFor(loginActivity.class, 5000);
        host.until(() -> ((EditText) login.findViewById(R.id.idedit)).getText().length() == 0, 5000);
        SignIn.type(host, login, id, pw);
        return SignIn.main(host);
    }

    /** Puts a course with these students in the picker's cache (tables s1, s2), as an earlier pick leaves it. */
    static void cache(String course, String... ids) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", 0, null);
        db.execSQL("CREATE TABLE if not exists s1(sugang_cd TEXT,sugang_nm TEXT,sugang_count TEXT)");
        db.execSQL("CREATE TABLE if not exists s2(sugang_cd TEXT,id TEXT,name TEXT,ps_gubun TEXT)");
        db.execSQL("insert into s1 values(?,?,?)", new Object[] {course, course, String.valueOf(ids.length)});
        for (String id : ids) db.execSQL("insert into s2 values(?,?,?,'PUSH')", new Object[] {course, id, "학생" + id});
        db.close();
    }

    static final String SERVER_ERROR = "서버와 통신 중 오류가 발생했습니다.";

    /** The count the main screen last gave the launcher's badge (unread messages). */
    static int badge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Collections.reverse(sent = new ArrayList<>(sent));
        for (Intent i : sent) if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) return i.getIntExtra("badge_count", -1);
        throw new AssertionError("no badge count sent");
    }

    // ---- the done-when ----

    @Test
    public void professorWritesStudentReadsAndRepliesProfessorSeesItRead() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        hgrouptab box = openBox(main);
        HNoticeWrite w = write(box, "자료구조", "S2023001", "내일 면담 가능합니까?");
        assertEquals("PUSH-1명", ((TextView) w.findViewById(R.id.pushtext)).getText().toString());
        send(w);

        main = switchUser("S2023001", "stud1234");
        assertEquals(3, badge());
        box = openBox(main);
        ListView inbox = list(box, 0);
        int i = find(inbox, "내일 면담 가능합니까?");
        assertTrue(rows(inbox).get(i).startsWith("보낸사람: 이서연"));
        tap(inbox, i);
        hNoticeView view = host.waitFor(hNoticeView.class, 5000);
        assertEquals("내일 면담 가능합니까?", text(view.getWindow().getDecorView(), R.id.contenttext));
        assertTrue(text(view.getWindow().getDecorView(), R.id.idtext).contains("이서연"));
        view.findViewById(R.id.replybtn).performClick();
        HNoticeWrite reply = host.waitFor(HNoticeWrite.class, 5000);
        assertTrue(text(reply.getWindow().getDecorView(), R.id.memtext).contains("이서연"));
        ((EditText) reply.findViewById(R.id.exe1)).setText("네, 3시에 찾아뵙겠습니다.");
        reply.findViewById(R.id.sendbtn).performClick();
        hNoticeView back = host.waitFor(hNoticeView.class, 5000);
        redrawn(inbox, () -> back.findViewById(R.id.backbutton).performClick());
        tick(box, inbox, "내일 면담 가능합니까?");
        hgrouptab2 tab = (hgrouptab2) box.getCurrentActivity();
        tab.findViewById(R.id.delbtnr).performClick();
        host.until(() -> read(inbox, "내일 면담 가능합니까?"), 5000);
        box.finish();
        host.waitFor(Xidstory_main.class, 5000);
        assertEquals(2, badge());

        main = switchUser("P2008011", "prof1234");
        box = openBox(main);
        assertTrue(rows(list(box, 0)).toString(), rows(list(box, 0)).get(0).equals("보낸사람: 김민준 | 네, 3시에 찾아뵙겠습니다."));
        ListView sent = list(box, 1);
        tap(sent, find(sent, "내일 면담 가능합니까?"));
        hNoticeViewsang receipts = host.waitFor(hNoticeViewsang.class, 5000);
        ListView who = receipts.findViewById(R.id.mlist);
        host.until(() -> who.getAdapter() != null && who.getAdapter().getCount() == 1, 5000);
        View r = row(who, 0);
        assertEquals("김민준", text(r, R.id.idtext));
        assertEquals("읽음", text(r, R.id.date1));
        assertTrue(text(r, R.id.contentmtext), text(r, R.id.contentmtext).matches("(?s).*기기:Android.*읽은시간:\\d{4}-\\d\\d-\\d\\d .*"));
    }

    // ---- one test a job ----

    @Test
    public void inboxSearchesMarksReadAndDeletes() throws Exception {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        assertEquals(2, badge());
        hgrouptab box = openBox(main);
        ListView inbox = list(box, 0);
        assertEquals(2, rows(inbox).size());
        assertTrue(rows(inbox).get(0).contains("장학금"));
        hgrouptab2 tab = (hgrouptab2) box.getCurrentActivity();
        ((EditText) tab.findViewById(R.id.searchedit)).setText("공학관");
        tab.findViewById(R.id.searchbtn).performClick();
        assertEquals(1, rows(inbox).size());
        ((EditText) tab.findViewById(R.id.searchedit)).setText("");
        tab.findViewById(R.id.searchbtn).performClick();

        tick(box, inbox, "공학관");
        assertFalse(read(inbox, "공학관"));
        tab.findViewById(R.id.delbtnr).performClick();
        host.until(() -> read(inbox, "공학관"), 5000);
        box.finish();
        host.waitFor(Xidstory_main.class, 5000);
        assertEquals(1, badge());

        hgrouptab reopened = openBox(main);
        ListView inboxAgain = list(reopened, 0);
        tick(reopened, inboxAgain, "공학관");
        editBar(inboxAgain, reopened.getCurrentActivity().findViewById(R.id.delbtn), 1);
        longPressAndConfirm(inboxAgain, 0, 0);
        assertEquals(2, new JSONArray(StandIn.kept("psreadall")).length());
    }

    @Test
    public void writingChecksTextAndRecipientsAndSendsToTheTickedChannel() throws Exception {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        hgrouptab box = openBox(main);
        box.findViewById(R.id.writebtn).performClick();
        HNoticeWrite w = host.waitFor(HNoticeWrite.class, 5000);
        w.findViewById(R.id.sendbtn).performClick();
        assertEquals("내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.exe1)).setText("보강 안내");
        w.findViewById(R.id.sendbtn).performClick();
        assertEquals("받는 사람을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        w.finish();
        host.settle();

        w = write(box, "운영체제", "전체", "운영체제 보강은 토요일입니다.");
        assertEquals("PUSH-1명", ((TextView) w.findViewById(R.id.pushtext)).getText().toString());
        assertEquals("SMS-1명", ((TextView) w.findViewById(R.id.smstext)).getText().toString());
        ((CheckBox) w.findViewById(R.id.pushchk)).setChecked(false);
        send(w);
        // the first picked always goes; of the others only the SMS recipients, SMS alone being ticked
        JSONArray sent = new JSONArray(StandIn.kept("pushsend"));
        assertEquals("S2023001,S2022034", sent.getJSONObject(0).getString("user_ids"));
        assertEquals("01033127781", sent.getJSONObject(0).getString("tel"));
    }

    @Test
    public void sentBoxListsAndDeletes() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        hgrouptab box = openBox(main);
        ListView sent = list(box, 1);
        List<String> rows = rows(sent);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("보낸시간: ") && rows.get(0).endsWith("| 운영체제 과제 제출 기한이 금요일로 연장되었습니다."));
        assertEquals("2명", text(row(sent, 0), R.id.date1));
        longPressAndConfirm(sent, 1, 1);
        tick(box, sent, "운영체제");
        editBar(sent, box.getCurrentActivity().findViewById(R.id.delbtn), 0);
    }

    @Test
    public void receiptsShowEachRecipientsChannelAndState() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        hgrouptab box = openBox(main);
        ListView sent = list(box, 1);
        tap(sent, find(sent, "운영체제 과제"));
        hNoticeViewsang receipts = host.waitFor(hNoticeViewsang.class, 5000);
        assertEquals("운영체제 과제 제출 기한이 금요일로 연장되었습니다.", ((TextView) receipts.findViewById(R.id.contenttext)).getText().toString());
        ListView who = receipts.findViewById(R.id.mlist);
        host.until(() -> who.getAdapter() != null && who.getAdapter().getCount() == 2, 5000);
        assertEquals("최유나", text(row(who, 0), R.id.idtext));
        assertEquals("안읽음", text(row(who, 0), R.id.date1));
        assertEquals("정도윤", text(row(who, 1), R.id.idtext));
        assertEquals("발송완료", text(row(who, 1), R.id.date1));
    }

    // ---- faults on the way ----

    @Test
    public void aMessagePushedWhileTheBoxIsOpenShowsInTheInbox() {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        hgrouptab box = openBox(main);
        ListView inbox = list(box, 0);
        assertEquals(2, rows(inbox).size());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(box, hgrouptab.class);
        shadowOf((ActivityManager) box.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Bundle push = new Bundle();
        push.putString("gubun", "hnotice");
        push.putString("sfnum", "150");
        push.putString("usernm", "이서연");
        push.putString("wdate", "2025-03-04 10:00:00.0");
        push.putString("msg", "휴강 안내");
        Robolectric.buildService(CustomFirebaseMessagingService.class, new Intent().putExtras(push)).create().startCommand(0, 1);
        host.settle();
        assertEquals(3, rows(inbox).size());
        find(inbox, "휴강 안내");
    }

    @Test
    public void editOnAnEmptySentBoxKeepsTheBoxOpen() {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        hgrouptab box = openBox(main);
        ListView sent = list(box, 1);
        assertEquals(0, rows(sent).size());
        box.findViewById(R.id.editbtn).performClick();
        host.settle();
        assertTrue(host.top() == box);
    }

    @Test
    public void editBeforeTheSentListHasArrivedKeepsTheBoxOpen() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        StandIn.change("options", "{\"portal_down\": true}");
        hgrouptab box = openBox(main);
        box.getTabWidget().getChildTabViewAt(1).performClick();
        host.until(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()), 5000);
        box.findViewById(R.id.editbtn).performClick();
        box.findViewById(R.id.allbtn).performClick();
        host.settle();
        assertTrue(host.top() == box);
    }

    @Test
    public void aSentBoxEmptiedByDeletingAllHidesTheEditBarAndIgnoresTaps() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        hgrouptab box = openBox(main);
        ListView sent = list(box, 1);
        box.findViewById(R.id.allbtn).performClick();
        host.settle();
        View bar = box.getCurrentActivity().findViewById(R.id.meditline);
        assertEquals(View.VISIBLE, bar.getVisibility());
        editBar(sent, box.getCurrentActivity().findViewById(R.id.delbtn), 0);
        assertEquals(View.GONE, bar.getVisibility());
        tap(sent, 0);
        assertTrue(host.top() == box);
    }

    @Test
    public void markingAllAfterASearchMarksTheRowsFound() {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        hgrouptab box = openBox(main);
        ListView inbox = list(box, 0);
        hgrouptab2 tab = (hgrouptab2) box.getCurrentActivity();
        ((EditText) tab.findViewById(R.id.searchedit)).setText("공학관");
        tab.findViewById(R.id.searchbtn).performClick();
        box.findViewById(R.id.allbtn).performClick();
        host.settle();
        tab.findViewById(R.id.delbtnr).performClick();
        host.until(() -> read(inbox, "공학관"), 5000);
        ((EditText) tab.findViewById(R.id.searchedit)).setText("");
        tab.findViewById(R.id.searchbtn).performClick();
        assertFalse(read(inbox, "장학금"));
    }

    @Test
    public void theBoxClosesOnAPhoneBeforeAndroid8() {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            hgrouptab box = openBox(main);
            list(box, 0);
            box.finish();
            host.waitFor(Xidstory_main.class, 5000);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void tickingAllOfACourseOfMoreThan199StudentsPicksThemAll() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        String[] ids = new String[250];
        for (int i = 0; i < ids.length; i++) ids[i] = "S2099" + (100 + i);
        cache("대형강의", ids);
        HNoticeWrite w = write(openBox(main), "대형강의", "전체", "대형강의 휴강 안내");
        assertEquals("PUSH-250명", ((TextView) w.findViewById(R.id.pushtext)).getText().toString());
    }

    @Test
    public void aSendTheServerRefusesOrThatFailsCanBeSentAgain() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        cache("지난학기", "S2019077");
        HNoticeWrite w = write(openBox(main), "지난학기", "S2019077", "성적 확인 바랍니다.");
        View send = w.findViewById(R.id.sendbtn);
        send.performClick();
        host.until(send::isEnabled, 5000);
        assertEquals(SERVER_ERROR, ShadowToast.getTextOfLatestToast());
        StandIn.change("options", "{\"portal_down\": true}");
        send.performClick();
        host.until(send::isEnabled, 5000);
        assertTrue(host.top() == w);
    }

    @Test
    public void receiptsThatCannotBeFetchedSaySoAndLeaveNoSpinner() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        ListView sent = list(openBox(main), 1);
        StandIn.change("options", "{\"portal_down\": true}");
        tap(sent, find(sent, "운영체제 과제"));
        host.waitFor(hNoticeViewsang.class, 5000);
        host.until(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
