package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Signing in from the launcher (issue 3, jobs 1-3) against the stand-in server's data.json. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    AppHost host;

    @Before
    public void setUp() {
        // Clears data changes and kept requests so that one test's StandIn.change or login
        // requests never reach the next test.
        StandIn.reset();
        // A new host per test starts with an empty activity stack and no recorded outside intents.
        host = new AppHost();
    }

    /**
     * Trimmed so that padding around the displayed text does not affect the comparisons.
     */
    static String text(Xidstory_main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString().trim();
    }

    /**
     * Opens the same database name the app writes to. The table name is concatenated into the SQL,
     * so it must be a literal table name from the test. Cursor and database are closed so repeated
     * counts leave no handles open.
     */
    static int rows(Xidstory_main main, String table) {
        SQLiteDatabase db = main.openOrCreateDatabase("xid_menu", 0, null);
        Cursor c = db.rawQuery("select * from " + table, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    /** Name, id, department, the QR code of the id, the role's first button and a row of its slide menu. */
    void assertMain(Xidstory_main main, String name, String id, String dept, int button1, String menuRow) {
        assertEquals(name, text(main, R.id.maintext5));
        assertEquals(id, text(main, R.id.maintext6));
        assertEquals(dept, text(main, R.id.maintext7));
        // A non-null drawable is the only check on the QR image; its content is not read.
        assertNotNull(((ImageView) main.findViewById(R.id.main_profile)).getDrawable());
        // button1 is a string resource id, so each role is told apart by which label its first
        // button shows.
        assertEquals(main.getString(button1), text(main, R.id.menu1btn));
        List<String> rows = new ArrayList<>();
        // SignIn.menu clicks the ≡ button, so the slide menu stays open after this assertion.
        for (TextView row : SignIn.menu(host, main)) rows.add(row.getText().toString());
        // The list of all labels is the failure message, which shows what the menu held instead.
        assertTrue(rows.toString(), rows.contains(menuRow));
    }

    @Test
    public void firstRunShowsConsentThenTheForm() {
        host.launch(Xidstory_main.class, null);
        // Launching the main screen with nobody signed in ends on the login screen, which is what
        // waitFor observes here.
        loginActivity login = host.waitFor(loginActivity.class, 5000);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // The form stays hidden while the consent dialog is showing.
        assertEquals(View.GONE, login.findViewById(R.id.idedit).getVisibility());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.idedit).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.passedit).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginbuttonb).getVisibility());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        host.launch(Xidstory_main.class, null);
        host.waitFor(loginActivity.class, 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        // A null top means no activity is left, so refusing closed the whole app.
        assertNull(host.top());
    }

    @Test
    public void studentSignsIn() {
        // The id is typed in lower case, yet the main screen is expected to show it in upper case.
        Xidstory_main main = SignIn.signIn(host, "s2023001", "stud1234");
        assertMain(main, "김민준", "S2023001", "컴퓨터공학과", R.string.main_menu5, "알림보관함");
        // Tiles are found by their drawable resource id used as the view id.
        assertNotNull(main.findViewById(R.drawable.rn_btn_12_btn));
        assertEquals(5, rows(main, "roll_book_subject"));
        assertEquals(2, rows(main, "hnoticedbs1"));
    }

    @Test
    public void professorSignsIn() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        assertMain(main, "이서연", "P2008011", "컴퓨터공학과", R.string.main_menu1, main.getString(R.string.main_menu2));
        assertNotNull(main.findViewById(R.drawable.rn_btn_4_n_btn));
        assertNotNull(main.findViewById(R.drawable.rn_btn_5_n_btn));
        assertEquals(1, rows(main, "semester_info"));
    }

    @Test
    public void staffSignsIn() {
        Xidstory_main main = SignIn.signIn(host, "E2012005", "staff1234");
        assertMain(main, "박지훈", "E2012005", "공과대학 행정팀", R.string.main_menu1, main.getString(R.string.main_menu11));
        assertNotNull(main.findViewById(R.drawable.rn_btn_13_n_btn));
        assertEquals(2, rows(main, "early_bojik_user"));
    }

    @Test
    public void staffWithASpecialCharacterInThePasswordSignsIn() {
        StandIn.change("users/E2012005", "{\"pw\":\"staff+1234\"}");
        Xidstory_main main = SignIn.signIn(host, "E2012005", "staff+1234");
        assertNotNull(main.findViewById(R.drawable.rn_btn_13_n_btn));
        assertEquals(2, rows(main, "early_bojik_user"));
    }

    @Test
    public void wrongPasswordAndUnknownIdKeepTheLoginScreen() {
        loginActivity login = SignIn.open(host);
        // The same refusal text is expected for both a wrong password and an unknown id.
        String refused = login.getString(R.string.all_message22);
        SignIn.type(host, login, "S2023001", "wrong");
        host.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Resetting the toasts makes the next wait need a new toast, not the earlier one.
        ShadowToast.reset();
        SignIn.type(host, login, "X1234567", "stud1234");
        host.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After 300 ms more of work the login screen is still on top, so no navigation happened.
        assertSame(login, host.run(300));
    }

    @Test
    public void emptyFieldIsCheckedBeforeSending() {
        loginActivity login = SignIn.open(host);
        SignIn.type(host, login, "", "stud1234");
        // Checked right after typing, without waiting, because the empty field is refused before
        // any request is sent.
        assertEquals(login.getString(R.string.all_message19), ShadowToast.getTextOfLatestToast());
        SignIn.type(host, login, "S2023001", "");
        assertEquals(login.getString(R.string.all_message20), ShadowToast.getTextOfLatestToast());
        assertSame(login, host.run(300));
        assertEquals("[]", StandIn.kept("login"));
    }
}
