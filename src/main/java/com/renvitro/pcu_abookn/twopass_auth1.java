/*
 * Checks a six-digit PIN typed on an on-screen keypad against one stored locally. Each digit
 * button appends to the static sutext and the delete button removes its last digit; both then call
 * chkbtn, which shows one dot image per digit entered. At six digits, chkbtn reads the stored
 * value from the twopasssub table of the xid_menu database. A match returns RESULT_OK with gubun
 * "1" to the caller and closes the screen; a mismatch shows a message and clears the entry.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class twopass_auth1 extends Activity implements View.OnTouchListener {

	/**
	 * These static fields outlive any one activity instance, which is why onCreate clears sutext
	 * after wiring the buttons.
	 */
	static Button subtn1, subtn2, subtn3, subtn4, subtn5, subtn6, subtn7, subtn8, subtn9, subtn10, subtn11, backbutton,
			okbutton;
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	static TextView mtext1, mtext2;
	static ImageView pimg1, pimg2, pimg3, pimg4, pimg5, pimg6;
	/**
	 * Digits entered so far; chkbtn trims it to at most six.
	 */
	static String sutext = "";
	static String sutext2 = "";
	static Toast toast;

	public void toastshow(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twopass_auth1);
		backbutton = (Button) findViewById(R.id.backbutton);
		okbutton = (Button) findViewById(R.id.okbutton);
		pimg1 = (ImageView) findViewById(R.id.pimg1);
		pimg2 = (ImageView) findViewById(R.id.pimg2);
		pimg3 = (ImageView) findViewById(R.id.pimg3);
		pimg4 = (ImageView) findViewById(R.id.pimg4);
		pimg5 = (ImageView) findViewById(R.id.pimg5);
		pimg6 = (ImageView) findViewById(R.id.pimg6);
		subtn1 = (Button) findViewById(R.id.subtn1);
		subtn2 = (Button) findViewById(R.id.subtn2);
		subtn3 = (Button) findViewById(R.id.subtn3);
		subtn4 = (Button) findViewById(R.id.subtn4);
		subtn5 = (Button) findViewById(R.id.subtn5);
		subtn6 = (Button) findViewById(R.id.subtn6);
		subtn7 = (Button) findViewById(R.id.subtn7);
		subtn8 = (Button) findViewById(R.id.subtn8);
		subtn9 = (Button) findViewById(R.id.subtn9);
		subtn10 = (Button) findViewById(R.id.subtn10);
		subtn11 = (Button) findViewById(R.id.subtn11);
		pimg1.setVisibility(View.GONE);
		pimg2.setVisibility(View.GONE);
		pimg3.setVisibility(View.GONE);
		pimg4.setVisibility(View.GONE);
		pimg5.setVisibility(View.GONE);
		pimg6.setVisibility(View.GONE);
		mtext1 = (TextView) findViewById(R.id.mtext1);
		mtext2 = (TextView) findViewById(R.id.mtext2);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Like the back button, ok closes without calling setResult, so the caller receives
		// RESULT_CANCELED.
		okbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		subtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "1";
				chkbtn();
			}
		});
		subtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "2";
				chkbtn();
			}
		});
		subtn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "3";
				chkbtn();
			}
		});
		subtn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "4";
				chkbtn();
			}
		});
		subtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "1";
				chkbtn();
			}
		});
		subtn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "5";
				chkbtn();
			}
		});
		subtn6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "6";
				chkbtn();
			}
		});
		subtn7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "7";
				chkbtn();
			}
		});
		subtn8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "8";
				chkbtn();
			}
		});
		subtn9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "9";
				chkbtn();
			}
		});
		// subtn10 is the zero key.
		subtn10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sutext += "0";
				chkbtn();
			}
		});

		// Deletes the last digit. On an empty entry it removes nothing but still refreshes the
		// dots.
		subtn11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (sutext.length() > 0) {
					sutext = sutext.substring(0, sutext.length() - 1);
				}
				chkbtn();
			}
		});
		// Cleared here because sutext is static and would otherwise carry digits from an earlier
		// visit to this screen.
		sutext = "";
		sutext2 = "";
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	// Updates the PIN dots and checks the 6-digit PIN against the stored one
	public void chkbtn() {

		// Drops any digit beyond the sixth, so the switch below sees a length from 0 to 6.
		if (sutext.length() > 6) {
			sutext = sutext.substring(0, 6);
		}
		// Shows the first n dot images for n digits and hides the rest; for example, 3 digits show
		// pimg1 to pimg3.
		switch (sutext.length()) {
		case 0:
			pimg1.setVisibility(View.GONE);
			pimg2.setVisibility(View.GONE);
			pimg3.setVisibility(View.GONE);
			pimg4.setVisibility(View.GONE);
			pimg5.setVisibility(View.GONE);
			pimg6.setVisibility(View.GONE);
			break;
		case 1:
			pimg1.setVisibility(View.VISIBLE);
			pimg2.setVisibility(View.GONE);
			pimg3.setVisibility(View.GONE);
			pimg4.setVisibility(View.GONE);
			pimg5.setVisibility(View.GONE);
			pimg6.setVisibility(View.GONE);
			break;
		case 2:
			pimg1.setVisibility(View.VISIBLE);
			pimg2.setVisibility(View.VISIBLE);
			pimg3.setVisibility(View.GONE);
			pimg4.setVisibility(View.GONE);
			pimg5.setVisibility(View.GONE);
			pimg6.setVisibility(View.GONE);
			break;
		case 3:
			pimg1.setVisibility(View.VISIBLE);
			pimg2.setVisibility(View.VISIBLE);
			pimg3.setVisibility(View.VISIBLE);
			pimg4.setVisibility(View.GONE);
			pimg5.setVisibility(View.GONE);
			pimg6.setVisibility(View.GONE);
			break;
		case 4:
			pimg1.setVisibility(View.VISIBLE);
			pimg2.setVisibility(View.VISIBLE);
			pimg3.setVisibility(View.VISIBLE);
			pimg4.setVisibility(View.VISIBLE);
			pimg5.setVisibility(View.GONE);
			pimg6.setVisibility(View.GONE);
			break;
		case 5:
			pimg1.setVisibility(View.VISIBLE);
			pimg2.setVisibility(View.VISIBLE);
			pimg3.setVisibility(View.VISIBLE);
			pimg4.setVisibility(View.VISIBLE);
			pimg5.setVisibility(View.VISIBLE);
			pimg6.setVisibility(View.GONE);
			break;
		case 6:
			pimg1.setVisibility(View.VISIBLE);
			pimg2.setVisibility(View.VISIBLE);
			pimg3.setVisibility(View.VISIBLE);
			pimg4.setVisibility(View.VISIBLE);
			pimg5.setVisibility(View.VISIBLE);
			pimg6.setVisibility(View.VISIBLE);
			break;
		}
		if (sutext.length() == 6) {
			SQLiteDatabase db = null;
			db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			// Creating the table if absent keeps the query from failing on first use. With no
			// subno '1' row, ctext stays empty, so a six-digit entry can never match.
			db.execSQL("create table if not exists twopasssub(sun INTEGER PRIMARY KEY AUTOINCREMENT,subno TEXT,subvalue TEXT,gita TEXT);");
			Cursor c2 = db.rawQuery("select * from twopasssub where subno='1'", null);
			c2.moveToFirst();
			String ctext = "";
			if (c2.getCount() > 0) {
				// Column 2 is subvalue, given the column order this create statement defines for
				// select *.
				ctext = c2.getString(2);
			} else {
				ctext = "";
			}
			c2.close();
			db.close();
			if (sutext.equals(ctext)) {
				// The result goes back on the intent that started this screen, with gubun "1"
				// added to it.
				Intent intent = getIntent();
				intent.putExtra("gubun", "1");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// On a mismatch a message is shown, mtext2 gets a fixed text, all dots are hidden
				// and the entry is cleared so input starts over.
				toastshow("\ube44\ubc00\ubc88\ud638\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694");
				mtext2.setText("\ub4f1\ub85d\ub41c \ube44\ubc00\ubc88\ud638 6\uc790\ub9ac\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694");
				pimg1.setVisibility(View.GONE);
				pimg2.setVisibility(View.GONE);
				pimg3.setVisibility(View.GONE);
				pimg4.setVisibility(View.GONE);
				pimg5.setVisibility(View.GONE);
				pimg6.setVisibility(View.GONE);
				sutext = "";
				sutext2 = "";
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Builds a cancelable spinner dialog for DEFAULT_PROGRESS_BAR (1); any other id goes to
		// the default implementation.
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString()); // 프로그래스바
																				// 메시지
			dlgProgress.setIndeterminate(true); // 프로그래스바 막대의 길이설정(일정하게 설정함)
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true); // 백버튼 눌를 수 있는 설정
			return dlgProgress;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false means this listener never consumes a touch event.
		return false;
	}
}
