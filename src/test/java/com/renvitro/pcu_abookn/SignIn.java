package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps of signing in and out as a user takes them, for the tests of every area. */
public final class SignIn {
    private SignIn() {
    }

    /** Starts the app from the launcher, agrees to the privacy notice when it asks, and gives the login screen. */
    public static loginActivity open(AppHost host) {
        host.launch(Xidstory_main.class, null);
        loginActivity login = host.waitFor(loginActivity.class, 5000);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null && consent.isShowing()) {
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle();
        }
        return login;
    }

    /** Types an id and a password into the login screen and taps login. */
    public static void type(AppHost host, loginActivity login, String id, String pw) {
        ((EditText) login.findViewById(R.id.idedit)).setText(id);
        ((EditText) login.findViewById(R.id.passedit)).setText(pw);
        login.findViewById(R.id.loginbuttonb).performClick();
        host.settle();
    }

    /** Lets the sign-in replies arrive and gives the main screen, closing the permission guide it opens once. */
    public static Xidstory_main main(AppHost host) {
        host.until(() -> !(host.top() instanceof loginActivity), 15000);
        if (host.top() instanceof helppage) host.top().onBackPressed();
        return host.waitFor(Xidstory_main.class, 5000);
    }

    /** Signs in from the launcher as the user with this id and password; gives the main screen. */
    public static Xidstory_main signIn(AppHost host, String id, String pw) {
        type(host, open(host), id, pw);
        return main(host);
    }

    /** Opens the main screen's slide menu (≡) and gives its rows. */
    public static List<TextView> menu(AppHost host, Xidstory_main main) {
        main.findViewById(R.id.backbutton).performClick();
        host.settle();
        ViewGroup list = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slideMenu)).getChildAt(0);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add((TextView) list.getChildAt(i));
        return rows;
    }

    /** Opens the slide menu and taps the row with this label. */
    public static void tapMenu(AppHost host, Xidstory_main main, String label) {
        for (TextView row : menu(host, main)) {
            if (label.equals(row.getText().toString())) {
                row.performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    /** The rows of a screen's list (mlist) as its adapter gives them. */
    public static List<String> rows(Activity a) {
        ListAdapter l = ((ListView) a.findViewById(R.id.mlist)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) out.add(String.valueOf(l.getItem(i)));
        return out;
    }

    /** The first column of a query on the app's database, row by row. */
    public static List<String> column(Context c, String sql) {
        SQLiteDatabase db = c.openOrCreateDatabase("xid_menu", 0, null);
        Cursor cur = db.rawQuery(sql, null);
        List<String> out = new ArrayList<>();
        while (cur.moveToNext()) out.add(cur.getString(0));
        cur.close();
        db.close();
        return out;
    }
}
