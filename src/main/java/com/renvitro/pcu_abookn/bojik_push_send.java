/*
 * Lets a user write one message, fill per-recipient placeholders in it and post it to a server for
 * the recipients handed over in the launching Intent. onResume stores the recipient arrays from
 * the Intent extras, while onCreate clears the local push_template table and asks the server for
 * its time. Get_Time stores Xidstory_main.l_time, which Get_Template and Push_Send send as
 * call_time, and the gubun value at the moment of calling decides whether the time reply leads to
 * Get_Template or to Push_Send. Get_Template, Push_Send and sendnotice pass their payload through
 * shinc.sencrypt, and a reply code of NoLogin opens loginActivity.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bojik_push_send extends Activity {
	/**
	 * The views sit in static fields, so they point to the views of the most recently created
	 * instance of this screen.
	 */
	static TextView memtext;
	static EditText netext;
	static Button memberbtn, sendbtn, backbutton, homebutton, telbtn;
	static Toast t;

	/**
	 * The first call builds the Toast with this Activity as its context. Later calls only change
	 * its text, so a new message replaces the one on screen instead of queueing behind it.
	 */
	public void toastshow(String string) {
		if (t == null) {
			t = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		} else {
			t.setText(string);
		}
		t.show();
	}


	static int extcnt = 2;

	/**
	 * Request payloads go through its sencrypt and reply data through its sdecrypt.
	 */
	kisa shinc;
	static LinearLayout pspanel;
	static TextView pushtext,smstext;

	static CheckBox pushchk,smschk;
	/**
	 * Spinner built by onCreateDialog when showDialog(DEFAULT_PROGRESS_BAR) runs, and dismissed in
	 * sendnotice's success callback.
	 */
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;

	/**
	 * Parallel arrays filled in onResume from the Intent extras, where the same index holds one
	 * recipient's id, name, phone number and gubun entry. They stay null until extras arrive,
	 * which Push_Send checks.
	 */
	String[] rsuserids = null;
	String[] rsusernames = null;
	String[] rstelnos = null;
	String[] rsgbnnos = null;

	static String gnum,glnum;

	/**
	 * Reply phone number, sent as write_phone and send_phone_num. It is empty until the telbtn
	 * dialog sets it, and both send paths refuse to run while it is empty.
	 */
	String ntelno = "";
	/**
	 * Department code from the extras. When it is non-empty, Push_Send reads the sender from
	 * early_bojik_user by this code; otherwise it reads from early_pro_user.
	 */
	String hjcode = "";

	/**
	 * datestr (8-digit year, month, day) and timestr (two-digit hour, 00 to 23) are set in
	 * onCreate. datestr ends the apns sangse value.
	 */
	static String suserid,datestr,timestr;
	/**
	 * "0" makes the next Get_Time reply load templates and "1" makes it send. The send button sets
	 * "1", and onResume sets "0" whenever extras are present.
	 */
	String gubun = "0";
	/**
	 * True from the start of a Push_Send request until its success or failure callback runs.
	 */
	boolean sending = false;

	Calendar calDateTime = Calendar.getInstance();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bojik_push_send);

		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);
		memberbtn = (Button) findViewById(R.id.memberbtn);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		netext = (EditText) findViewById(R.id.exe1);
		memtext = (TextView) findViewById(R.id.memtext);
		telbtn = (Button) findViewById(R.id.telbtn);
		pspanel = (LinearLayout)findViewById(R.id.pspanel);
		pushtext = (TextView)findViewById(R.id.pushtext);
		smstext = (TextView)findViewById(R.id.smstext);
		pushchk = (CheckBox)findViewById(R.id.pushchk);
		smschk = (CheckBox)findViewById(R.id.smschk);
		shinc = new kisa();
		// The length filter keeps the editor at no more than 200 characters, whether the text is
		// typed or set by setText.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(200);
		netext.setFilters(FilterArray);
		netext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 1000) {

					toastshow(getText(R.string.all_message24).toString());
					netext.setText(netext.getText().toString().substring(0, 199));
					netext.setSelection(netext.getText().toString().length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		telbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the user replace the reply number, with the hint showing the current value.
				// On confirm the typed text, even if empty, becomes ntelno and the button label;
				// Cancel leaves both unchanged.
				AlertDialog.Builder alert = new AlertDialog.Builder(bojik_push_send.this, AlertDialog.THEME_HOLO_LIGHT);

				alert.setTitle("회신번호변경");
				alert.setMessage("회신번호를 입력하세요");

				final EditText input = new EditText(bojik_push_send.this);
				input.setHint(ntelno);
				alert.setView(input);
				alert.setNeutralButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								ntelno = input.getText().toString();
								telbtn.setText(ntelno);
							}
						}).setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								// Canceled.
							}
						}).show();
			}
		});
		backbutton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				bojik_push_send.this.finish();
			}
		});
		// memberbtn stays hidden here, which is the case sendnotice checks when it picks the first
		// recipient's name.
		memberbtn.setVisibility(View.GONE);
		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Request code 0; the chosen template comes back through onActivityResult.
				Intent intent = new Intent(getApplicationContext(), bojik_push_template_list.class);
				startActivityForResult(intent, 0);
			}
		});

		sendbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting "1" before Get_Time makes its reply call Push_Send, so every send first
				// refreshes Xidstory_main.l_time.
				gubun = "1";
				Get_Time();
			}
		});

		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		SimpleDateFormat st = new SimpleDateFormat("HH", Locale.KOREA);
		long nnow = System.currentTimeMillis();
		Date date = new Date(nnow);
		datestr = sdfNow.format(date);
		timestr = st.format(date);
		// The table is dropped and rebuilt on every onCreate, so it holds only the rows that this
		// screen's Get_Template call inserts: an autoincrement key plus six text columns filled
		// from the server JSON.
		SQLiteDatabase db_Read = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db_Read.execSQL("drop table if exists push_template");
		db_Read.execSQL("create table if not exists push_template(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				"push_tmpl_num TEXT," +
				"push_subject TEXT," +
				"push_target TEXT," +
				"push_gubun TEXT," +
				"push_content TEXT," +
				"up_timestamp TEXT);");
		db_Read.close();
		// gubun is still "0" here and Get_Time copies it at once, so this time reply leads to
		// Get_Template.
		Get_Time();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply that carries an Intent changes the editor. Its push_content extra
		// replaces the whole text, so anything typed before is lost.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extras = data.getExtras();
				netext.setText(extras.getString("push_content"));

			}
		}
	}

	/**
	 * Reads the recipients from the starting Intent on each resume, so returning from the template
	 * list applies the same arrays again and sets gubun back to "0". The summary names the first
	 * recipient and counts the rest: three ids give name0 + " - 2" + the sub3_string14 text.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String[] suserid = extras.getStringArray("suser_id");
			String[] susername = extras.getStringArray("suser_name");
			String[] stelno = extras.getStringArray("tel_no");
			String[] sgbnno = extras.getStringArray("gubun");
			hjcode = extras.getString("hjcode", "");

			String recipients = "";
			if (suserid.length == 1) {
				recipients = susername[0];
			} else {
				recipients = susername[0] + " - " + Integer.toString(suserid.length - 1) + getText(R.string.sub3_string14).toString();
			}
			int pushcnt = 0;
			int smscnt = 0;
			// Each gubun entry equal to "SMS" counts as SMS and any other value as PUSH, so
			// entries SMS, X, SMS give PUSH-1 and SMS-2.
			for(int i=0;i<sgbnno.length;i++){
				if(sgbnno[i].equals("SMS")){
					smscnt++;
				}else{
					pushcnt++;
				}
			}
			pushtext.setText("PUSH-"+Integer.toString(pushcnt) + getText(R.string.sub3_string14).toString());
			smstext.setText("SMS-"+Integer.toString(smscnt) + getText(R.string.sub3_string14).toString());

			memtext.setText(getText(R.string.nwrite_string1).toString() + " : " + recipients);
			this.rsuserids = suserid;
			this.rsusernames = susername;
			this.rstelnos = stelno;
			this.rsgbnnos = sgbnno;
			gubun = "0";
		}
	}

	/**
	 * Posts the site name with call_num "1" to pa_s_time as a UTF-8 JSON body. On code Ok it
	 * stores l_time in Xidstory_main. An empty body shows all_message1 and its parse error is
	 * swallowed, and neither a failure nor another code leads on to templates or a send.
	 */
	public void Get_Time() {
		// Copied now because gubun can change before the reply arrives; the callback branches on
		// this copy.
		final String call_gubun = gubun;
		String url = getResources().getString(R.string.chserver)+"pa_s_time";

		JSONObject alljso = new JSONObject();
		try {
			alljso.put("name", Xidstory_main.sitename);
			alljso.put("call_num", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("Content-Type", "application/json;charset=UTF-8");
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(alljso.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			entity = null;
		}

		// 25000 ms, so the request gives up after 25 seconds and lands in the empty onFailure.
		client.setTimeout(25000);
		client.post(getApplicationContext(), url, entity, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
										  Header[] headers, byte[] s) {
						String server = "";
						if (s != null) {
							server = new String(s);
						}
						if(server.equals("")){
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("aa", server);
						JSONObject jsonServer;
						try {
							jsonServer = new JSONObject(server);
							String code = jsonServer.getString("code").toString();
							if (code.equals("Ok")) {
								Xidstory_main.l_time = jsonServer.getString("l_time");
								// gubun as it was when Get_Time was called decides what runs
								// after the server time arrives. "0" (the onCreate call) loads
								// templates, and "1" (set by the send button) sends.
								if(call_gubun.equals("0")) {
									Get_Template();
								}else{
									Push_Send();
								}
							}

						} catch (JSONException e) {
						}

					}

					@Override
					public void onFailure(int statusCode,
										  Header[] arg1, byte[] arg2,
										  Throwable arg3) {
					}

				});
	}

	/**
	 * Asks po_template_list for templates with push_gubun FOCUS, sending the Get_Time call_time.
	 * An Ok reply carries app_res, which shinc.sdecrypt turns into a JSON array of rows. A NoLogin
	 * reply opens loginActivity in prelogin mode, and any parse or database exception is caught
	 * and ignored.
	 */
	public void Get_Template(){
		String url = getResources().getString(R.string.chserver)+"po_template_list";

		JSONObject alljso = new JSONObject();
		JSONObject userjso = new JSONObject();
		try {
			userjso.put("push_gubun","FOCUS");
			alljso.put("name", Xidstory_main.sitename);
			alljso.put("call_num", "10");
			alljso.put("call_time",Xidstory_main.l_time);
			alljso.put("app_data", shinc.sencrypt(userjso.toString()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("Content-Type", "application/json;charset=UTF-8");
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(alljso.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			entity = null;
		}
		Log.e("jso",alljso.toString());
		// Uses the app-wide Xidstory_main.earlycookiestore, so this request goes out with the same
		// session cookies as the other calls that share it.
		client.setCookieStore(Xidstory_main.earlycookiestore);

		client.setTimeout(25000);
		client.post(getApplicationContext(), url, entity, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
										  Header[] headers, byte[] s) {
						String server = "";
						if (s != null) {
							server = new String(s);
						}
						if(server.equals("")){
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("aa", server);
						JSONObject jsonServer;
						try {
							jsonServer = new JSONObject(server);
							String code = jsonServer.getString("code");
							if (code.toString().equals("Ok")) {
								String app_res = jsonServer.getString("app_res");

								JSONArray jarray = new JSONArray(shinc.sdecrypt(app_res));
								SQLiteDatabase db_Read = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
								// Rows are only appended here. The table is emptied in onCreate,
								// which is also where the list is asked for, so it is added once.
								if (jarray.length() > 0) {
									for (int i = 0; i < jarray.length(); i++) {
										// Values go in as bind arguments, so quotes in template
										// text are stored as they are. A row missing any of the
										// six keys throws, which ends the loop while earlier rows
										// stay inserted.
										db_Read.execSQL("insert into push_template(push_tmpl_num,push_subject,push_target,push_gubun,push_content,up_timestamp) values(?,?,?,?,?,?);",
												new Object[]{
														jarray.getJSONObject(i).getString("push_tmpl_num"),
														jarray.getJSONObject(i).getString("push_subject"),
														jarray.getJSONObject(i).getString("push_target"),
														jarray.getJSONObject(i).getString("push_gubun"),
														jarray.getJSONObject(i).getString("push_content"),
														jarray.getJSONObject(i).getString("up_timestamp")});
										// Only row 0 prefills the editor. With three rows, the
										// editor shows the first row's push_content and the other
										// two are only stored.
										if(i==0){
											netext.setText(jarray.getJSONObject(i).getString("push_content"));
										}
									}
								}
								db_Read.close();

							}else if(code.toString().equals("NoLogin")){
								Intent int_main = new Intent(getApplicationContext(), loginActivity.class);
								int_main.putExtra("mode", "prelogin");
								startActivity(int_main);
							}

						} catch (Exception e) {
						}



					}

					@Override
					public void onFailure(int statusCode,
										  Header[] arg1, byte[] arg2,
										  Throwable arg3) {
					}

				});
	}


	public void Push_Send(){

		// An empty message, an empty reply number or no recipients stops the send before any
		// database or network work. The reply number can be set through the telbtn dialog.
		if (netext.getText().length() < 1) {
			toastshow(getText(R.string.all_message25).toString());
			return;
		}
		if(ntelno.equals("")){
			toastshow("회신번호를 입력하세요");
			return;
		}
		if (rsuserids == null || rsuserids.length == 0) {
			toastshow(getText(R.string.all_message15).toString());
			return;
		}
		// One message is sent at a time: a second tap while one is on its way, or after it was
		// sent, sends nothing more.
		if (sending || isFinishing()) {
			return;
		}
		sending = true;

		// Sending time in yyyy-MM-dd HH:mm:ss form, passed on as wdate.
		long nnow = System.currentTimeMillis();
		Date date = new Date(nnow);
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		String sdate = sdfNow.format(date);

		SQLiteDatabase db_Read = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

		String sugang_year = "";
		String sugang_semester = "";
		String sugang_student_id = "";
		String sugang_student_name = "";
		// The sender's id and name come from the first matching row. With no row they stay empty
		// strings and are sent empty.
		if(!hjcode.equals("")) {

			Cursor cursor = db_Read.rawQuery("select sugang_year,sugang_semester,sugang_student_id,sugang_student_name" +
					" from early_bojik_user where sugang_department_code=?", new String[]{hjcode});
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				sugang_year = cursor.getString(0);
				sugang_semester = cursor.getString(1);
				sugang_student_id = cursor.getString(2);
				sugang_student_name = cursor.getString(3);


			}
			cursor.close();
		}else{

			Cursor cursor = db_Read.rawQuery("select sugang_year,sugang_semester,sugang_student_id,sugang_student_name" +
					" from early_pro_user ", null);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {

				sugang_year = cursor.getString(0);
				sugang_semester = cursor.getString(1);

				sugang_student_id = cursor.getString(2);

				sugang_student_name = cursor.getString(3);
			}
			cursor.close();
		}
		// Year and semester are then taken from Xidstory_main whatever the query returned, so only
		// the id and name from the cursor are used below.
		sugang_year = Xidstory_main.msugang_year;
		sugang_semester = Xidstory_main.msugang_semester;
		Cursor cursor1 = db_Read.rawQuery("select sugang_semester_num" +
				" from semester_info where sugang_year='"+
				sugang_year+"' and sugang_semester='"+sugang_semester+"'", null);
		cursor1.moveToFirst();

		if (cursor1.getCount() > 0) {

			cursor1.getString(0);

		}
		cursor1.close();
		db_Read.close();



		String template = netext.getText().toString();
		String url = getResources().getString(R.string.chserver) + "po_client_send_push";

		// app_data holds three parts. data carries the fcm and apns blocks shared by every
		// recipient, userList holds one personalised message per recipient, and sendData holds
		// year, semester, sender id and reply number.
		JSONObject alljso = new JSONObject();
		JSONObject appdata = new JSONObject();
		JSONObject pushdata = new JSONObject();
		JSONObject fcm = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject apns = new JSONObject();
		JSONObject aps = new JSONObject();
		JSONObject alert_t = new JSONObject();
		JSONArray ulist = new JSONArray();
		JSONObject sendData = new JSONObject();

		try {

			// These push fields are the same for every recipient; the sender's name fills both
			// usernm and write_department.
			data.put("gubun", "attend");
			data.put("plevel", "9");
			data.put("sfnum", "1234");
			data.put("glnum", "0");
			data.put("usernm", sugang_student_name);
			data.put("wdate", sdate);
			data.put("write_phone", ntelno);
			data.put("server", Xidstory_main.sitename);
			data.put("write_user", sugang_student_id);
			data.put("reply", "0");
			data.put("write_department", sugang_student_name);
			data.put("app_web", "APP");


			fcm.put("priority", "high");
			fcm.put("time_to_live", "3600");
			fcm.put("data", data);


			alert_t.put("title", "학생관리메세지");
			aps.put("badge", "1");
			aps.put("sound", "default");
			aps.put("alert", alert_t);
			apns.put("aps", aps);
			// sangse joins fixed parts, the sender id and datestr with colons.
			apns.put("sangse", "attends:" + "9" + ":" + "123" + ":" + "0" + ":" + sugang_student_id + ":" + datestr);

			pushdata.put("fcm", fcm);
			pushdata.put("apns", apns);
			// Builds one userList entry per recipient id. Five brace-wrapped tokens in the editor
			// text are replaced by the year, the semester, the recipient's own name and id, and
			// the sender name. rsusernames is read at the same index, so it needs at least as many
			// entries as rsuserids.
			for (int s = 0; s < rsuserids.length; s++) {

				// The braces are escaped because replaceAll takes a regular expression. The
				// replacement text also follows Matcher rules, so a $ or backslash in a value is
				// read as a group reference or escape rather than as literal text.
				String usermsg = template.replaceAll("\\{연도\\}", sugang_year);
				usermsg = usermsg.replaceAll("\\{학기\\}", sugang_semester);
				usermsg = usermsg.replaceAll("\\{학생명\\}", rsusernames[s]);
				usermsg = usermsg.replaceAll("\\{학번\\}", rsuserids[s]);
				usermsg = usermsg.replaceAll("\\{지도교수명\\}", sugang_student_name);
				Log.e("tmsg", usermsg);


				// msg and body carry the same personalised text.
				JSONObject msg_body = new JSONObject();
				JSONObject user_one = new JSONObject();
				msg_body.put("msg", usermsg);
				msg_body.put("body", usermsg);
				user_one.put("user_id", rsuserids[s]);
				user_one.put("msg_body", msg_body);

				ulist.put(user_one);
			}

			sendData.put("sugang_year",sugang_year);
			sendData.put("sugang_semester",sugang_semester);
			sendData.put("sugang_student_name",sugang_student_id);
			sendData.put("send_phone_num",ntelno);
			appdata.put("data", pushdata);
			appdata.put("userList", ulist);
			appdata.put("sendData", sendData);


			alljso.put("name", Xidstory_main.sitename);
			alljso.put("call_num", "10");
			alljso.put("call_time",Xidstory_main.l_time);
			// Only the serialised appdata goes through sencrypt; name, call_num and call_time stay
			// plain fields beside it.
			alljso.put("app_data", shinc.sencrypt(appdata.toString()));
			Log.e("jso",alljso.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		final AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("Content-Type", "application/json;charset=UTF-8");
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(alljso.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}

		Log.e("jso", alljso.toString());
		client.setCookieStore(Xidstory_main.earlycookiestore);
		client.setTimeout(25000);
		client.post(getApplicationContext(), url,
				entity, "application/json",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] s) {
						// Clearing the flag first lets a later tap send again after any reply. An
						// Ok code shows a toast and closes the screen, and NoLogin opens
						// loginActivity in prelogin mode.
						sending = false;
						String results = "";
						if (s != null) {
							results = new String(s);
						}
						if(results.equals("")){
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("aa", results);
						try {
							JSONObject jsd = new JSONObject(results);
							String code = jsd.getString("code");
							if (code.toString().equals("Ok")) {
								toastshow("발송되었습니다.");

								bojik_push_send.this.finish();
							}else if(code.toString().equals("NoLogin")){
								Intent int_main = new Intent(getApplicationContext(), loginActivity.class);
								int_main.putExtra("mode", "prelogin");
								startActivity(int_main);
							}
						} catch (JSONException e) {

						} catch (Exception e) {

						}


					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] s, Throwable arg1) {
						// A failed request only clears the flag, so the next tap can send again.
						sending = false;
					}
				});
	}


	/**
	 * Another send path, which posts the editor text as it is, with no token replacement, for all
	 * recipients to e_a_send_push_use_ps_api on chserver_new. It checks the text, the reply
	 * number, the recipients and then connectivity. It then shows the spinner, and on a reply
	 * whose base.status is "200" it shows all_message26 and closes the screen.
	 */
	public void sendnotice() {

		if (netext.getText().length() < 1) {
			toastshow(getText(R.string.all_message25).toString());
			return;
		}
		if (netext.getText().length() > 1000) {
			toastshow(getText(R.string.all_message24).toString());
			return;
		}
		if(ntelno.equals("")){
			toastshow("회신번호를 입력하세요");
			return;
		}

		// 친구 리스트가 없는 경우 ( 정상이 아닌 경로로 들어온 경우 )
		if (rsuserids == null || rsuserids.length == 0) {
			toastshow(getText(R.string.all_message15).toString());
			return;
		}

		// get_internet returns true when no connection is found, and by then it has already shown
		// its own toast.
		if (get_internet()) {
			toastshow(getText(R.string.all_message2).toString());
			return;
		}
		String url = ""; // 보그내는 url
		url = getResources().getString(R.string.chserver_new)
				+ "e_a_send_push_use_ps_api";

		// m_ids lists every recipient id in order, whatever the check boxes say.
		JSONArray targeruserids = new JSONArray();
		targeruserids.put(rsuserids[0]);
		for (int i = 1; i < rsuserids.length; i++) {
			targeruserids.put(rsuserids[i]);
		}
		String targertuserids = rsuserids[0];
		for (int i = 1; i < rsuserids.length; i++) {

			if(pushchk.isChecked()&&!rsgbnnos[i].equals("none")||
					smschk.isChecked()&&rsgbnnos[i].equals("none")){
				targertuserids = targertuserids + "," + rsuserids[i];
			}
		}
		if (rsuserids.length == 0) {
			toastshow(getText(R.string.all_message12).toString());
			return;
		}
		showDialog(DEFAULT_PROGRESS_BAR);
		String viewusername = "";
		if (memberbtn.getVisibility() == View.GONE) {
			viewusername = rsusernames[0];
		}
		JSONObject alljso = new JSONObject();
		JSONObject userjso = new JSONObject();
		try {
			alljso.put("hk_y", Xidstory_main.hyear);
			alljso.put("hk_s", Xidstory_main.sugang_semester);
			alljso.put("s_ph", ntelno);
			alljso.put("m_ids", targeruserids);
			alljso.put("msg", netext.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("보낸데이터", alljso.toString());
		String ikey = "";
		// The whole JSON with recipient ids and message becomes, through shinc.sencrypt, the
		// single ikey form parameter.
		try {
			ikey = shinc.sencrypt(alljso.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("ikey", ikey);
		final AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.earlycookiestore);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
								  Header[] headers, byte[] responseBody) {
				String result = "";
				// Calling removeDialog after dismiss drops the cached dialog, so the next
				// showDialog builds a new one through onCreateDialog.
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				if (responseBody != null) {
					try {
						// The reply body goes through shinc.sdecrypt before JSON parsing. A null
						// body leaves result empty, which shows all_message1, and the parse that
						// follows fails and is logged under the tag "shin".
						result = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject oLogicjs = new JSONObject(result);

					JSONObject jsbase = oLogicjs.getJSONObject("base");
					// Only status "200" inside base counts as sent; any other status leaves the
					// screen open without a message.
					if (jsbase.getString("status").equals("200")) {  // 정상
						toastshow(getText(R.string.all_message26).toString());
						bojik_push_send.this.finish();
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] arg1,
								  byte[] arg2, Throwable arg3) {
			}

		});
		return;
	}
	/*
	 * 네트워크 연결 상태 리턴 함수 true : 연결 끊김 false : 연결중(정상)
	 */
	public boolean get_internet() { // 리턴값 : 인터넷 끊김으로 로그인 중단 or 계속 확인
		// When the mobile network info exists, either a connected mobile link or a connected Wi-Fi
		// link counts. When it is null, as on devices without a mobile network, only Wi-Fi is
		// checked. Any exception, such as a null Wi-Fi info, returns false, so the caller goes on
		// as if connected.
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(
					CONNECTIVITY_SERVICE);
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&(manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState() != null)) {
				if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState() == NetworkInfo.State.CONNECTED)
						|| (manager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState() == NetworkInfo.State.CONNECTED)) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			} else if ((manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState() == NetworkInfo.State.CONNECTED)) {
				return false;
			} else {
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
		} catch (Exception e) {
			return false;
		} // 인터넷 연결 상태 체크
	}

	/**
	 * For id DEFAULT_PROGRESS_BAR (1) it builds an indeterminate, cancelable spinner and keeps it
	 * in dlgProgress for the dismiss in sendnotice; other ids go to the default handler.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(bojik_push_send.this);
				dlgProgress.setMessage(getText(R.string.all_message3)
						.toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
			default:
				return super.onCreateDialog(id);
		}
	}

}
