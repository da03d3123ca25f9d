/*
 * Runs a yes/no questionnaire screen. getqstn fetches up to ten questions and their two answer
 * labels from a server and shows that many rows. The yes/no buttons record each answer in static
 * chk fields, and the send button saves the day's answers and the typed temperature in a local
 * SQLite table. sendmessage then reads that saved row back, builds a JSON check-in, passes it
 * through shinc.sencrypt and posts it. On an "Ok" reply it either closes or calls chkqruse, which
 * reads a server config to decide whether to open CovidScaner; quecount stays 0 until the
 * questions arrive, and sending is refused until that many answers exist.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view and answer fields are static, so they belong to the class rather than to one screen;
 * onCreate rebinds the views and resets the answers each time an instance is created.
 */
public class CovidView extends Activity {
	/**
	 * Created in sendmessage and reused by chkqruse's response handler, so chkqruse must only run
	 * after sendmessage has set it, which holds because it is called only from sendmessage's
	 * success callback.
	 */
	kisa shinc;
	/**
	 * Question text views; getqstn fills qN with the Nth question from the server.
	 */
	static TextView q1,q2,q3,q4,q5,q6,q7,q8,q9,q10;

	static EditText tempedit;

	
	static Button backbutton;
	static Button sendbtn;
	
	
	/**
	 * Yes/no pair per question; getqstn overwrites their labels with the server's two example
	 * strings for that question.
	 */
	static Button yes1btn;
	static Button no1btn;
	static Button yes2btn;
	static Button no2btn;
	static Button yes3btn;
	static Button no3btn;
	static Button yes4btn;
	static Button no4btn;
	static Button yes5btn;
	static Button no5btn;
	static Button yes6btn;
	static Button no6btn;
	static Button yes7btn;
	static Button no7btn;
	static Button yes8btn;
	static Button no8btn;
	static Button yes9btn;
	static Button no9btn;
	static Button yes10btn;
	static Button no10btn;
	
	static CheckBox chkbox0,chkbox1,chkbox2,chkbox3,chkbox4,chkbox5,chkbox6,chkbox7,chkbox8,chkbox9,chkbox10,chkbox11,chkbox12;
	
	
	/**
	 * Question rows and answer rows; getqstn hides all twenty, then shows the first N pairs for N
	 * server questions, so hidden questions cannot be tapped and keep their -1 state.
	 */
	static LinearLayout q1line;
	static LinearLayout q2line;
	static LinearLayout q3line;
	static LinearLayout q4line;
	static LinearLayout q5line;
	static LinearLayout q6line;
	static LinearLayout q7line;
	static LinearLayout q8line;
	static LinearLayout q9line;
	static LinearLayout q10line;
	
	static LinearLayout a1line;
	static LinearLayout a2line;
	static LinearLayout a3line;
	static LinearLayout a4line;
	static LinearLayout a5line;
	static LinearLayout a6line;
	static LinearLayout a7line;
	static LinearLayout a8line;
	static LinearLayout a9line;
	static LinearLayout a10line;

	// answer state per question: -1 unanswered, 1 yes, 2 no
	static int chk1 = -1;
	static int chk2 = -1;
	static int chk3 = -1;
	static int chk4 = -1;
	static int chk5 = -1;
	static int chk6 = -1;
	static int chk7 = -1;
	static int chk8 = -1;
	static int chk9 = -1;
	static int chk10 = -1;
	
	/**
	 * Last value of the att_qr_use config read by chkqruse: 1 opens the scanner, 0 closes with a
	 * toast.
	 */
	static int qr_use = -1;
	
