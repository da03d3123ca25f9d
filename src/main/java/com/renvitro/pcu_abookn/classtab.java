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
 * The classes of the signed-in user (roll_book_subject, sgubun 'rollbook'), one row for each run of
 * back-to-back times that sign-in numbered alike (sdcodesub). Opened by the main screen's menus with
 * "gubun"; for a professor a tap opens that class's roll book, sub1, with all the run's codes.
 */
public class classtab extends Activity {

	static ArrayList<String[]> m_orders;
	static ArrayList<ArrayList<String>> m_classids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jidosearch);

		final String gubun = getIntent().getStringExtra("gubun");
		int[] days = {R.string.sub3_string1, R.string.sub3_string2, R.string.sub3_string3, R.string.sub3_string4,
				R.string.sub3_string5, R.string.sub3_string6, R.string.sub3_string7};
		m_orders = new ArrayList<String[]>();
		m_classids = new ArrayList<ArrayList<String>>();
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// the order sign-in numbered sdcodesub in, so the times of one run come one after another
		Cursor c = db.rawQuery("select scode,sname,sweek,sstarttime,sendtime,sdcodesub from roll_book_subject "
				+ "where sgubun='rollbook' order by sweek,sdcode,sstarttime", null);
		String run = null;
		while (c.moveToNext()) {
			if (!c.getString(5).equals(run)) {
				run = c.getString(5);
				String day = c.getString(2).matches("[1-7]") ? getText(days[Integer.parseInt(c.getString(2)) - 1]).toString() : "";
				// code, name, day, start, end
				m_orders.add(new String[]{c.getString(0), c.getString(1), day, hhmm(c.getString(3)), ""});
				m_classids.add(new ArrayList<String>());
			}
			m_orders.get(m_orders.size() - 1)[4] = hhmm(c.getString(4));
			m_classids.get(m_classids.size() - 1).add(c.getString(0));
		}
		c.close();
		db.close();

		ArrayList<String> names = new ArrayList<String>();
		for (String[] o : m_orders) {
			names.add(o[1] + "  " + o[2] + " " + o[3] + "~" + o[4]);
		}

		ListView mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setAdapter(new ArrayAdapter<String>(this, R.layout.jidosearchitem, R.id.setext, names));
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// the roll book is the professor's
				if (Xidstory_main.studentgubun != 2) return;
				String[] o = m_orders.get(position);
				Intent intent = new Intent(getApplicationContext(), sub1.class);
				intent.putExtra("classid", o[0]);
				intent.putExtra("classname", o[1]);
				intent.putExtra("timet", o[3] + "~" + o[4]);
				intent.putExtra("gubun", "rollbook");
				intent.putExtra("cgubun", gubun);
				intent.putExtra("classids", m_classids.get(position).toArray(new String[0]));
				startActivity(intent);
			}
		});
		findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/** "0930" as "09:30". */
	static String hhmm(String t) {
		return t.substring(0, 2) + ":" + t.substring(2, 4);
	}
}
