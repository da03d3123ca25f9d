package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The students behind one of sub1's count buttons, by the extra "uid": "1" present, "2" late or early,
 * "0" absent, with the status sets that sub1 counts from roll_book_user2, for the chosen week's session
 * numbers ("srno", several for a merged class).
 */
public class sangsenew extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String uid = getIntent().getStringExtra("uid");
        String[] srno = getIntent().getStringArrayExtra("srno");
        String kinds = "1".equals(uid) ? "'2','12','22','5','6','92','OUT'" : "2".equals(uid) ? "'3','13','23','14','24'" : "'1','11','21','0'";
        show(this, getIntent().getStringExtra("classname") + "\n" + TextUtils.join(", ", getIntent().getStringArrayExtra("stime")),
                R.string.sangse_string2, "select rid,rname from roll_book_user2 where rno in ("
                        + TextUtils.join(",", Collections.nCopies(srno.length, "?")) + ") and rstatus in (" + kinds + ") order by rid", srno);
    }

    /**
     * Shows a title and one row for each row of the query, its columns put into the row's format string,
     * on the sangsenew layout, whose back button closes the screen.
     */
    static void show(final Activity a, String title, int row, String sql, String... args) {
        ArrayList<String> rows = new ArrayList<String>();
        SQLiteDatabase db = a.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor mCursor = db.rawQuery(sql, args);
        while (mCursor.moveToNext()) {
            Object[] cols = new Object[mCursor.getColumnCount()];
            for (int i = 0; i < cols.length; i++) cols[i] = mCursor.getString(i);
            rows.add(a.getString(row, cols));
        }
        mCursor.close();
        db.close();

        a.setContentView(R.layout.sangsenew);
        ((TextView) a.findViewById(R.id.maintext)).setText(title);
        ((ListView) a.findViewById(R.id.mlist)).setAdapter(new ArrayAdapter<String>(a, R.layout.jidosearchitem, R.id.setext, rows));
        a.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                a.finish();
            }
        });
    }
}
