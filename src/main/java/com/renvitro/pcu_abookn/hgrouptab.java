package com.renvitro.pcu_abookn;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

/**
 * The message box: the inbox (hgrouptab2) and the sent box (hgrouptab1) as two tabs, a button to
 * write (HNoticeWrite), and the two edit buttons whose broadcasts the tab shown listens for.
 */
public class hgrouptab extends TabActivity {
	static TabHost tabHost;
	static Button writebtn, editbtn, allbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hgrouptab);

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("hgrouptab2").setIndicator("받은 메시지").setContent(new Intent(this, hgrouptab2.class)));
		tabHost.addTab(tabHost.newTabSpec("hgrouptab1").setIndicator("보낸 메시지").setContent(new Intent(this, hgrouptab1.class)));

		writebtn = (Button)findViewById(R.id.writebtn);
		editbtn = (Button)findViewById(R.id.editbtn);
		allbtn = (Button)findViewById(R.id.allbtn);

		writebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), HNoticeWrite.class));
			}
		});
		editbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendgubun("chkview");
			}
		});
		allbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendgubun("chkviewall");
			}
		});
	}

	/** Sends gubun to the tab shown, on the action it listens on. */
	void sendgubun(String gubun) {
		Intent i = new Intent("com.xidsys.xidstory_abook." + tabHost.getCurrentTabTag());
		i.putExtra("gubun", gubun);
		i.setPackage(getPackageName());
		sendBroadcast(i);
	}
}
