/*
 * Shows a weekly attendance roll book for one class or for several classes shown together, and
 * keeps a local copy of it in the xid_menu SQLite database. onCreate reads the class from the
 * launching intent, starts a clock check (timechk) and loads the schedule. When several classes
 * are combined, getclasstime2 first builds per-class week tables and then calls getclasstime;
 * otherwise getclasstime is called directly. getclasstime fills the sixteen week buttons, picks
 * today's or the latest past week as rno, syncs that week's students and stores per-week
 * summaries. chkhk then pulls the week's attendance into roll_book_user2 and shows three counts,
 * and getusernum fetches student numbers that are missing locally. The button handlers all read
 * the same static state (rno, srno, sclasslist and the week arrays), and sessionchk and editchk
 * tell onResume what to reload after another screen returns.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the roll-book screen. It registers as an OnTouchListener, but onTouch never
 * consumes an event.
 */
public class sub1 extends Activity implements View.OnTouchListener {

	/**
	 * Every view and data field is static. Their values persist across instances of this activity
	 * for the life of the process, and whichever instance loads last overwrites them.
	 */
	static Button backbutton;
	static Button homebutton;
	static Button newbtn;
	static Button ju1;
	static Button ju2;
	static Button ju3;
	static Button ju4;
	static Button ju5;
	static Button ju6;
	static Button ju7;
	static Button ju8;
	static Button ju9;
	static Button ju10;
	static Button ju11;
	static Button ju12;
	static Button ju13;
	static Button ju14;
	static Button ju15;
	static Button ju16;
	static Button chstartbtn;
	static Button chstartbtn1;
	static Button chstartbtn2;
	static Button blistbtn;
	static TextView subtext1;
	static TextView subtext3;
	static TextView subtext5;
	static Button chsubtn;
	static Button ggsubtn;
	static Button ghsubtn;

	static LinearLayout sudline;
	static LinearLayout jadline;

	/**
	 * Per-class schedule tables filled by getclasstime2 when classes are combined. The row is the
	 * position in sclasslist and the column is sugang_order minus one. rstimelist and retimelist
	 * hold raw HHmm strings; rdatelist holds the date as returned by Xidstory_main.maindatechk.
	 */
	static String[][] rdatelist;
	static String[][] rstimelist;
	static String[][] retimelist;
	static String[][] rnolist;

	/**
	 * Sixteen week slots filled by getclasstime and indexed by the row position cc in the server's
	 * rollbook array. jubtnclick reads them back using the button number minus one, shifted by
	 * eight for classes where gethonamdchk returns 2.
	 */
	static String[] rnos = new String[16];
	static String[] rtitles = new String[16];
	static String[] rdates = new String[16];
	static String[] rdatetimes = new String[16];
	static String[] rdatetimee = new String[16];
	static String[] rclassroom = new String[16];
	static TextView maintext;
	static TextView maintext1;

	/**
	 * Week number (sugang_week_info_num) of the week on screen. getclasstime sets it to null
	 * before parsing, and the reset, the count and start buttons and chkhk all key off it.
	 */
	static String rno;
	/**
	 * Time-range text passed in by the caller. When classes are combined it is shown as-is under
	 * today's date instead of a computed range.
	 */
	static String timet = "";

	/**
	 * One week number and one "HH:mm~HH:mm" range per class in sclasslist. Each button handler
	 * rebuilds these before a request or launch, so they only ever reflect the last click.
	 */
	static String[] stimet;
	static String[] srno;
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * cgubun is forwarded unchanged to chsang. sgubun is only searched for "season_", which
	 * switches several endpoints to their season_-prefixed form.
	 */
	static String cgubun = "";
	static String sgubun = "";
	static String classid;
	static String classname;

	/**
	 * Class ids from the "classids" extra. A one-element array is replaced by classid, and more
	 * than one element switches loading to getclasstime2 and the per-class branches everywhere
	 * else.
	 */
	static String[] sclasslist;
	/**
	 * Result of timechk: 0 while a check is pending or unanswered, 1 when the device clock is
	 * close to the server's, and 2 when it is not. The value 2 blocks the reset and start buttons
	 * with a toast.
	 */
	static int autotimechk;
	/**
	 * Set to "1" (by getclasstime2, getclasstime and the reset request) or "2" (by chkhk) just
	 * before the login screen opens after a NoLogin reply. onResume reads it once, then resets it
	 * to "0": "1" reloads the whole class and "2" reruns chkhk.
	 */
	static String sessionchk = "0";
	/**
	 * A single toast shared by toastshow, so messages replace each other instead of queueing.
	 */
	static Toast t;
	/**
	 * Each request body is encrypted with sencrypt and each response decrypted with sdecrypt
	 * through this instance.
	 */
	kisa shinc;

	/**
	 * Set to 1 when a chsang screen is launched, so that onResume refreshes the counts once with
	 * chkhk on return.
	 */
	static int editchk;

	/**
	 * Comma-joined student ids and names from the latest rollbookuser list, rebuilt only while
	 * processing today's row. blistbtn hands both strings to CovidBList.
	 */
	static String covididlist="";
	static String covidnamelist="";
	/**
	 * The first call creates the toast, and later calls only change its text before showing it
	 * again. Several quick messages therefore update one toast instead of stacking.
	 */
	public void toastshow(String msg){

		if(t==null){
			t= Toast.makeText(sub1.this,msg,Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
		}
		t.show();

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub1);

		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);
		newbtn = (Button) findViewById(R.id.newbutton);
		// The new-phone button starts hidden, and its click handler below can only run once it is
		// visible.
		newbtn.setVisibility(View.GONE);

		ju1 = (Button) findViewById(R.id.ju1);
		ju2 = (Button) findViewById(R.id.ju2);
		ju3 = (Button) findViewById(R.id.ju3);
		ju4 = (Button) findViewById(R.id.ju4);
		ju5 = (Button) findViewById(R.id.ju5);
		ju6 = (Button) findViewById(R.id.ju6);
		ju7 = (Button) findViewById(R.id.ju7);
		ju8 = (Button) findViewById(R.id.ju8);
		ju9 = (Button) findViewById(R.id.ju9);
		ju10 = (Button) findViewById(R.id.ju10);
		ju11 = (Button) findViewById(R.id.ju11);
		ju12 = (Button) findViewById(R.id.ju12);
		ju13 = (Button) findViewById(R.id.ju13);
		ju14 = (Button) findViewById(R.id.ju14);
		ju15 = (Button) findViewById(R.id.ju15);
		ju16 = (Button) findViewById(R.id.ju16);

		chstartbtn = (Button) findViewById(R.id.chstartbtn);
		chstartbtn1 = (Button) findViewById(R.id.chstartbtn1);
		chstartbtn2 = (Button) findViewById(R.id.chstartbtn2);

		subtext1 = (TextView) findViewById(R.id.subtext1);
		subtext3 = (TextView) findViewById(R.id.subtext3);
		subtext5 = (TextView) findViewById(R.id.subtext5);
		chsubtn = (Button) findViewById(R.id.chsubtn);
		ggsubtn = (Button) findViewById(R.id.ggsubtn);
		ghsubtn = (Button) findViewById(R.id.ghsubtn);
		maintext = (TextView) findViewById(R.id.maintext);
		maintext1 = (TextView) findViewById(R.id.maintext1);
		sudline = (LinearLayout) findViewById(R.id.sudline);
		jadline = (LinearLayout) findViewById(R.id.jadline);



		// The global autosugang flag alone decides which of the two layout rows is visible: "1"
		// shows sudline and hides jadline, and any other value does the reverse.
		if(Xidstory_main.autosugang.equals("1")){
			sudline.setVisibility(View.VISIBLE);
			jadline.setVisibility(View.GONE);
		}else{
			sudline.setVisibility(View.GONE);
			jadline.setVisibility(View.VISIBLE);
		}



		shinc = new kisa();

