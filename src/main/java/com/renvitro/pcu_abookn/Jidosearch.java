package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the choices of one picker of the staff and advisor screens, by the extra "gubun": "a" the
 * departments of early_bojik_user, "b" the grades and "c" the statuses of the students stored in
 * po_student_for_jido, written to bojikhklist_new where Bojikmain looks the pick up. Tapping one
 * returns it as prosearch does, with "num" ("3" department, "1" grade, "2" status) and "code" (the
 * department code, or the row's sun in bojikhklist_new).
 */
public class Jidosearch extends Activity {

    static ArrayList<String[]> m_orders;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jidosearch);

        String gubun = getIntent().getStringExtra("gubun");
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        db.execSQL("drop table if exists bojikhklist_new");
        db.execSQL("create table bojikhklist_new(sun INTEGER PRIMARY KEY AUTOINCREMENT,U_GRD TEXT,U_STATUS TEXT,U_STATUS_C TEXT);");
        String gsql = "select '3',sugang_department_code,sugang_department_name from early_bojik_user";
        if ("b".equals(gubun)) {
            db.execSQL("insert into bojikhklist_new(U_GRD) select distinct sugang_grade from po_student_for_jido order by sugang_grade");
            gsql = "select '1',sun,U_GRD from bojikhklist_new";
        } else if ("c".equals(gubun)) {
            db.execSQL("insert into bojikhklist_new(U_STATUS,U_STATUS_C) select distinct sugang_status,sugang_status_category from po_student_for_jido order by sugang_status");
            gsql = "select '2',sun,U_STATUS from bojikhklist_new";
        }
        m_orders = new ArrayList<String[]>();
        ArrayList<String> names = new ArrayList<String>();
        Cursor mCursor = db.rawQuery(gsql, null);
        while (mCursor.moveToNext()) {
            m_orders.add(new String[]{mCursor.getString(0), mCursor.getString(1)});
            names.add(mCursor.getString(2));
        }
        mCursor.close();
        db.close();

        ListView mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setAdapter(new ArrayAdapter<String>(this, R.layout.jidosearchitem, R.id.setext, names));
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent getintent = getIntent();
                getintent.putExtra("num", m_orders.get(position)[0]);
                getintent.putExtra("code", m_orders.get(position)[1]);
                setResult(RESULT_OK, getintent);
                finish();
            }
        });
        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
