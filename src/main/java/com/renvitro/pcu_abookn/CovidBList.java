/*
 * Shows, for each person in a list passed in by intent extras, that person's last building entry
 * or exit record for today, beside the user's own record stored on the device. onCreate reads
 * today's row from the local covid_suc table into the status line and into the static
 * mainbnm/maincnm pair. onResume loads the saved login fields into Xidstory_main and, when extras
 * are present, calls recvnotice_notice. That method rebuilds the covid_blist table with one
 * placeholder row per person, posts the id list to the server, and writes each returned record
 * into the matching row. listshow then reads the table back into the ListView through FeedAdapter,
 * or through NoFeedAdapter when the table is empty.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onTouch returns false, so any view this listener is attached to keeps its default touch
 * handling.
 */
public class CovidBList extends Activity implements View.OnTouchListener{
	/**
	 * Sets the final DEFAULT_PROGRESS_BAR to 1, the only id for which onCreateDialog builds a
	 * spinner dialog.
	 */
	public CovidBList() {
		super();
		DEFAULT_PROGRESS_BAR = 1;
	}

	//연동할 서버의 URL을 저장하는 변수
	String Lurl="list";

	/**
	 * Static fields are shared by every instance of this activity and keep their values after it
	 * finishes; onCreate resets only lastpos, hpos, dpos and scpos.
	 */
	static String gubun="";
	/**
	 * After listshow runs, lastpos holds the idd of the last row read, which is the row with the
	 * greatest iname.
	 */
	static String dpos, hpos,lastpos;
	/**
	 * Used through sencrypt on the outgoing JSON and sdecrypt on the reply body. It is created in
	 * onCreate, so recvnotice_notice must not run before onCreate.
	 */
	kisa shinc;

	//ListView 참조변수
	static ListView mylistview;

	//ArrayList에 삽입된 아답터 클래스 참조변수
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;

	//dialog 형태를 조절하는 변수
	ProgressDialog dlgProgress;

	final int DEFAULT_PROGRESS_BAR;

	//보여질 데이터를 저장하는 ArrayList 참조변수
	static ArrayList<Feed> m_orders;

	//데이터가 없을경우 보여질 데이터를 저장하는 ArrayList 참조변수
	static ArrayList<Feed> m_ordersno;

	static int spos, scpos;

	//타이틀영역 레이아웃 참조변수
	static LinearLayout titlebar;

	//Back버튼 참조변수
	static Button backbutton;

	/**
	 * A single Toast is reused by toastshow, so a new message replaces the text of the one on
	 * screen instead of queueing another toast.
	 */
	static Toast toast;

	String glnum;

	static String scode = "";

	static String wnum = "";


	static TextView mtext, maintext1;
	/**
	 * The building and c_nm of the user's own record for today, read in onCreate. FeedAdapter uses
	 * its own image and text color for a row only when both values match. onCreate assigns them
	 * only when today's row exists; otherwise they keep whatever an earlier instance set.
	 */
	static String mainbnm = "";
	static String maincnm = "";



	public void toastshow(String temp) {
		if (toast == null) {
			toast = Toast.makeText(CovidBList.this, temp, Toast.LENGTH_SHORT);
		} else {
			toast.setText(temp);
		}
		toast.show();
	}



	//객체를 생성했을때 호출되는 메소드
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//상위 클래스의 메소드 호출
		super.onCreate(savedInstanceState);
		setContentView(R.layout.covidblist);

		// Reset on every create because these static fields would otherwise carry values over from
		// an earlier instance.
		lastpos = "0";


		hpos = "0";
		dpos = "0";