		blistbtn = (Button) findViewById(R.id.blistbtn);
		blistbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent mainint = new Intent(getApplicationContext(),CovidBList.class);
				mainint.putExtra("id", covididlist);
				mainint.putExtra("name", covidnamelist);
				startActivity(mainint);
			}
		});

		// Default labels are the button number followed by the week suffix string. getclasstime
		// later blanks all sixteen and relabels the filled ones with each row's sugang_order.
		ju1.setText("1" + getText(R.string.sangse_string1).toString());
		ju2.setText("2" + getText(R.string.sangse_string1).toString());
		ju3.setText("3" + getText(R.string.sangse_string1).toString());
		ju4.setText("4" + getText(R.string.sangse_string1).toString());
		ju5.setText("5" + getText(R.string.sangse_string1).toString());
		ju6.setText("6" + getText(R.string.sangse_string1).toString());
		ju7.setText("7" + getText(R.string.sangse_string1).toString());
		ju8.setText("8" + getText(R.string.sangse_string1).toString());
		ju9.setText("9" + getText(R.string.sangse_string1).toString());
		ju10.setText("10" + getText(R.string.sangse_string1).toString());
		ju11.setText("11" + getText(R.string.sangse_string1).toString());
		ju12.setText("12" + getText(R.string.sangse_string1).toString());
		ju13.setText("13" + getText(R.string.sangse_string1).toString());
		ju14.setText("14" + getText(R.string.sangse_string1).toString());
		ju15.setText("15" + getText(R.string.sangse_string1).toString());
		ju16.setText("16" + getText(R.string.sangse_string1).toString());
		// Each week button passes its own 1-based position; jubtnclick maps it to a data slot and
		// marks it as selected.
		ju1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(1);
			}
		});
		ju2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(2);
			}
		});
		ju3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(3);
			}
		});
		ju4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(4);
			}
		});
		ju5.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(5);
			}
		});
		ju6.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(6);
			}
		});
		ju7.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(7);
			}
		});
		ju8.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(8);
			}
		});
		ju9.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(9);
			}
		});
		ju10.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(10);
			}
		});
		ju11.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(11);
			}
		});
		ju12.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(12);
			}
		});
		ju13.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(13);
			}
		});
		ju14.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(14);
			}
		});
		ju15.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(15);
			}
		});
		ju16.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(16);
			}
		});

		// Back only closes this screen; no state is cleared.
		backbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		homebutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// A clock mismatch found by timechk (autotimechk 2) blocks the reset before the
				// confirmation dialog opens. A pending check (0) does not block.
				if (autotimechk == 2) {
					toastshow( 	getText(R.string.chmsg_str36).toString());
					return;
				}

				AlertDialog.Builder alert = new AlertDialog.Builder(sub1.this,AlertDialog.THEME_HOLO_LIGHT);
				alert.setTitle("안내");
				// The dialog message starts with the header text currently shown in subtext1, so
				// it names the week or date being reset.
				alert.setMessage(subtext1.getText() + " "	+ getText(R.string.chmsg_str37).toString());
				final EditText input = new EditText(sub1.this);
				input.setHint("1234를 입력하세요");
				alert.setView(input);
				alert.setNeutralButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {




						// The reset proceeds only when the typed text equals the code shown in the
						// input hint; any other input closes the dialog without a request.
						if (input.getText().toString().equals("1234")) {

							// With combined classes, the current week is matched in each class
							// list. rnonum keeps the index of the last match found so far (0 if
							// none yet). For example, if rno sits at index 2 of class 0, srno[0]
							// is rnolist[0][2], and a later class without its own match also uses
							// index 2.
							if (sclasslist != null && sclasslist.length > 1 ) {
								srno = new String[sclasslist.length];
								int rnonum=0;

								for(int j=0;j<sclasslist.length;j++){
									for (int i = 0; i < rnolist[j].length; i++) {
										if (rnolist[j][i].equals(rno)) {
											rnonum = i;
										}
									}
									srno[j] = rnolist[j][rnonum];
									Log.e("rno==",srno[j]);
								}

							} else {
								srno = new String[1];
								srno[0] = rno;
							}

							// srno[0] is added first and the rest follow in order, so drnoList
							// lists the week numbers in sclasslist order.
							JSONArray idlist = new JSONArray();
							idlist.put(srno[0]);
							for(int j=1;j<srno.length;j++){
								idlist.put(srno[j]);
							}



							int LP = -1;

							// An occurrence of "season_" anywhere in sgubun selects the
							// season_-prefixed endpoint. The same test is repeated in every
							// handler and request method that builds a URL this way.
							LP=sgubun.indexOf("season_");
							String gubunn="";


							if(LP==-1){
								gubunn="";
							}else{
								gubunn="season_";
							}

							String weburl = Xidstory_main.MainURL(getApplicationContext(), "")+gubunn+"reset2";

							RequestParams params = new RequestParams();
							JSONObject eval = new JSONObject();
							try {
								eval.put("drnoList", idlist);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							String jsonstr = eval.toString();
							String key = "";
							try {
								// The JSON body is encrypted and sent as the single "key" form
								// parameter. If encoding fails, an empty key is posted.
								key = shinc.sencrypt(jsonstr);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							params.put("key", key);

							AsyncHttpClient client = new AsyncHttpClient();
							client.setCookieStore(Xidstory_main.myCookieStoremain);
							client.setUserAgent(Xidstory_main.useragentstr);
							client.post(weburl, params,new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {


											String fresponseBody = "";
											if(responseBody!=null){
												try {
													// With an empty or missing body, fresponseBody stays
													// empty, so the toast fires and the JSON parse below
													// throws and is only logged.
													fresponseBody = shinc.sdecrypt(new String(responseBody));
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
											}
											if(fresponseBody.equals("")){
												toastshow(
														getText(R.string.all_message1).toString());
											}
											try {

												JSONObject jObject = new JSONObject(fresponseBody);
												String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");
												// A NoLogin reply opens the login screen at most
												// once per 10 seconds, using the shared logouttime
												// stamp. Setting sessionchk to "1" makes onResume
												// reload the whole class on return.
												if (xmsg.toString().equals("NoLogin")) {
													long tmp = System.currentTimeMillis();
													if ((tmp - Xidstory_main.logouttime) > 10000) {
														Xidstory_main.logouttime = System.currentTimeMillis();
														Intent refreshint = new Intent(sub1.this.getApplicationContext(),loginActivity.class);
														sessionchk = "1";
														refreshint.putExtra("mode","prelogin");
														startActivity(refreshint);
													}
												}
												// On success, every affected week's local rows are
												// set back to rstatus "0" in a loop over srno, and
												// then chkhk refreshes the counts for the displayed
												// week from the server.
												if (xmsg.toString().equals("Ok")) {
													toastshow(getText(R.string.all_message10).toString());
													SQLiteDatabase db1;
													db1 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
													for(int j=0;j<srno.length;j++){

														db1.execSQL("update roll_book_user2 set rstatus=\"0\" where rno=\""+srno[j]+"\"");
													}
													db1.close();

													chkhk(rno);

												}
											} catch (JSONException e) {
												Log.e("shin", e.getMessage());
											}
										}

										// A network failure during the reset shows nothing and
										// leaves the local rows unchanged.
										@Override
										public void onFailure(int statusCode,Header[] headers, byte[] responseBody,Throwable error) {


										}
									});

						}
					}
				});

				alert.setNegativeButton("취소",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
					}
				});

				alert.show();

			}
		});

		// Opens NewPhone for the week currently on screen, passing rno as "roomno".
		newbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent mainint = new Intent(getApplicationContext(),
						NewPhone.class);
				mainint.putExtra("roomno", rno);
				startActivity(mainint);
			}
		});

		// Empty text means no week is loaded, because getclasstime blanks the counts when rno is
		// null, so the click is ignored.
		chsubtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				CharSequence str = chsubtn.getText();
				if (str.equals("")) {
					return;
				}

				int LP = -1;

				LP=sgubun.indexOf("season_");
				String gubunn="";

				if(LP==-1){
					gubunn ="";
				}else{
					gubunn = "season_";
				}

				// Unlike the reset and start handlers, this one scans all classes for the match
				// first and then applies one index to every class. The range text is built from
				// raw HHmm values, for example "0900" and "0950" give "09:00~09:50".
				if (sclasslist != null && sclasslist.length > 1 ) {
					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int rnonum=0;

					for(int j=0;j<sclasslist.length;j++){
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								rnonum = i;
							}
						}
					}
					for(int j=0;j<sclasslist.length;j++) {

						srno[j] = rnolist[j][rnonum];
						stimet[j] = rstimelist[j][rnonum].substring(0,2)+":"+rstimelist[j][rnonum].substring(2,4)+"~"+retimelist[j][rnonum].substring(0,2)+":"+retimelist[j][rnonum].substring(2,4);

						Log.e("rno==",srno[j]);
					}

				} else {
					srno = new String[1];
					stimet = new String[1];
					srno[0] = rno;
					stimet[0]=timet;
				}

				// The three count buttons open the same sangsenew screen and differ only in uid:
				// "1" here, "2" for ggsubtn and "0" for ghsubtn. The "srno" and "sclass" extras
				// both carry the week-number array.
				Intent mainint = new Intent(getApplicationContext(),sangsenew.class);
				mainint.putExtra("gubun",gubunn+"chkch");
				mainint.putExtra("classid",classid);
				mainint.putExtra("classname",classname);
				mainint.putExtra("roomno",rno);
				mainint.putExtra("uid", "1");
				mainint.putExtra("uname", "1");
				mainint.putExtra("srno", srno);
				mainint.putExtra("sclass", srno);
				mainint.putExtra("stime",stimet);



				startActivity(mainint);
			}
		});

		// Same flow as chsubtn; only the uid extra differs ("2").
		ggsubtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				CharSequence str = ggsubtn.getText();
				if (str.equals("")) {
					return;
				}

				int LP = -1;

				LP=sgubun.indexOf("season_");
				String gubunn="";

				if(LP==-1){
					gubunn ="";
				}else{
					gubunn = "season_";
				}
				if (sclasslist != null && sclasslist.length > 1 ) {
					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int rnonum=0;

					for(int j=0;j<sclasslist.length;j++){
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								rnonum = i;
							}
						}
					}
					for(int j=0;j<sclasslist.length;j++) {

						srno[j] = rnolist[j][rnonum];
						stimet[j] = rstimelist[j][rnonum].substring(0,2)+":"+rstimelist[j][rnonum].substring(2,4)+"~"+retimelist[j][rnonum].substring(0,2)+":"+retimelist[j][rnonum].substring(2,4);

						Log.e("rno==",srno[j]);
					}

				} else {
					srno = new String[1];
					srno[0] = rno;
					stimet = new String[1];
					stimet[0]=timet;
				}
				Intent mainint = new Intent(getApplicationContext(),sangsenew.class);
				mainint.putExtra("gubun",gubunn+"chkch");
				mainint.putExtra("classid",classid);
				mainint.putExtra("classname",classname);
				mainint.putExtra("roomno",rno);
				mainint.putExtra("uid", "2");
				mainint.putExtra("uname", "1");
				mainint.putExtra("srno", srno);
				mainint.putExtra("sclass", srno);
				mainint.putExtra("stime",stimet);

				startActivity(mainint);
			}
		});

		// Same flow as chsubtn; only the uid extra differs ("0").
		ghsubtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				CharSequence str = ghsubtn.getText();
				if (str.equals("")) {
					return;
				}

				int LP = -1;

				LP=sgubun.indexOf("season_");
				String gubunn="";

				if(LP==-1){
					gubunn ="";
				}else{
					gubunn = "season_";
				}


				if (sclasslist != null && sclasslist.length > 1 ) {
					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int rnonum=0;

					for(int j=0;j<sclasslist.length;j++){
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								rnonum = i;
							}
						}
					}
					for(int j=0;j<sclasslist.length;j++) {

						srno[j] = rnolist[j][rnonum];
						stimet[j] = rstimelist[j][rnonum].substring(0,2)+":"+rstimelist[j][rnonum].substring(2,4)+"~"+retimelist[j][rnonum].substring(0,2)+":"+retimelist[j][rnonum].substring(2,4);

						Log.e("rno==",srno[j]);
					}

				} else {
					srno = new String[1];
					stimet = new String[1];
					srno[0] = rno;
					stimet[0]=timet;
				}
				Intent mainint = new Intent(getApplicationContext(),sangsenew.class);
				mainint.putExtra("gubun",gubunn+"chkch");
				mainint.putExtra("classid",classid);
				mainint.putExtra("classname",classname);
				mainint.putExtra("roomno",rno);
				mainint.putExtra("uid", "0");
				mainint.putExtra("uname", "1");
				mainint.putExtra("srno", srno);
				mainint.putExtra("sclass", srno);
				mainint.putExtra("stime",stimet);


				startActivity(mainint);
			}
		});

		// chstartbtn and chstartbtn1 send auto "1" and chstartbtn2 sends auto "0"; otherwise the
		// three start handlers do the same work. All three refuse to start while autotimechk is 2.
		chstartbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				if (autotimechk == 2) {
					toastshow( 	getText(R.string.chmsg_str36).toString());
					return;
				}

				if (sclasslist != null && sclasslist.length > 1 ) {
					srno = new String[sclasslist.length];


					int rnonum=0;

					// Here srno[j] is assigned inside the scan loop. A class without its own match
					// therefore reuses the index found for an earlier class, or 0.
					for(int j=0;j<sclasslist.length;j++){
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								rnonum = i;
							}
						}
						srno[j] = rnolist[j][rnonum];
						Log.e("rno==",srno[j]);
					}
				} else {
					srno = new String[1];
					srno[0] = rno;
				}


				// The week_attend_policy for the current week is read from the local classtime2
				// table. Without a matching row, the default "1" lets the screen open.
				String policy="1";
				SQLiteDatabase db2 = sub1.this.openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
				Cursor cursor1 = db2.rawQuery("select week_attend_policy from classtime2 where sugang_week_info_num='"+rno+"'", null);
				cursor1.moveToFirst();

				if(cursor1.getCount()>0){
					policy=cursor1.getString(0);
				}
				cursor1.close();
				db2.close();


				int LP = -1;

				LP=sgubun.indexOf("season_");
				String gubunn="";

				if(LP==-1){
					gubunn ="";
				}else{
					gubunn = "season_";
				}

				Intent mainint = new Intent(getApplicationContext(), chsang.class);
				mainint.putExtra("gubun", gubunn+"chkstart");
				mainint.putExtra("cgubun", cgubun);
				mainint.putExtra("rno", rno);
				mainint.putExtra("classid", classid);
				mainint.putExtra("classname", classname);

				mainint.putExtra("srno", srno);
				mainint.putExtra("sclass", sclasslist);

				mainint.putExtra("auto", "1");

				// Policy values "17" and "12" only show their toast and block the launch. Any
				// other value launches chsang and sets editchk, so onResume refreshes the counts
				// when the user comes back.
				if(policy.equals("17")){
					toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
				}else if(policy.equals("12")){
					toastshow( "비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
				}else {

					startActivity(mainint);
					editchk=1;
				}
				}
		});
		chstartbtn1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				if (autotimechk == 2) {
					toastshow( 	getText(R.string.chmsg_str36).toString());
					return;
				}
				if (sclasslist != null && sclasslist.length > 1 ) {
					srno = new String[sclasslist.length];
					int rnonum=0;

					for(int j=0;j<sclasslist.length;j++){
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								rnonum = i;
							}
						}
						srno[j] = rnolist[j][rnonum];
						Log.e("rno==",srno[j]);
					}


				} else {
					srno = new String[1];
					srno[0] = rno;
				}

				String policy="1";
				SQLiteDatabase db2 = sub1.this.openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
				Cursor cursor1 = db2.rawQuery("select week_attend_policy from classtime2 where sugang_week_info_num='"+rno+"'", null);
				cursor1.moveToFirst();

				if(cursor1.getCount()>0){
					policy=cursor1.getString(0);
				}
				cursor1.close();
				db2.close();

				int LP = -1;

				LP=sgubun.indexOf("season_");
				String gubunn="";

				if(LP==-1){
					gubunn ="";
				}else{
					gubunn = "season_";
				}


				Intent mainint = new Intent(getApplicationContext(), chsang.class);
				mainint.putExtra("gubun", gubunn+"chkstart");
				mainint.putExtra("cgubun", cgubun);
				mainint.putExtra("rno", rno);
				mainint.putExtra("classid", classid);
				mainint.putExtra("classname", classname);
				mainint.putExtra("srno", srno);
				mainint.putExtra("sclass", sclasslist);
				mainint.putExtra("auto", "1");
				if(policy.equals("17")){
					toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
				}else if(policy.equals("12")){
					toastshow( "비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
				}else{
					startActivity(mainint);
					editchk=1;
				}
			}
		});
		chstartbtn2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				if (autotimechk == 2) {
					toastshow( 	getText(R.string.chmsg_str36).toString());
					return;
				}
				if (sclasslist != null && sclasslist.length > 1 ) {
					srno = new String[sclasslist.length];

					int rnonum=0;

					for(int j=0;j<sclasslist.length;j++){
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								rnonum = i;
							}
						}
						srno[j] = rnolist[j][rnonum];
						Log.e("rno==",srno[j]);
					}


				} else {
					srno = new String[1];
					srno[0] = rno;
				}

				String policy="1";
				SQLiteDatabase db2 = sub1.this.openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
				Cursor cursor1 = db2.rawQuery("select week_attend_policy from classtime2 where sugang_week_info_num='"+rno+"'", null);
				cursor1.moveToFirst();

				if(cursor1.getCount()>0){
					policy=cursor1.getString(0);
				}
				cursor1.close();
				db2.close();

				int LP = -1;

				LP=sgubun.indexOf("season_");
				String gubunn="";

				if(LP==-1){
					gubunn ="";
				}else{
					gubunn = "season_";
				}

				Intent mainint = new Intent(getApplicationContext(), chsang.class);
				mainint.putExtra("gubun", gubunn+"chkstart");
				mainint.putExtra("cgubun", cgubun);
				mainint.putExtra("rno", rno);
				mainint.putExtra("classid", classid);
				mainint.putExtra("classname", classname);
				mainint.putExtra("srno", srno);
				mainint.putExtra("sclass", sclasslist);
				mainint.putExtra("auto", "0");
				if(policy.equals("17")){
					toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
				}else if(policy.equals("12")){
					toastshow( "비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
				}else{
					startActivity(mainint);
					editchk=1;
				}
			}
		});


		// The clock check starts before the extras are read and runs asynchronously, so
		// autotimechk stays 0 until its reply arrives.
		timechk();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cgubun = extras.getString("cgubun");
			sgubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");
			Log.e("timet",timet);

			maintext.setText(classname);

			// The array is sized from "classids" first. A one-element list is then filled with
			// classid instead of the extra's own entry; a longer list is taken as given.
			sclasslist = new String[extras.getStringArray("classids").length];
			if(sclasslist.length == 1){
				sclasslist[0] = classid;
			}else{
				sclasslist = extras.getStringArray("classids");
			}

			Log.e("sclasslist-count", Integer.toString(sclasslist.length));

			// Combined classes need their per-class tables from getclasstime2 before getclasstime
			// runs, so that path calls getclasstime itself once the tables exist.
			if (sclasslist != null && sclasslist.length > 1 ) {
				getclasstime2();
			} else {

				getclasstime();
			}



		}


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}



	/**
	 * Asks the serverinputtime endpoint for the server's time ("mcount") and compares it with the
	 * device clock, setting autotimechk to 1 or 2. The request carries no cookie store or body,
	 * and a network failure leaves autotimechk at 0.
	 */
	public void timechk() {

		// get_internet returns true when there is no connection, so this and every other request
		// method simply return without a request. autotimechk then keeps its previous value.
		if(get_internet()){return;}

		autotimechk = 0;

		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") + "serverinputtime";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(weburl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {

				String fresponseBody = "";
				if(responseBody!=null) {
					try {
						fresponseBody = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(fresponseBody.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}


				try {
					JSONObject jObject = new JSONObject(fresponseBody);
					JSONObject xidedu = jObject.getJSONObject("xidedu");
					String xmsg = xidedu.getString("xmsg");
					if (xmsg.toString().equals("Ok")) {

						// hmtime is parsed as a number in the same packed form as htime below; a
						// non-numeric value would escape the JSON catch.
						String hmtime = xidedu.getString("mcount");
						if(hmtime!=null){

							long now = System.currentTimeMillis();
							Date date = new Date(now);
							SimpleDateFormat sdf =new SimpleDateFormat("yyMMdd", Locale.KOREA);
							SimpleDateFormat sdf1 =new SimpleDateFormat("HHmmss", Locale.KOREA);
							String formatDate = sdf.format(date);
							String formatDate1 = sdf1.format(date);
							Log.e("time",hmtime+":"+formatDate+formatDate1);

							// The local time is packed as one long in yyMMddHHmmss form: yyMMdd
							// times 1000000 plus HHmmss. Any two times on the same day differ by
							// at most 235959, so a clock that is only off by hours still passes;
							// autotimechk becomes 2 only when the two values differ by more than
							// 1000000.
							long htime = Long.parseLong(formatDate)*1000000+ Long.parseLong(formatDate1);

							// device clock too far from the server time (yyMMddHHmmss difference)
							if(Math.abs(Long.parseLong(hmtime)- htime)>1000000){
								autotimechk=2;
							}else{autotimechk=1;}

						}
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

			}
		});
	}
	/**
	 * Runs on every return to the screen. It restores the login fields, then acts on sessionchk
	 * and editchk, which other screens' returns depend on.
	 */
	@Override
	public void onResume() {

		super.onResume();

		// The start and reset buttons are re-enabled on every resume. getclasstime disables them
		// again only when no week is dated on or before today.
		chstartbtn.setEnabled(true);
		chstartbtn1.setEnabled(true);
		chstartbtn2.setEnabled(true);
		homebutton.setEnabled(true);

		// The year and semester line is shown only when both global values are non-empty.
		if (!Xidstory_main.hyear.equals("")
				&& !Xidstory_main.hsemester.equals("")) {
			maintext1.setText(Xidstory_main.hyear
					+ getText(R.string.sub3_string8).toString() + " "
					+ Xidstory_main.hsemester
					+ getText(R.string.sub3_string9).toString());
		}

		SQLiteDatabase db;

		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Restores the stored login from xid_log2 into the shared Xidstory_main fields. Only the
		// first row is read, and the xid_gubun column is selected but not assigned.
		Cursor cursor = db
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);
			// A non-numeric xid_sgubun is caught and leaves studentgubun unchanged.
			try {
				Xidstory_main.studentgubun = Integer.parseInt(cursor.getString(5));
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		cursor.close();

		db.close();



		// After a NoLogin redirect, "1" repeats onCreate's loading from the launching intent,
		// while "2" only refreshes the current week's counts.
		if (sessionchk.equals("1")) {
			sessionchk = "0";
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				cgubun = extras.getString("cgubun");
				sgubun = extras.getString("gubun");

				classid = extras.getString("classid");
				classname = extras.getString("classname");
				timet = extras.getString("timet");
				maintext.setText(classname);

				sclasslist = new String[extras.getStringArray("classids").length];
				if(sclasslist.length == 1){
					sclasslist[0] = classid;
				}else{
					sclasslist = extras.getStringArray("classids");
				}

				if (sclasslist != null && sclasslist.length > 1) {
					getclasstime2();
				} else {
					getclasstime();
				}

			}
		} else if (sessionchk.equals("2")) {
			sessionchk = "0";
			chkhk(rno);
		}

		// Returning from a chsang launch refreshes the counts once; editchk is cleared first so a
		// later resume does not repeat it.
		if(editchk==1){
			editchk=0;
			Log.e("shin","업데이트 시작합니다."+rno);
			chkhk(rno);
		}

		Log.e("ch1","1");

	}

	/**
	 * Reloads the intent extras into the shared fields and posts dclass to attend_row. The reply
	 * is only decrypted and logged, and a network failure closes the screen. Unlike onCreate,
	 * sclasslist takes the classids array as-is here.
	 */
	public void getchulseokbu(){
		Log.e("ch1","2");

		if(get_internet()){return;}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Log.e("ch1","3");
			cgubun = extras.getString("cgubun");
			sgubun = extras.getString("gubun");

			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");
			maintext.setText(classname);
			sclasslist = extras.getStringArray("classids");
		}


		Log.e("ch1","4");
		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") + "attend_row";


		RequestParams params = new RequestParams();
		JSONObject eval = new JSONObject();

		try {
			eval.put("dclass", classid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonstr = eval.toString();
		String key="";
		try {
			key = shinc.sencrypt(jsonstr);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", key);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(weburl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode,
								  Header[] headers, byte[] responseBody,
								  Throwable error) {

				toastshow( 	getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {

				Log.e("ch1","5");

				String fresponseBody = "";
				if(responseBody!=null) {
					try {
						fresponseBody = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(fresponseBody.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				Log.e("chul",fresponseBody);

			}
		});

	}
	/**
	 * Handles a tap on week button no (1 to 16). It shows that week's label and room, makes it the
	 * current week and reloads its counts through chkhk. It may enable the start buttons when the
	 * week is today and within its time window, and it marks the tapped button as selected.
	 */
	@SuppressWarnings("deprecation")
	public void jubtnclick(int no) {

		// Rechecks the clock on each tap. The answer arrives later, so it only affects later taps
		// on the reset and start buttons.
		timechk();

		// For classes where gethonamdchk returns 2, getclasstime started filling at row 8, so
		// button 1 maps to slot index 8 (no becomes 9 and no - 1 is 8).
		if(gethonamdchk(classid)==2){
			no=no+8;
		}
		// A button whose slot was never filled, for example when there are fewer rows than
		// buttons, changes nothing but the enabled states below.
		if (rnos[no - 1] != null && rtitles[no - 1] != null
				&& rdates[no - 1] != null) {

			SimpleDateFormat sdf;

			SimpleDateFormat sdf1;




			// The start test uses the time five minutes ahead and the end test uses now. For a
			// class from 0900 to 0950 today, at 08:56 the shifted time 0901 is at or after 0900
			// and 0856 is before 0950, so the buttons are enabled. These checks only ever enable
			// buttons; they never disable them.
			long mdtime11 = System.currentTimeMillis()
					+ (5 * 60 * 1000);
			Date ddate11 = new Date(mdtime11);
			long mdtime = System.currentTimeMillis();
			Date ddate = new Date(mdtime);


			sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			sdf1 = new SimpleDateFormat("HHmm", Locale.KOREA);
			String formatDate11 = sdf.format(ddate);
			String formatDate22 = sdf1.format(ddate11);
			String formatDate = sdf1.format(ddate);

			// Only a slot whose yyyyMMdd date equals today's can pass the window test.
			if (formatDate11.equals(rdates[no - 1])) {
				if (sclasslist != null && sclasslist.length > 1 ) {

					// With combined classes, the window spans the earliest start and the latest
					// end across the classes for this slot. For example, 0900–0950 and 1000–1050
					// give 0900 to 1050. mintime starts at "10000", which is above any HHmm value,
					// and maxtime starts at "0".
					String maxtime = "0";
					String mintime = "10000";

					for(int i=0;i<sclasslist.length;i++){
						String rstime = rstimelist[i][no - 1];
						String retime = retimelist[i][no - 1];

						if(Integer.parseInt(mintime)>Integer.parseInt(rstime)){
							mintime = rstime;
						}
						if(Integer.parseInt(maxtime)<Integer.parseInt(retime)){
							maxtime = retime;
						}

					}

					// The date comes from the first class's table and is joined with the HHmm
					// bound into one yyyyMMddHHmm number.
					long timedate = Long.parseLong(rdatelist[0][no - 1]
							+ mintime);

					if ((timedate <= Long.parseLong(formatDate11 + formatDate22))
							&& (Long.parseLong(rdatelist[0][no - 1]
							+ maxtime) >= Long.parseLong(formatDate11
							+ formatDate))) {

						chstartbtn.setEnabled(true);
						chstartbtn1.setEnabled(true);
						chstartbtn2.setEnabled(true);
						homebutton.setEnabled(true);

					}

				}else{
					if ((Long.parseLong(rdatetimes[no - 1]) <= Long
							.parseLong(formatDate11 + formatDate22))
							&& (Long.parseLong(rdatetimee[no - 1]) >= Long
							.parseLong(formatDate11 + formatDate))) {

						chstartbtn.setEnabled(true);
						chstartbtn1.setEnabled(true);
						chstartbtn2.setEnabled(true);
						homebutton.setEnabled(true);
					}
				}



			}

			// chkhk re-enables the start and reset buttons whatever the window test decided, as
			// soon as a week is loaded.
			subtext1.setText(rtitles[no - 1]);
			subtext3.setText(rclassroom[no-1]);

			rno = rnos[no - 1];
			chkhk(rno);

		}



		// All week buttons are enabled and then the tapped one is disabled to mark it as selected.
		// The offset is undone first, so the switch uses the button's own number.
		ju1.setEnabled(true);
		ju2.setEnabled(true);
		ju3.setEnabled(true);
		ju4.setEnabled(true);
		ju5.setEnabled(true);
		ju6.setEnabled(true);
		ju7.setEnabled(true);
		ju8.setEnabled(true);
		ju9.setEnabled(true);
		ju10.setEnabled(true);
		ju11.setEnabled(true);
		ju12.setEnabled(true);
		ju13.setEnabled(true);
		ju14.setEnabled(true);
		ju15.setEnabled(true);
		ju16.setEnabled(true);

		if(gethonamdchk(classid)==2){
			no=no-8;
		}

		switch (no) {
			case 1:
				ju1.setEnabled(false);
				break;
			case 2:
				ju2.setEnabled(false);
				break;
			case 3:
				ju3.setEnabled(false);
				break;
			case 4:
				ju4.setEnabled(false);
				break;
			case 5:
				ju5.setEnabled(false);
				break;
			case 6:
				ju6.setEnabled(false);
				break;
			case 7:
				ju7.setEnabled(false);
				break;
			case 8:
				ju8.setEnabled(false);
				break;
			case 9:
				ju9.setEnabled(false);
				break;
			case 10:
				ju10.setEnabled(false);
				break;
			case 11:
				ju11.setEnabled(false);
				break;
			case 12:
				ju12.setEnabled(false);
				break;
			case 13:
				ju13.setEnabled(false);
				break;
			case 14:
				ju14.setEnabled(false);
				break;
			case 15:
				ju15.setEnabled(false);
				break;
			case 16:
				ju16.setEnabled(false);
				break;
		}
	}

	/**
	 * Combined-class loader. It posts all class ids as one comma-separated dclass to classtime2,
	 * fills rnolist, rdatelist, rstimelist and retimelist, and then calls getclasstime. A network
	 * failure toasts and closes the screen.
	 */
	public void getclasstime2() {
		if(get_internet()){return;}

		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") + "classtime2";

		RequestParams params = new RequestParams();
		JSONObject eval = new JSONObject();


		try {
			// For example, sclasslist {"A","B","C"} is sent as the single string "A,B,C".
			String clist=sclasslist[0];

			for(int i=1;i<sclasslist.length;i++){
				clist +=","+sclasslist[i];
			}
			Log.e("clastime2",clist);
			eval.put("dclass", clist);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonstr = eval.toString();
		String key="";
		try {
			key = shinc.sencrypt(jsonstr);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", key);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(weburl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode,
								  Header[] headers, byte[] responseBody,
								  Throwable error) {

				toastshow( 	getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String fresponseBody = "";
				if(responseBody!=null) {
					try {
						fresponseBody = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(fresponseBody.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("classtime2",fresponseBody);



				try {
					JSONObject jObject = new JSONObject(fresponseBody);
					String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");
					if (xmsg.toString().equals("NoLogin")) {
						long tmp = System.currentTimeMillis();
						if ((tmp - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent refreshint = new Intent(sub1.this.getApplicationContext(),loginActivity.class);
							sessionchk = "1";
							refreshint.putExtra("mode","prelogin");
							startActivity(refreshint);
						}
					}
					// Any xmsg other than "Ok" leaves the tables as they were and does not call
					// getclasstime.
					if (xmsg.toString().equals("Ok")) {



						JSONObject rollbook = jObject.getJSONObject("rollbooksang");

						// The 20-column arrays are placeholders; each row is replaced below by an
						// array sized to that class's own list.
						rnolist= new String[sclasslist.length][20];
						rdatelist= new String[sclasslist.length][20];
						rstimelist= new String[sclasslist.length][20];
						retimelist= new String[sclasslist.length][20];

						for(int l=0;l<sclasslist.length;l++) {
							// The reply's rollbooksang object holds one array per class id. A
							// missing id throws a JSONException, which is logged below, and then
							// getclasstime is not called.
							JSONArray slist = rollbook.getJSONArray(sclasslist[l]);
							String[] rnlist= new String[slist.length()];
							String[] rdlist= new String[slist.length()];
							String[] rstlist= new String[slist.length()];
							String[] retlist= new String[slist.length()];

							for (int c = 0; c < slist.length(); c++) {

								Log.e("sugang_week_info_num",slist.getJSONObject(c).getString("sugang_week_info_num"));
								Log.e("sugang_week_info_num",slist.getJSONObject(c).getString("sugang_order"));
								// Entries are placed by sugang_order, not by array position: an
								// order of "3" goes to index 2, whatever its place in the reply.
								rnlist[Integer.parseInt(slist.getJSONObject(c).getString("sugang_order"))-1] = slist.getJSONObject(c).getString("sugang_week_info_num");
								rdlist[Integer.parseInt(slist.getJSONObject(c).getString("sugang_order"))-1] = Xidstory_main.maindatechk(slist.getJSONObject(c).getString("rdate"));
								rstlist[Integer.parseInt(slist.getJSONObject(c).getString("sugang_order"))-1] = slist.getJSONObject(c).getString("rstime");
								retlist[Integer.parseInt(slist.getJSONObject(c).getString("sugang_order"))-1] = slist.getJSONObject(c).getString("retime");

							}
							rnolist[l]=rnlist;
							rdatelist[l]=rdlist;
							rstimelist[l]=rstlist;
							retimelist[l]=retlist;
						}
						// getclasstime runs only after these tables exist, because its
						// combined-class branches read rstimelist, retimelist and rdatelist at
						// each row index.
						getclasstime();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
		});
	}

	/**
	 * Main loader for the week list. It posts dclass to classtime (season_-prefixed when needed),
	 * shows the header, labels and colours the week buttons, and chooses rno. For today's row, it
	 * syncs the student list into roll_book_user2, rebuilds the Covid lists and counts statuses.
	 * It also upserts each processed row into roll_book_classtime, and finally calls chkhk or
	 * blanks the counts.
	 */
	public void getclasstime() {


		if(get_internet()){return;}

		int LP = -1;

		LP=sgubun.indexOf("season_");
		String gubunn="";

		if(LP==-1){
			gubunn ="";
		}else{
			gubunn = "season_";
		}

		String weburl = Xidstory_main.MainURL(getApplicationContext(), "")+gubunn+"classtime";

		RequestParams params = new RequestParams();
		JSONObject eval = new JSONObject();


		try {
			eval.put("dclass", classid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonstr = eval.toString();
		String key="";
		try {
			key = shinc.sencrypt(jsonstr);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", key);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(weburl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode,
								  Header[] headers, byte[] responseBody,
								  Throwable error) {

				// A network failure toasts and closes the screen.
				toastshow( 	getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String fresponseBody = "";
				if(responseBody!=null) {
					try {
						fresponseBody = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(fresponseBody.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					//파싱 데이터 지우기.
					rno=null;
					JSONObject jObject = new JSONObject(fresponseBody);
					String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");
					if (xmsg.toString().equals("NoLogin")) {
						long tmp = System.currentTimeMillis();
						if ((tmp - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent refreshint = new Intent(sub1.this.getApplicationContext(),loginActivity.class);
							sessionchk = "1";
							refreshint.putExtra("mode","prelogin");
							startActivity(refreshint);
						}
					}
					if (xmsg.toString().equals("Ok")) {
						JSONObject rollbook = jObject.getJSONObject("rollbooksang");

						// The header shows the class room, the start–end time and the total
						// headcount. Each HHmm value is split into hour and minute with the suffix
						// strings, so "0900" becomes "09" + hour suffix + "00" + minute suffix.
						String rroom = rollbook.getString("class_room");
						String rstime = rollbook.getString("sugang_starttime").substring(0, 2)
								+ getText(R.string.sub3_string15).toString()
								+ rollbook.getString("sugang_starttime").substring(2, 4)
								+ getText(R.string.sub3_string16).toString();

						String retime = rollbook.getString("sugang_endtime").substring(0, 2)
								+ getText(R.string.sub3_string15).toString()
								+ rollbook.getString("sugang_endtime").substring(2, 4)
								+ getText(R.string.sub3_string16).toString();

						String rtotal = rollbook.getString("totcount");
						SimpleDateFormat sdf;
						sdf = new SimpleDateFormat(
								"yyyy년 MM월 dd일 E요일", Locale.KOREA);

						long now = System.currentTimeMillis();
							Date date = new Date(now);

						String formatDate = sdf.format(date);

						// With combined classes, the header uses the caller's timet instead of
						// this class's own range.
						if(sclasslist != null && sclasslist.length > 1) {

							subtext1.setText(formatDate+"\n"+timet);
						}else{
							subtext1.setText(formatDate+"\n"+rstime+"~"+retime);
						}
						subtext3.setText(rroom);
						subtext5.setText(rtotal + " 명");

						SQLiteDatabase db;

						db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,
								null);
						// Both local tables are created on first use. All writes below run in one
						// transaction, which is committed after the loop.
						db.execSQL("create table if not exists roll_book_classtime(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rglnum TEXT,rsname TEXT,rdate TEXT,rstime TEXT,retime TEXT,rtotsu TEXT,roksu TEXT,rnosu TEXT,gita TEXT);");
						db.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
						db.beginTransaction();

						SimpleDateFormat mFormat = new SimpleDateFormat(
								"yyyyMMdd", Locale.KOREA);
						String today = mFormat.format(date);

						JSONArray ulist = jObject.getJSONArray("rollbook");

						// userfcount counts the rows processed and picks the button, so ju1 always
						// shows the first processed row, even when processing starts at row 8.
						int userfcount = -1;

						ju1.setText("");
						ju2.setText("");
						ju3.setText("");
						ju4.setText("");
						ju5.setText("");
						ju6.setText("");
						ju7.setText("");
						ju8.setText("");
						ju9.setText("");
						ju10.setText("");
						ju11.setText("");
						ju12.setText("");
						ju13.setText("");
						ju14.setText("");
						ju15.setText("");
						ju16.setText("");

						// count is the number of rows the server sent.
						int count = ulist.length();
						int cc = 0;
						// index of today's class, and of the last class up to today
						int focount = -1;
						int lastcount = -1;
						// For classes where gethonamdchk returns 2, the first eight rows are
						// skipped; those slots are never filled here.
						if(gethonamdchk(classid)==2){
							cc=8;
						}
						for (; cc < count; cc++) {

							JSONObject urowlist = ulist.getJSONObject(cc);

							String mdate = Xidstory_main.maindatechk(urowlist.getString("rdate"));
							String mstime = ulist.getJSONObject(cc).getString(
									"rstime");
							String metime = ulist.getJSONObject(cc).getString(
									"retime");
							String forder = ulist.getJSONObject(cc).getString(
									"sugang_order");

							Log.e("rdate",mdate);

							SimpleDateFormat fh1 = new SimpleDateFormat("yyyyMMdd");
							// day11 is the first eight characters of mdate in yyyyMMdd form, which
							// is also the value stored in rdates and compared with today.
							String day11 = mdate.substring(0,4)+mdate.substring(4,6)+mdate.substring(6,8);
							java.util.Date day1 = fh1.parse(day11);
							String formatDate1 = sdf.format(day1);

							String crom = ulist.getJSONObject(cc).getString("sugang_modified_class_room");

							// A per-week room change overrides the class room. A JSON null arrives
							// as the text "null", so that text is treated as no override.
							if(crom!=null&&!crom.equals("null")){
								rclassroom[cc]=crom;
								Log.e("rclassroom",rclassroom[cc]);
							}else{
								rclassroom[cc]=rroom;
							}

							// The raw HHmm values are kept for the yyyyMMddHHmm comparison strings
							// before mstime and metime are turned into display text.
							String rstimeraw = mstime;
							String retimeraw = metime;

							if(mstime!=null){
								mstime = mstime.substring(0, 2)
										+ getText(R.string.sub3_string15).toString()
										+ mstime.substring(2, 4)
										+ getText(R.string.sub3_string16).toString();
							}
							if(metime!=null) {
								metime = metime.substring(0, 2)
										+ getText(R.string.sub3_string15).toString()
										+ metime.substring(2, 4)
										+ getText(R.string.sub3_string16).toString();
							}
							rnos[cc]=ulist.getJSONObject(cc).getString("sugang_week_info_num");

							if(sclasslist != null) {

								if (sclasslist.length > 1) {

									// For combined classes, the label uses the earliest start and
									// the latest end across the classes for this row; classes with
									// a null entry at this row are skipped.
									String maxtime = "0";
									String mintime = "10000";

									for (int i = 0; i < sclasslist.length; i++) {
										if (rstimelist[i][cc] != null && retimelist[i][cc]!=null) {
											String rstime1 = rstimelist[i][cc];
											String retime1 = retimelist[i][cc];

											if (Integer.parseInt(mintime) > Integer.parseInt(rstime1)) {
												mintime = rstime1;
											}
											if (Integer.parseInt(maxtime) < Integer.parseInt(retime1)) {
												maxtime = retime1;
											}
										}
									}

									if(mintime!=null&&mintime.length()>3) {
										mstime = mintime.substring(0, 2)
												+ getText(R.string.sub3_string15).toString()
												+ mintime.substring(2, 4)
												+ getText(R.string.sub3_string16).toString();
									}
									if(maxtime!=null&&maxtime.length()>3) {
										metime = maxtime.substring(0, 2)
												+ getText(R.string.sub3_string15).toString()
												+ maxtime.substring(2, 4)
												+ getText(R.string.sub3_string16).toString();
									}

									rtitles[cc] = formatDate1 + "\n" + mstime + "~"
											+ metime;

								}else{
									rtitles[cc] = formatDate1 + "\n" + mstime + "~"
											+ metime;
								}
							}else{
								rtitles[cc] = formatDate1 + "\n" + mstime + "~"
										+ metime;
							}

							rdates[cc] = day11;
							// rdatetimes and rdatetimee join the date with the raw HHmm into one
							// yyyyMMddHHmm string, for example the date followed by "0900", which
							// jubtnclick compares numerically.
							rdatetimes[cc] = mdate + rstimeraw;
							rdatetimee[cc] = mdate + retimeraw;

							int scol = Color.WHITE;
							int rbg = R.drawable.imagebtn11;

							// Rows dated on or before today get the accent colour and the
							// alternate background. While no today row has been seen, rno follows
							// each such row, so it ends on today's row if there is one and
							// otherwise on the latest past row.
							if (Integer.parseInt(today) >= Integer.parseInt(day11)) {
								scol = Color.parseColor("#33a2c5");
								if (focount == -1) {
									rno = ulist.getJSONObject(cc).getString(
											"sugang_week_info_num");
									if(sclasslist != null && sclasslist.length > 1) {

										subtext1.setText(formatDate+"\n"+timet);
									}else{
										subtext1.setText(formatDate1+"\n"+mstime + "~"
												+ metime);
										subtext3.setText(rclassroom[cc]);
									}


								}
								// lastcount ends on the last row dated on or before today, which
								// picks the selected button when there is no row for today.
								lastcount = cc;
								rbg = R.drawable.imagebtn111;
							}

							userfcount++;
							switch (userfcount) {
								case 0:
									ju1.setBackgroundResource(rbg);
									ju1.setTextColor(scol);
									ju1.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 1:
									ju2.setBackgroundResource(rbg);
									ju2.setTextColor(scol);
									ju2.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 2:
									ju3.setBackgroundResource(rbg);
									ju3.setTextColor(scol);
									ju3.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 3:
									ju4.setBackgroundResource(rbg);
									ju4.setTextColor(scol);
									ju4.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 4:
									ju5.setBackgroundResource(rbg);
									ju5.setTextColor(scol);
									ju5.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 5:
									ju6.setBackgroundResource(rbg);
									ju6.setTextColor(scol);
									ju6.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 6:
									ju7.setBackgroundResource(rbg);
									ju7.setTextColor(scol);
									ju7.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 7:
									ju8.setBackgroundResource(rbg);
									ju8.setTextColor(scol);
									ju8.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 8:
									ju9.setBackgroundResource(rbg);
									ju9.setTextColor(scol);
									ju9.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 9:
									ju10.setBackgroundResource(rbg);
									ju10.setTextColor(scol);
									ju10.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 10:
									ju11.setBackgroundResource(rbg);
									ju11.setTextColor(scol);
									ju11.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 11:
									ju12.setBackgroundResource(rbg);
									ju12.setTextColor(scol);
									ju12.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 12:
									ju13.setBackgroundResource(rbg);
									ju13.setTextColor(scol);
									ju13.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 13:
									ju14.setBackgroundResource(rbg);
									ju14.setTextColor(scol);
									ju14.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 14:
									ju15.setBackgroundResource(rbg);
									ju15.setTextColor(scol);
									ju15.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;
								case 15:
									ju16.setBackgroundResource(rbg);
									ju16.setTextColor(scol);
									ju16.setText(forder
											+ getText(R.string.sangse_string1).toString());
									break;

							}

							// Only today's row runs the window check, the student sync and the
							// status counts below.
							if (today.equals(day11)) {
								chstartbtn.setEnabled(true);
								chstartbtn1.setEnabled(true);
								chstartbtn2.setEnabled(true);
								homebutton.setEnabled(true);

								// The window is the same five-minute-early test as in jubtnclick:
								// start compared with now plus five minutes, end compared with
								// now.
								long mdtime11 = System.currentTimeMillis()+ (5 * 60 * 1000);

								Date ddate11 = new Date(mdtime11);
								long mdtime = System.currentTimeMillis();
								Date ddate = new Date(mdtime);

								SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
								SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm",Locale.KOREA);
								String formatDate11 = dayFormat.format(ddate);
								String formatDate22 = timeFormat.format(ddate11);
								String formatDate33 = timeFormat.format(ddate);

								Log.e("원래1",Long.toString(mdtime11));
								Log.e("원래2",Long.toString(mdtime));

								if(sclasslist != null && sclasslist.length > 1){

									String maxtime = "0";
									String mintime = "10000";


									for(int i=0;i<sclasslist.length;i++){
										String rstime1 = rstimelist[i][cc];
										String retime1 = retimelist[i][cc];

										if(Integer.parseInt(mintime)>Integer.parseInt(rstime1)){
											mintime = rstime1;
										}
										if(Integer.parseInt(maxtime)<Integer.parseInt(retime1)){
											maxtime = retime1;
										}

									}


									// With combined classes, the date comes from the first class's
									// table and the bounds from the earliest start and latest end
									// across all classes.
									if ((Long.parseLong(rdatelist[0][cc]+mintime) <= Long.parseLong(today+formatDate22))
											&& (Long.parseLong(rdatelist[0][cc]+maxtime) >= Long
											.parseLong(today+formatDate33))) {
										chstartbtn.setEnabled(true);
										chstartbtn1.setEnabled(true);
										chstartbtn2.setEnabled(true);

										homebutton.setEnabled(true);

									}

									Log.e("스타트","연강날짜오케이");
								}else{


									if ((Long.parseLong(rdatetimes[cc]) <= Long
											.parseLong(formatDate11 + formatDate22))
											&& (Long.parseLong(rdatetimee[cc]) >= Long
											.parseLong(formatDate11 + formatDate33))) {

										chstartbtn.setEnabled(true);
										chstartbtn1.setEnabled(true);
										chstartbtn2.setEnabled(true);
										homebutton.setEnabled(true);
										Log.e("스타트","개강날짜시간오케이");
									}
								}


								// The Covid lists are rebuilt from scratch on each load from the
								// rollbookuser array, in reply order and separated by commas.
								covididlist = "";
								covidnamelist = "";
								JSONArray urlist = jObject.getJSONArray("rollbookuser");
								int ucount = urlist.length();
								for (int ucc = 0; ucc < ucount; ucc++) {
									if(covididlist.length()==0) {
										covididlist = urlist.getJSONObject(ucc).getString("sugang_student_id");
									}else {
										covididlist += "," + urlist.getJSONObject(ucc).getString("sugang_student_id");
									}

									if(covidnamelist.length()==0) {
										covidnamelist = urlist.getJSONObject(ucc).getString("sugang_student_name");
									}else {
										covidnamelist += "," + urlist.getJSONObject(ucc).getString("sugang_student_name");
									}

									// Each student in today's week is upserted, matched by rid and
									// rno. Existing rows get rname "0" and the new mac_id; new
									// rows start with rname, rstatus and rsayu at "0".
									String rchk = "select * from roll_book_user2 where rid=? and rno=?";
									Cursor cursor1 = db
											.rawQuery(rchk, new String[] {
													urlist.getJSONObject(ucc)
													.getString("sugang_student_id"),
													ulist.getJSONObject(cc)
													.getString(
															"sugang_week_info_num")});
									cursor1.moveToFirst();
									if (cursor1.getCount() > 0) {
										rchk = "update roll_book_user2 set rname=\"0\",macid=? where rid=? and rno=?;";
										db.execSQL(rchk, new Object[] {
												urlist.getJSONObject(ucc).getString("mac_id"),
												urlist.getJSONObject(ucc)
												.getString(
														"sugang_student_id"),
												ulist.getJSONObject(cc)
												.getString(
														"sugang_week_info_num")});
										Log.e("update1", rchk);

										Xidstory_main.writedata("sub1 - update - ", rchk);

									} else {
										rchk = "insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,\"0\",\"0\",\"0\",?);";
										db.execSQL(rchk, new Object[] {
												ulist.getJSONObject(cc).getString(
												"sugang_week_info_num"),
												urlist.getJSONObject(ucc).getString(
												"sugang_student_id"),
												urlist.getJSONObject(ucc)
												.getString("mac_id")});
										Log.e("insert1", rchk);
										Xidstory_main.writedata("sub1 - insert - ", rchk);
									}
									cursor1.close();
								}

								// The three buttons show how many local rows for rno fall in each
								// group of rstatus codes. chkhk repeats this grouping after its
								// sync, adding "5", "6" and "OUT" to the first group, so that
								// count can change once chkhk finishes.
								Cursor chcursor = db.rawQuery(
										"select * from roll_book_user2 where rno=\""
												+ rno
												+ "\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\") ",
										null);
								int col = chcursor.getCount();
								chcursor.close();

								Cursor ghcursor = db.rawQuery(
										"select * from roll_book_user2 where rno=\""
												+ rno
												+ "\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\"  or rstatus=\"0\") ",
										null);
								int col3 = ghcursor.getCount();
								ghcursor.close();

								Cursor ggcursor = db.rawQuery(
										"select * from roll_book_user2 where rno=\""
												+ rno
												+ "\" and ( rstatus =\"3\" or rstatus =\"13\" or rstatus =\"23\" or rstatus =\"14\" or rstatus =\"24\"  ) ",
										null);
								int col1 = ggcursor.getCount();
								ggcursor.close();

								chsubtn.setText(Integer.toString(col));
								ghsubtn.setText(Integer.toString(col3));
								ggsubtn.setText(Integer.toString(col1));

								// Recording today's row index stops later rows from moving rno.
								focount = cc;
							}

							// Every processed row's summary is upserted into roll_book_classtime,
							// keyed by rno, with gita cleared to an empty string.
							Cursor cursor = db
									.rawQuery(
											"select * from roll_book_classtime where rno=?",
											new String[] {ulist.getJSONObject(cc)
													.getString(
															"sugang_week_info_num")});
							cursor.moveToFirst();
							if (cursor.getCount() > 0) {
								String rchk = "update roll_book_classtime set rid=?,rname=?,rglnum=?,rsname=?,rdate=?,rstime=?,retime=?,rtotsu=?,roksu=?,rnosu=?,gita=\"\" where rno=?;";
								db.execSQL(rchk, new Object[] {
										ulist.getJSONObject(cc).getString(
										"professor_id"),
										ulist.getJSONObject(cc).getString(
										"professor_name"),
										ulist.getJSONObject(cc).getString(
										"sugang_code"),
										ulist.getJSONObject(cc).getString(
										"sugang_name"),
										Xidstory_main.maindatechk(ulist.getJSONObject(
										cc).getString("rdate")),
										ulist.getJSONObject(cc).getString(
										"rstime"),
										ulist.getJSONObject(cc).getString(
										"retime"),
										ulist.getJSONObject(cc).getString(
										"sugang_week_total_number"),
										ulist.getJSONObject(cc).getString(
										"sugang_week_attend_number"),
										ulist.getJSONObject(cc).getString(
										"sugang_week_absent_number"),
										ulist.getJSONObject(cc).getString(
										"sugang_week_info_num")});
								Log.e("up",ulist.getJSONObject(cc).getString("sugang_year")+":"+ulist.getJSONObject(cc).getString("sugang_date"));
								Log.e("update", rchk);
							} else {
								String rchk = "insert into roll_book_classtime (rno,rid,rname,rglnum,rsname,rdate,rstime,retime,rtotsu,roksu,rnosu,gita ) values(?,?,?,?,?,?,?,?,?,?,?,\"\");";
								db.execSQL(rchk, new Object[] {
										ulist.getJSONObject(cc).getString(
										"sugang_week_info_num"),
										ulist.getJSONObject(cc).getString(
										"professor_id"),
										ulist.getJSONObject(cc).getString(
										"professor_name"),
										ulist.getJSONObject(cc).getString(
										"sugang_code"),
										ulist.getJSONObject(cc).getString(
										"sugang_name"),
										Xidstory_main.maindatechk(ulist.getJSONObject(
										cc).getString("rdate")),
										ulist.getJSONObject(cc).getString(
										"rstime"),
										ulist.getJSONObject(cc).getString(
										"retime"),
										ulist.getJSONObject(cc).getString(
										"sugang_week_total_number"),
										ulist.getJSONObject(cc).getString(
										"sugang_week_attend_number"),
										ulist.getJSONObject(cc).getString(
										"sugang_week_absent_number")});
								Log.e("insert", rchk);
							}
							cursor.close();
						}
						// When no row is dated on or before today, the start and reset buttons are
						// disabled until onResume or chkhk enables them.
						if (lastcount == -1) {
							chstartbtn.setEnabled(false);
							chstartbtn1.setEnabled(false);
							chstartbtn2.setEnabled(false);
							homebutton.setEnabled(false);
						}
						// Disables the button for today's row, or otherwise for the latest past
						// row. The case value is the row index cc, not the button position, and
						// nothing is disabled when both counters are -1.
						switch (focount != -1 ? focount : lastcount) {
						case 0:
							ju1.setEnabled(false);
							break;
						case 1:
							ju2.setEnabled(false);
							break;
						case 2:
							ju3.setEnabled(false);
							break;
						case 3:
							ju4.setEnabled(false);
							break;
						case 4:
							ju5.setEnabled(false);
							break;
						case 5:
							ju6.setEnabled(false);
							break;
						case 6:
							ju7.setEnabled(false);
							break;
						case 7:
							ju8.setEnabled(false);
							break;
						case 8:
							ju9.setEnabled(false);
							break;
						case 9:
							ju10.setEnabled(false);
							break;
						case 10:
							ju11.setEnabled(false);
							break;
						case 11:
							ju12.setEnabled(false);
							break;
						case 12:
							ju13.setEnabled(false);
							break;
						case 13:
							ju14.setEnabled(false);
							break;
						case 14:
							ju15.setEnabled(false);
							break;
						case 15:
							ju16.setEnabled(false);
							break;
						}

						// Any nonzero gethonamdchk result hides buttons 9 to 16.
						if(gethonamdchk(classid)!=0){
							ju9.setVisibility(View.GONE);
							ju10.setVisibility(View.GONE);
							ju11.setVisibility(View.GONE);
							ju12.setVisibility(View.GONE);
							ju13.setVisibility(View.GONE);
							ju14.setVisibility(View.GONE);
							ju15.setVisibility(View.GONE);
							ju16.setVisibility(View.GONE);

						}


						// The transaction is committed before the database is closed. With no
						// current week, the counts and header are blanked, so the count buttons
						// ignore clicks.
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
							if(rno!=null){
								chkhk(rno);
							}else{
								chsubtn.setText("");
								ghsubtn.setText("");
								ggsubtn.setText("");
								subtext1.setText("");
							}
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads attendance for the week rno1 from classhk. It updates or inserts each student's row in
	 * roll_book_user2 with the server's attendance kind, recounts the three status groups for the
	 * field rno and queues unknown student ids for getusernum. A network failure toasts and closes
	 * the screen.
	 */
	public void chkhk(final String rno1) {

		if(get_internet()){return;}

		// The start and reset buttons are enabled whenever a week is loaded, regardless of the
		// time window.
		chstartbtn.setEnabled(true);
		chstartbtn1.setEnabled(true);
		chstartbtn2.setEnabled(true);
		homebutton.setEnabled(true);

		int LP = -1;

		LP=sgubun.indexOf("season_");
		String gubunn="";

		if(LP==-1){
			gubunn ="";
		}else{
			gubunn = "season_";
		}


		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") +gubunn+ "classhk";
		RequestParams params = new RequestParams();
		JSONObject eval = new JSONObject();

		try {
			eval.put("drno", rno1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonstr = eval.toString();
		String key = "";
		try {
			key = shinc.sencrypt(jsonstr);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.e("classhk",eval.toString());

		params.put("key", key);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(weburl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode,
								  Header[] headers, byte[] responseBody,
								  Throwable error) {

				toastshow( 	getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String fresponseBody = "";
				if(responseBody!=null) {
					try {
						fresponseBody = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(fresponseBody.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject jObject = new JSONObject(fresponseBody);
					String xmsg = jObject.getJSONObject("xidedu")
							.getString("xmsg");
					if (xmsg.toString().equals("NoLogin")) {
						long tmp = System.currentTimeMillis();
						if ((tmp - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System
									.currentTimeMillis();
							Intent refreshint = new Intent(
									sub1.this
											.getApplicationContext(),
									loginActivity.class);
							// sessionchk "2" makes onResume rerun only chkhk after login, rather
							// than reloading the class.
							sessionchk = "2";
							refreshint.putExtra("mode", "prelogin");
							startActivity(refreshint);
						}
					}
					if (xmsg.toString().equals("Ok")) {

						JSONArray ngajaarray = new JSONArray();

						SQLiteDatabase db;

						db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,
								null);
						// The counts show "0" while the sync runs and are replaced with real
						// totals below.
						chsubtn.setText("0");
						ghsubtn.setText("0");
						ggsubtn.setText("0");

						db.beginTransaction();

						JSONArray ulist = jObject
								.getJSONArray("rollbookweek");

						int count = ulist.length();

						// For each student in rollbookweek, ids missing from muser_num_list are
						// collected for getusernum. Then the local roll_book_user2 row for that
						// student and week is updated, or inserted when none exists.
						for (int cc = 0; cc < count; cc++) {
							Cursor cursor = db
									.rawQuery(
											"select * from muser_num_list where userid=?",
											new String[] {ulist.getJSONObject(cc).getString(
											"sugang_student_id")});
							cursor.moveToFirst();
							if(cursor.getCount()==0){
								ngajaarray.put(ulist.getJSONObject(cc).getString(
										"sugang_student_id"));
							}
							cursor.close();

							String rchk = "select * from roll_book_user2 where rid=? and rno=?";
							Cursor cursor1 = db.rawQuery(rchk, new String[] {ulist.getJSONObject(cc).getString("sugang_student_id"), ulist.getJSONObject(cc).getString("sugang_week_info_num")});
							cursor1.moveToFirst();
							if (cursor1.getCount() > 0) {

								String ets = ulist.getJSONObject(cc).getString("etc_info_1");
								// ets becomes a single space when the value is null, empty or the
								// text "null"; any other value gets one leading space.
								if(ets==null || ets=="" || ets.equals("null"))
								{
									ets = " ";
								}else{
									ets = " "+ets;
								}

								rchk = "update roll_book_user2 set rname=?,rstatus=? where rid=? and rno=?;";
								// The stored display name is name + ets + "\n(" + id + ")\n" +
								// department + two spaces + grade, with every "null" text removed
								// from department and grade. For example, name N with no extra
								// info, id S, department D and grade G gives "N \n(S)\nD  G".
								db.execSQL(rchk, new Object[] {
										ulist.getJSONObject(cc).getString(
										"sugang_student_name")
										+ets
										+ "\n("
										+ ulist.getJSONObject(cc).getString(
										"sugang_student_id")
										+ ")\n"
										+ ulist.getJSONObject(cc).getString(
										"sugang_department_name").replaceAll("null","")
										+ "  "
										+ ulist.getJSONObject(cc).getString(
										"sugang_grade").replaceAll("null",""),
										ulist.getJSONObject(cc).getString(
										"sugang_attend_kind"),
										ulist.getJSONObject(cc).getString(
										"sugang_student_id"),
										ulist.getJSONObject(cc).getString(
										"sugang_week_info_num")});
								Log.e("shin1ffff", rchk);
							} else {

								String ets = ulist.getJSONObject(cc).getString("etc_info_1");

								if(ets==null || ets=="" || ets.equals("null"))
								{
									ets = " ";
								}else{
									ets = " "+ets;
								}
								rchk = "insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,?,?,\"0\",\"0\");";
								db.execSQL(rchk, new Object[] {
										ulist.getJSONObject(cc).getString(
										"sugang_week_info_num"),
										ulist.getJSONObject(cc).getString(
										"sugang_student_id"),
										ulist.getJSONObject(cc).getString(
										"sugang_student_name")
										+ets
										+ "\n("
										+ ulist.getJSONObject(cc).getString(
										"sugang_student_id")
										+ ")\n"
										+ ulist.getJSONObject(cc).getString(
										"sugang_department_name").replaceAll("null","")
										+ "  "
										+ ulist.getJSONObject(cc).getString(
										"sugang_grade").replaceAll("null",""),
										ulist.getJSONObject(cc).getString(
										"sugang_attend_kind")});
								Log.e("shin2fffff", rchk);

							}
							cursor1.close();
						}
						// The counts use the field rno, not rno1, so they match the sync only when
						// chkhk is called for the current week, as every caller here does.
						Cursor cursor = db.rawQuery(
								"select * from roll_book_user2 where rno=\""
										+ rno
										+ "\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\"  or rstatus=\"5\"  or rstatus=\"6\"   or rstatus=\"92\" or rstatus=\"OUT\") ",
								null);
						int col = cursor.getCount();
						cursor.close();

						Cursor cursor3 = db.rawQuery(
								"select * from roll_book_user2 where rno=\""
										+ rno
										+ "\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\"  or rstatus=\"0\") ",
								null);
						int col3 = cursor3.getCount();
						cursor3.close();

						Cursor cursor1 = db.rawQuery(
								"select * from roll_book_user2 where rno=\""
										+ rno
										+ "\" and ( rstatus =\"3\" or rstatus =\"13\" or rstatus =\"23\" or rstatus =\"14\" or rstatus =\"24\"  ) ",
								null);
						int col1 = cursor1.getCount();
						cursor1.close();

						chsubtn.setText(Integer.toString(col));
						ghsubtn.setText(Integer.toString(col3));
						ggsubtn.setText(Integer.toString(col1));

						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();

						// Student numbers are requested only when some ids were missing, and only
						// after this transaction has been committed and closed.
						if(ngajaarray.length()>0){
							getusernum(ngajaarray);
						}
					}
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Posts the list of unknown student ids to e_d_new/muser_num_list and stores each returned
	 * muser_id and muser_num pair in the local muser_num_list. A failure or a non-Ok reply is
	 * ignored.
	 */
	public void getusernum(JSONArray chlist){



		if(get_internet()){return;}

		String weburl = Xidstory_main.MainURL(getApplicationContext(), "")+"e_d_new/muser_num_list";
		RequestParams params = new RequestParams();
		JSONObject eval = new JSONObject();
		try {
			eval.put("dridList", chlist);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String jsonstr = eval.toString();
		String key="";
		try {
			key = shinc.sencrypt(jsonstr);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", key);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(weburl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {

				String fresponseBody = "";
				if(responseBody!=null) {
					try {
						fresponseBody = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				try {
					JSONObject jObject = new JSONObject(fresponseBody);

					JSONObject odata = jObject.getJSONObject("xidedu");

					String xmsg = odata.getString("xmsg");

					if (xmsg.toString().equals("Ok")) {
						JSONArray ulist = jObject.getJSONObject("result").getJSONArray("muserList");
						int count = ulist.length();
						SQLiteDatabase db;
						db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
						// Only ids not already stored are inserted; existing usernum values are
						// never overwritten.
						for(int i=0;i<count;i++){
							Cursor cursor = db.rawQuery("select * from muser_num_list where userid=?",new String[] {ulist.getJSONObject(i).getString("muser_id")});
							cursor.moveToFirst();
							if(cursor.getCount()==0){
								db.execSQL("insert into muser_num_list (userid,usernum) values(?,?);",new Object[] {ulist.getJSONObject(i).getString("muser_id"),ulist.getJSONObject(i).getString("muser_num")});
							}
							cursor.close();

						}

						db.close();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Builds the spinner dialog for id DEFAULT_PROGRESS_BAR (1); other ids go to the default
	 * implementation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3)
						.toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
		}

		return super.onCreateDialog(id);
	}

	/**
	 * Returns true when there is no usable connection, and shows a toast in that case. Callers
	 * treat true as "stop", so the result has the opposite sense to the method name.
	 */
	public boolean get_internet() {
		boolean totalBln = true;
			try {
			final ConnectivityManager conMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			// When mobile network info is unavailable, only Wi-Fi counts; otherwise either
			// connection being CONNECTED is enough. An exception, such as missing Wi-Fi info, is
			// caught and treated as online.
			if(conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null||conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null){
				if(conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
					totalBln=false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					totalBln=true;
				}
			} else{
				if(conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED || conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
					totalBln=false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					totalBln=true;
				}
			}
		} catch (Exception e) {
			totalBln = false;
		}

		return totalBln;
	}
	/**
	 * Returns true only when Wi-Fi is connected; any exception gives false.
	 */
	public boolean get_internet1() {
		boolean totalBln = false;
		try {
			final ConnectivityManager conMan = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState() == NetworkInfo.State.CONNECTED) {
				totalBln = true;
			}
		} catch (Exception e) {
			totalBln = false;
		}

		return totalBln;
	}

	/**
	 * Returns 1 or 2 when classids contains any id string from the first or the second group, and
	 * 0 otherwise. The second group is tested last, so a string matching both groups gives 2.
	 * Callers use 2 to shift week slots by eight and any nonzero value to hide buttons 9 to 16.
	 */
	public int gethonamdchk(String classids){

		int hmnadm = 0;

		if(classids.indexOf("2015-1-R80-3-01-140794")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-02-140794")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-01-140785")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-02-140785")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-01-140784")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-02-140784")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-01-140820")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-02-140820")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-01-140790")!=-1) hmnadm=1;
		if(classids.indexOf("2015-1-R80-3-02-140790")!=-1) hmnadm=1;


		if(classids.indexOf("2015-1-R80-4-01-140919")!=-1) hmnadm=2;
		if(classids.indexOf("2015-1-R80-4-02-140919")!=-1) hmnadm=2;
		if(classids.indexOf("2015-1-R80-4-01-141066")!=-1) hmnadm=2;
		if(classids.indexOf("2015-1-R80-4-02-141066")!=-1) hmnadm=2;
		if(classids.indexOf("2015-1-R80-4-01-140826")!=-1) hmnadm=2;
		if(classids.indexOf("2015-1-R80-4-02-140826")!=-1) hmnadm=2;
		if(classids.indexOf("2015-1-R80-4-01-141069")!=-1) hmnadm=2;
		if(classids.indexOf("2015-1-R80-4-02-141069")!=-1) hmnadm=2;






		return hmnadm;
	}
	/**
	 * Returning false leaves every touch to the view's normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

}