	/**
	 * Single Toast kept for the activity and reused by toastshow.
	 */
	Toast t = null;
	/**
	 * Number of questions the server sent; it is 0 until getqstn succeeds, and the send button
	 * compares the answer count against it.
	 */
	static int quecount;
    /**
     * Reuses the one Toast, so a new message replaces the text of one still showing instead of
     * queuing behind it; it is centred and pushed 100 pixels down.
     */
    public void toastshow(String tmp){
    	if(t==null) {
    		t = Toast.makeText(this, tmp, Toast.LENGTH_SHORT);
		}else{
			t.setText(tmp);	
		}
		t.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 100);
		t.show();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.covidview);
		
		backbutton = (Button) findViewById(R.id.backbutton);
		sendbtn = (Button) findViewById(R.id.sendbtn);

		yes1btn = (Button) findViewById(R.id.yes1btn);
		no1btn = (Button) findViewById(R.id.no1btn);

		yes2btn = (Button) findViewById(R.id.yes2btn);
		no2btn = (Button) findViewById(R.id.no2btn);

		yes3btn = (Button) findViewById(R.id.yes3btn);
		no3btn = (Button) findViewById(R.id.no3btn);

		yes4btn = (Button) findViewById(R.id.yes4btn);
		no4btn = (Button) findViewById(R.id.no4btn);

		yes5btn = (Button) findViewById(R.id.yes5btn);
		no5btn = (Button) findViewById(R.id.no5btn);

		yes6btn = (Button) findViewById(R.id.yes6btn);
		no6btn = (Button) findViewById(R.id.no6btn);

		yes7btn = (Button) findViewById(R.id.yes7btn);
		no7btn = (Button) findViewById(R.id.no7btn);

		yes8btn = (Button) findViewById(R.id.yes8btn);
		no8btn = (Button) findViewById(R.id.no8btn);

		yes9btn = (Button) findViewById(R.id.yes9btn);
		no9btn = (Button) findViewById(R.id.no9btn);

		yes10btn = (Button) findViewById(R.id.yes10btn);
		no10btn = (Button) findViewById(R.id.no10btn);

		tempedit = (EditText) findViewById(R.id.temp);
		// The back button only closes the screen, without saving anything.
		backbutton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}});

		q1 = (TextView) findViewById(R.id.q1);
		q2 = (TextView) findViewById(R.id.q2);
		q3 = (TextView) findViewById(R.id.q3);
		q4 = (TextView) findViewById(R.id.q4);
		q5 = (TextView) findViewById(R.id.q5);
		q6 = (TextView) findViewById(R.id.q6);
		q7 = (TextView) findViewById(R.id.q7);
		q8 = (TextView) findViewById(R.id.q8);
		q9 = (TextView) findViewById(R.id.q9);
		q10 = (TextView) findViewById(R.id.q10);

		q1line = (LinearLayout) findViewById(R.id.q1line);
		q2line = (LinearLayout) findViewById(R.id.q2line);
		q3line = (LinearLayout) findViewById(R.id.q3line);
		q4line = (LinearLayout) findViewById(R.id.q4line);
		q5line = (LinearLayout) findViewById(R.id.q5line);
		q6line = (LinearLayout) findViewById(R.id.q6line);
		q7line = (LinearLayout) findViewById(R.id.q7line);
		q8line = (LinearLayout) findViewById(R.id.q8line);
		q9line = (LinearLayout) findViewById(R.id.q9line);
		q10line = (LinearLayout) findViewById(R.id.q10line);

		a1line = (LinearLayout) findViewById(R.id.q1aline);
		a2line = (LinearLayout) findViewById(R.id.q2aline);
		a3line = (LinearLayout) findViewById(R.id.q3aline);
		a4line = (LinearLayout) findViewById(R.id.q4aline);
		a5line = (LinearLayout) findViewById(R.id.q5aline);
		a6line = (LinearLayout) findViewById(R.id.q6aline);
		a7line = (LinearLayout) findViewById(R.id.q7aline);
		a8line = (LinearLayout) findViewById(R.id.q8aline);
		a9line = (LinearLayout) findViewById(R.id.q9aline);
		a10line = (LinearLayout) findViewById(R.id.q10aline);
		
		// The chk fields are static and would otherwise keep answers from an earlier visit;
		// resetting them and quecount here makes each opening start blank and unsendable until the
		// questions load.
		chk1=-1;
		chk2=-1;
		chk3=-1;
		chk4=-1;
		chk5=-1;
		chk6=-1;
		chk7=-1;
		chk8=-1;
		chk9=-1;
		chk10=-1;
		quecount=0;

		// Each yes handler stores 1 and each no handler stores 2 in its chk field, then swaps both
		// buttons' backgrounds and text colours so only the chosen one looks active; once
		// answered, a question cannot return to -1 short of reopening the screen.
		yes1btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk1=1;
				yes1btn.setBackgroundResource(R.drawable.covid_yes_on);
				no1btn.setBackgroundResource(R.drawable.covid_no_off);
				yes1btn.setTextColor(Color.parseColor("#FFFFFF"));
				no1btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no1btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				chk1=2;
				yes1btn.setBackgroundResource(R.drawable.covid_yes_off);
				no1btn.setBackgroundResource(R.drawable.covid_no_on);
				no1btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes1btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		yes2btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk2=1;
				yes2btn.setBackgroundResource(R.drawable.covid_yes_on);
				no2btn.setBackgroundResource(R.drawable.covid_no_off);
				yes2btn.setTextColor(Color.parseColor("#FFFFFF"));
				no2btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no2btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				chk2=2;
				yes2btn.setBackgroundResource(R.drawable.covid_yes_off);
				no2btn.setBackgroundResource(R.drawable.covid_no_on);
				no2btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes2btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		yes3btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk3=1;
				yes3btn.setBackgroundResource(R.drawable.covid_yes_on);
				no3btn.setBackgroundResource(R.drawable.covid_no_off);
				yes3btn.setTextColor(Color.parseColor("#FFFFFF"));
				no3btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no3btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				chk3=2;
				yes3btn.setBackgroundResource(R.drawable.covid_yes_off);
				no3btn.setBackgroundResource(R.drawable.covid_no_on);
				no3btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes3btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		yes4btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk4=1;
				yes4btn.setBackgroundResource(R.drawable.covid_yes_on);
				no4btn.setBackgroundResource(R.drawable.covid_no_off);
				yes4btn.setTextColor(Color.parseColor("#FFFFFF"));
				no4btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no4btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				chk4=2;
				yes4btn.setBackgroundResource(R.drawable.covid_yes_off);
				no4btn.setBackgroundResource(R.drawable.covid_no_on);
				no4btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes4btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		yes5btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk5=1;
				yes5btn.setBackgroundResource(R.drawable.covid_yes_on);
				no5btn.setBackgroundResource(R.drawable.covid_no_off);
				yes5btn.setTextColor(Color.parseColor("#FFFFFF"));
				no5btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no5btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				chk5=2;
				yes5btn.setBackgroundResource(R.drawable.covid_yes_off);
				no5btn.setBackgroundResource(R.drawable.covid_no_on);
				no5btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes5btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});
		
		yes6btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk6=1;
				yes6btn.setBackgroundResource(R.drawable.covid_yes_on);
				no6btn.setBackgroundResource(R.drawable.covid_no_off);
				yes6btn.setTextColor(Color.parseColor("#FFFFFF"));
				no6btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no6btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				chk6=2;
				yes6btn.setBackgroundResource(R.drawable.covid_yes_off);
				no6btn.setBackgroundResource(R.drawable.covid_no_on);
				no6btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes6btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});
		
		yes7btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk7=1;
				yes7btn.setBackgroundResource(R.drawable.covid_yes_on);
				no7btn.setBackgroundResource(R.drawable.covid_no_off);
				yes7btn.setTextColor(Color.parseColor("#FFFFFF"));
				no7btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no7btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				chk7=2;
				yes7btn.setBackgroundResource(R.drawable.covid_yes_off);
				no7btn.setBackgroundResource(R.drawable.covid_no_on);
				no7btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes7btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});
		
		yes8btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk8=1;
				yes8btn.setBackgroundResource(R.drawable.covid_yes_on);
				no8btn.setBackgroundResource(R.drawable.covid_no_off);
				yes8btn.setTextColor(Color.parseColor("#FFFFFF"));
				no8btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no8btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				chk8=2;
				yes8btn.setBackgroundResource(R.drawable.covid_yes_off);
				no8btn.setBackgroundResource(R.drawable.covid_no_on);
				no8btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes8btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});
		
		yes9btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk9=1;
				yes9btn.setBackgroundResource(R.drawable.covid_yes_on);
				no9btn.setBackgroundResource(R.drawable.covid_no_off);
				yes9btn.setTextColor(Color.parseColor("#FFFFFF"));
				no9btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no9btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk9=2;
				yes9btn.setBackgroundResource(R.drawable.covid_yes_off);
				no9btn.setBackgroundResource(R.drawable.covid_no_on);
				no9btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes9btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});
		yes10btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk10=1;
				yes10btn.setBackgroundResource(R.drawable.covid_yes_on);
				no10btn.setBackgroundResource(R.drawable.covid_no_off);
				yes10btn.setTextColor(Color.parseColor("#FFFFFF"));
				no10btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});

		no10btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chk10=2;
				yes10btn.setBackgroundResource(R.drawable.covid_yes_off);
				no10btn.setBackgroundResource(R.drawable.covid_no_on);
				no10btn.setTextColor(Color.parseColor("#FFFFFF"));
				yes10btn.setTextColor(Color.parseColor("#d0d0d0"));
			}});
		
		sendbtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {

				// Counts answered questions across all ten fields; hidden rows stay -1, so with 4
				// questions shown the count can reach at most 4.
				int answered=0;
				if(chk1 != -1){
					answered++;
				}
				if(chk2 != -1){
					answered++;
				}
				if(chk3 != -1){
					answered++;
				}
				if(chk4 != -1){
					answered++;
				}
				if(chk5 != -1){
					answered++;
				}
				if(chk6 != -1){
					answered++;
				}
				if(chk7 != -1){
					answered++;
				}
				if(chk8 != -1){
					answered++;
				}
				if(chk9 != -1){
					answered++;
				}
				if(chk10 != -1){
					answered++;
				}
				// Blocks sending while the questions haven't loaded (quecount 0) or while any
				// shown question is unanswered; for example, quecount 4 with 3 answers shows the
				// toast, and 4 answers go through.
				if(quecount==0||answered<quecount){
					toastshow("모든 항목에 답해 주세요");
				}else{
				
				
					SimpleDateFormat format = new SimpleDateFormat("HH", Locale.KOREA);
					// The yyyyMMdd string keys the single row kept per day, and HHmmss records
					// when that row was last saved.
					SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
					SimpleDateFormat format2 = new SimpleDateFormat("HHmmss", Locale.KOREA);
					long now = System.currentTimeMillis();
					Date date = new Date(now);
					Integer.parseInt(format.format(date));
					String datestr=format1.format(date);
					String timestr=format2.format(date);

					SQLiteDatabase xid_menu_db;
		    		xid_menu_db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
					// Same schema as in sendmessage; it is created here too so the lookup below
					// works the first time the screen is used.
					xid_menu_db.execSQL("create table if not exists covid(sun INTEGER PRIMARY KEY AUTOINCREMENT,cdate TEXT,ctime TEXT,ex_num1 TEXT,ex_num2 TEXT,ex_num3 TEXT,ex_num4 TEXT,ex_num5 TEXT,ex_num6 TEXT,ex_num7 TEXT,ex_num8 TEXT,ex_num9 TEXT,ex_num10 TEXT,temp_01 TEXT,temp_02 TEXT);");
					String tmptempstr=tempedit.getText().toString();
					
					
					// Looks for a row already saved today: if one exists it is overwritten, so
					// resending on the same day keeps one row; otherwise a new row is inserted.
					Cursor cur = xid_menu_db.rawQuery("select * from covid where cdate='"+datestr+"'",null);
			        cur.moveToFirst();
			        
			        if(cur.getCount()>0){
			        	// the typed temperature is bound as a parameter
			        	String tmpupdatesql="update covid set ex_num1='"+Integer.toString(chk1)+"',ex_num2='"+Integer.toString(chk2)+"',ex_num3='"+Integer.toString(chk3)+"',ex_num4='"+Integer.toString(chk4)+"',ex_num5='"+Integer.toString(chk5)+"',ex_num6='"+Integer.toString(chk6)+"',ex_num7='"+Integer.toString(chk7)+"',ex_num8='"+Integer.toString(chk8)+"',ex_num9='"+Integer.toString(chk9)+"',ex_num10='"+Integer.toString(chk10)+"',temp_01=?,ctime='"+timestr+"' where cdate='"+datestr+"'";
			        	Log.e("updatesql",tmpupdatesql);
			        	xid_menu_db.execSQL(tmpupdatesql, new Object[]{tmptempstr});
		        	}else{
		        		// The insert leaves temp_02 empty, and sun is assigned by AUTOINCREMENT.
		        		String tmpinsertsql="insert into covid(cdate,ctime,ex_num1,ex_num2,ex_num3,ex_num4,ex_num5,ex_num6,ex_num7,ex_num8,ex_num9,ex_num10,temp_01) values('"+datestr+"','"+timestr+"','"+Integer.toString(chk1)+"','"+Integer.toString(chk2)+"','"+Integer.toString(chk3)+"','"+Integer.toString(chk4)+"','"+Integer.toString(chk5)+"','"+Integer.toString(chk6)+"','"+Integer.toString(chk7)+"','"+Integer.toString(chk8)+"','"+Integer.toString(chk9)+"','"+Integer.toString(chk10)+"',?);";
		        		Log.e("insertsql",tmpinsertsql);
		        		xid_menu_db.execSQL(tmpinsertsql, new Object[]{tmptempstr});
		        	}
			        
			        
			        // Both are closed before sendmessage, which reopens the database and reads
			        // back the row just written.
			        cur.close();
			        xid_menu_db.close();
					
					// Any yes answer picks mode 1, which tags the upload differently and just
					// closes after success; all-no answers pick mode 2, which goes on to the QR
					// config check.
					if(chk1==1||chk2==1||chk3==1||chk4==1||chk5==1||chk6==1||chk7==1||chk8==1||chk9==1||chk10==1){
						sendmessage(1);
					}else{
						sendmessage(2);
					}
				}

			}});
		

		// The questions load asynchronously after the listeners are set, so the form first shows
		// the layout's own rows and quecount stays 0 until the reply arrives.
		getqstn();
		
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	
	
	/**
	 * Fetches the questionnaire with an empty POST and a 25-second timeout, then shapes the form
	 * to match the reply.
	 */
	public void getqstn(){
		String urlstring = "http://attend.example:9090/check/ex/gate_data_q4.json";
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(urlstring, null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						
						String rstring = "";
						// A null body becomes ""; an empty body shows the error toast, after which
						// the JSONObject parse below throws and is caught, leaving the form
						// unchanged.
						if(response !=null){
							rstring = new String(response);
						}
						if(rstring.equals("")){
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("aa",rstring);
						
						// The language code picks the block: "ko" reads KR, and any other language
						// reads EN.
						String sslan=getResources().getConfiguration().locale.getLanguage();
						
						Log.e("sslan",sslan);
						JSONObject result1 = null;
						try {
							result1 = new JSONObject(rstring);
							JSONObject result;
							if(sslan.equals("ko")){
								result=result1.getJSONObject("KR");
							}else{
								result=result1.getJSONObject("EN");
							}
							if(result!=null){
								Log.e("111","111");
								// Expected shape: questions is an array of strings, and examples
								// is a parallel array whose ith element holds the two button
								// labels, yes first and then no.
								JSONArray qstnjson = result.getJSONArray("questions");
								JSONArray xmpljson = result.getJSONArray("examples");
								quecount=qstnjson.length();
								// With no questions there is nothing to answer, so the check-in is
								// sent at once as mode 2; sendmessage still reads whatever row is
								// saved for today.
								if(quecount==0){
									sendmessage(2);
								}else{
									
									// Hide every row first, so a reply with fewer questions than
									// the layout shows leaves no stale rows.
									q1line.setVisibility(View.GONE);
									a1line.setVisibility(View.GONE);
									q2line.setVisibility(View.GONE);
									a2line.setVisibility(View.GONE);
									q3line.setVisibility(View.GONE);
									a3line.setVisibility(View.GONE);
									q4line.setVisibility(View.GONE);
									a4line.setVisibility(View.GONE);
									q5line.setVisibility(View.GONE);
									a5line.setVisibility(View.GONE);
									q6line.setVisibility(View.GONE);
									a6line.setVisibility(View.GONE);
									q7line.setVisibility(View.GONE);
									a7line.setVisibility(View.GONE);
									q8line.setVisibility(View.GONE);
									a8line.setVisibility(View.GONE);
									q9line.setVisibility(View.GONE);
									a9line.setVisibility(View.GONE);
									q10line.setVisibility(View.GONE);
									a10line.setVisibility(View.GONE);


									// Each block reveals question N when at least N arrived; for
									// example, 3 questions show rows 1 to 3 and leave 4 to 10
									// hidden. Only the first ten can be displayed.
									if(qstnjson.length()>=1){
										q1line.setVisibility(View.VISIBLE);
										a1line.setVisibility(View.VISIBLE);
										q1.setText(qstnjson.getString(0));
										yes1btn.setText(xmpljson.getJSONArray(0).getString(0));
										no1btn.setText(xmpljson.getJSONArray(0).getString(1));
									}
									if(qstnjson.length()>=2){
										q2line.setVisibility(View.VISIBLE);
										a2line.setVisibility(View.VISIBLE);
										q2.setText(qstnjson.getString(1));
										yes2btn.setText(xmpljson.getJSONArray(1).getString(0));
										no2btn.setText(xmpljson.getJSONArray(1).getString(1));
									}
									if(qstnjson.length()>=3){
										q3line.setVisibility(View.VISIBLE);
										a3line.setVisibility(View.VISIBLE);
										q3.setText(qstnjson.getString(2));
										yes3btn.setText(xmpljson.getJSONArray(2).getString(0));
										no3btn.setText(xmpljson.getJSONArray(2).getString(1));
									}
									if(qstnjson.length()>=4){
										q4line.setVisibility(View.VISIBLE);
										a4line.setVisibility(View.VISIBLE);
										q4.setText(qstnjson.getString(3));
										yes4btn.setText(xmpljson.getJSONArray(3).getString(0));
										no4btn.setText(xmpljson.getJSONArray(3).getString(1));
									}
									if(qstnjson.length()>=5){
										q5line.setVisibility(View.VISIBLE);
										a5line.setVisibility(View.VISIBLE);
										q5.setText(qstnjson.getString(4));
										yes5btn.setText(xmpljson.getJSONArray(4).getString(0));
										no5btn.setText(xmpljson.getJSONArray(4).getString(1));
									}
									if(qstnjson.length()>=6){
										q6line.setVisibility(View.VISIBLE);
										a6line.setVisibility(View.VISIBLE);
										q6.setText(qstnjson.getString(5));
										yes6btn.setText(xmpljson.getJSONArray(5).getString(0));
										no6btn.setText(xmpljson.getJSONArray(5).getString(1));
									}
									if(qstnjson.length()>=7){
										q7line.setVisibility(View.VISIBLE);
										a7line.setVisibility(View.VISIBLE);
										q7.setText(qstnjson.getString(6));
										yes7btn.setText(xmpljson.getJSONArray(6).getString(0));
										no7btn.setText(xmpljson.getJSONArray(6).getString(1));
									}
									if(qstnjson.length()>=8){
										q8line.setVisibility(View.VISIBLE);
										a8line.setVisibility(View.VISIBLE);
										q8.setText(qstnjson.getString(7));
										yes8btn.setText(xmpljson.getJSONArray(7).getString(0));
										no8btn.setText(xmpljson.getJSONArray(7).getString(1));
									}
									if(qstnjson.length()>=9){
										q9line.setVisibility(View.VISIBLE);
										a9line.setVisibility(View.VISIBLE);
										q9.setText(qstnjson.getString(8));
										yes9btn.setText(xmpljson.getJSONArray(8).getString(0));
										no9btn.setText(xmpljson.getJSONArray(8).getString(1));
									}
									if(qstnjson.length()>=10){
										q10line.setVisibility(View.VISIBLE);
										a10line.setVisibility(View.VISIBLE);
										q10.setText(qstnjson.getString(9));
										yes10btn.setText(xmpljson.getJSONArray(9).getString(0));
										no10btn.setText(xmpljson.getJSONArray(9).getString(1));
									}



								}
							}
						} catch (JSONException e1) {

						}
				
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable error) {
						
						// On a network failure the screen closes after the toast.
						toastshow(getText(R.string.all_message1).toString());
						finish();
					}
				});
	}
	
	/**
	 * chkb selects the label and the follow-up: 1 closes the screen after a successful upload, and
	 * any other value runs chkqruse.
	 */
	public void sendmessage(final int chkb){
		
		SQLiteDatabase db;
	    db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		// Creates both tables if absent, so the query on covid below never hits a missing table;
		// covid_log is created only here.
		db.execSQL("create table if not exists covid(sun INTEGER PRIMARY KEY AUTOINCREMENT,cdate TEXT,ctime TEXT,ex_num1 TEXT,ex_num2 TEXT,ex_num3 TEXT,ex_num4 TEXT,ex_num5 TEXT,ex_num6 TEXT,ex_num7 TEXT,ex_num8 TEXT,ex_num9 TEXT,ex_num10 TEXT,temp_01 TEXT,temp_02 TEXT);");
		db.execSQL("create table if not exists covid_log(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_name TEXT,organization_code TEXT,organization_name TEXT,org_gubun TEXT,phone_num TEXT);");
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat format2 = new SimpleDateFormat("HHmmss", Locale.KOREA);
        SimpleDateFormat format3 = new SimpleDateFormat("HH", Locale.KOREA);
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		String datestr=format1.format(date);
		format2.format(date);
    	Integer.parseInt(format3.format(date));
    	// Identity values default to Xidstory_main's static fields and are replaced by the first
    	// covidpri row when that table has rows.
    	String xid_id=Xidstory_main.xidid;
    	String xid_name=Xidstory_main.xidname;
    	String organization_code="";
    	String organization_name="";
        
        Cursor covidpri = db.rawQuery("select * from covidpri",null);
        covidpri.moveToFirst();
        if(covidpri.getCount()!=0){
        	// Column indexes are positional: columns 1, 2 and 3 feed the id, name and organization
        	// fields.
        	xid_id=covidpri.getString(1);
        	xid_name=covidpri.getString(2);
			organization_code=covidpri.getString(3);
			organization_name=covidpri.getString(3);
			covidpri.getString(4);
        }
        covidpri.close();
    	
		shinc = new kisa();
        // Today's questionnaire row, if any, supplies the answers added below.
        Cursor covid = db.rawQuery("select * from covid where cdate='"+datestr+"'",null);
        covid.moveToFirst();
		
		JSONObject post = new JSONObject();
		
		try {
			post.put("sugang_student_id", xid_id);
			post.put("sugang_student_name", xid_name);
			post.put("department_code", organization_code);
			post.put("department_name", organization_name);
			post.put("org_gubun", "");
			post.put("phone", Xidstory_main.xidtelno);
			
			// Mode 1 sends the fixed English code and any other mode sends the Korean label; b_cd
			// and b_nm always get the same value.
			if(chkb==1){
				post.put("b_cd", "QUESTIONNAIRE_CHECK");
				post.put("b_nm", "QUESTIONNAIRE_CHECK");
			}else{
				post.put("b_cd", "문진표");
				post.put("b_nm", "문진표");
			}
			
			post.put("in_out", "IN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		// Cursor columns follow the table order: 0 sun, 1 cdate, 2 ctime, 3 to 12 ex_num1 to
		// ex_num10, and 13 temp_01. Unanswered "-1" values are left out, so with three questions
		// only qstn_01 to qstn_03 are sent.
		if(covid.getCount()!=0){
			
			try {
				if(!covid.getString(3).equals("-1")){
					post.put("qstn_01", covid.getString(3));
				}
				
				if(!covid.getString(4).equals("-1")){
					post.put("qstn_02", covid.getString(4));
				}
				
				if(!covid.getString(5).equals("-1")){
					post.put("qstn_03", covid.getString(5));
				}
				
				if(!covid.getString(6).equals("-1")){
					post.put("qstn_04", covid.getString(6));
				}
				
				if(!covid.getString(7).equals("-1")){
					post.put("qstn_05", covid.getString(7));
				}
				
				if(!covid.getString(8).equals("-1")){
					post.put("qstn_06", covid.getString(8));
				}
				
				if(!covid.getString(9).equals("-1")){
					post.put("qstn_07", covid.getString(9));
				}
				
				if(!covid.getString(10).equals("-1")){
					post.put("qstn_08", covid.getString(10));
				}
				
				if(!covid.getString(11).equals("-1")){
					post.put("qstn_09", covid.getString(11));
				}
				
				if(!covid.getString(12).equals("-1")){
					post.put("qstn_10", covid.getString(12));
				}
				
				// The temperature is added only when something was typed into the field.
				if(!covid.getString(13).equals("-1")&&!covid.getString(13).equals("")){
					post.put("temp_01", covid.getString(13));
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// Cursors and database are closed before the network call, so nothing stays open while the
		// request is in flight.
		covid.close();
		db.close();
		
		
		// The JSON goes through shinc.sencrypt and travels as the single form field key; if that
		// throws, ustr stays "" and an empty key is posted.
		String urlstring = getResources().getString(R.string.rollserverurl)+"e_p_new/en_m_building_in_out_ex";
		RequestParams params = new RequestParams();
		String ustr="";
		Log.e("보낸값", post.toString());
		try {
			ustr = shinc.sencrypt(post.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", ustr);
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setUserAgent(Xidstory_main.useragentstr);
		client.setTimeout(25000);
		client.post(urlstring, params,
					new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] Headers, byte[] response) {
							String rstring="";
							if(response!=null){
								try {
									// The reply is decoded with shinc.sdecrypt before parsing; a
									// null body leaves rstring empty, and the parse then fails
									// into the empty catch.
									rstring= shinc.sdecrypt(new String(response));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(rstring.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
							
							Log.e("aa", rstring);
							
							JSONObject result;

					        try {
					        	result = new JSONObject(rstring);
					        	// Only an xidedu.xmsg of "Ok" continues; any other message leaves
					        	// the screen open with no toast.
					        	if(result.getJSONObject("xidedu").getString("xmsg").toString().equals("Ok")){
					        		if(chkb==1){
										finish();
					        		}else{
					        			chkqruse();
					        		}
					        	}
							} catch (JSONException e) {
							}
							
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] Headers, byte[] errorResponse, Throwable e) {
							// On a network failure the screen closes after the toast.
							toastshow(getText(R.string.all_message1).toString());
							finish();
						}
					});
		
	}
	
	/**
	 * Asks the server for its config list and uses the att_qr_use entry to decide how the
	 * questionnaire flow ends.
	 */
	public void chkqruse(){
		String urlstring = getResources().getString(R.string.rollserverurl)+"e_p_new/attend_config_list";
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setUserAgent(Xidstory_main.useragentstr);
		client.setTimeout(25000);
		client.post(urlstring, null,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] Headers, byte[] response) {
				String rstring="";
				if(response!=null){
					try {
						// Relies on the shinc instance that sendmessage created, since sendmessage
						// is its only caller here.
						rstring= shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}
				}
				if(rstring.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa", rstring);
				JSONObject result;
		        
		        try {
				
		        	result = new JSONObject(rstring);
		        	if(result.getJSONObject("xidedu").getString("xmsg").toString().equals("Ok")){
		        		
		        		JSONArray rinfo = result.getJSONObject("result").getJSONArray("configList");
		        		// Scans for the first att_qr_use entry and stops there; its alpha text is
		        		// parsed as an int.
		        		for (int i = 0 ; i<rinfo.length(); i++)
		        		{
		        		           JSONObject config = rinfo.getJSONObject(i);

		        		           if(config.getString("config_type").equals("att_qr_use")){
		        		        	   qr_use=Integer.parseInt(config.getString("alpha"));
		        		        	   // A value of 1 replaces this screen with CovidScaner, 0
		        		        	   // shows a Korean confirmation toast and closes, and any
		        		        	   // other value keeps the screen open.
		        		        	   if(qr_use==1){
		        		        		    Intent intent = new Intent(getApplicationContext(), CovidScaner.class);
		        						    startActivity(intent);
		        						    finish();
		        		           		}else if(qr_use==0){
		        		           			toastshow("문진표가 저장되었습니다.");
		        		           			finish();
		        		           		}
		        		           
		        		        	   break;
		        		           }
		        		}
		        	}

		        } catch (JSONException e) {
		        	
		        	e.printStackTrace();
		        }        
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// On a network failure the screen closes after the toast.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	}
}