		//보여지는 콘텐츠 내용 셋팅할 텍스트 뷰 객체 생성
		mtext = (TextView) findViewById(R.id.maintext);
		maintext1 = (TextView)findViewById(R.id.maintext1);

		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);

		m_orders = new ArrayList<Feed>(1);

		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		backbutton = (Button) findViewById(R.id.backbutton);
		shinc = new kisa();
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		scpos = 0;



		long mNow;
		Date mReDate;
		// curdate is today's date as eight digits in yyyyMMdd form, which is the key stored in
		// covid_suc.cdate.
		mNow = System.currentTimeMillis();
		mReDate = new Date(mNow);

		SimpleDateFormat mFormat= new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		String curdate = mFormat.format(mReDate);


		// The table is created if missing so that the query below still works before anything has
		// written to it.
		SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);
		String sql1 = "create table if not exists covid_suc(sun INTEGER PRIMARY KEY AUTOINCREMENT,cdate TEXT,ctime TEXT,yoil TEXT,b_cd TEXT,b_nm TEXT,c_nm TEXT,in_out TEXT,vtext1 TEXT,vtext2 TEXT,vtext3 TEXT);";
		db1.execSQL(sql1);


		// Only today's rows are read. If there are several, the first one the cursor returns is
		// used.
		Cursor cursor1 = db1.rawQuery("select * from covid_suc where cdate='"+curdate+"'", null);
		cursor1.moveToFirst();




		if (cursor1.getCount() != 0) {
			// Column indexes follow the create statement above: 2 is ctime, 5 is b_nm, 6 is c_nm
			// and 9 is vtext2. A ctime of six or more characters is shown from its first six, so
			// "093015" becomes "09:30:15".
			String ctime = cursor1.getString(2);
			String timestr = "";
			if (ctime.length()>5) {
				timestr = ctime.substring(0, 2)+":"+ctime.substring(2, 4)+":"+ctime.substring(4, 6);
				maintext1.setText("> 내출입정보 : "+cursor1.getString(9)+" ( "+timestr+" ) ");
			} else {
				maintext1.setText("> 내출입정보 : 건물출입 기록없음");
			}

			mainbnm=cursor1.getString(5);
			maincnm=cursor1.getString(6);



		} else {
			maintext1.setText("> 내출입정보 : 건물출입 기록없음");
		}


		cursor1.close();
		db1.close();

	}


	//Resume
	public void onResume() {
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);
		// Copies the first stored login row into the static fields of Xidstory_main before any
		// server request uses them.
		Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);
		}
		cursor.close();


		// The "id" and "name" extras are comma-separated lists in matching order. The request runs
		// on every resume, so coming back to this screen refreshes the list.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String idlist = extras.getString("id");
			String namelist = extras.getString("name");
			//전달받은 목록의 건물 출입 정보 요청
			recvnotice_notice(idlist, namelist);
		}


		db.close();
		super.onResume();
	}



	//전달받은 목록을 저장하고 서버에서 마지막 건물 출입 정보를 받아오는 메소드
	public void recvnotice_notice(String r_sid,String r_sname) {
		// get_internet returns true when there is no connection and has already shown a toast by
		// then. The method stops here, and the table and the list stay as they were.
		if (get_internet()) {
			return;
		}

		Context con = this.getApplicationContext();

		String weblink = Xidstory_main.MainURL(con,"") + "e_d_new/building_last_in_ora";
		RequestParams params = new RequestParams();

		//전송할 JSONArray를 만든다.
		JSONArray sendJson = new JSONArray();
		//전송할 JSON 양식을 저장하는 객체 생성
		JSONObject jsonObject;
		jsonObject = new JSONObject();
		JSONArray jArray = new JSONArray();


		String encstr = "";

		try {


			long mNow;
			Date mReDate;
			mNow = System.currentTimeMillis();
			mReDate = new Date(mNow);

			SimpleDateFormat mFormat= new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			String mTargetDate = mFormat.format(mReDate);

			// The two values bound every fourteen-digit timestamp of today: the date followed by
			// 000000, and the date followed by 999999.
			String datestr=mTargetDate+"000000";
			String datestr1=mTargetDate+"999999";


			// sname must have at least as many entries as sid. Otherwise sname[i] throws
			// ArrayIndexOutOfBoundsException, which the JSONException handler below does not
			// catch.
			String[] sid =r_sid.split(",");
			String[] sname =r_sname.split(",");

			SQLiteDatabase db3 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			// Dropping and recreating covid_blist leaves only the people in this request. Each
			// inserted row starts with cdatetime '0', which FeedAdapter shows as "no record".
			db3.execSQL("drop table if exists covid_blist");
			String sql3 = "create table if not exists covid_blist(sun INTEGER PRIMARY KEY AUTOINCREMENT,idd TEXT,iname TEXT,cdatetime TEXT,b_cd TEXT,b_nm TEXT,c_nm TEXT,in_out TEXT);";
			db3.execSQL(sql3);


			if (sid.length > 0) {
				for (int i = 0; i < sid.length; i++) {
					sendJson.put(sid[i]);

					db3.execSQL("insert into covid_blist(idd,iname,cdatetime) values(?,?,'0');", new Object[]{sid[i], sname[i]});

				}
			}
			db3.close();


			// The request body has three keys: strValue and strValue2 hold the day bounds, and
			// strList holds the array of ids.
			jsonObject.put("strValue", datestr);
			jsonObject.put("strValue2", datestr1);
			jsonObject.put("strList", sendJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Logs the JSON before it is passed through sencrypt.
		Log.e("보낸값",jsonObject.toString());

		try {
			encstr = shinc.sencrypt(jsonObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", encstr);


		AsyncHttpClient client = new AsyncHttpClient();


		client.setCookieStore(Xidstory_main.myCookieStoremain);

		client.setUserAgent(Xidstory_main.useragentstr);

		// The timeout is in milliseconds, so 25000 means 25 seconds.
		client.setTimeout(25000);


		client.post(weblink, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any failed request shows all_message2 and closes the activity.
				CovidBList.this.toastshow(getText(R.string.all_message2).toString());
				CovidBList.this.finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String sReturn = "";
				if (responseBody != null) {
					try {
						sReturn = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// A null body or empty result shows all_message1. Parsing "" then throws
				// JSONException, which is caught below, so listshow is not reached.
				if (sReturn.equals("")) {
					CovidBList.this.toastshow(getText(R.string.all_message1).toString());
				}


				Log.e("down",sReturn);

				JSONObject jsonObject2;

				try {
					jsonObject2 = new JSONObject(sReturn);
					String xmsg1 = jsonObject2.getJSONObject("xidedu").getString("xmsg");//성공 실패값
					if (xmsg1.toString().equals("NoLogin")) {
						// The login screen opens only if more than 10000 ms have passed since
						// Xidstory_main.logouttime, and that time is then updated. Repeated
						// NoLogin replies within ten seconds therefore open it once.
						if ((System.currentTimeMillis()-Xidstory_main.logouttime)>10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent i2 = new Intent(getApplicationContext(), loginActivity.class);
							i2.putExtra("mode", "prelogin");
							startActivity(i2);
						}
					}
					if (xmsg1.toString().equals("Ok")) {
						SQLiteDatabase db4 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

						// Each record updates the row whose idd equals its sugang_student_id. Ids
						// not in the list change nothing, people without a record keep '0', and
						// when ids repeat the last record wins.
						JSONArray JSONarray = jsonObject2.getJSONObject("result").getJSONArray("building_last_in");//마지막 건물 출입 정보

						int jsonlent = JSONarray.length();
						for (int i = 0; i < jsonlent; i++) {
							String tempid = JSONarray.getJSONObject(i).getString("sugang_student_id");

							db4.execSQL("update covid_blist set cdatetime=?,b_cd=?,b_nm=?,c_nm=?,in_out=?  where  idd=?;", new Object[]{JSONarray.getJSONObject(i).getString("date_time"), JSONarray.getJSONObject(i).getString("b_cd"), JSONarray.getJSONObject(i).getString("b_nm"), JSONarray.getJSONObject(i).getString("c_nm"), JSONarray.getJSONObject(i).getString("in_out"), tempid});
						}

						db4.close();
					}
					// Runs after any reply that parses, whether or not xmsg is "Ok". On any other
					// value the placeholder rows are shown.
					CovidBList.this.listshow();

				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
			}
		});
	}


	//MainView List
	public void listshow() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);


		// m_orders, created in onCreate, is cleared and refilled in place.
		if (m_orders != null) {
			m_orders.clear();
		}
		// With select *, columns 1 to 7 are idd, iname, cdatetime, b_cd, b_nm, c_nm and in_out, in
		// the same order as the Feed constructor.
		Cursor cursor = db.rawQuery("select * from covid_blist order by iname",null);
		//커서 위치를 제일 첫번째로 이동
		cursor.moveToFirst();
		for (int i=0; i < cursor.getCount(); i++) {
			Feed item = new Feed(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
			lastpos = cursor.getString(1);
			m_orders.add(item);
			cursor.moveToNext();
		}
		// An empty table gets a NoFeedAdapter over one dummy Feed, so the list shows exactly one
		// empty-state row. Its field values are never read.
		if (cursor.getCount() == 0) {
			m_ordersno = new ArrayList<Feed>(1);
			m_ordersno.clear();
			Feed noitem = new Feed("1", "1", "1", "1", "1", "1", "1");
			m_ordersno.add(noitem);
			m_adapterno = new NoFeedAdapter(this.getApplicationContext(), R.layout.nofeeditem, m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
		} else {
			// A new adapter over m_orders is set on every call.
			m_adapter = new FeedAdapter(this.getApplicationContext(), R.layout.researchitem, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}

		cursor.close();
		db.close();
	}

	//인터넷 접속여부 판단 메소드
	public boolean get_internet() {

		try {
			ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The mobile network is checked first, and when it is present the same test also
			// accepts a connected Wi-Fi network. The result means "offline": true is returned only
			// after the chmsg_str4 toast.
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					CovidBList.this.toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			} else {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					CovidBList.this.toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}

		} catch (Exception e) {
			// Any exception, such as missing Wi-Fi info, counts as online, so the request goes
			// ahead.
			return false;
		}
	}


	//ProgressDialog를 생성하는 메소드
	@Override
	protected Dialog onCreateDialog(int id) {
		// Case 1 matches DEFAULT_PROGRESS_BAR. Any other id goes to the default implementation.
		switch (id) {
			case 1:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
		}
		return super.onCreateDialog(id);
	}

	// ArrayList에 삽입될 데이터 클래스
	class Feed {
		private String iid;
		private String iname;

		private String idatetime;
		private String b_cd;
		private String b_nm;
		private String c_nm;
		private String in_out;


		public Feed(String iid, String iname, String idatetime, String b_cd, String b_nm, String c_nm, String in_out) {
			this.iid = iid;
			this.iname = iname;
			this.idatetime = idatetime;

			this.b_cd = b_cd;
			this.b_nm = b_nm;
			this.c_nm = c_nm;
			this.in_out = in_out;
		}

		//추출을 위한 메소드
		public String getiid() {return iid;}
		public String getiname() {return iname;}

		public String getidatetime() {return idatetime;}
		public String getb_cd() {return b_cd;}
		public String getb_nm() {return b_nm;}
		public String getc_nm() {return c_nm;}
		public String getin_out() {return in_out;}



		//삽입을 위한 메소드
		public void setiid(String _iid ) { iid=_iid; }
		public void setiname(String _iname ) { iname=_iname; }

		public void setidatetime(String _idatetime ) {idatetime=_idatetime;}
		public void setb_cd(String _b_cd ) {b_cd=_b_cd;}
		public void setb_nm(String _b_nm ) {b_nm=_b_nm;}
		public void setc_nm(String _c_nm ) {c_nm=_c_nm;}
		public void setin_out(String _in_out ) {in_out=_in_out;}
	}



	// 아답터를 상속받는 Feed Adapter
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows reuse convertView. Only a null one is inflated from covid_blist_item.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.covid_blist_item, null);
			}
			Feed p = items.get(position);

			if (p != null) {
				TextView tt = (TextView) v.findViewById(R.id.titlemtext);
				TextView cntt = (TextView) v.findViewById(R.id.contentmtext);
				TextView cntt2 = (TextView) v.findViewById(R.id.contentmtext2);
				ImageView iv = (ImageView) v.findViewById(R.id.proimage);


				if (tt != null) {
					// The name is URL-decoded for display, so "a+b" is shown as "a b".
					tt.setText(URLDecoder.decode(p.getiname()));
				}

				if (iv !=null) {
					// All three bitmaps are decoded on every getView call, even though only one is
					// used.
					Bitmap bit = BitmapFactory.decodeResource(CovidBList.this.getResources(), R.drawable.covid_blist_noo);
					Bitmap bit2 = BitmapFactory.decodeResource(CovidBList.this.getResources(), R.drawable.covid_blist_nom);
					Bitmap bit3 = BitmapFactory.decodeResource(CovidBList.this.getResources(), R.drawable.covid_blist_nox);

					// There are three states. "0" gets the covid_blist_nox image and gray text. A
					// record with the same b_nm and c_nm as the user's own gets covid_blist_noo.
					// Any other record gets covid_blist_nom, each with its own text color.
					if (p.getidatetime().equals("0")) {
						iv.setImageBitmap(bit3);
						cntt.setTextColor(Color.parseColor("#939393"));
						cntt2.setTextColor(Color.parseColor("#939393"));
					} else {
						if (mainbnm.equals(p.getb_nm())&&maincnm.equals(p.getc_nm())) {
							iv.setImageBitmap(bit);
							cntt.setTextColor(Color.parseColor("#1caad8"));
							cntt2.setTextColor(Color.parseColor("#1caad8"));
						} else {
							iv.setImageBitmap(bit2);
							cntt.setTextColor(Color.parseColor("#e36214"));
							cntt2.setTextColor(Color.parseColor("#e36214"));
						}

					}
				}


				if (cntt !=null) {
					if (p.getidatetime().equals("0")) {
						cntt.setText("건물 출입 기록 없음");
						cntt2.setVisibility(View.GONE);
					} else {
						cntt2.setVisibility(View.VISIBLE);
						String inout_str = "";
						// Only the exact value "IN" is shown as a visit; every other in_out value
						// is shown as leaving.
						if (p.getin_out().equals("IN")) {
							inout_str = " 방문";
						} else {
							inout_str = " 떠남";
						}
                        cntt.setText(p.getb_nm()+" "+inout_str);

						String cdate = p.getidatetime();
						// Characters 8 to 13 become HH:MM:SS, so a time part of 093015 shows as
						// 09:30:15. A value shorter than fourteen characters throws
						// StringIndexOutOfBoundsException.
						String date_str = cdate.substring(8, 10)+":"+cdate.substring(10, 12)+":"+cdate.substring(12, 14);
						cntt2.setText(date_str);
					}

				}
			}
			return v;
		}
	}


	// 아답터를 상속받는 NoFeed Adapter(데이터가 없을경우 보이는 레이아웃)
	private class NoFeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		/**
		 * Only inflates nofeeditem and binds no data, so every row looks the same.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);

			}
			return v;
		}
	}

	/**
	 * Item clicks are accepted but do nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

		}
	};


	/**
	 * Returning false leaves the touch event unconsumed.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}


}
