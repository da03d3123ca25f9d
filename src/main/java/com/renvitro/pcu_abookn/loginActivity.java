/*
 * Runs the sign-in screen of the app. It checks the typed id and password, posts them with device
 * details to rb_login.php, and on an Ok or PsOk reply rebuilds per-user tables in the local
 * xid_menu SQLite database from the response. Results go into static fields of Xidstory_main and
 * into XidPreference, where the rest of the app reads them after this screen closes. Three entry
 * points build the same payload and send it through shinc.sencrypt as one form field: the login
 * button, the automatic login started from onResume with mode "auto", and prelogin. After a login,
 * each success handler starts the next request (Get_Key or Get_Key2, Get_Time, ELogin,
 * Get_Semesterinfo, Get_Myinfo, Get_Option_List), and every chain ends in getpsdata, which stores
 * notices and then offers an update or finishes the activity. The chained steps have empty failure
 * callbacks, so a failed step stops the chain without a message.
 */
package com.renvitro.pcu_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds little state of its own beyond the widgets; most values are static, either here or on
 * Xidstory_main, so fields such as oldversion, popcnt and pscount keep their values across
 * instances of this screen within the same process.
 */
public class loginActivity extends Activity {
	Button loginbutton;
	EditText idedit,passedit;
	LinearLayout imgline;
	/**
	 * Set to 1 by pri() while the privacy consent dialog is pending and to 0 once consent exists;
	 * onResume skips every automatic action while it is 1.
	 */
	int priv=0;
	TextView maintext1;
	/**
	 * Assigned in onCreateDialog when showDialog(DEFAULT_PROGRESS_BAR) first builds the spinner.
	 * The login response handlers call dismiss on it, so each request path that dismisses it must
	 * call showDialog before posting.
	 */
	ProgressDialog	dlgProgress;
	/**
	 * Single dialog id shared by showDialog, onCreateDialog and removeDialog for the loading
	 * spinner.
	 */
	final int DEFAULT_PROGRESS_BAR=1;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Tick counter for handler. Each one-second tick adds one, and the tick that brings it to 10
	 * finishes the activity, so it measures roughly the seconds since getpsdata started the
	 * ticking.
	 */
	static int pscount;
	/**
	 * versionName of the installed package, read in onCreate and again after each login; getpsdata
	 * parses it with Double.parseDouble to compare against newversion1.
	 */
	static String oldversion="";
	/**
	 * Package name read from PackageInfo; newversion receives it and builds the market details
	 * link from it.
	 */
	static String packname="";
	/**
	 * Newest version reported by the server in xuser.android_version; getpsdata treats null or
	 * empty as "1.0" before comparing.
	 */
	static String newversion1="";
	/**
	 * Guard for newversion: "0" until the update dialog has been shown once in this process, then
	 * "1", so a second call returns at once.
	 */
	static String popcnt="0";
	/**
	 * pchk1 to pchk5 are set to 0 whenever a permission result is granted or the settings button
	 * in CALLDialog is pressed.
	 */
	static int pchk1;
	static int pchk2;
	static int pchk3;
	static int pchk4;
	static int pchk5;
	/**
	 * 1 while the permission explanation dialog is open, so further denials do not stack more
	 * dialogs; the settings button sets it back to 0.
	 */
	static int pchk;
	static Toast t;   //토스트 한개만 나오게 하는 전역변수	
	
	/**
	 * Keeps the last dialog built by CALLDialog.
	 */
	static AlertDialog ad;
	//메세지 출력 함수
	public void toastshow(String message) {
		// One Toast is reused: the first call creates it with this activity's context and later
		// calls only change its text, so a new message replaces the one on screen instead of
		// queueing behind it.
		if(t==null){
			t = Toast.makeText(loginActivity.this, message, Toast.LENGTH_SHORT);
		}else{
			t.setText(message);
		}
		t.show();
	}
	
