package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A received message as the inbox (hgrouptab2) hands it over in extras; reply opens HNoticeWrite with
 * its notice_num, from which HNoticeWrite takes the writer as the one recipient.
 */
public class hNoticeView extends Activity {
	static Button backbutton, replybtn;
	static TextView idtext, contenttime, teltext, contenttext;
	String notice_num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticeview);

		backbutton = (Button)findViewById(R.id.backbutton);
		replybtn = (Button)findViewById(R.id.replybtn);
		idtext = (TextView)findViewById(R.id.idtext);
		contenttime = (TextView)findViewById(R.id.contenttime);
		teltext = (TextView)findViewById(R.id.teltext);
		contenttext = (TextView)findViewById(R.id.contenttext);

		Bundle extras = getIntent().getExtras();
		notice_num = extras.getString("notice_num");
		idtext.setText(getText(R.string.news_string4).toString()+": "+extras.getString("subject")+" - "+extras.getString("wid"));
		contenttime.setText(extras.getString("wtime"));
		// The inbox keeps the writer's phone only for messages of the "xid" server, "pcu" otherwise.
		if (extras.getString("server").equals("xid")) teltext.setText(extras.getString("wphone")); else teltext.setVisibility(View.GONE);
		contenttext.setText(extras.getString("notice_content"));

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		replybtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), HNoticeWrite.class);
				i.putExtra("notice_num", notice_num);
				startActivity(i);
			}
		});
	}
}
