/*
 * Screen for writing a notice and posting it to a server. onCreate wires the views, sets the reply
 * number from Xidstory_main and fills datestr/timestr with the current date and hour. Recipients
 * arrive either from hnoticesearch through onActivityResult, or from the local table hnoticedbs1
 * through noticejung when onResume finds a "notice_num" extra. sendnotice then checks the text,
 * the recipients, the reply number (only when SMS recipients exist) and the network, and builds a
 * JSON body. It encrypts that body with shinc, posts it, and closes the screen on a "200" status.
 * The rs* arrays, totsmscnt and ntelno are the state shared between these steps.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HNoticeWrite extends Activity {
	/**
	 * One toast is shared by every instance, so quick messages replace the shown text instead of
	 * queueing behind each other.
	 */
	static Toast t;
	public void toastshow(String msg){
		// The first call creates the toast for this activity. Later calls only swap its text.
		if(t==null) t= Toast.makeText(HNoticeWrite.this, msg, Toast.LENGTH_SHORT);
		else t.setText(msg);
		t.show();
	}
	/**
	 * These are static, so they hold the views of whichever instance last ran onCreate.
	 */
	static Button backbutton, homebutton, memberbtn, sendbtn, telbtn;
	static EditText netext;
	static TextView memtext,pushtext,smstext;
	static LinearLayout pspanel;
	static CheckBox pushchk,smschk;
	/**
	 * The four arrays run in parallel, and index i in each describes the same recipient. rsgbnnos
	 * holds "SMS" or another type. They are written by onActivityResult or noticejung and read by
	 * sendnotice.
	 */
	String rsuserids[] = null;
	String rsusernames[] = null;
	String rstelnos[] = null;
	String rsgbnnos[] = null;
	static String gnum, glnum, suserid;
	static int extcnt = 2;
	/**
	 * Holds the number of "SMS" entries in the last member selection. A nonzero value makes
	 * sendnotice check the reply number.
	 */
	static int totsmscnt;
	/**
	 * Holds the reply number as typed, which may include separators. sendnotice strips everything
	 * but digits before checking and sending it.
	 */
	String ntelno="";
	/**
	 * datestr is always eight digits (yyyyMMdd). timestr is a two-digit hour.
	 */
	static String datestr, timestr;
	Calendar calDateTime = Calendar.getInstance();
	kisa shinc;
	/**
	 * Copies the picked date into calDateTime and datestr. Example: the picker gives monthOfYear 2
	 * and dayOfMonth 5, the month is incremented to 3, and datestr becomes the year followed by
	 * "0305".
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			calDateTime.set(Calendar.YEAR, year);
			calDateTime.set(Calendar.MONTH, monthOfYear);
			calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String noticeYear = Integer.toString(year)+getText(R.string.nwrite_string3).toString();
			monthOfYear++;
			String noticeMonth = Integer.toString(monthOfYear)+getText(R.string.nwrite_string4).toString();	// Calendar.MONTH는 1월이 0이므로 1을 더 늘려준다.
			String noticeDay = Integer.toString(dayOfMonth)+getText(R.string.nwrite_string5).toString();

			// DatePicker에 출력된 날짜를 변수에 셋팅한다.
			datestr=Integer.toString(year);
			// Zero-padding keeps datestr at a fixed eight characters.
			if(monthOfYear<10) datestr=datestr+"0"+Integer.toString(monthOfYear);
			else datestr=datestr+Integer.toString(monthOfYear);
			if(dayOfMonth<10) datestr=datestr+"0"+Integer.toString(dayOfMonth);
			else datestr=datestr+Integer.toString(dayOfMonth);
		}
	};

	/**
	 * Stores hour and minute in calDateTime, but only the hour goes into timestr, padded so that 7
	 * becomes "07".
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calDateTime.set(Calendar.MINUTE, minute);
			String noticeHour= Integer.toString(hourOfDay)+getText(R.string.sub3_string15).toString();
			String noticeMinute= Integer.toString(minute)+getText(R.string.sub3_string16).toString();

			// TimePicker에 출력된 시간을 변수에 셋팅한다.
			if(hourOfDay<10) timestr="0"+Integer.toString(hourOfDay);
			else timestr=Integer.toString(hourOfDay);
		}
	};
	/**
	 * This id links showDialog in sendnotice to the spinner built in onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticewrite);

		backbutton = (Button)findViewById(R.id.backbutton);		
		homebutton = (Button)findViewById(R.id.homebutton);
		memberbtn = (Button)findViewById(R.id.memberbtn);
		sendbtn = (Button)findViewById(R.id.sendbtn);
		telbtn = (Button)findViewById(R.id.telbtn);
		netext = (EditText)findViewById(R.id.exe1);
		memtext = (TextView)findViewById(R.id.memtext);
		pspanel = (LinearLayout)findViewById(R.id.pspanel);
		pushtext= (TextView)findViewById(R.id.pushtext);
		smstext=(TextView)findViewById(R.id.smstext);
		pushchk = (CheckBox)findViewById(R.id.pushchk);
		smschk = (CheckBox)findViewById(R.id.smschk);
		telbtn.setText(Xidstory_main.xidtelno);
		ntelno=Xidstory_main.xidtelno;
		// shinc encrypts the request body and decrypts the server's reply in sendnotice.
		shinc=new kisa();

		// The filter stops the field at 200 characters.
		netext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)} );
		netext.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s){
				
			}
			public void beforeTextChanged(CharSequence s,int start,int count,int after){
				
			}
			public void onTextChanged(CharSequence s,int start,int before,int count){
				// When the length exceeds 1000, the text is cut to its first 199 characters and
				// the cursor moves to the end, so typing resumes there.
				if(s.length() > 1000){ 
					toastshow(getText(R.string.all_message24).toString());
					netext.setText(netext.getText().toString().substring(0, 199));
					netext.setSelection(netext.getText().toString().length());
				}
			}
		});
		backbutton.setOnClickListener(new View.OnClickListener() { //뒤로가기
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		telbtn.setOnClickListener(new View.OnClickListener() { //회신번호 변경
			@Override
			public void onClick(View v) {
				// Asks for a new reply number and shows the current one as the hint. OK stores the
				// raw text, even if empty, and it is only validated at send time. Cancel leaves it
				// unchanged.
				final AlertDialog.Builder alert = new AlertDialog.Builder(HNoticeWrite.this);
				alert.setTitle("회신번호변경");
				alert.setMessage("회신번호를 입력하세요");
				final EditText input = new EditText(HNoticeWrite.this);
				input.setHint(ntelno);
				alert.setView(input);
				alert.setNeutralButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ntelno=input.getText().toString();
						telbtn.setText(ntelno);
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
		});
		memberbtn.setOnClickListener(new View.OnClickListener() { //멤버선택
			@Override
			public void onClick(View v) {
				// The picker's result comes back in onActivityResult, which does not check the
				// request code.
				Intent i = new Intent(getApplicationContext(), hnoticesearch.class);
				startActivityForResult(i, 0);
			}
		});
		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the same way as sendbtn but does not disable sendbtn first.
				sendnotice();
			}
		});
		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled to block a second tap during sending. Each early exit in sendnotice
				// turns it back on, and so does each server answer other than success.
				sendbtn.setEnabled(false);
				sendnotice();
			}
		});
		/* 시간설정부분 ****************************************************************************************************************************************/
		SimpleDateFormat dformat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA); // 현재날짜를 출력하기 위해서 SimpleDateFormat
		SimpleDateFormat tformat = new SimpleDateFormat("HH", Locale.KOREA); // 현재시간을 출력하기 위해서 SimpleDateFormat
		long now = System.currentTimeMillis(); // 1970년 1월...부터 현재까지의 밀리세컨 값을 변수에 넣는다.
		java.sql.Date mDate = new java.sql.Date(now); // 변수에 넣은 밀리세컨드 값을 출력하기 위해서 java.sql.Date 객체 생성후 mDate변수에 넣는다.
		// Seeded with the current date and hour, so both have values even if no picker is used.
		datestr = dformat.format(mDate);
		timestr = tformat.format(mDate);
		/* 시간설정부분 ****************************************************************************************************************************************/
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String[] suserids = null;
		String[] susernames = null;
		String[] telnos = null;
		String[] pushsms = null;
		String memlabel = "";
		if (resultCode == RESULT_OK) {
			if (data != null) {
				suserids = data.getExtras().getStringArray("suser_id");
				susernames = data.getExtras().getStringArray("suser_name");
				telnos = data.getExtras().getStringArray("tel_no");
				pushsms = data.getExtras().getStringArray("gubun");
				// Example: with three ids, the label is the first name, then " - 2", then the
				// suffix string.
				if (suserids.length == 1) {
					memlabel = susernames[0];
				} else {
					memlabel = susernames[0] + " - " + Integer.toString(suserids.length - 1) + getText(R.string.sub3_string14).toString();
				}

				int smscnt = 0;
				int pushcnt = 0;
				// Any type other than "SMS" is counted as push.
				for (int i = 0; i < pushsms.length; i++) {
					if (pushsms[i].equals("SMS")) {
						smscnt++;
					} else {
						pushcnt++;
					}
				}
				totsmscnt=smscnt;
				pushtext.setText("PUSH-"+Integer.toString(pushcnt)+getText(R.string.sub3_string14).toString());
				smstext.setText("SMS-"+Integer.toString(smscnt)+getText(R.string.sub3_string14).toString());
				memtext.setText("   "+getText(R.string.nwrite_string1).toString()+" : " + memlabel); // 이건 표시하는것 맨앞에 "   "넣어준건 이름이 왼쪽에 붙어있어서 공백 넣음..
			} else {
				toastshow(getText(R.string.all_message11).toString());
				suserids = null;
				susernames = null;
				telnos = null;
				pushsms = null;
			}
			// These are assigned even when they are null, so an OK result without data clears an
			// earlier selection.
			rsuserids = suserids;
			rsusernames = susernames;
			rstelnos = telnos;
			rsgbnnos = pushsms;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor query = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null); // 저장된 로그인 정보 조회
		query.moveToFirst();
		// If the table is empty, the Xidstory_main values from before stay as they were.
		if (query.getCount() > 0) {
			Xidstory_main.xidid = query.getString(0);
			Xidstory_main.xidpass = query.getString(1);
			Xidstory_main.xidname = query.getString(2);
			Xidstory_main.did = query.getString(3);
		}
		query.close();
		db.close();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			/* extra의 값이 있으면, 받은다음 널처리 */
			String nnum = extras.getString("notice_num");
			if(nnum!=null){
				// Hides the push/SMS controls, since a reply goes to a single sender.
				pushtext.setVisibility(View.GONE);
				smstext.setVisibility(View.GONE);
				pushchk.setVisibility(View.GONE);
				smschk.setVisibility(View.GONE);
				pspanel.setVisibility(View.GONE);
				sendbtn.setEnabled(true);
				homebutton.setEnabled(true);
			    try {
					// The exception can only come from URL-decoding with "UTF-8".
					noticejung(nnum);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Looks up the notice by its number and the logged-in user's id. Column 10 gives the recipient
	 * id, column 11 the phone number, and column 1 a URL-encoded name that is decoded here. When
	 * no row matches, the recipient arrays and the views are left unchanged.
	 */
	public void noticejung(String nnum) throws UnsupportedEncodingException{
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor query = db.rawQuery("select * from hnoticedbs1 where notice_num=? and userid=?", new String[] { String.valueOf(nnum), String.valueOf(Xidstory_main.xidid) });
		query.moveToFirst();
		if(query.getCount()!=0){
			String myid=query.getString(10);
			String myname=URLDecoder.decode(query.getString(1),"UTF-8");
			String mytel=query.getString(11);
			rsuserids=new String[1];
			rsusernames=new String[1];
			rstelnos=new String[1];
			rsgbnnos=new String[1];
			rsuserids[0]=myid;
			rsusernames[0]=myname;
			rstelnos[0]=mytel;
			// "return" is not "SMS". Since this is index 0, sendnotice includes it whatever the
			// checkboxes say.
			rsgbnnos[0]="return";
			// Hides the member picker so the reply target cannot be changed.
			memberbtn.setVisibility(View.GONE);
			memtext.setText("   "+getText(R.string.nwrite_string2).toString()+" : " + rsusernames[0]); // 이건 표시하는것 맨앞에 "   "넣어준건 이름이 왼쪽에 붙어있어서 공백 넣음..
			pushtext.setVisibility(View.GONE);
			smstext.setVisibility(View.GONE);
			pushchk.setVisibility(View.GONE);
			smschk.setVisibility(View.GONE);
			pspanel.setVisibility(View.GONE);
			sendbtn.setEnabled(true);
			homebutton.setEnabled(true);
		}
		query.close();
		db.close();
	}
	/**
	 * The checks run in order: text length, recipients, reply number, network. Each failure shows
	 * a toast and re-enables sendbtn before any request is made.
	 */
	public void sendnotice(){
		if(netext.getText().length()<1) {
			toastshow(getText(R.string.all_message25).toString());
			sendbtn.setEnabled(true);
			return;
		}//길이가 1 미만일때
	    if(netext.getText().length()>1000) {
	    	toastshow(getText(R.string.all_message24).toString());
			sendbtn.setEnabled(true);
			return;
		}//길이가 1000을 넘을때
	    // Catches both a screen with no picker result and an OK result that came back with null
	    // data.
	    if(rsuserids==null||rsuserids.length==0){
	    	toastshow(getText(R.string.all_message15).toString());
			sendbtn.setEnabled(true);
			return;
		}
		// Example: "02-123-4567" becomes "021234567".
		String senttel=ntelno.replaceAll("[^0-9]", ""); // 여기서 정규식을 사용하여 숫자를 제외한 나머지 제거
		Boolean ischeck=false;
		// Only checked when SMS recipients exist. "02" numbers need 9–10 digits, the other listed
		// area codes 9–11, and the mobile prefixes 010/011/016/017/018 need 10–11. Any other
		// prefix, or 7 digits or fewer, fails. Tracing "021234567": length 9 > 7, the prefix is
		// "02", and 9 is within 9–10, so it passes.
		if(totsmscnt>0){
			if(senttel.length()>7&&senttel.substring(0, 2).equals("02")){
				if(senttel.length()>=9&&senttel.length()<=10) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("031")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("032")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("033")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("041")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("042")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("043")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("044")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("051")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("052")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("053")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("054")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("055")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("061")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("062")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("063")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("064")){
				if(senttel.length()>=9&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("010")){
				if(senttel.length()>=10&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("011")){
				if(senttel.length()>=10&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("016")){
				if(senttel.length()>=10&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("017")){
				if(senttel.length()>=10&&senttel.length()<=11) ischeck=true;
			}
			else if(senttel.length()>7&&senttel.substring(0, 3).equals("018")){
				if(senttel.length()>=10&&senttel.length()<=11) ischeck=true;
			}
			if(!ischeck){
		    	toastshow("회신번호가 올바르지 않습니다.");
				sendbtn.setEnabled(true);
				return;
			}
		}
		// get_internet returns true when neither network is connected, and it shows its own toast
		// first.
		if(get_internet()) {
	    	toastshow(getText(R.string.all_message2).toString());
			sendbtn.setEnabled(true);
			return;
		}//네트워크 연결 확인
		//네트워크 되면...
		String neurl = "";
		// The endpoint is the psurl string resource with "pushsend" appended.
		neurl = getResources().getString(R.string.psurl) + "pushsend"; // 보내기주소
		// The first recipient is always included. Each later one is included if push is checked
		// and its type is not "SMS", or if SMS is checked and its type is "SMS". Ids are joined
		// with commas, e.g. "a,b,c".
		String realuserid=rsuserids[0];
		for(int i=1;i<rsuserids.length;i++){
			// rsgbnnos must be at least as long as rsuserids, because it is read at the same
			// index.
			if((pushchk.isChecked()&&(!rsgbnnos[i].equals("SMS")))||(smschk.isChecked()&&rsgbnnos[i].equals("SMS"))){
				realuserid=realuserid+","+rsuserids[i];
			}
		}
		if(rsuserids.length==0){
	    	toastshow(getText(R.string.all_message12).toString());
			return;
		}
		// Shown before the request and dismissed when its answer or failure arrives.
		showDialog(DEFAULT_PROGRESS_BAR);
		// The body has the shape {"xidps":{...}}. A "reservation" of "0" with an empty date asks
		// for an immediate send.
		JSONObject jParam = new JSONObject();
		JSONObject jParam2 = new JSONObject();
		try {
			jParam2.put("user_id", Xidstory_main.xidid); // 보내는 사람의 아이디
			jParam2.put("user_name", Xidstory_main.xidname); // 보내는 사람의 이름
			jParam2.put("tel", senttel); // 회신번호
			jParam2.put("user_ids", realuserid); // 받는사람 아이디들, 여기서는 아까 보여주던 구분방식 “,” 를 이용하여 넣어줌 예) 아이디1,아이디2,.....
			jParam2.put("contents", netext.getText().toString()); // 공지사항 내용
			jParam2.put("reservation", "0"); // 예약공지여부, false면 0
			jParam2.put("reservation_date", ""); // 예약공지할 시간
			jParam.put("xidps", jParam2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("보낸URL", neurl);
		Log.e("보낸데이터", jParam.toString());
		String xidstrth;
		xidstrth="";
		try {
			// The whole JSON string is passed to shinc.sencrypt. If the encoding fails, "param" is
			// sent as an empty string.
			xidstrth=shinc.sencrypt(jParam.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The encrypted text travels as the single form field "param".
		RequestParams rp = new RequestParams();
		rp.put("param", xidstrth);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(Xidstory_main.useragentstr);
		// The response body is decrypted and parsed as {"xidps":{"status":...}}. The screen closes
		// only on status "200". Any other reply, or a failure, shows an error and turns the button
		// back on, so the message can be sent again.
		client.post(neurl, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// 성공하면 처리하는 부분
				dlgProgress.dismiss();
    			// removeDialog discards the cached dialog, so the next showDialog builds a new one
    			// through onCreateDialog and dlgProgress points at it.
    			removeDialog(DEFAULT_PROGRESS_BAR);
				String xidstrth,xidstrth2;
				xidstrth="";
				xidstrth2 = null;
				if (response != null){
					try {
						// The reply bytes become a String in the platform's default charset before
						// decryption. A null body leaves xidstrth empty.
						xidstrth2 = new String(response);
						xidstrth = shinc.sdecrypt(xidstrth2);	
						}	
					catch (UnsupportedEncodingException e1) {e1.printStackTrace();}
					}
				// An empty decrypt shows an error, then also fails JSON parsing, which is logged.
				if(xidstrth.equals("")){toastshow(getText(R.string.all_message1).toString());}
				try {
					JSONObject json2 = new JSONObject(xidstrth);
					json2 = json2.getJSONObject("xidps");
					// Status is compared as the string "200". A numeric or missing status ends up
					// in the catch or falls through to the error toast.
					if (json2.getString("status").equals("200")) {
						toastshow(getText(R.string.all_message26).toString());
						// Returning here skips the error toast and the button re-enable below.
						finish();
						return;
					}
				} catch (JSONException e1) {
					Log.e("shin", e1.getMessage());
				}
				// Reached for any status other than "200" and for any parse error.
				toastshow(getText(R.string.all_message1).toString());
				sendbtn.setEnabled(true);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				// 실패하면 처리하는 부분
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				toastshow(getText(R.string.all_message1).toString());
				sendbtn.setEnabled(true);
			}
		});
	}

	/**
	 * Checks ConnectivityManager TYPE_MOBILE and TYPE_WIFI. If either is CONNECTED it returns
	 * false. Any exception also returns false, so sending goes ahead.
	 */
	public boolean get_internet() { // 인터넷 연결상태 확인, 연결되어 있지 않으면 true
		// When mobile info is missing, only Wi-Fi is consulted. If Wi-Fi info is null, the
		// resulting exception lands in the catch, so the method reports "connected". Before
		// returning true it shows a toast, so callers do not need their own no-network message for
		// that case.
		try {
			ConnectivityManager cm;
			cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			} else {
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Set in onCreateDialog and dismissed by both response handlers.
	 */
	ProgressDialog dlgProgress;
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// 프로그레스 다이얼로그
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(HNoticeWrite.this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 막대형태로 할거면 STYLE_HORIZONTAL
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}
}