	/**
	 * Helper whose sencrypt prepares every request payload and whose sdecrypt turns login and
	 * notice responses back into JSON text; created in onCreate before any listener or request can
	 * use it.
	 */
	kisa shinc;
	/**
	 * Binds the widgets, records the installed version, builds the finish timer and every click
	 * listener, saves a real Bluetooth address if one is known, and seeds the moptions table. No
	 * network call starts here; requests start from the login button or from onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rn_login);
		// A missing view shows the exception message as a toast instead of stopping creation at
		// this point.
		try{
			loginbutton=(Button)findViewById(R.id.loginbuttonb);
			idedit = (EditText)findViewById(R.id.idedit);
			passedit = (EditText)findViewById(R.id.passedit);
			imgline = (LinearLayout)findViewById(R.id.imageline);
			maintext1=(TextView)findViewById(R.id.maintext1);
			
			maintext1.setText(Html.fromHtml("<u>Q&A 바로가기</u>"));
			// CookieSyncManager.createInstance has to run before CookieSyncManager.getInstance can
			// be used anywhere in the process.
			CookieSyncManager.createInstance(this);
			
		}catch(Exception e){
			toastshow(e.getMessage());
		}
		// A NameNotFoundException only prints the stack trace; oldversion and packname then keep
		// whatever static values they held.
		PackageInfo packageInfo = null;
		try {
			packageInfo =  getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo!=null){
			oldversion = packageInfo.versionName;
			packname = packageInfo.packageName;
		}
		// Created before any listener is registered, since every request path calls methods on
		// shinc.
		shinc=new kisa();
		// Reads versionName a second time; a lookup failure is ignored and the value from the
		// block above stays.
		PackageInfo pi = null;
		try {
			pi =  getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			oldversion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// Runs on the main thread and re-posts message 0 every second. getpsdata sends the first
		// message and onDestroy removes pending ones. Example: starting from pscount 0, the tenth
		// message raises it from 9 to 10 and calls finish, about ten seconds after getpsdata
		// started the ticks.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("devlog",Integer.toString(pscount));
				pscount++;
				if(pscount<10){
					handler.sendEmptyMessageDelayed(0, 1000);
				}else{
					handler.removeMessages(0);
					finish();
				}					 
			}
		};
		// Both fields are capped at 20 characters by the input filter; the watchers below then cut
		// text back to 19 with a warning.
		idedit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
		passedit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});	
		idedit.addTextChangedListener(new TextWatcher() { 
			public void afterTextChanged(Editable s) {} 
			public void beforeTextChanged(CharSequence s, 
					int start, int count, int after) {}
			public void onTextChanged(CharSequence s,int start,
					int before, int count) {
				// When the text reaches 20 characters, a warning toast appears and the field is
				// set to its first 19 characters with the cursor at the end. The setText call
				// fires this watcher again, but the new length of 19 fails the check, so it does
				// not loop.
				if(s.length() > 19)
				{ 
					toastshow(getText(R.string.all_message17).toString());
					idedit.setText(
							idedit.getText().toString().substring(0,19));
					int len = idedit.getText().length();     
					idedit.setSelection(len);     
				} 
			}
		}); 
		passedit.addTextChangedListener(new TextWatcher() { 
			public void afterTextChanged(Editable s) {} 
			public void beforeTextChanged(CharSequence s, 
					int start, int count, int after) {} 
			public void onTextChanged(CharSequence s,int start,
					int before, int count) {
				// Same cut-back rule as the id field, with the password warning message instead.
				if(s.length() > 19){
					toastshow(getText(R.string.all_message18).toString());
					passedit.setText(
							passedit.getText().toString().substring(0,19));
					int len = passedit.getText().length();     
					passedit.setSelection(len);     
				} 
			}
		}); 	

		// Tapping the image area hides the soft keyboard; passedit's window token is used, and
		// both fields share that window, so either field's keyboard closes.
		imgline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passedit.getWindowToken(),0);
			}
		});
		// Opens the Q&A page in whichever app handles a view intent for that address.
		maintext1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent localIntent = new Intent( "android.intent.action.VIEW"
						, Uri.parse("http://qna.attendance-help.example/index.html?scCode=10002") );
				startActivity(localIntent);
			}
		});

		// Button login path: length checks, loading the remembered Bluetooth address, building and
		// encoding the request, posting it, and on an Ok or PsOk reply rebuilding the local tables
		// and starting the follow-up chain for the user's category.
		loginbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// get_internet returns true when neither mobile data nor Wi-Fi is connected and
				// has already shown its toast, so this empty branch simply sends nothing.
				if (get_internet()) {
					
				} else { 
					// Checks run in order and only the first failing one is reported. Example: a
					// 2-character id together with a 2-character password shows only the id
					// message.
					if(idedit.getText().length()<3){
						toastshow(getText(R.string.all_message19).toString());
					}else if(passedit.getText().length()<3){
						toastshow(getText(R.string.all_message20).toString());
					}else if(idedit.getText().length()>20){
						toastshow(getText(R.string.all_message17).toString());
					}else if(passedit.getText().length()>20){
						toastshow(getText(R.string.all_message18).toString());
					}else{	
						try{
							// Loads the remembered address and device name from the first row of
							// xid_log3 into Xidstory_main. The table is created first, so on a
							// fresh install zero rows come back and the current values stay; any
							// database error is only logged.
							SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
							db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
							Cursor cursor = db.rawQuery("select * from xid_log3", null);
							cursor.moveToFirst(); 
							
							if(cursor.getCount()!=0){
								Xidstory_main.mac_id=cursor.getString(1);
								Xidstory_main.mac_name=cursor.getString(2);			
							}
							cursor.close();
							db.close();							
						}catch(Exception e){
							Log.e("error",e.getMessage());
						}
						if((!Xidstory_main.mac_id.equals("-1")&&!Xidstory_main.mac_id.equals("0"))||Xidstory_main.mac_id!=null){
							
							// A missing device name falls back to "Android" before it is logged
							// and encoded below.
							if(Xidstory_main.mac_name==null){
								Xidstory_main.mac_name="Android";
							}
							// Spaces and double quotes are removed from the id before it chooses
							// the server URL and is sent.
							String inputid=idedit.getText().toString();
							inputid=inputid.replaceAll(" ","");
							inputid=inputid.replaceAll("\"","");												
							
							// MainURL picks the base address from the id, and rb_login.php is the
							// login script appended to it; the same script is used by the
							// automatic login and by prelogin.
							String surl=Xidstory_main.MainURL(getApplicationContext(),inputid);									
							surl=surl+"rb_login.php";
							final String id;
							// The id is upper-cased unless the chosen URL starts with the
							// rollserverurl3 resource string. Example: "ab123" is sent as "AB123"
							// for any other server and as "ab123" for that one.
							if(!surl.startsWith(getResources().getString(R.string.rollserverurl3))){
								id = inputid.toUpperCase();
							}else{
								id = inputid;
							}
							// The password is taken as typed here; the automatic login and
							// prelogin also strip spaces and double quotes from it.
							final String pass=passedit.getText().toString();
							final String devceid = Xidstory_main.did;
							// Without a device id in Xidstory_main the login stops with a toast
							// before anything is sent or shown.
							if(devceid==null){
								toastshow(getText(R.string.all_message21).toString());
								return ;
							}
							// Any of these three address values counts as no real address: mac_id
							// becomes "Android" and the login id becomes the device name, and the
							// server's stored address in device_Info can replace it after the
							// reply.
							if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){									
								Xidstory_main.mac_id = "Android"; 
								Xidstory_main.mac_name = id;
							}
							// Request fields are duser_id, the URL-encoded duser_pw, device_id and
							// device_gubun, mac_id, receive and mac_name; the whole object is
							// encoded by shinc.sencrypt afterwards.
							JSONObject param = new JSONObject();
							
							try {
								param.put("duser_id",id);
								param.put("duser_pw",URLEncoder.encode(pass,"UTF-8"));
								// When xidshinname is "testaccount", device_id is sent empty and
								// device_gubun as "pc", so the request is not tied to this phone's
								// id.
								if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("testaccount")){
									param.put("device_id","");
									param.put("device_gubun","pc");
								}else{
									param.put("device_id",devceid);
									param.put("device_gubun","Android");
								}
								param.put("mac_id",Xidstory_main.mac_id);
								// receive joins app version, device model and Android release with
								// hyphens, for example "1.5-ModelX-13".
								param.put("receive",(oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE));
								
								String macname="";
								
								// The name is URL-encoded before the length check, so the
								// 40-character limit applies to the encoded form, where each
								// non-ASCII letter takes several characters.
								if(Xidstory_main.mac_name!=null){
									macname=URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
								}
								if(macname.length()>40){
									macname = macname.substring(1,40);		
								}
								
								param.put("mac_name",macname);
							} catch (JSONException e) {
								// JSON or encoding errors are only printed; the request still goes
								// out with whichever fields were added before the error.
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// If sencrypt throws, json stays empty and an empty key field is
							// posted.
							String json="";
							try {
								json = shinc.sencrypt(param.toString());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}	
							
							// Logs the attempt and the device values through
							// Xidstory_main.writedata so the address used can be traced later.
							Xidstory_main.writedata("login","loginclick");
							Xidstory_main.writedata("login","device_id"+devceid);
							Xidstory_main.writedata("login","mac_name"+Xidstory_main.mac_name);
							Xidstory_main.writedata("login","mac_id"+Xidstory_main.mac_id);
							
							// The encoded JSON travels as a single form field named key.
							RequestParams params = new RequestParams();
							params.put("key", json);
							
							// A new PersistentCookieStore is created for each login and stored in
							// Xidstory_main.myCookieStoremain; the cookies set by this response
							// are later copied into XidPreference and reused by Get_Key and
							// Get_Key2.
							AsyncHttpClient client = new AsyncHttpClient();
							try {
								Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
								client.setCookieStore(Xidstory_main.myCookieStoremain);
							} catch (Exception e) {
								Log.e("devlog",e.getMessage());
							}
							// 25-second timeout for this login request.
							client.setTimeout(25000);
							// Shows the spinner before posting; both callbacks below dismiss it
							// through dlgProgress and then remove it, so the next showDialog
							// builds a fresh one.
							showDialog(DEFAULT_PROGRESS_BAR);
							Log.e("surl",surl);
							Log.e("paramss",params.toString());
							
							client.setUserAgent(Xidstory_main.useragentstr);
							client.post(surl,params , new AsyncHttpResponseHandler() {
								
								// Any HTTP or network failure shows the generic error and leaves
								// the user on the form to try again.
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									dlgProgress.dismiss();
									removeDialog(DEFAULT_PROGRESS_BAR);
									toastshow(getText(R.string.all_message1).toString());
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									dlgProgress.dismiss();
									removeDialog(DEFAULT_PROGRESS_BAR);
									// An empty body, or one that sdecrypt returns as empty, shows
									// the generic error; the JSON parse below then throws, and the
									// exception is only logged, so nothing further happens.
									String decrypted="";
									if(responseBody!=null){
										try {
											decrypted=shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e1) {
											e1.printStackTrace();
										}
									}
									if(decrypted.equals("")){
										Log.e("loginerror2","aaa");
										toastshow(getText(R.string.all_message1).toString());
									}
									
									try {
										JSONObject obj = new JSONObject(decrypted);
										
										// xidedu.xmsg decides the outcome: NoUser and NoIdPass
										// show the same invalid-credentials message, Ok and PsOk
										// go on, and any other value does nothing visible.
										String xm = obj.getJSONObject("xidedu").getString("xmsg");		
										if(xm.toString().equals("NoUser")){
											toastshow(getText(R.string.all_message22).toString());
										}else if(xm.toString().equals("NoIdPass")){
											toastshow(getText(R.string.all_message22).toString());
										}
										if(xm.toString().equals("Ok")||xm.toString().equals("PsOk")){
											String USER_DIV="";
											String xiddeptnm="";
											String xidname="";
											
											// A PsOk reply is read without an xuser block:
											// category 0 is forced, name and department stay
											// empty, and psokchk records that this reply type was
											// seen.
											if(xm.toString().equals("PsOk")){
												Xidstory_main.studentgubun = 0;
												Xidstory_main.psokchk="1";
												USER_DIV="";
												xiddeptnm="";
												xidname="";
											}else{
												
												Xidstory_main.psokchk="0";	
												// xuser supplies the display name, the category
												// text, the department and the newest app version.
												JSONObject alans = obj.getJSONObject("xuser");
												xidname = alans.getString("USER_NM");
												USER_DIV = alans.getString("CLSF1_NM");
												xiddeptnm = alans.getString("DEPT_NM");
												newversion1 =alans.getString("android_version");
												// The category text maps to studentgubun: the first
												// label gives 0, the second gives 2 and any other
												// text gives 1. This value later picks the follow-up
												// chain and is stored with the credentials.
												if(USER_DIV.equals("직원")){
													Xidstory_main.studentgubun=0;
												}else if(USER_DIV.equals("교수")){
													Xidstory_main.studentgubun=2;
												}else{
													Xidstory_main.studentgubun=1;
												}
												String muser_num="";

												// device_Info.mac_id is the address the server holds
												// for this account.
												JSONObject device_Info = alans.getJSONObject("device_Info");
												String reid = device_Info.getString("mac_id");
												
												// Adopts the server's address only when the local
												// one is a placeholder and the server's is neither
												// placeholder. xid_log3 is dropped and re-created so
												// it holds exactly one row, which the next login
												// reads back.
												if((Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals(""))&&!reid.equals("02:00:00:00:00:00")&&!reid.equals("Android")){
													Xidstory_main.mac_id=reid;
													SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
													db.execSQL("drop table if exists xid_log3");
													db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
													db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);",
															new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
													db.close();
												}
												
												// muser_num_info is dropped and re-created, so after
												// this it holds only the current user's number and
												// category; muser_num_list is only created.
												muser_num = device_Info.getString("muser_num");
												
												SQLiteDatabase db = openOrCreateDatabase("xid_menu",
														Context.MODE_PRIVATE, null);
												db.execSQL("create table if not exists muser_num_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,gita TEXT);");
												
												String numstr = "";
												
												db.execSQL("drop table if exists muser_num_info;");
												db.execSQL("create table if not exists muser_num_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,usergubun TEXT);");
												
												numstr = "insert into muser_num_info(userid,usernum,usergubun) values(?,?,?);";
												Log.e("numstr",numstr);
												db.execSQL(numstr, new Object[]{id, muser_num, Integer.toString(Xidstory_main.studentgubun)});

												db.close();	
												
											}

											// Session values go onto Xidstory_main before the
											// database work, because Get_Key2 and getpsdata read
											// them later. xidpass is stored URL-encoded, and
											// getpsdata decodes it before sending.
											Xidstory_main.xidid=id;	
											Xidstory_main.xidname=xidname;	
											Xidstory_main.xidpass=URLEncoder.encode(pass,"UTF-8");
											Xidstory_main.xiddeptnm=xiddeptnm;
											Xidstory_main.groupmodi=1;	
											// Per-user tables are dropped and re-created so
											// nothing from a previous account remains. Tables only
											// created with if not exists, such as xid_push,
											// roll_book_user2, roll_book_edit and hnoticedbs1,
											// keep their rows across logins.
											SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
											
											db.execSQL("drop table if exists early_bojik_user");
											db.execSQL("drop table if exists early_pro_user");
											// semester_info is emptied here and filled again by
											// Get_Semesterinfo on the professor chain.
											db.execSQL("drop table if exists semester_info");
											
											db.execSQL("create table if not exists early_bojik_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,ebu_num TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_code TEXT,sugang_department_name TEXT,dept_user_cnt TEXT,dept_pre_chulmi_cnt TEXT,dept_chulmi_cnt TEXT,work_time TEXT);");
											db.execSQL("create table if not exists early_pro_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,epu_num TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_up_code TEXT,sugang_department_up_name TEXT,sugang_department_code TEXT,sugang_department_name TEXT,sugang_jik TEXT,sugang_phone TEXT,sugang_email TEXT,jido_user_cnt TEXT,jido_pre_chulmi_cnt TEXT,jido_chulmi_cnt TEXT,work_time TEXT);");
											db.execSQL("create table if not exists semester_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_classification TEXT,sugang_start_day TEXT,sugang_end_day TEXT);");
											
											// xid_log2 holds the saved credential row that
											// onResume reads back into the fields on the next
											// start.
											db.execSQL("drop table if exists xid_log2");
											db.execSQL("drop table if exists xid_mgroup");
											db.execSQL("drop table if exists xid_sosok");
											db.execSQL("drop table if exists roll_book_subject");
											
											db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
											db.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,gubun TEXT,val TEXT);");
											
											db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sdcodesub TEXT,sedit TEXT);");
											db.execSQL("drop table if exists iam");
											db.execSQL("CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");
											db.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
											db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
											db.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");									    	
											db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
											
											db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT);");
											db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
											
											// covid_log is rebuilt with one row: id, name, the
											// department in both organisation columns, the
											// category text and an empty phone.
											String numstr = "insert into covid_log(xid_id,xid_name,organization_code,organization_name,org_gubun,phone_num) values(?,?,?,?,?,?);";
											db.execSQL("drop table if exists covid_log");
											db.execSQL("create table if not exists covid_log(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_name TEXT,organization_code TEXT,organization_name TEXT,org_gubun TEXT,phone_num TEXT);");
											Log.e("sql",numstr);
											db.execSQL(numstr, new Object[]{Xidstory_main.xidid, Xidstory_main.xidname,
													Xidstory_main.xiddeptnm, Xidstory_main.xiddeptnm, USER_DIV, ""});
											
											// Copies every cookie of the login session into
											// XidPreference with name, value, domain and path;
											// getCookies is called afresh each time, so the loop
											// bound is the current cookie count.
											XidPreference xp = new XidPreference(getApplicationContext());
											
											for (int i3 = 0; i3 < Xidstory_main.myCookieStoremain.getCookies()
													.size(); i3++) {						
												xp.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i3).getName(),
														Xidstory_main.myCookieStoremain.getCookies().get(i3).getValue(),Xidstory_main.myCookieStoremain.getCookies().get(i3).getDomain(),Xidstory_main.myCookieStoremain.getCookies().get(i3).getPath());
												Log.e("name",Xidstory_main.myCookieStoremain.getCookies().get(i3).getName());
											}		
											
											// put_main_value stores the user record: id, encoded
											// password, name, device id, category, department,
											// address and device name.
											xp.put_main_value(id,URLEncoder.encode(pass,"UTF-8"),xidname,devceid,Integer.toString(Xidstory_main.studentgubun),xiddeptnm,Xidstory_main.mac_id,Xidstory_main.mac_name);
											
											// The device type column is written as the literal
											// "Android" in both xid_log2 and iam.
											db.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,\"Android\",?);",
													new Object[]{id, URLEncoder.encode(pass,"UTF-8"), xidname, devceid, Integer.toString(Xidstory_main.studentgubun)});
											
											db.execSQL("insert into iam(id ,name,device_id,device_gubun) values(?,?,?,\"Android\");",
													new Object[]{id, xidname, devceid});
											
											// Default push settings are inserted only when
											// xid_push is empty, so settings already saved survive
											// a new login. This cursor stays open until the end of
											// the success handler.
											Cursor cursor = db.rawQuery("select * from xid_push", null);
											cursor.moveToFirst();  
											if(cursor.getCount()==0){
												db.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
												db.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");		
												db.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");		
											}
											// Only categories other than 0 receive timetable data;
											// category 0 goes straight on to the version lookup
											// and Get_Key2.
											if(Xidstory_main.studentgubun!=0){
												// A missing rollbooksang makes getJSONObject throw,
												// and the JSONException catch then skips the rest of
												// this handler.
												JSONObject rollbooksang = obj.getJSONObject("rollbooksang");	
												if (rollbooksang != null) {
													Xidstory_main.hyear = rollbooksang.getString("sugang_year");
													Xidstory_main.hsemester = rollbooksang.getString("sugang_semester");
													String sugang_semester_num = rollbooksang.getString("sugang_semester_num");
													
													// Entries of currentModifyDateDBList are kept only
													// when their semester number equals the current one;
													// kept entries go into Xidstory_main.m_edit, which
													// is replaced by a new list here, and into
													// roll_book_edit.
													JSONArray modifyDateList = rollbooksang.getJSONArray("currentModifyDateDBList");						    			
													int length2 = modifyDateList.length();
													
													Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
													
													for (int i2 = 0; i2 < length2; i2++) {
														String sugang_semester_num2 = modifyDateList.getJSONObject(i2).getString("sugang_semester_num");
														String current_modify_date_num = modifyDateList.getJSONObject(i2).getString("current_modify_date_num");
														String modify_start_date = modifyDateList.getJSONObject(i2).getString("modify_start_date");
														String modify_end_date = modifyDateList.getJSONObject(i2).getString("modify_end_date");
														String modify_sugang_start_date = modifyDateList.getJSONObject(i2).getString("modify_sugang_start_date");
														String modify_sugang_end_date = modifyDateList.getJSONObject(i2).getString("modify_sugang_end_date");
														
														// Each of the four date strings longer than 8
														// characters is cut to its first 8; shorter ones are
														// left unchanged. Example: a 14-character value
														// keeps its first 8 characters.
														if (modify_start_date.length() > 8) {
															modify_start_date = modify_start_date.substring(0, 8); 
														}
														if (modify_end_date.length() > 8) {
															modify_end_date = modify_end_date.substring(0, 8); 
														}
														if (modify_sugang_start_date.length() > 8) {
															modify_sugang_start_date = modify_sugang_start_date.substring(0, 8); 
														}
														if (modify_sugang_end_date.length() > 8) {
															modify_sugang_end_date = modify_sugang_end_date.substring(0, 8); 
														}
														
														if(sugang_semester_num.equals(sugang_semester_num2)){
															EditRuleClass item2 = new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);
															Xidstory_main.m_edit.add(item2);
															
															// roll_book_edit is never dropped during login, so
															// semester number plus modify date number act as the
															// key: an existing pair is updated and a new pair is
															// inserted.
															Cursor cursor2 = db.rawQuery("select * from roll_book_edit where sugang_semester_num=? and current_modify_date_num=?",
																	new String[]{sugang_semester_num2, current_modify_date_num});						    					
															
															cursor2.moveToFirst();
															if(cursor2.getCount()==0){		
																db.execSQL("insert into roll_book_edit (sugang_semester_num ,current_modify_date_num ,modify_start_date ,modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date) values(?,?,?,?,?,?);",
																		new Object[]{sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date});		
															}else{			
																db.execSQL("update roll_book_edit set modify_start_date=? ,modify_end_date=? ,modify_sugang_start_date=? ,modify_sugang_end_date=? where sugang_semester_num=? and current_modify_date_num=? ",
																		new Object[]{modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date, sugang_semester_num2, current_modify_date_num});	
															}
															cursor2.close();
														}
														
													}
													
												}
												
												// All three arrays are read before any insert, so a
												// missing one ends the handler before
												// roll_book_subject receives rows.
												JSONArray rollbook = obj.getJSONArray("rollbook");	
												JSONArray seasonSugangInfoList = obj.getJSONArray("seasonSugangInfoList");									    		
												JSONArray seasonSugangInfoListForProAndStu = obj.getJSONArray("seasonSugangInfoListForProAndStu");									    		
												
												int length2 = rollbook.length();
												
												for (int i2 = 0; i2 < length2; i2++) {
													String sugang_code = rollbook.getJSONObject(i2).getString("sugang_code");
													String[] strarray;
													
													// The code is split on hyphens to build sdcode, the
													// grouping key. With 9 parts the eighth is dropped,
													// so "a-b-c-d-e-f-g-h-i" becomes "a-b-c-d-e-f-g-i";
													// with 8 or 7 parts the last is dropped; any other
													// count keeps the code whole. scode still stores the
													// full code.
													strarray = sugang_code.split("-");
													
													if(strarray.length==9){
														sugang_code = strarray[0]+"-"+strarray[1]+"-"+strarray[2]+"-"+strarray[3]+"-"+strarray[4]+"-"+strarray[5]+"-"+strarray[6]+"-"+strarray[8];															    				
													}else if(strarray.length==8){
														sugang_code = strarray[0]+"-"+strarray[1]+"-"+strarray[2]+"-"+strarray[3]+"-"+strarray[4]+"-"+strarray[5]+"-"+strarray[6];															    				
													}else if(strarray.length==7){
														sugang_code = strarray[0]+"-"+strarray[1]+"-"+strarray[2]+"-"+strarray[3]+"-"+strarray[4]+"-"+strarray[5];															    				
													}
													
													// is_complete is optional; when the key is absent
													// sedit is stored empty.
													String complete="";
													
													if(!rollbook.getJSONObject(i2).has("is_complete")){										    		
														complete="";
													}else{
														complete = rollbook.getJSONObject(i2).getString("is_complete");
													}
													
													// sgubun is fixed to "rollbook" and sdcodesub starts
													// at "0" until the numbering pass below sets it.
													db.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,sdcodesub,sedit) values(?,?,?,?,?,?,?,?,?,?,?,?,\"rollbook\",?,?,?);",
															new Object[]{
																	rollbook.getJSONObject(i2).getString("sugang_info_num"),
																	rollbook.getJSONObject(i2).getString("sugang_code"),
																	rollbook.getJSONObject(i2).getString("sugang_name"),
																	rollbook.getJSONObject(i2).getString("professor_id"),
																	rollbook.getJSONObject(i2).getString("professor_name"),
																	rollbook.getJSONObject(i2).getString("class_room"),
																	rollbook.getJSONObject(i2).getString("sugang_week"),
																	rollbook.getJSONObject(i2).getString("sugang_starttime"),
																	rollbook.getJSONObject(i2).getString("sugang_endtime"),
																	rollbook.getJSONObject(i2).getString("sugang_startdate"),
																	rollbook.getJSONObject(i2).getString("sugang_enddate"),
																	rollbook.getJSONObject(i2).getString("sugang_class"),
																	sugang_code, Integer.toString(0), complete});
												}
												
												// Walks every row ordered by weekday, sdcode and
												// start time to number runs of back-to-back
												// sessions. Columns 8, 9 and 14 are sstarttime,
												// sendtime and sdcode; the times are read as hhmm
												// and turned into minutes since midnight.
												Cursor cursor2 = db.rawQuery("select * from roll_book_subject order by sweek,sdcode,sstarttime", null);
												cursor2.moveToFirst();
												
												// olddcode starts empty, so the first row always
												// opens group number 1.
												String olddcode="";	
												int starttime=0;
												int endtime=0;
												int oldendtime=0;
												int sdcodesub=0;
												// 과목코드가 바뀌거나 이전 수업 종료와 20분 넘게 떨어지면 새 묶음 번호
												for(int i=0;i<cursor2.getCount();i++){
													// Start times of 3 characters or fewer are skipped,
													// so that row is compared with the minutes left over
													// from the previous row.
													if(cursor2.getString(8).length()>3){															
														starttime = (Integer.parseInt(cursor2.getString(8).substring(0, 2))*60)+Integer.parseInt(cursor2.getString(8).substring(2, 4));
														endtime = (Integer.parseInt(cursor2.getString(9).substring(0, 2))*60)+Integer.parseInt(cursor2.getString(9).substring(2, 4));
													}
													
													// Example: one code at 0900-1000 and again at
													// 1010-1100 gives an end of 600 minutes and a start
													// of 610; the gap of 10 keeps the same number. A
													// slot at 1300 starts 120 minutes after 1100 and
													// gets the next number.
													if(!olddcode.equals(cursor2.getString(14))){
														sdcodesub++;
														olddcode=cursor2.getString(14);
													}else if(Math.abs(starttime-oldendtime)>20){
														sdcodesub++;
													}
													
													// The row is chosen by its sun from column 0;
													// sdcodesub is not reset during the pass, so each
													// run in the table gets its own number.
													String sqlstr = "update roll_book_subject set sdcodesub='"+Integer.toString(sdcodesub)+"' where sun="+cursor2.getString(0);
													Log.e("sql",sqlstr);
													db.execSQL(sqlstr);
													cursor2.moveToNext();
													// oldendtime is updated only after the comparison,
													// so each row is measured against the previous row's
													// end time.
													oldendtime=endtime;
												}								 
												cursor2.close();
												
												// Season-course rows are added after the numbering
												// pass, so sdcodesub and sedit stay empty and sdcode
												// holds the full code.
												for (int i3 = 0; i3 < seasonSugangInfoList.length(); i3++) {
													String sugang_code = seasonSugangInfoList.getJSONObject(i3).getString("sugang_code");
													
													db.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,\"seasonSugangInfoList\",?);",
															new Object[]{
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_info_num"),
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_code"),
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_name"),
																	seasonSugangInfoList.getJSONObject(i3).getString("professor_id"),
																	seasonSugangInfoList.getJSONObject(i3).getString("professor_name"),
																	seasonSugangInfoList.getJSONObject(i3).getString("class_room"),
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_week"),
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_starttime"),
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_endtime"),
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_startdate"),
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_enddate"),
																	seasonSugangInfoList.getJSONObject(i3).getString("sugang_class"),
																	sugang_code});
												}
												
												// Same insert for the second season list, tagged
												// with its own sgubun value.
												for (int i4 = 0; i4 < seasonSugangInfoListForProAndStu.length(); i4++) {
													String sugang_code = seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_code");
													
													db.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,\"seasonSugangInfoListForProAndStu\",?);",
															new Object[]{
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_info_num"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_code"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_name"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("professor_id"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("professor_name"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("class_room"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_week"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_starttime"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_endtime"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_startdate"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_enddate"),
																	seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_class"),
																	sugang_code});
												}
												
											}
											
											// Closes the xid_push cursor opened above together
											// with the database connection used by this handler.
											cursor.close();
											db.close();	
											// The follow-up chain is picked by category: 0 goes
											// through Get_Key2, 2 through Get_Key, and 1 straight
											// to getpsdata. It only starts when package
											// information can be read.
											PackageInfo packageInfo = null;
											try {
												packageInfo =  getApplicationContext().getPackageManager().getPackageInfo(
														getApplicationContext().getPackageName(), 0);
											} catch (PackageManager.NameNotFoundException e) {
												e.printStackTrace();
											}
											if(packageInfo!=null){
												
												oldversion = packageInfo.versionName;
												packname = packageInfo.packageName;
												if(Xidstory_main.studentgubun!=1){
													if(Xidstory_main.studentgubun==0){
														Get_Key2();
													}else{
														Get_Key();
													}
												}else{
													getpsdata();
												}
											} 
										}
									}catch(JSONException e){
										Log.e("devlog",e.getMessage());
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							});
						}else{
							toastshow(getText(R.string.all_message16).toString());
						}
					}
				}
			}
		});	
		
		// At creation, a value of Xidstory_main.mac_id that looks like a real Bluetooth address is
		// saved as the single xid_log3 row.
		Log.e("bluetooth",Xidstory_main.mac_id);
		if(Xidstory_main.mac_id!=null){
			// Counts colons: an address such as "AA:BB:CC:DD:EE:FF" has 5, so 4 or more passes,
			// while the fixed value 02:00:00:00:00:00 is excluded.
			int count=0;
			for(int j=0;j<Xidstory_main.mac_id.length();j++){
				if(Xidstory_main.mac_id.substring(j,j+1).equals(":"))
					count++;
			}
			try{
				if(count>=4 && !Xidstory_main.mac_id.equals("02:00:00:00:00:00")){
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
					db.execSQL("drop table if exists xid_log3");
					db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
					db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);",
							new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
					db.close();							
				}
			}catch(Exception e){
				Log.e("error",e.getMessage());
			}
		}
		
		// moptions holds option rows. On first launch autooff2 is inserted with value 1; on later
		// launches the ovalue of the first row is copied into Xidstory_main.autooff.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor cursor;
		db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
		cursor = db.rawQuery("select * from moptions", null);
		cursor.moveToFirst(); 
		
		if(cursor.getCount()==0){
			db.execSQL("insert into moptions(okey,ovalue) values(\""+"autooff2"+"\",\""+"1"+"\");");
		}else{
			Xidstory_main.autooff=cursor.getString(1);
		}
		cursor.close();
		db.close();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled result is handled; it is logged, and on Android 12 or newer the connect
		// permission state is queried.
		if (resultCode == Activity.RESULT_CANCELED) {
			Log.e("request","CANCEL");
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
				ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
			}
		}
	}	
	/**
	 * Pending handler ticks are removed so no finish call from the getpsdata timer arrives after
	 * this activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(0);
	}
	
	
	/**
	 * Back leaves the whole app: the task moves to the background, this activity finishes and the
	 * process is killed, which also clears every static value held in memory.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid()); 	
	}
	
	/**
	 * Timer created in onCreate; its message handling is described there.
	 */
	Handler handler;
	/**
	 * Requests fine and coarse location first; the other permissions are only asked on a later
	 * call once fine location is granted. Every request uses code 99, which falls in the 95 to 99
	 * range handled by onRequestPermissionsResult.
	 */
	private void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION )
					== PackageManager.PERMISSION_DENIED) {
				Log.e("check1","권한없음");
				requestPermissions( new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
				
			} else {
				
				// From Android 10 background location is requested on its own; from Android 12 the
				// Bluetooth scan, connect and advertise permissions are each requested only when
				// denied.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					//백그라운드위치권한 비활성
					if (checkSelfPermission( Manifest.permission.ACCESS_BACKGROUND_LOCATION )
							== PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 99);
					}
					// 디바이스 Android 12 이상인 경우
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
								== PackageManager.PERMISSION_DENIED){
							requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 99);
						}
						if(checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
								== PackageManager.PERMISSION_DENIED){
							requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 99);
						}
						if(checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE)
								== PackageManager.PERMISSION_DENIED){
							requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADVERTISE}, 99);
						}
					}
				} else {
					// 디바이스 블루투스 지원 확인
					if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
						// Below Android 10, a device without Bluetooth LE support shows a message
						// and closes this screen.
						toastshow("비콘지원안함");
						finish();
					}
				}
			}
		}
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
		// Only codes 95 to 99 are handled, and only the first result is checked, so a request for
		// several permissions counts as granted when its first entry was granted.
		if (requestCode >= 95 && requestCode <= 99) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.e("check", Integer.toString(requestCode)+"권한허용");
				pchk1=0;
				pchk2=0;
				pchk3=0;
				pchk4=0;
				pchk5=0;
			}else{
				Log.e("check", Integer.toString(requestCode)+"권한거부");
				// The explanation dialog opens only while pchk is 0, so repeated denials do not
				// open several dialogs at once.
				if(pchk==0){
					pchk=1;
					CALLDialog(requestCode);
				} 
			}
		} 
	}		
	// 권한 설정 화면으로 안내하는 대화상자
	public void CALLDialog(int flag)
	{
		// The package name feeds the settings intent; it stays empty if the lookup fails.
		PackageInfo packageInfo = null;
		String packname="";
		try {
			packageInfo =  getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		if(packageInfo!=null){
			packname=packageInfo.packageName;
		}
		
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(loginActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		alert_confirm.setTitle("앱 권한");
		// Codes 95 and 96 get the location wording; every other code, including 99 from
		// checkPermission, gets the nearby-devices wording.
		if(flag==95||flag==96){
			alert_confirm.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+ getText(R.string.app_name).toString()+"-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
		}else{
			alert_confirm.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+ getText(R.string.app_name).toString()+"-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요");
		}
		
		final String finalPackageName = packname;
		// Opens this app's details page in system settings and clears pchk and the other flags, so
		// a later denial can show the dialog again.
		alert_confirm.setPositiveButton("권한설정",
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + finalPackageName));
				startActivity(intent);
				pchk=0;
				pchk1=0;
				pchk2=0;
				pchk3=0;
				pchk4=0;
				pchk5=0;
				dialog.cancel();
			}
		});
		// Cancel leaves the app the same way as the back button.
		alert_confirm.setNegativeButton("취소",
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				moveTaskToBack(true);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid()); 	
			}
		});
		ad = alert_confirm.create();
		ad.show();	
		
	}
	
	/**
	 * Fills the form from the saved credential row, asks for privacy consent if none is recorded,
	 * and when both fields hold text acts on the intent's mode extra: prelogin, logout or auto.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// xid_log2 is created first so the query below works on a fresh install with zero rows.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
		Cursor cursor = db.rawQuery("select * from xid_log2", null);
		cursor.moveToFirst();
		// Every row is applied in turn, so the last row of xid_log2 ends up in the fields; the
		// login paths keep one row. The password is stored URL-encoded and decoded for display.
		for (int i = 0; i < cursor.getCount(); i++) {
			idedit.setText(cursor.getString(1));
			passedit.setText(URLDecoder.decode(cursor.getString(2)));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		// pri may set priv to 1 and hide the form; the check below then skips every automatic
		// action until consent is given.
		if(priv!=1){
			pri();
		}
		if (priv == 1) {
			Log.e("devlog","priv");
		}else{
			String id=idedit.getText().toString();
			String pass=passedit.getText().toString();
			String mode ="";
			// With an empty id or password nothing is sent automatically.
			if(id.equals("")||pass.equals("")){
				
			}else{
				// mode comes from the launching intent; without extras no automatic action runs.
				Bundle extras = getIntent().getExtras();
				if(extras !=null){
					mode = extras.getString("mode"); //로그인이 처음인지 로그아웃 했을때인지
					Log.e("mode",mode);
					// prelogin and logout are handled by their own methods; auto repeats the full
					// login inline below.
					if(mode.equals("prelogin")){
						prelogin();					  
					}else if(mode.equals("logout")){
						Log.e("mode","logout");
						pslogout();
					}else if(mode.equals("auto")){
						// No request is sent when get_internet reports no connection; it has
						// already shown its toast.
						if (get_internet()) {
							super.onResume();		
						}else{
							// Spinner for the automatic login; both callbacks below dismiss and
							// remove it.
							showDialog(DEFAULT_PROGRESS_BAR);
							id=idedit.getText().toString();
							id=id.replaceAll(" ","");
							id=id.replaceAll("\"","");			
							// The id keeps its case here whatever server is chosen, unlike the
							// button path, and the password is also stripped of spaces and double
							// quotes.
							String surl=Xidstory_main.MainURL(getApplicationContext(),id);
							surl=surl+"rb_login.php";
							
							pass=passedit.getText().toString();
							pass=pass.replaceAll(" ","");
							pass=pass.replaceAll("\"","");
							final String loginid=id;
							final String loginpass=pass;
							final String devceid = Xidstory_main.did;
							Log.e("url",surl);
							// Without a device id the automatic login stops with a toast.
							if(devceid==null){
								toastshow(getText(R.string.all_message21).toString());
								return ;
							}
							
							// Same xid_log3 lookup as the button path, loading the remembered
							// address and device name.
							try{
								SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
								db2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
								Cursor cursor2 = db2.rawQuery("select * from xid_log3", null);
								cursor2.moveToFirst(); 
								
								if(cursor2.getCount()!=0){
									Xidstory_main.mac_id=cursor2.getString(1);
									Xidstory_main.mac_name=cursor2.getString(2);			
								}
								cursor2.close();
								db2.close();							
							}catch(Exception e){
								Log.e("error",e.getMessage());
							}
							
							// Same placeholder handling as the button path: the address becomes
							// "Android" and the login id becomes the device name.
							if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
								Xidstory_main.mac_name = loginid; 
								Xidstory_main.mac_id = "Android"; 
							}
							
							// Payload fields and the 40-character name limit are the same as in
							// the button path.
							JSONObject param = new JSONObject();
							
							try {
								param.put("duser_id",loginid);
								param.put("duser_pw",URLEncoder.encode(loginpass,"UTF-8"));
								if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("testaccount")){
									param.put("device_id","");
									param.put("device_gubun","pc");
								}else{
									param.put("device_id",devceid);
									param.put("device_gubun","Android");
								}							
								param.put("mac_id",Xidstory_main.mac_id);	
								param.put("receive",(oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE));
								String macname="";
								if(Xidstory_main.mac_name!=null){
									macname=URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
								}

								if(macname.length()>40){
									macname = macname.substring(1,40);		
								}
								
								param.put("mac_name",macname);		

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							String json="";
							try {
								json = shinc.sencrypt(param.toString());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Logged as a resume login so the trace tells it apart from a button
							// click or prelogin.
							Xidstory_main.writedata("login","resume campus");
							Xidstory_main.writedata("login","device_id"+devceid);
							Xidstory_main.writedata("login","mac_name"+Xidstory_main.mac_name);
							Xidstory_main.writedata("login","mac_id"+Xidstory_main.mac_id);
							
							RequestParams params = new RequestParams();
							params.put("key", json);
							
							// A new cookie store is created for this login as in the button path;
							// no timeout is set on this client, so the library default applies.
							AsyncHttpClient client = new AsyncHttpClient();
							try {
								Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
								client.setCookieStore(Xidstory_main.myCookieStoremain);
							} catch (Exception e) {
								Log.e("devlog",e.getMessage());
							}
							client.setUserAgent(Xidstory_main.useragentstr);
							client.post(surl,params , new AsyncHttpResponseHandler() {
								
								// A failed request shows the generic error and leaves the filled
								// form for a manual retry.
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									Log.e("loginerror3","aa1");
									dlgProgress.dismiss();
									removeDialog(DEFAULT_PROGRESS_BAR);
									toastshow(getText(R.string.all_message1).toString());
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									dlgProgress.dismiss();
									removeDialog(DEFAULT_PROGRESS_BAR);
									String decrypted="";
									if(responseBody != null){
										try {
											decrypted=shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e1) {
											e1.printStackTrace();
										}
									}
									// An empty result shows the generic error; the JSON parse then
									// throws and is only logged.
									if(decrypted.equals("")){
										Log.e("loginerror4","aa1");
										toastshow(getText(R.string.all_message1).toString());
									}
									Log.e("devlog",decrypted);
									try {
										JSONObject obj = new JSONObject(decrypted);
										
										String xm = obj.getJSONObject("xidedu").getString("xmsg");		
										if(xm.toString().equals("NoUser")){
											toastshow(getText(R.string.all_message22).toString());
										}else if(xm.toString().equals("NoIdPass")){
											toastshow(getText(R.string.all_message22).toString());
										}
										// Ok and PsOk are handled as in the button path; NoUser
										// and NoIdPass show the invalid-credentials message.
										if(xm.toString().equals("Ok")||xm.toString().equals("PsOk")){
											JSONObject alans=null;
											JSONObject device_Info=null;
											String USER_DIV="";
											String xiddeptnm="";
											String xidname="";
											String reid="";
											
											String muser_num="";
											
											// PsOk forces category 0 and leaves name and
											// department empty, as in the button path.
											if(xm.toString().equals("PsOk")){
												Xidstory_main.studentgubun = 0;
												Xidstory_main.psokchk="1";
												USER_DIV="";
												xiddeptnm="";
												xidname="";
											}else{
												Xidstory_main.psokchk="0";	
												alans = obj.getJSONObject("xuser");
												xidname = alans.getString("USER_NM");
												USER_DIV = alans.getString("CLSF1_NM");
												xiddeptnm = alans.getString("DEPT_NM");
												newversion1 =alans.getString("android_version");

												// Same category mapping as the button path: first
												// label 0, second label 2, any other text 1.
												if(USER_DIV.equals("직원")){
													Xidstory_main.studentgubun=0;
												}else if(USER_DIV.equals("교수")){
													Xidstory_main.studentgubun=2;
												}else{
													Xidstory_main.studentgubun=1;
												}
												
												device_Info = alans.getJSONObject("device_Info");
												reid = device_Info.getString("mac_id");

												Log.e("savemac",Xidstory_main.mac_id+" : "+reid);
												// Same rule as the button path: a placeholder local
												// address is replaced by a real one from the server
												// and saved as the only xid_log3 row; both values
												// are logged before and after.
												if((Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals(""))&&!reid.equals("02:00:00:00:00:00")&&!reid.equals("Android")){
													Xidstory_main.mac_id=reid;
													
													SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
													db.execSQL("drop table if exists xid_log3");
													db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
													db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);",
															new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
													db.close();
													Log.e("savemac",Xidstory_main.mac_id+" : "+reid);

												}
												
												// muser_num_info is rebuilt so it holds only this
												// user's number and category.
												muser_num = device_Info.getString("muser_num");
												
												SQLiteDatabase db = openOrCreateDatabase("xid_menu",
														Context.MODE_PRIVATE, null);
												db.execSQL("create table if not exists muser_num_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,gita TEXT);");
												
												String numstr = "";
												
												db.execSQL("drop table if exists muser_num_info;");
												db.execSQL("create table if not exists muser_num_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,usergubun TEXT);");
												
												numstr = "insert into muser_num_info(userid,usernum,usergubun) values(?,?,?);";
												Log.e("numstr",numstr);
												db.execSQL(numstr, new Object[]{loginid, muser_num, Integer.toString(Xidstory_main.studentgubun)});

												db.close();	
											}
											// Session fields use the id exactly as typed, without
											// changing case.
											Xidstory_main.xidid=loginid;	
											Xidstory_main.xidname=xidname;	
											Xidstory_main.xidpass=URLEncoder.encode(loginpass,"UTF-8");
											Xidstory_main.xiddeptnm=xiddeptnm;
											Xidstory_main.groupmodi=1;	
											// Same rebuild of per-user tables as the button path,
											// with the additions noted below.
											SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
											db.execSQL("drop table if exists early_bojik_user");
											db.execSQL("drop table if exists early_pro_user");
											db.execSQL("drop table if exists semester_info");
											db.execSQL("create table if not exists early_bojik_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,ebu_num TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_code TEXT,sugang_department_name TEXT,dept_user_cnt TEXT,dept_pre_chulmi_cnt TEXT,dept_chulmi_cnt TEXT,work_time TEXT);");
											db.execSQL("create table if not exists early_pro_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,epu_num TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_up_code TEXT,sugang_department_up_name TEXT,sugang_department_code TEXT,sugang_department_name TEXT,sugang_jik TEXT,sugang_phone TEXT,sugang_email TEXT,jido_user_cnt TEXT,jido_pre_chulmi_cnt TEXT,jido_chulmi_cnt TEXT,work_time TEXT);");
											db.execSQL("create table if not exists semester_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_classification TEXT,sugang_start_day TEXT,sugang_end_day TEXT);");
											
											db.execSQL("drop table if exists xid_log2");
											db.execSQL("drop table if exists xid_mgroup");
											db.execSQL("drop table if exists xid_sosok");
											db.execSQL("drop table if exists roll_book_subject");
											
											db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
											
											db.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,gubun TEXT,val TEXT);");
											
											// iam is dropped and re-created so it holds only this
											// user's row.
											db.execSQL("drop table if exists iam");
											
											db.execSQL("CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");
											// In this path roll_book_user2 is dropped as well,
											// clearing its rows, whereas the button path only
											// creates it if missing.
											db.execSQL("drop table if exists roll_book_user2");
											
											db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sdcodesub TEXT,sedit TEXT);");										    									    															
											db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");		
											db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
											db.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
											db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
											db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT);");
											
											// covid_log is rebuilt with one row, as in the button
											// path.
											String numstr = "insert into covid_log(xid_id,xid_name,organization_code,organization_name,org_gubun,phone_num) values(?,?,?,?,?,?);";
											
											db.execSQL("drop table if exists covid_log");
											db.execSQL("create table if not exists covid_log(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_name TEXT,organization_code TEXT,organization_name TEXT,org_gubun TEXT,phone_num TEXT);");
											Log.e("sql",numstr);
											db.execSQL(numstr, new Object[]{Xidstory_main.xidid, Xidstory_main.xidname,
													Xidstory_main.xiddeptnm, Xidstory_main.xiddeptnm, USER_DIV, ""});
											
											// Cookies and the user record are copied into
											// XidPreference exactly as in the button path.
											XidPreference xp = new XidPreference(getApplicationContext());
											
											for (int i3 = 0; i3 < Xidstory_main.myCookieStoremain.getCookies()
													.size(); i3++) {						
												xp.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i3).getName(),
														Xidstory_main.myCookieStoremain.getCookies().get(i3).getValue(),Xidstory_main.myCookieStoremain.getCookies().get(i3).getDomain(),Xidstory_main.myCookieStoremain.getCookies().get(i3).getPath());
												Log.e("name",Xidstory_main.myCookieStoremain.getCookies().get(i3).getName());
											}		
											
											xp.put_main_value(loginid,URLEncoder.encode(loginpass,"UTF-8"),xidname,devceid,Integer.toString(Xidstory_main.studentgubun),xiddeptnm,Xidstory_main.mac_id,Xidstory_main.mac_name);
											
											db.execSQL("insert into iam(id ,name,device_id,device_gubun) values(?,?,?,\"Android\");",
													new Object[]{loginid, xidname, devceid});
											
											db.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,\"Android\",?);",
													new Object[]{loginid, URLEncoder.encode(loginpass,"UTF-8"), xidname, devceid, Integer.toString(Xidstory_main.studentgubun)});

											// Push defaults are inserted only into an empty
											// xid_push, so earlier settings are kept.
											Cursor cursor = db.rawQuery("select * from xid_push", null);
											cursor.moveToFirst();  
											if(cursor.getCount()==0){
												db.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
												db.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");		
												db.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");		
											}
											// The timetable import matches the button path: same
											// semester filter for modify dates, same code
											// trimming, same grouping and the same season inserts.
											if(Xidstory_main.studentgubun != 0) {
												JSONObject rollbooksang = obj.getJSONObject("rollbooksang");	
												if(rollbooksang != null) {
													
													Xidstory_main.hyear = rollbooksang.getString("sugang_year");
													Xidstory_main.hsemester = rollbooksang.getString("sugang_semester");
													String sugang_semester_num = rollbooksang.getString("sugang_semester_num");
													
													JSONArray modifyDateList = rollbooksang.getJSONArray("currentModifyDateDBList");									    			    		
													int length2 = modifyDateList.length();
													
													Xidstory_main.m_edit	= new ArrayList<EditRuleClass>(1);						    			    	
													for(int i2 = 0; i2 < length2; i2++) {
														String sugang_semester_num2 = modifyDateList.getJSONObject(i2).getString("sugang_semester_num");
														String current_modify_date_num = modifyDateList.getJSONObject(i2).getString("current_modify_date_num");
														String modify_start_date = modifyDateList.getJSONObject(i2).getString("modify_start_date");
														String modify_end_date = modifyDateList.getJSONObject(i2).getString("modify_end_date");
														String modify_sugang_start_date = modifyDateList.getJSONObject(i2).getString("modify_sugang_start_date");
														String modify_sugang_end_date = modifyDateList.getJSONObject(i2).getString("modify_sugang_end_date");
														
														if (modify_start_date.length() > 8) {
															modify_start_date = modify_start_date.substring(0, 8); 
														}
														if (modify_end_date.length() > 8) {
															modify_end_date = modify_end_date.substring(0, 8); 
														}
														if (modify_sugang_start_date.length() > 8) {
															modify_sugang_start_date = modify_sugang_start_date.substring(0, 8); 
														}
														if (modify_sugang_end_date.length() > 8) {
															modify_sugang_end_date = modify_sugang_end_date.substring(0, 8); 
														}
														
														if(sugang_semester_num.equals(sugang_semester_num2)) {
															EditRuleClass item2 = new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);
															Xidstory_main.m_edit.add(item2);
															
															Cursor cursor2 = db.rawQuery("select * from roll_book_edit where sugang_semester_num=? and current_modify_date_num=?",
																	new String[]{sugang_semester_num2, current_modify_date_num});						    					
															
															cursor2.moveToFirst();
															if(cursor2.getCount()==0){		
																db.execSQL("insert into roll_book_edit (sugang_semester_num ,current_modify_date_num ,modify_start_date ,modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date) values(?,?,?,?,?,?);",
																		new Object[]{sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date});		
															}else{			
																db.execSQL("update roll_book_edit set modify_start_date=? ,modify_end_date=? ,modify_sugang_start_date=? ,modify_sugang_end_date=? where sugang_semester_num=? and current_modify_date_num=? ",
																		new Object[]{modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date, sugang_semester_num2, current_modify_date_num});	
															}
															cursor2.close();
														}
													}									    			    	
												}
												
												// All three arrays must be present; a missing one
												// ends the handler before roll_book_subject gets
												// rows.
												JSONArray rollbook = obj.getJSONArray("rollbook");
												JSONArray seasonSugangInfoList = obj.getJSONArray("seasonSugangInfoList");		
												JSONArray seasonSugangInfoListForProAndStu = obj.getJSONArray("seasonSugangInfoListForProAndStu");		
												
												// Each course row is stored with sgubun "rollbook",
												// sdcodesub "0" and sedit from the optional
												// is_complete key.
												int length2 = rollbook.length();
												for (int i2 = 0; i2 < length2; i2++) {       			 

													String	sugang_code = rollbook.getJSONObject(i2).getString("sugang_code");
													String[]	strarray = sugang_code.split("-");
													if(strarray.length==9){
														sugang_code = strarray[0]+"-"+strarray[1]+"-"+strarray[2]+"-"+strarray[3]+"-"+strarray[4]+"-"+strarray[5]+"-"+strarray[6]+"-"+strarray[8];  
													}else if(strarray.length==8){
														sugang_code = strarray[0]+"-"+strarray[1]+"-"+strarray[2]+"-"+strarray[3]+"-"+strarray[4]+"-"+strarray[5]+"-"+strarray[6];      				
													}else if(strarray.length==7){
														sugang_code = strarray[0]+"-"+strarray[1]+"-"+strarray[2]+"-"+strarray[3]+"-"+strarray[4]+"-"+strarray[5];      				
													}
													
													String complete="";
													
													if(!rollbook.getJSONObject(i2).has("is_complete")){										    		
														complete="";
													}else{
														complete = rollbook.getJSONObject(i2).getString("is_complete");
													}
													
													db.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,sdcodesub,sedit) values(?,?,?,?,?,?,?,?,?,?,?,?,\"rollbook\",?,?,?);",
															new Object[]{
																	rollbook.getJSONObject(i2).getString("sugang_info_num"),
																	rollbook.getJSONObject(i2).getString("sugang_code"),
																	rollbook.getJSONObject(i2).getString("sugang_name"),
																	rollbook.getJSONObject(i2).getString("professor_id"),
																	rollbook.getJSONObject(i2).getString("professor_name"),
																	rollbook.getJSONObject(i2).getString("class_room"),
																	rollbook.getJSONObject(i2).getString("sugang_week"),
																	rollbook.getJSONObject(i2).getString("sugang_starttime"),
																	rollbook.getJSONObject(i2).getString("sugang_endtime"),
																	rollbook.getJSONObject(i2).getString("sugang_startdate"),
																	rollbook.getJSONObject(i2).getString("sugang_enddate"),
																	rollbook.getJSONObject(i2).getString("sugang_class"),
																	sugang_code, Integer.toString(0), complete});
												}
												// Grouping pass identical to the button path:
												// consecutive rows with the same sdcode and a gap of
												// at most 20 minutes share one sdcodesub number.
												Cursor cursor2 = db.rawQuery("select * from roll_book_subject order by sweek,sdcode,sstarttime", null);
												cursor2.moveToFirst();
												String olddcode="";	
												int starttime=0;
												int endtime=0;
												int oldendtime=0;
												int sdcodesub=0;
												// 과목코드가 바뀌거나 이전 수업 종료와 20분 넘게 떨어지면 새 묶음 번호
												for(int i=0;i<cursor2.getCount();i++){
													if(cursor2.getString(8).length()>3){															
														starttime = (Integer.parseInt(cursor2.getString(8).substring(0, 2))*60)+Integer.parseInt(cursor2.getString(8).substring(2, 4));
														endtime = (Integer.parseInt(cursor2.getString(9).substring(0, 2))*60)+Integer.parseInt(cursor2.getString(9).substring(2, 4));
													}
													
													if(!olddcode.equals(cursor2.getString(14))){
														sdcodesub++;
														olddcode = cursor2.getString(14);	
													}else if(Math.abs(starttime-oldendtime)>20){
														sdcodesub++;
													}
													String sqlstr = "update roll_book_subject set sdcodesub='"+Integer.toString(sdcodesub)+"' where sun="+cursor2.getString(0);
													Log.e("sql",sqlstr);
													db.execSQL(sqlstr);
													cursor2.moveToNext();
													oldendtime=endtime;
												}
												cursor2.close();   	
												
												// Season rows are inserted after numbering, so they
												// carry no sdcodesub, and each insert statement is
												// logged.
												for (int i3 = 0; i3 < seasonSugangInfoList.length(); i3++) {
													String	sugang_code = seasonSugangInfoList.getJSONObject(i3).getString("sugang_code");
													String sqlstr = "insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,\"seasonSugangInfoList\",?);";
													Log.e("과목:",sqlstr);
													db.execSQL(sqlstr, new Object[]{
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_info_num"),
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_code"),
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_name"),
															seasonSugangInfoList.getJSONObject(i3).getString("professor_id"),
															seasonSugangInfoList.getJSONObject(i3).getString("professor_name"),
															seasonSugangInfoList.getJSONObject(i3).getString("class_room"),
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_week"),
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_starttime"),
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_endtime"),
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_startdate"),
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_enddate"),
															seasonSugangInfoList.getJSONObject(i3).getString("sugang_class"),
															sugang_code});
												}
												
												for (int i4 = 0; i4 < seasonSugangInfoListForProAndStu.length(); i4++) {
													String	sugang_code = seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_code");
													String sqlstr = "insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,\"seasonSugangInfoListForProAndStu\",?);";
													Log.e("과목:",sqlstr);
													db.execSQL(sqlstr, new Object[]{
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_info_num"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_code"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_name"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("professor_id"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("professor_name"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("class_room"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_week"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_starttime"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_endtime"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_startdate"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_enddate"),
															seasonSugangInfoListForProAndStu.getJSONObject(i4).getString("sugang_class"),
															sugang_code});
												}
											}										    		
											// Closes the xid_push cursor and the database before
											// the follow-up chain starts.
											cursor.close();
											db.close();									    										    		
											PackageInfo packageInfo = null;
											try {
												packageInfo =  getApplicationContext().getPackageManager().getPackageInfo(
														getApplicationContext().getPackageName(), 0);
											} catch (PackageManager.NameNotFoundException e) {
												e.printStackTrace();
											}
											// Same category-based follow-up chain as the button
											// path: Get_Key2 for 0, Get_Key for 2, getpsdata for
											// 1.
											if(packageInfo!=null){
												
												oldversion = packageInfo.versionName;
												packname = packageInfo.packageName;
												
												if(Xidstory_main.studentgubun!=1){
													if(Xidstory_main.studentgubun==0){
														Get_Key2();
													}else{
														Get_Key();
													}
												}else{
													getpsdata();
												}
											} 										
										}
									}catch(JSONException e){
										Log.e("devlog1",e.getMessage());
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}								 
							});
						}	
					}
				}
			}
		}
	}	
	
	/**
	 * Looks for a consent row in the privacy table. With none, the form is hidden, priv becomes 1
	 * and a dialog shows the policy text; agreeing stores a row and shows the form, declining
	 * closes the screen.
	 */
	public void pri() {
		boolean chk = false;
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE,
				null);
		db.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
		Cursor cursor = db.rawQuery("select * from privacy", null);
		// Any row counts as consent; its value is not checked.
		if (cursor.getCount() == 0) {
			priv=1;
			idedit.setVisibility(View.GONE);
			passedit.setVisibility(View.GONE);
			loginbutton.setVisibility(View.GONE);
			chk = true;
		}else{
			priv=0;
		}
		cursor.close();
		db.close();
		// The database is closed before the dialog opens, and the agree handler opens its own
		// connection to write the row.
		if (chk == true) {
			String pstring = getText(R.string.pstring).toString();			
			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			alert_confirm.setTitle(getText(R.string.login_string4).toString())
					.setMessage(pstring).setIcon(R.drawable.icon)
					.setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							idedit.setVisibility(View.VISIBLE); 
							passedit.setVisibility(View.VISIBLE);
							loginbutton.setVisibility(View.VISIBLE);
							SQLiteDatabase db = openOrCreateDatabase("xid_menu",
									Context.MODE_PRIVATE, null);
							db.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
							// Stores the consent marker so later launches skip the dialog.
							db.execSQL("insert into privacy(privacy) values(\""+"ok"+"\")");
							db.close();
							priv=0;
						}
					})
					.setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() {
						// Declining finishes this activity without storing anything, so the dialog
						// appears again on the next launch.
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();

		}
	}
	/**
	 * Reports this device's logout to the notice server, then clears the saved credentials and the
	 * form. Only device_id is sent, wrapped in an xidps object, encoded by sencrypt and posted as
	 * the param field.
	 */
	public void pslogout(){
		String surl=getResources().getString(R.string.psurl)+"pslogout";
		String devceid = Xidstory_main.did;
		JSONObject job = new JSONObject();
		JSONObject jsps = new JSONObject();
		try{
			job.put("device_id",devceid);			 		
			jsps.put("xidps",job);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		String paramss="";
		try {
			paramss=shinc.sencrypt(jsps.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		RequestParams params = new RequestParams();
		params.put("param", paramss);		
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
			client.setCookieStore(Xidstory_main.myCookieStoremain);
		} catch (Exception e) {
			Log.e("devlog",e.getMessage());
		}
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		// Uses a fresh cookie store and a 25-second timeout, like the login requests.
		client.post(surl, params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only a successful response clears the fields and empties xid_log2; a failure
				// leaves everything as it was, so onResume would fill the fields again.
				idedit.setText("");
				passedit.setText("");

				SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
				db.execSQL("drop table if exists xid_log2");
				db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
				db.close();	
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});	
	}
	
	/**
	 * Used for category 2. Posts with no body to i_d_new/get_adboard_info on the base URL chosen
	 * for an empty id, relying on the login session cookies. An Ok reply stores result.loginKey
	 * and continues with Get_Time; any other reply or a failure stops here.
	 */
	public void Get_Key(){
		
		String	url ="i_d_new/get_adboard_info";
		String surl=Xidstory_main.MainURL(getApplicationContext(),"");

		surl=surl+url;
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		// Relies on myCookieStoremain filled by the login request; the reply is parsed as plain
		// JSON without sdecrypt.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(surl, null,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decrypted="";
				if(responseBody!=null){
					decrypted = new String(responseBody);
				}
				if(decrypted.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(decrypted);
					JSONObject job1 = null;
					// A parse error is swallowed by the empty catch, ending the chain without a
					// message.
					String xm = obj.getJSONObject("xidedu").getString("xmsg");
					if(xm.toString().equals("Ok")){
						job1 = obj.getJSONObject("result");
						if(job1!=null){
							Xidstory_main.loginKey = job1.getString("loginKey");
							Get_Time();
						}else{
							Log.e("없음","키없읎");	
						}
					}
					
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});	
	}
	
	/**
	 * Used for category 0. Sends the stored id and password in the form the login used to
	 * i_p_new/get_adboard_info under the rollserverurl2 resource. An Ok reply stores loginKey and
	 * runs Get_Time; any other xmsg goes straight to getpsdata.
	 */
	public void Get_Key2(){
		JSONObject param = new JSONObject();		
		try {
			param.put("duser_id",Xidstory_main.xidid);
			param.put("duser_pw",Xidstory_main.xidpass); // xidpass is already URL-encoded once, as rb_login.php gets it
		} catch (JSONException e) {
			Log.e("error3",e.getMessage());
		}
		String json="";
		try {
			json = shinc.sencrypt(param.toString());
		} catch (UnsupportedEncodingException e) {
		}
		RequestParams params = new RequestParams();
		params.put("key", json);	
		
		// The base address comes from the rollserverurl2 resource instead of MainURL, so this call
		// goes to that server whatever the id.
		String surl=getResources().getString(R.string.rollserverurl2);
		String url ="i_p_new/get_adboard_info";
		surl=surl+url;
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(surl, params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decrypted="";
				if(responseBody!=null){
					decrypted = new String(responseBody);
				}
				if(decrypted.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(decrypted);
					JSONObject job1 = null;
					
					String xm = obj.getJSONObject("xidedu").getString("xmsg");
					if(xm.toString().equals("Ok")){
						job1 = obj.getJSONObject("result");
						if(job1!=null){
							Xidstory_main.loginKey = job1.getString("loginKey");
							Get_Time();
						}
					}else{
						// A non-Ok reply still runs the notice sync, so the login ends through the
						// normal version check.
						getpsdata();
					}
					
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});	
	}
	
	/**
	 * First call to the chserver service: posts name and call_num 1 as a JSON body. An Ok code
	 * stores l_time, which each later chserver call sends as call_time, and then runs ELogin.
	 */
	public void Get_Time(){
		String surl=getResources().getString(R.string.chserver)+"pa_s_time";
		JSONObject param = new JSONObject();		
		try {
			param.put("name",Xidstory_main.sitename);
			param.put("call_num","1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();

		// The JSON goes out as a raw request body with a JSON content type, not as form fields as
		// in the login requests.
		client.addHeader("Content-Type","application/json;charset=UTF-8"); 
		ByteArrayEntity entity = null; 	
		try {
			entity= new ByteArrayEntity(param.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);			
		client.post(this.getApplicationContext(), surl, entity, "application/json", new AsyncHttpResponseHandler() {				
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decrypted="";
				if(responseBody != null){
					decrypted = new String(responseBody);
				}
				if(decrypted.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa",decrypted);
				try {
					JSONObject obj = new JSONObject(decrypted);
					
					String code = obj.getString("code");
					
					if(code.toString().equals("Ok")){
						// l_time must be stored before ELogin runs, since ELogin reads it when
						// building its body.
						Xidstory_main.l_time = obj.getString("l_time");
						ELogin();						
					}					
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});	
	}
	
	
	/**
	 * Posts loginKey as app_data with call_num 2 and the l_time just received. The reply's app_res
	 * is decoded with sdecrypt, and its role picks the next step: the professor role sets category
	 * 2 and continues with Get_Semesterinfo, any other role goes to getpsdata.
	 */
	public void ELogin(){
		String surl=getResources().getString(R.string.chserver)+"pa_enter";
		JSONObject param = new JSONObject();		
		try {
			param.put("name",Xidstory_main.sitename);
			param.put("call_num","2");
			param.put("call_time",Xidstory_main.l_time);
			param.put("app_data",Xidstory_main.loginKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			// A fresh earlycookiestore keeps this server's session; Get_Semesterinfo, Get_Myinfo
			// and Get_Option_List reuse it, so they depend on ELogin having succeeded.
			Xidstory_main.earlycookiestore = new PersistentCookieStore(getApplicationContext());
			client.setCookieStore(Xidstory_main.earlycookiestore);
		} catch (Exception e) {
			e.printStackTrace();
		}

		client.addHeader("Content-Type","application/json;charset=UTF-8"); 
		ByteArrayEntity entity = null; 	
		try {
			entity= new ByteArrayEntity(param.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.setCookieStore(Xidstory_main.earlycookiestore);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);			
		client.post(this.getApplicationContext(), surl, entity, "application/json", new AsyncHttpResponseHandler() {				
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decrypted="";
				if(responseBody != null){
					decrypted = new String(responseBody);
				}
				if(decrypted.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa",decrypted);
				try {
					JSONObject obj = new JSONObject(decrypted);
					
					String code = obj.getString("code");
					
					if(code.toString().equals("Ok")){
						
						String code1 = obj.getString("app_res");
						
						// app_res is a string that sdecrypt turns into JSON; any error here lands
						// in the broad catch and the chain stops silently.
						JSONObject appRes = new JSONObject(shinc.sdecrypt(code1));
						
						String auth=appRes.getString("role");

						// The role text is compared exactly, so the spelling and case must match
						// what the server sends.
						if(auth.equals("PROFFESOR")){
							Xidstory_main.studentgubun =2;
							Get_Semesterinfo();
						}else{
							getpsdata();
						}							
					}					
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});	
	}
	
	
	/**
	 * Fetches the semester list with call_num 1 and an empty app_data, inserts each decoded entry
	 * into semester_info, which the login handler emptied, and then runs Get_Myinfo.
	 */
	public void Get_Semesterinfo(){
		String surl=getResources().getString(R.string.chserver)+"luo_semester_info";
		JSONObject param = new JSONObject();		
		try {
			param.put("name",Xidstory_main.sitename);
			param.put("call_num","1");
			param.put("call_time",Xidstory_main.l_time);
			param.put("app_data","");
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("Content-Type","application/json;charset=UTF-8"); 
		ByteArrayEntity entity = null; 	
		try {
			entity= new ByteArrayEntity(param.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("jso",param.toString());
		client.setCookieStore(Xidstory_main.earlycookiestore);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);			
		client.post(this.getApplicationContext(), surl, entity, "application/json", new AsyncHttpResponseHandler() {				
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decrypted="";
				if(responseBody != null){
					decrypted = new String(responseBody);
				}
				if(decrypted.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa",decrypted);
				try {
					JSONObject obj = new JSONObject(decrypted);
					
					String code = obj.getString("code");
					
					if(code.toString().equals("Ok")){
						
						String code1 = obj.getString("app_res");
						
						JSONArray t_res = new JSONArray(shinc.sdecrypt(code1));

						SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						
						// An empty array inserts nothing but still continues to Get_Myinfo.
						if (t_res.length() > 0) {
							for (int i2 = 0; i2 < t_res.length(); i2++) {
								db2.execSQL("insert into semester_info(sugang_semester_num,sugang_year,sugang_semester,sugang_classification,sugang_start_day,sugang_end_day) values(?,?,?,?,?,?);",
										new Object[]{
												t_res.getJSONObject(i2).getString("sugang_semester_num"),
												t_res.getJSONObject(i2).getString("sugang_year"),
												t_res.getJSONObject(i2).getString("sugang_semester"),
												t_res.getJSONObject(i2).getString("sugang_classification"),
												t_res.getJSONObject(i2).getString("sugang_start_day"),
												t_res.getJSONObject(i2).getString("sugang_end_day")});
							}
						}
						db2.close();
						
						Get_Myinfo();		
					}					
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});	
	}
	
	
	/**
	 * Sends the user id, wrapped in JSON and encoded by sencrypt, as app_data with call_num 10.
	 * The decoded reply holds the arrays early_pro_user and early_bojik_user, which are stored in
	 * their tables; year and semester from them go to Xidstory_main.
	 */
	public void Get_Myinfo(){
		String surl=getResources().getString(R.string.chserver)+"po_my_info";
		JSONObject param = new JSONObject();		
		JSONObject param2 = new JSONObject();		
		try {
			param2.put("sugang_student_id",Xidstory_main.xidid);
			param.put("name",Xidstory_main.sitename);
			param.put("call_num","10");
			param.put("call_time",Xidstory_main.l_time);
			param.put("app_data",shinc.sencrypt(param2.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("Content-Type","application/json;charset=UTF-8"); 
		ByteArrayEntity entity = null; 	
		try {
			entity= new ByteArrayEntity(param.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("jso",param.toString());
		client.setCookieStore(Xidstory_main.earlycookiestore);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);		
		
		client.post(this.getApplicationContext(), surl, entity, "application/json", new AsyncHttpResponseHandler() {				
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decrypted="";
				if(responseBody != null){
					decrypted = new String(responseBody);
				}
				if(decrypted.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				
				try {
					JSONObject obj = new JSONObject(decrypted);
					
					String code = obj.getString("code");
					
					if(code.toString().equals("Ok")){
						
						String code1 = obj.getString("app_res");
						Log.e("app_res",shinc.sdecrypt(code1));
						JSONObject appRes = new JSONObject(shinc.sdecrypt(code1));
						
						JSONArray t_pro = appRes.getJSONArray("early_pro_user");
						JSONArray t_bojik = appRes.getJSONArray("early_bojik_user");

						SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

						// Every saved credential row is marked with category 2 once this reply is
						// Ok.
						db2.execSQL("update xid_log2 set xid_sgubun='2'");
						
						// Each early_pro_user entry must have all sixteen keys; a missing one
						// throws, the broad catch logs it and the chain stops.
						if (t_pro.length() > 0) {
							for (int i3 = 0; i3 < t_pro.length(); i3++) {
								String sqlstr = "insert into early_pro_user(epu_num,sugang_year,sugang_semester,sugang_student_id,sugang_student_name,sugang_department_up_code,sugang_department_up_name,sugang_department_code,sugang_department_name,sugang_jik,sugang_phone,sugang_email,jido_user_cnt,jido_pre_chulmi_cnt,jido_chulmi_cnt,work_time) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
								db2.execSQL(sqlstr, new Object[]{
										t_pro.getJSONObject(i3).getString("epu_num"),
										t_pro.getJSONObject(i3).getString("sugang_year"),
										t_pro.getJSONObject(i3).getString("sugang_semester"),
										t_pro.getJSONObject(i3).getString("sugang_student_id"),
										t_pro.getJSONObject(i3).getString("sugang_student_name"),
										t_pro.getJSONObject(i3).getString("sugang_department_up_code"),
										t_pro.getJSONObject(i3).getString("sugang_department_up_name"),
										t_pro.getJSONObject(i3).getString("sugang_department_code"),
										t_pro.getJSONObject(i3).getString("sugang_department_name"),
										t_pro.getJSONObject(i3).getString("sugang_jik"),
										t_pro.getJSONObject(i3).getString("sugang_phone"),
										t_pro.getJSONObject(i3).getString("sugang_email"),
										t_pro.getJSONObject(i3).getString("jido_user_cnt"),
										t_pro.getJSONObject(i3).getString("jido_pre_chulmi_cnt"),
										t_pro.getJSONObject(i3).getString("jido_chulmi_cnt"),
										t_pro.getJSONObject(i3).getString("work_time")});
								Log.e("sqlstr0",sqlstr);
							}
						}
						if(t_bojik.length()>0){
							for (int i4 = 0; i4 < t_bojik.length(); i4++) {
								// Entries whose dept_user_cnt is exactly "0" are not stored.
								if(!t_bojik.getJSONObject(i4).getString("dept_user_cnt").equals("0")){
									String sqlstr = "insert into early_bojik_user(ebu_num,sugang_year,sugang_semester,sugang_student_id,sugang_student_name,sugang_department_code,sugang_department_name,dept_user_cnt,dept_pre_chulmi_cnt,dept_chulmi_cnt,work_time) values(?,?,?,?,?,?,?,?,?,?,?);";
									db2.execSQL(sqlstr, new Object[]{
											t_bojik.getJSONObject(i4).getString("ebu_num"),
											t_bojik.getJSONObject(i4).getString("sugang_year"),
											t_bojik.getJSONObject(i4).getString("sugang_semester"),
											t_bojik.getJSONObject(i4).getString("sugang_student_id"),
											t_bojik.getJSONObject(i4).getString("sugang_student_name"),
											t_bojik.getJSONObject(i4).getString("sugang_department_code"),
											t_bojik.getJSONObject(i4).getString("sugang_department_name"),
											t_bojik.getJSONObject(i4).getString("dept_user_cnt"),
											t_bojik.getJSONObject(i4).getString("dept_pre_chulmi_cnt"),
											t_bojik.getJSONObject(i4).getString("dept_chulmi_cnt"),
											t_bojik.getJSONObject(i4).getString("work_time")});
									Log.e("sqlstr1",sqlstr);
								}
							}
							
						}
						
						// Takes year and semester from the row with the highest epu_num, compared
						// as integers so "10" sorts above "9". The bojik query runs after it, so
						// when both tables have rows the bojik values win.
						Cursor cursor = db2.rawQuery("select sugang_year,sugang_semester from early_pro_user order by CAST(epu_num as INTEGER) desc", null);
						cursor.moveToFirst(); 
						if (cursor.getCount() > 0) {
							Xidstory_main.msugang_year = cursor.getString(0);
							Xidstory_main.msugang_semester = cursor.getString(1);
						}
						cursor.close();
						
						Log.e("suyear1",Xidstory_main.msugang_year);
						Log.e("semester",Xidstory_main.msugang_semester);
						
						cursor = db2.rawQuery("select sugang_year,sugang_semester from early_bojik_user order by CAST(ebu_num as INTEGER) desc", null);
						cursor.moveToFirst(); 
						if (cursor.getCount() > 0) {
							Xidstory_main.msugang_year = cursor.getString(0);
							Xidstory_main.msugang_semester = cursor.getString(1);
						}
						cursor.close();
						Log.e("suyear2",Xidstory_main.msugang_year);
						Log.e("semester",Xidstory_main.msugang_semester);
						db2.close();
						
						// The option check runs only when early_pro_user rows arrived; otherwise
						// the chain goes straight to getpsdata.
						if (t_pro.length() > 0) {
							Get_Option_List();
						}else{
							getpsdata();
						}
						
					}					
				} catch (Exception e) {
					Log.e("error",e.getMessage().toString());
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});	
	}
	
	
	/**
	 * Reads the focusPeriod option and sets Xidstory_main.pop_message to "1" when the option is on
	 * and today falls inside its date range, else "0", then runs getpsdata.
	 */
	public void Get_Option_List(){
		String surl=getResources().getString(R.string.chserver)+"po_option_list";
		JSONObject param = new JSONObject();		
		JSONObject param2 = new JSONObject();		
		try {
			param2.put("option_id","focusPeriod");
			param.put("name",Xidstory_main.sitename);
			param.put("call_num","10");
			param.put("call_time",Xidstory_main.l_time);
			param.put("app_data",shinc.sencrypt(param2.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("Content-Type","application/json;charset=UTF-8"); 
		ByteArrayEntity entity = null; 	
		try {
			entity= new ByteArrayEntity(param.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("jso",param.toString());
		client.setCookieStore(Xidstory_main.earlycookiestore);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);		
		
		client.post(this.getApplicationContext(), surl, entity, "application/json", new AsyncHttpResponseHandler() {				
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decrypted="";
				if(responseBody != null){
					decrypted = new String(responseBody);
				}
				if(decrypted.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa",decrypted);
				try {
					JSONObject obj = new JSONObject(decrypted);
					
					String code = obj.getString("code");
					
					if(code.toString().equals("Ok")){
						
						String code1 = obj.getString("app_res");
						JSONObject appRes = new JSONObject(shinc.sdecrypt(code1));
						String option_content = appRes.getString("option_content");
						
						// option_content is JSON text inside the decoded reply, so it is parsed a
						// second time.
						JSONObject option = new JSONObject(option_content);
						String isUse = option.getString("isUse");
						// Reset to "0" first, so a disabled option or a date outside the range
						// leaves no earlier "1" behind.
						Xidstory_main.pop_message = "0";
						if(isUse.equals("true")){
							
							String startDate = option.getString("startDate");
							String endDate = option.getString("endDate");
							
							// Today is formatted as yyyyMMdd and compared with the option dates as
							// integers; in that layout numeric order matches calendar order, and
							// both ends of the range count as inside.
							SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
							long now = System.currentTimeMillis();
							
							Date date = new Date(now);								
							String formatDate = sdfNow.format(date);
							
							if(Integer.parseInt(startDate)<=Integer.parseInt(formatDate)&&Integer.parseInt(endDate)>=Integer.parseInt(formatDate)){
								Xidstory_main.pop_message = "1";
							}									
						}
						
						// getpsdata runs whether or not the option is active, as long as the reply
						// code is Ok.
						getpsdata();
						
					}					
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});	
	}
	
	
	/**
	 * Last step of every login chain: asks the notice server for notices after the highest stored
	 * notice_num, saves the new ones in hnoticedbs1, then compares versions to offer an update or
	 * finish. It also starts the handler ticks that close the screen after about ten seconds.
	 */
	public void getpsdata(){
		
		String xidid="";
		String xidpass="";		
		String deviceId="";
		String notice_list_no="";
		
		openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);		
		db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");		
		// max over an empty table still returns one row holding null, which the check below turns
		// into "0".
		Cursor cursor = db.rawQuery("select max(notice_num) from hnoticedbs1", null);				
		cursor.moveToFirst(); 
		if(cursor.getCount()!=0){
			notice_list_no = cursor.getString(0);
		}else{
			notice_list_no="0";
		}
		cursor.close();
		
		// The psurl resource is the notice server; psuserlist2 is the list endpoint also reached
		// through pslogout's base address.
		String surl=getResources().getString(R.string.psurl)+"psuserlist2";
		xidid=Xidstory_main.xidid;
		xidpass=Xidstory_main.xidpass;
		// xidpass is held URL-encoded, so it is decoded once before being sent as user_pass.
		xidpass=URLDecoder.decode(xidpass);
		deviceId = Xidstory_main.did;
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		try {
			param.put("user_id",xidid);
			param.put("user_pass",xidpass);
			// The test account again sends an empty device id and "pc" as the device type.
			if (Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("testaccount")) {
				param.put("device_id", "");
				param.put("device_gubun", "pc");
			} else {
				param.put("device_id", deviceId);
				param.put("device_gubun", "Android");
			}

			// A null or empty highest number becomes "0", which asks the server for the whole
			// notice list.
			if(notice_list_no==null){
				notice_list_no="0";
			}else{
				if(notice_list_no.equals("")){
					notice_list_no="0";
				}
			}
			
			param.put("notice_list_no",notice_list_no);			
			param2.put("xidps",param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Starts the one-second ticks; after ten ticks the activity finishes whether or not this
		// request has answered.
		handler.sendEmptyMessageDelayed(0, 1000);
		String paramss="";
		try {
			paramss=shinc.sencrypt(param2.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", paramss);
		Log.e("ps","ps");
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 250 seconds, ten times that of the other requests.
		client.setTimeout(250000);
		client.setUserAgent(Xidstory_main.useragentstr);   		
		client.post(surl, params,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failed request shows the generic error and closes the screen.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decrypted="";
				if(responseBody!=null){
					try {
						decrypted=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				// An empty result shows the generic error; the parse below then throws and only
				// the version check still runs.
				if(decrypted.equals("")){
					Log.e("loginerror6","aa1");
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ps",decrypted);
				try {
					JSONObject obj = new JSONObject(decrypted);
					JSONObject xidps = obj.getJSONObject("xidps");
					String xm = xidps.getString("status");
					
					// Only status "200" stores anything; other statuses skip straight to the
					// version check.
					if(xm.toString().equals("200")){
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						
						db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");		
						
						JSONObject resultObject = xidps.getJSONObject("resultObject");
						
						String xidtelno = resultObject.getString("haksaeng_hp");
						String USER_DIV=resultObject.getString("gubun_1");
						int sgubun=1;
						// studentgubun2 is 1 for the staff label and 0 for any other text.
						if(USER_DIV.equals("직원")){
							Xidstory_main.studentgubun2=1;
						}else{
							Xidstory_main.studentgubun2=0;
						}
						
						// Hyphens are removed from the phone number, so "12-34" is kept as "1234".
						Xidstory_main.xidtelno=xidtelno.replaceAll("-","");
						JSONObject resultObject3 = xidps.getJSONObject("resultObject");
						Xidstory_main.xidename = resultObject3.getString("e_name");
						Xidstory_main.ipyear = resultObject3.getString("year");
						Xidstory_main.ipmonth = resultObject3.getString("month");
						Xidstory_main.ipday = resultObject3.getString("day");
						// For category 0, including the PsOk reply, name and department are taken
						// from this reply, the category is recomputed from gubun_1 and xid_log2 is
						// rewritten with it. Student-type labels give 1, faculty and staff labels
						// give 2, any other text gives 0.
						if(Xidstory_main.studentgubun==0){
							Xidstory_main.xidname = resultObject3.getString("name");
							Log.e("name",Xidstory_main.xidname);
							Xidstory_main.xiddeptnm = resultObject3.getString("sosok_nm");
							if(USER_DIV.equals("학생")||USER_DIV.equals("대학원생")||USER_DIV.equals("복수공동학위")||USER_DIV.equals("교환학생")){
								sgubun=1;
							}else if(USER_DIV.equals("교원")||USER_DIV.equals("직원")){
								sgubun=2;
							}else{
								sgubun=0;
							}
							
							db.execSQL("drop table if exists xid_log2");
							db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
							db.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,\"Android\",?);",
									new Object[]{String.valueOf(Xidstory_main.xidid), String.valueOf(Xidstory_main.xidpass),
											Xidstory_main.xidname, String.valueOf(Xidstory_main.did), Integer.toString(sgubun)});
							Xidstory_main.studentgubun=sgubun;
						}
						
						JSONArray students = xidps.getJSONArray("resultList");	
						
						int length = students.length();
						
						String sqlstr="";				
						String macname="";
						// All inserts run in one transaction, so a long notice list is written in
						// a single commit.
						db.beginTransaction();
						Log.e("insertps","start");						
						// A notice whose nuser_no is already stored is skipped, so repeated syncs
						// add no duplicates.
						for (int i2 = 0; i2 < length; i2++) {
							Cursor cursor = db.rawQuery("select * from hnoticedbs1 where notice_num=?",
									new String[]{students.getJSONObject(i2).getString("nuser_no")});
							cursor.moveToFirst(); 
							
							if(cursor.getCount()==0){
								
								try {
									macname=students.getJSONObject(i2).getString("write_phone");
									String server=students.getJSONObject(i2).getString("server");
									String write_user=students.getJSONObject(i2).getString("write_user");
									// Notices whose server is not "xid" store the fixed value
									// "pcu" as the sender phone.
									if(!server.equals("xid")){
										macname="pcu";
									}
									
									// Sender name and contents are stored URL-encoded, read_state
									// starts at "0" and the server value goes into gl_name.
									sqlstr="insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid,wutel,wuid,gl_name) values(?,?,?,?,\"0\",?,?,?,?);";						
									db.execSQL(sqlstr, new Object[]{
											students.getJSONObject(i2).getString("nuser_no"),
											URLEncoder.encode(students.getJSONObject(i2).getString("write_name"),"UTF-8"),
											students.getJSONObject(i2).getString("write_time"),
											URLEncoder.encode(students.getJSONObject(i2).getString("notice_contents"),"UTF-8"),
											String.valueOf(Xidstory_main.xidid), macname, write_user, server});
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							cursor.close();
						}
						Log.e("insertps","end");
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
						
					}
				}catch(JSONException e){
					Log.e("devlog",e.getMessage());
				}
				
				Log.e("oldnew",oldversion+":"+newversion1);
				// A missing newest version counts as "1.0", so the comparison can still run.
				if(newversion1==null||newversion1.equals("")){
					newversion1="1.0";
				}
				
				// Both versions are parsed as decimal numbers: installed "1.5" against newest
				// "1.6" opens the update dialog, while equal or lower finishes the screen. A
				// version name that is not a plain number makes parseDouble throw here.
				if(Double.parseDouble(oldversion) < Double.parseDouble(newversion1)){
					newversion(packname);
				}else{ 
					finish();
				}
			}	       				
		});
	}
	
	
	/**
	 * Silent login used when the screen opens with mode prelogin. It sends the same payload as the
	 * other paths without a spinner, and on an Ok or PsOk reply stores cookies and the user
	 * record, reads the current semester, and returns RESULT_OK with the extra gubun=login. No
	 * tables are rebuilt here.
	 */
	public void prelogin(){
		String id=idedit.getText().toString();
		id=id.replaceAll(" ","");
		id=id.replaceAll("\"","");					
		// Id and password are both stripped of spaces and double quotes, and the id keeps its
		// case.
		String surl=Xidstory_main.MainURL(getApplicationContext(),id)+"rb_login.php";
		String paramss="";
		String pass=passedit.getText().toString();
		pass=pass.replaceAll(" ","");
		pass=pass.replaceAll("\"","");
		final String loginid=id;
		final String loginpass=pass;
		String devceid = Xidstory_main.did;
		
		try{
			SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			db2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
			Cursor cursor2 = db2.rawQuery("select * from xid_log3", null);
			cursor2.moveToFirst(); 
			
			if(cursor2.getCount()!=0){
				Xidstory_main.mac_id=cursor2.getString(1);
				Xidstory_main.mac_name=cursor2.getString(2);			
			}
			cursor2.close();
			db2.close();							
		}catch(Exception e){
			Log.e("error",e.getMessage());
		}
		
		// With no real address on Android 12 or newer, the method stops here unless the connect
		// permission is granted, since renaming the adapter needs it. Otherwise the adapter is
		// renamed to the login id, which also becomes the device name sent.
		if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
					&& ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				return ;
			}
			BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
			mAdapter.setName(loginid);
			Xidstory_main.mac_name = loginid;
			Xidstory_main.mac_id = "Android";
		}
		
		JSONObject param = new JSONObject();
		try {
			param.put("duser_id",loginid);
			param.put("duser_pw",URLEncoder.encode(loginpass,"UTF-8"));
			if (Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("testaccount")) {
				param.put("device_id", "");
				param.put("device_gubun", "pc");
			} else {
				param.put("device_id", devceid);
				param.put("device_gubun", "Android");
			}	  
			param.put("receive",(oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE));
			param.put("mac_id",Xidstory_main.mac_id);
			String macname="";
			if(Xidstory_main.mac_name!=null){
				macname=URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
			}
			if(macname.length()>40){
				macname = macname.substring(1,40);		
			}
			
			param.put("mac_name",macname);
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		try {
			paramss=shinc.sencrypt(param.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Xidstory_main.writedata("login","prelogin");
		Xidstory_main.writedata("login","device_id"+devceid);
		Xidstory_main.writedata("login","mac_name"+Xidstory_main.mac_name);
		Xidstory_main.writedata("login","mac_id"+Xidstory_main.mac_id);
		
		// Posts the encoded payload as the key field with a fresh cookie store and no explicit
		// timeout.
		RequestParams params = new RequestParams();
		params.put("key", paramss);	
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
			client.setCookieStore(Xidstory_main.myCookieStoremain);
		} catch (Exception e) {
			Log.e("devlog",e.getMessage());
		}
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(surl, params,new AsyncHttpResponseHandler() {

			// A failed request shows the generic error and closes the screen without setting a
			// result.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.e("devlog", "aa2");
				Log.e("loginerror7","aa1");
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resultString) {
				String decrypted="";
				if(resultString!=null){
					try {
						decrypted=shinc.sdecrypt(new String(resultString));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				// An empty result shows the generic error; the JSON parse then throws and is only
				// logged, so no result is set.
				if(decrypted.equals("")){
					Log.e("loginerror8","aa1");
					toastshow(getText(R.string.all_message1).toString());
				}
				
				Log.e("ps",decrypted);
				
				try {
					JSONObject obj = new JSONObject(decrypted);
					String xm = obj.getJSONObject("xidedu").getString("xmsg");
					
					if(xm.toString().equals("NoUser")){
						toastshow(getText(R.string.all_message22).toString());						
					}else if(xm.toString().equals("NoIdPass")){
						toastshow(getText(R.string.all_message22).toString());
					}
					if(xm.toString().equals("Ok")||xm.toString().equals("PsOk")){
						try{
							
							// A reply without xuser, such as PsOk, throws here; the inner catch
							// swallows it and the screen still returns RESULT_OK without the
							// stored record.
							String xidname = obj.getJSONObject("xuser").getString("USER_NM");
							
							XidPreference xp = new XidPreference(getApplicationContext());
							
							for (int i3 = 0; i3 < Xidstory_main.myCookieStoremain.getCookies()
									.size(); i3++) {							
								xp.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i3).getName(),
										Xidstory_main.myCookieStoremain.getCookies().get(i3).getValue(),Xidstory_main.myCookieStoremain.getCookies().get(i3).getDomain(),Xidstory_main.myCookieStoremain.getCookies().get(i3).getPath());
								Log.e("name",Xidstory_main.myCookieStoremain.getCookies().get(i3).getName());
							}		
							
							xp.put_main_value(loginid,URLEncoder.encode(loginpass,"UTF-8"),xidname,Xidstory_main.did,Integer.toString(Xidstory_main.studentgubun),Xidstory_main.xiddeptnm,Xidstory_main.mac_id,Xidstory_main.mac_name);	
							
							// A missing rollbooksang also lands in the inner catch, leaving hyear
							// and hsemester as they were.
							JSONObject rollbooksang = obj.getJSONObject("rollbooksang");							
							
							if (rollbooksang != null) {
								Xidstory_main.hyear = rollbooksang.getString("sugang_year");
								String sjs = rollbooksang.getString("sugang_semester");
								String sugang_semester_num = rollbooksang.getString("sugang_semester_num");
								
								// When sugang_semester_num has at least 6 characters, its fifth
								// and sixth characters give the semester code; otherwise
								// sugang_semester is used. Codes 1 or 10 give "1", 2 or 20 give
								// "2", 15 and 25 give the two season labels, and any other code
								// leaves hsemester unchanged. Example: fifth and sixth characters
								// "15" give the first season label.
								if(sugang_semester_num.length()>5){
									sjs = sugang_semester_num.substring(4,6); 
								}
								
								if(sjs!=null){
									if(sjs.equals("1")||sjs.equals("10")){
										Xidstory_main.hsemester="1";
									}else if(sjs.equals("15")){
										Xidstory_main.hsemester="여름계절";
									}else if(sjs.equals("2")||sjs.equals("20")){
										Xidstory_main.hsemester="2";
									}else if(sjs.equals("25")){
										Xidstory_main.hsemester="겨울계절";
									}
								}else{
									Xidstory_main.hsemester="1";
								}
								
							}
						}catch(Exception e){
							
						}	
						// The launching intent itself is returned as the result, with gubun added
						// so the caller can tell this was a login.
						Intent returnIntent = getIntent();
						returnIntent.putExtra("gubun","login");
						setResult(RESULT_OK,returnIntent);
						finish();
					}
				}catch(JSONException e){
					Log.e("devlog",e.getMessage());
				}	  
			}	
		});
	}
	
	/**
	 * Builds the spinner each time showDialog runs after a removeDialog; it is cancellable, so the
	 * user can close it while the request keeps running.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(loginActivity.this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);
	}
	// 모바일/와이파이 모두 연결되지 않았으면 안내 후 true
	public boolean get_internet() {
		// When a mobile network type exists, the device counts as offline only if neither mobile
		// nor Wi-Fi is connected; without mobile networking only Wi-Fi is checked. Any exception
		// returns false, which callers treat as online.
		boolean resurt = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
						&& cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
					toastshow(getText(R.string.chmsg_str4).toString());
					resurt = true;
				}
			}else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
				toastshow(getText(R.string.chmsg_str4).toString());
				resurt = true;
			}
		}catch(Exception ex){
		
		}
		return resurt;	
	}
	
	/**
	 * Shows the update dialog at most once per process, because of popcnt, and only while the
	 * activity is not finishing. Update opens the market details page for the package; cancel
	 * closes the app.
	 */
	public void newversion(String packname) {	
		if(!popcnt.equals("0")){
			return;
		}
		// popcnt is set before the isFinishing check, so a call made while finishing also uses up
		// the single showing.
		popcnt="1";
		String pstring = getText(R.string.all_message23).toString();		
		if (!isFinishing()) {		
			
			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			alert_confirm.setTitle(getText(R.string.login_string1).toString())
			.setMessage(pstring).setIcon(R.drawable.icon)
			.setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Opening the market page does not finish this activity; the ticks started by
					// getpsdata close it later.
					Intent localIntent = new Intent( "android.intent.action.VIEW"
					, Uri.parse("market://details?id=" + packname) );
					startActivity(localIntent);					
				}
			})
			.setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() {
				// Cancel moves the task back, finishes and kills the process, as the back button
				// does.
				public void onClick(DialogInterface dialog, int which) {
					moveTaskToBack(true);
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.show();
		}		
	} 
}
