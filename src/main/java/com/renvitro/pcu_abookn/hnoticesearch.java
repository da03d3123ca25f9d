/*
 * Shows an expandable list where each group is a course and each child is one of its students,
 * lets the user tick students, and returns the ticked students to the caller as a result. onResume
 * picks the data source: for studentgubun 0 or 2 it shows the cached s1/s2 tables and fetches from
 * the server when the cache holds no students; for any other value it reads the local
 * roll_book_subject table. Every loader rebuilds the same static arrays (group, child, chkcode,
 * workgi*) and resets checkpv and groupStatus. The list adapter, the checkbox listeners and the
 * send button all read these shared arrays. The server loaders run asynchronously and replace the
 * arrays only after a successful response.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hnoticesearch extends Activity {
	static Button loinbutton;
	static Button okbutton;
	static TextView maintext;
	static Button sendbtn;
	static String wcfnum;
	static ArrayList<Sitem> m_orders2;
	static subitemAdapter m_adapter2;

	ProgressDialog dlgProgress;
	static int adchk;

	static String wglnum;
	static String wgubun;	
	/**
	 * Scratch arrays for the group being built. Each loader allocates fresh ones for every group
	 * and stores the references into the workgi* rows, so no two rows share an array.
	 */
	static String[] workname,workcode,workgbn,worktel;
	
	static String[] workgitcode;
	static String[] workgitname;
	/**
	 * Per-group rows indexed [group][child]. Index 0 is always the "전체" entry with code, tel and
	 * gubun "0", and real students start at index 1.
	 */
	static String[][] workginame;
	static String[][] workgicode;
	static String[][] workgigbn;
	static String[][] workgitel;
	
	/**
	 * After loading, this points at workgicode. The send button takes each selected student's id
	 * from it.
	 */
	static String[][] chkcode;
	
	Bundle extra;
	Intent intent;
	
	
    final int DEFAULT_PROGRESS_BAR = 1;
    
    kisa shinc;
    SQLiteDatabase db;  
    
    /**
     * Placeholder data only; each loader replaces both fields. MyExpandableListAdapter reads these
     * static fields directly, so the adapter must be set again after they change.
     */
    public static String[]  group = { "book", "apple", "card"};	
	public static String[][] child = { { "a","b","c" }, { "a2","b2","c2" }, { "a3","b3","c3" } };

	static String u11;
	/**
	 * Holds 1 for an expanded group and 0 for a collapsed one, so getGroupView can choose the
	 * arrow. It is reallocated with all zeros on every reload, so every arrow then points down.
	 */
	private int[] groupStatus;
	
	static ExpandableListView mylistview1;
	static MyExpandableListAdapter m_adapter1;
	
	/**
	 * Check state indexed [group][child], with index 0 for the "전체" row. Each row is allocated
	 * 1000 wide, so child indices must stay below 1000.
	 */
	static boolean[][] checkpv;
	/**
	 * One shared toast, so a new message replaces the text of the one on screen instead of
	 * queueing behind it.
	 */
	static Toast t =null;
	
	
	
	/**
	 * Creates the toast with this activity's context the first time. Later calls only change its
	 * text and show it again.
	 */
	public void toastshow(String messg)
	{
		if(t==null)
		{
			t=Toast.makeText(this, messg, Toast.LENGTH_SHORT);
		}else
		{
			t.setText(messg);
		}			
		t.show();
	}   
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.worksearch);
	    
	    mylistview1 = (ExpandableListView) findViewById(R.id.mlist);
	    loinbutton=(Button)findViewById(R.id.backbutton);
	    okbutton=(Button)findViewById(R.id.homebutton);
	    // Home reloads the list from the server, but only for studentgubun 0 or 2; for other
	    // values the click does nothing.
	    okbutton.setOnClickListener(new Button.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					if (Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2) {
						deptgetps();
					}
					
				}
				
			});
	    
	    maintext=(TextView)findViewById(R.id.maintext);
	    
	    shinc=new kisa();
	    sendbtn=(Button)findViewById(R.id.sendbtn);
	    u11="1";
	    
	    loinbutton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}); 
	    
	    mylistview1.setOnItemClickListener(mItemClickListener);
		
	    extra = new Bundle();
		intent = new Intent();
		m_orders2=new ArrayList<Sitem>(1);
		
		sendbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				ArrayList<String> Listname=new ArrayList<String>();
				ArrayList<String> Listcode=new ArrayList<String>();
				ArrayList<String> Listtel=new ArrayList<String>();
				ArrayList<String> Listgubun=new ArrayList<String>();
				int addcount=0;
				// Collects the ticked students in group order into four parallel lists that share
				// the same index.
				for (int i=0;i<group.length;i++) 
				{
					// j starts at 1, so the "전체" row itself is never returned. Only individual
					// students are returned, and ticking "전체" has already ticked each of them.
					// Example: a group with three students and "전체" ticked adds three entries.
					for (int j=1;j<child[i].length;j++) 
					{
						if (checkpv[i][j]) {
							Listname.add(child[i][j]);
							Listcode.add(chkcode[i][j]);
							Listtel.add(workgitel[i][j]);
							addcount++;
							Listgubun.add(workgigbn[i][j]);
						}
					}	
				}
				// With nothing ticked the activity stays open and shows a message.
				if (addcount==0) {
					
					toastshow(getText(R.string.all_message11).toString());
				} else
				{
				
					// 결과값 주기
					Intent intent = getIntent();
				    intent.putExtra("suser_id", Listcode.toArray(new String[addcount]));
				    intent.putExtra("suser_name", Listname.toArray(new String[addcount]));
				    intent.putExtra("tel_no", Listtel.toArray(new String[addcount]));
				    intent.putExtra("gubun", Listgubun.toArray(new String[addcount]));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		adchk=0;
		
	}

	
	@Override
	public void onResume(){
		super.onResume();
		
		// Copies the first stored login row into the shared Xidstory_main fields. When the table
		// is empty those fields keep their previous values.
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null); 
		Cursor results = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null); 
		results.moveToFirst(); 
		
		if (results.getCount()>0
				) {
			Xidstory_main.xidid=results.getString(0);
			Xidstory_main.xidpass=results.getString(1);
			Xidstory_main.xidname=results.getString(2);
			Xidstory_main.did=results.getString(3);
		}
		results.close();
		db.close();
		
		// A fresh adapter is created on each resume, before any loader attaches it to the list.
		m_adapter1=new MyExpandableListAdapter(this);		
		maintext.setText(getText(R.string.nwrite_string8).toString());
		
		// For 0 or 2 the cached copy is shown at once. deptrenew returns the total number of
		// students, not groups, so the server is asked only when every cached course is empty or
		// none is cached.
		if (Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2) {
			
			int count=deptrenew();
			
			Log.e("count", Integer.toString(count));
			
			if (count==0) {
				deptgetps();
			}
			
			
		} else {
			deptgetstudent();
			
		}
		   
	}
	
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		}
	};
	
	//-----------------------------------------------------
	// 수강 과목 목록을 로컬 DB에서 불러오기
	//-----------------------------------------------------
	public int deptgetstudent()
	{
		// Builds one group per row of roll_book_subject, with exactly two children each: "전체" and
		// one entry made from columns 5 and 4. The columns are read by position from "select *",
		// so they depend on the table's column order.
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null); 
	  	Cursor rs = db.rawQuery("select * from roll_book_subject",null); 
	  	rs.moveToFirst();
		int Count = rs.getCount(); 
		workgitname=new String[Count];
		workgitcode=new String[Count];
		workginame=new String[Count][1];
		workgicode=new String[Count][1];
		workgitel=new String[Count][1];
		workgigbn=new String[Count][1];
		
		if (rs.getCount()>0) {
			int stcount=0;
			for (int jk=0;jk<rs.getCount(); jk++) {
				
				// The label always ends in "(1명)" because each group has exactly one student
				// entry.
				workgitname[stcount]=rs.getString(3)+" (1명)";
				workgitcode[stcount]=rs.getString(2);
				workname=new String[2];
				workcode=new String[2];
				worktel=new String[2];
				workgbn=new String[2];
				workname[0]="전체";
				workcode[0]="0";
				worktel[0]="0";
				workgbn[0]="0";
				
				workname[1]=rs.getString(5)+" - "+rs.getString(4);
				workcode[1]=rs.getString(4);
				// The tel slot gets the same column 4 value as the code. The gubun is empty, so
				// getChildView shows the non-SMS icon.
				worktel[1]=rs.getString(4);
				workgbn[1]="";
				
				// The array allocated here is immediately replaced by the workname reference. That
				// is sound only because workname is reallocated on every pass of the loop.
				workginame[stcount]=new String[2];
				workginame[stcount]=workname;
				workgicode[stcount]=new String[2];
				workgicode[stcount]=workcode;
				workgitel[stcount]=new String[2];
				workgitel[stcount]=worktel;
				workgigbn[stcount]=new String[2];
				workgigbn[stcount]=workgbn;
				
				stcount++;
				rs.moveToNext();
			}
		}
		
		group=workgitname;
		child = workginame;
		chkcode=workgicode;

		// The adapter is attached after group and child are reassigned, so the list draws the new
		// data.
		mylistview1.setAdapter(m_adapter1);		

		groupStatus = new int[group.length];

		this.setListEvent();
		// Java already zero-fills a new boolean array; the loop below sets every flag false again.
		checkpv=new boolean[group.length][1000];
		for (int ijk=0;ijk<group.length;ijk++) {
			for (int jik=0;jik<1000;jik++) {
				checkpv[ijk][jik]=false;
			}
		}
		rs.close();
		db.close();

		// Always returns 1, whatever the row count.
		return 1 ;
	}
	
	//-----------------------------------------------------
	// 저장된 수강생 목록(s1, s2)을 불러오기, 수강생 수를 돌려줌
	//-----------------------------------------------------
	public int deptrenew()
	{
		// Counts student rows across all courses. Example: courses with 3 and 0 students give 3,
		// while two empty courses give 0, which makes onResume fetch from the server.
		int rcount=0;
		
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null); 
		// Creating both tables when missing keeps the select below from failing on first run. The
		// schemas match the ones deptgetps recreates.
		db.execSQL("CREATE TABLE if not exists s1(sugang_cd TEXT,sugang_nm TEXT,sugang_count TEXT)"); 
		db.execSQL("CREATE TABLE if not exists s2(sugang_cd TEXT,id TEXT,name TEXT,ps_gubun TEXT)"); 
	  	Cursor rs = db.rawQuery("select sugang_cd,sugang_nm,sugang_count from s1",null); 
	  	rs.moveToFirst();
	  	
		int Count = rs.getCount(); 
		workgitname=new String[Count];
		workgitcode=new String[Count];
		workginame=new String[Count][1];
		workgicode=new String[Count][1];
		workgitel=new String[Count][1];
		workgigbn=new String[Count][1];

		
		for (int stcount=0;stcount<Count; stcount++) 
		{
			Log.e("s1count", Integer.toString(Count));
			// Reads only the students of the current s1 course. The parameter binding passes the
			// code as a value, not as SQL text.
			Cursor rsa = db.rawQuery("select sugang_cd,id,name,ps_gubun from s2 where sugang_cd=?",new String[]{rs.getString(0)});
			rsa.moveToFirst();
			int Counta = rsa.getCount(); 
			// The count in the label comes from sugang_count stored in s1, not from the number of
			// s2 rows just read. Example: name X with stored count 3 gives "X (3명)".
			workgitname[stcount]=rs.getString(1)+" ("+rs.getString(2)+"명)";
			workgitcode[stcount]=rs.getString(0);
			workname=new String[Counta+1];
			workcode=new String[Counta+1];
			worktel=new String[Counta+1];
			workgbn=new String[Counta+1];
			workname[0]="전체";
			workcode[0]="0";
			worktel[0]="0";
			workgbn[0]="0";
			
			for (int jk=0;jk<Counta; jk++) 
			{
				workname[jk+1]=rsa.getString(2)+" - "+rsa.getString(1);
				workcode[jk+1]=rsa.getString(1);
				worktel[jk+1]=rsa.getString(1);
				// ps_gubun is kept per student; getChildView shows the SMS icon when it equals
				// "SMS".
				workgbn[jk+1]=rsa.getString(3);
				rcount++;
				rsa.moveToNext();
			}


			// Each per-course cursor is closed inside the loop; the outer cursor and the database
			// are closed once the loop ends.
			rsa.close();
			
			workginame[stcount]=new String[Counta+1];
			workginame[stcount]=workname;
			workgicode[stcount]=new String[Counta+1];
			workgicode[stcount]=workcode;
			workgitel[stcount]=new String[Counta+1];
			workgitel[stcount]=worktel;
			workgigbn[stcount]=new String[Counta+1];
			workgigbn[stcount]=workgbn;

			
			rs.moveToNext();
		}
		
		
		rs.close();
		db.close();
		
		group=workgitname;
		child = workginame;
		chkcode=workgicode;

		mylistview1.setAdapter(m_adapter1);		

		groupStatus = new int[group.length];

		this.setListEvent();
		checkpv=new boolean[group.length][1000];
		for (int ijk=0;ijk<group.length;ijk++) {
			for (int jik=0;jik<1000;jik++) {
				checkpv[ijk][jik]=false;
			}
		}
		
		return rcount ;
	}
	
	
	//-----------------------------------------------------
	// 서버에서 수강생 목록 불러오기
	//-----------------------------------------------------
	public int deptget()
	{
		// Returns 0 without any request when get_internet reports no connection. Otherwise it
		// issues an async GET that shares the main cookie store, and the 1 it returns only means
		// the request was sent.
		if (get_internet()) {
			return 0;
		}
		String myurl=Xidstory_main.MainURL(this.getApplicationContext(),"")+"messagetargetlist";
		
		RequestParams params = new RequestParams();
		
		showDialog(DEFAULT_PROGRESS_BAR); 
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		
		client.setUserAgent(Xidstory_main.useragentstr);
		
		client.get(myurl, params ,new AsyncHttpResponseHandler() {
	
			
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				
				// dlgProgress was assigned by onCreateDialog when showDialog opened the spinner
				// just before the request.
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				
				String enc="";
				
				try {
					if (response!=null) {
						enc=new String(response);							
						enc=shinc.sdecrypt(enc);
						}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					enc="";
				}
				// An empty body only shows a toast and does not return. The JSONObject constructor
				// then throws on "", and the catch below swallows it, so the list stays as it was.
				if (enc.equals("")) {	
					
					toastshow(getText(R.string.all_message1).toString());
						
				}
				
				Log.e("학생목록",enc);
				
				try 
				{
					JSONObject json = new JSONObject(enc);
					JSONObject xidlogin = json.getJSONObject("xidedu");
					String emsg=xidlogin.getString("xmsg");
					if(emsg.toString().equals("NoLogin"))
					{
						// Opens the login screen at most once per 10 seconds, using the shared
						// logouttime. Example: a second NoLogin 4 seconds after the first is
						// ignored.
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
						{
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(),loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
							
						}						
					}
					
					// For "Ok", each rollbookuser element supplies a sugangInfo object for the
					// group label and a sugangStudentInfoList array for the children.
					if(emsg.toString().equals("Ok"))
					{
						JSONArray rollbookuser = json.getJSONArray("rollbookuser");
						
						workgitname=new String[rollbookuser.length()];
						workgitcode=new String[rollbookuser.length()];
						workginame=new String[rollbookuser.length()][1];
						workgicode=new String[rollbookuser.length()][1];
						workgitel=new String[rollbookuser.length()][1];
						workgigbn=new String[rollbookuser.length()][1];
						Log.e("shin", Integer.toString( rollbookuser.length()));
						for (int i=0;i<rollbookuser.length(); i++) 
						{
							JSONObject sugangInfo = rollbookuser.getJSONObject(i).getJSONObject("sugangInfo");
							JSONArray students = rollbookuser.getJSONObject(i).getJSONArray("sugangStudentInfoList");
							
							Log.e("shin1", Integer.toString(students.length()));
							workgitname[i]=sugangInfo.getString("sugang_name")+" ("+Integer.toString(students.length())+"명)";
							workgitcode[i]=sugangInfo.getString("sugang_code");
							workname=new String[students.length()+1];
							workcode=new String[students.length()+1];
							worktel=new String[students.length()+1];
							workgbn=new String[students.length()+1];
							workname[0]="전체";
							workcode[0]="0";
							worktel[0]="0";
							workgbn[0]="0";
							
							for (int jk=0;jk<students.length(); jk++) 
							{
								workname[jk+1]=students.getJSONObject(jk).getString("sugang_student_name")+" - "+students.getJSONObject(jk).getString("sugang_student_id");
								workcode[jk+1]=students.getJSONObject(jk).getString("sugang_student_id");
								worktel[jk+1]=students.getJSONObject(jk).getString("sugang_student_id");
								// The gubun is empty here, so these students always get the
								// non-SMS icon.
								workgbn[jk+1]="";
							}
							
							workginame[i]=new String[students.length()+1];
							workginame[i]=workname;
							workgicode[i]=new String[students.length()+1];
							workgicode[i]=workcode;
							workgitel[i]=new String[students.length()+1];
							workgitel[i]=worktel;
							workgigbn[i]=new String[students.length()+1];
							workgigbn[i]=workgbn;
						}
																		
						group=workgitname;
						child = workginame;
						chkcode=workgicode;
	
						mylistview1.setAdapter(m_adapter1);		
						
						groupStatus = new int[group.length];
	
						setListEvent();
						checkpv=new boolean[group.length][1000];
						for (int ijk=0;ijk<group.length;ijk++) {
							for (int jik=0;jik<1000;jik++) {
								checkpv[ijk][jik]=false;
							}
						} 
						
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) 
			{
			}
		});
		
		
	return 1 ;
	}
	
	public int deptgetps()
	{
		// Sends {"xidps":{"user_id":...}}, encrypted by shinc, as the single form field "param".
		// Like deptget, it returns 0 when offline and 1 once the request is sent.
		if (get_internet()) {
			return 0;
		}
		String myurl=getResources().getString(R.string.psurl)+"psuserget";
		
		JSONObject packet = new JSONObject();
		JSONObject xidaddr = new JSONObject();
		String enc="";
		try {
			packet.put("user_id", Xidstory_main.xidid);
			xidaddr.put("xidps", packet);
		} catch (JSONException e) {
		    e.printStackTrace();
		} 
		
		try {
			enc=shinc.sencrypt(xidaddr.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams();		
		params.put("param",enc);
		
		Log.e("보낸URL:",myurl);
		Log.e("보낸데이터:",xidaddr.toString());
		
		showDialog(DEFAULT_PROGRESS_BAR);
		
		AsyncHttpClient client = new AsyncHttpClient();		
		client.setUserAgent(Xidstory_main.useragentstr);		
		client.post(myurl, params ,new AsyncHttpResponseHandler(){
			
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				
				String enc="";
				
				try {
					if (response!=null) {
						enc=new String(response);							
						enc=shinc.sdecrypt(enc);
						}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					enc="";
				}
				if (enc.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
					
				}
				
				Log.e("학생목록2",enc);
				try {
					
						JSONObject data = new JSONObject(enc);
						JSONObject userinfo = data.getJSONObject("xidps");
						
						// The server reports success with a "200" status string inside the
						// decrypted body, separate from the HTTP status code.
						if(userinfo.getString("status").toString().equals("200"))
						{
							JSONArray rollbookuser = userinfo.getJSONArray("resultList");
							
							workgitname=new String[rollbookuser.length()];
							workgitcode=new String[rollbookuser.length()];
							workginame=new String[rollbookuser.length()][1];
							workgicode=new String[rollbookuser.length()][1];
							workgitel=new String[rollbookuser.length()][1];
							workgigbn=new String[rollbookuser.length()][1];
							Log.e("shin", Integer.toString( rollbookuser.length()));
							
							// Both cache tables are dropped and recreated, so s1/s2 end up holding
							// exactly this response. deptrenew shows that copy on the next resume.
							db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
							db.execSQL("drop table if exists s1");
							db.execSQL("drop table if exists s2");
							db.execSQL("CREATE TABLE if not exists s1(sugang_cd TEXT,sugang_nm TEXT,sugang_count TEXT)"); 
							db.execSQL("CREATE TABLE if not exists s2(sugang_cd TEXT,id TEXT,name TEXT,ps_gubun TEXT)"); 
							
							for (int i=0;i<rollbookuser.length(); i++) 
							{
								JSONArray students = rollbookuser.getJSONObject(i).getJSONArray("sv_Sugansaeng_Info");
								
								Log.e("shin1", Integer.toString(students.length()));
								// The section suffix is added only when bunban is present and is
								// not the text "null", which is how a JSON null reads through
								// getString.
								String bunban="";
								if (rollbookuser.getJSONObject(i).getString("bunban") != null
										&& !rollbookuser.getJSONObject(i).getString("bunban").equals("null")) {
									bunban=" - "+rollbookuser.getJSONObject(i).getString("bunban")+getText(R.string.main_string1).toString();
								}
								// s1 stores the name with the section suffix plus the student
								// count, so deptrenew can rebuild the same group label offline.
								db.execSQL("insert into s1(sugang_cd,sugang_nm,sugang_count) values(?,?,?);",
										new Object[]{rollbookuser.getJSONObject(i).getString("gwamok_cd"),
												rollbookuser.getJSONObject(i).getString("gwamok_hangeul_nm")+bunban,
												Integer.toString(students.length())});
								
										
								workgitname[i]=rollbookuser.getJSONObject(i).getString("gwamok_hangeul_nm")
										+bunban
										+" ("+Integer.toString(students.length())+"명)";
								workgitcode[i]=rollbookuser.getJSONObject(i).getString("gwamok_cd");
								workname=new String[students.length()+1];
								workcode=new String[students.length()+1];
								worktel=new String[students.length()+1];
								workgbn=new String[students.length()+1];
								workname[0]="전체";
								workcode[0]="0";
								worktel[0]="0";
								workgbn[0]="0";
								
								for (int jk=0;jk<students.length(); jk++) 
								{
									String MySQL="insert into s2(sugang_cd,id,name,ps_gubun) " +
											"values(?,?,?,?);";
									db.execSQL(MySQL, new Object[]{rollbookuser.getJSONObject(i).getString("gwamok_cd"),
											students.getJSONObject(jk).getString("id"),
											students.getJSONObject(jk).getString("name"),
											students.getJSONObject(jk).getString("ps_gubun")});
									Log.e("sql", MySQL);
									
									
									workname[jk+1]=students.getJSONObject(jk).getString("name")+" - "+students.getJSONObject(jk).getString("id");
									workcode[jk+1]=students.getJSONObject(jk).getString("id");
									worktel[jk+1]=students.getJSONObject(jk).getString("id");
									// Unlike deptget, ps_gubun is kept, so the SMS icon can show
									// for students fetched here.
									workgbn[jk+1]=students.getJSONObject(jk).getString("ps_gubun");
								}
								
								workginame[i]=new String[students.length()+1];
								workginame[i]=workname;
								workgicode[i]=new String[students.length()+1];
								workgicode[i]=workcode;
								workgitel[i]=new String[students.length()+1];
								workgitel[i]=worktel;
								workgigbn[i]=new String[students.length()+1];
								workgigbn[i]=workgbn;
								
							}
							
							// The database is closed before the UI arrays are swapped. The list
							// changes only after every course has been written to the cache.
							db.close();
																			
							group=workgitname;
							child = workginame;
							chkcode=workgicode;
		
							mylistview1.setAdapter(m_adapter1);		
							
							groupStatus = new int[group.length];
		
							setListEvent();
							checkpv=new boolean[group.length][1000];
							for (int ijk=0;ijk<group.length;ijk++) {
								for (int jik=0;jik<1000;jik++) {
									checkpv[ijk][jik]=false;
								}
							}
	
							
						}
						
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}  
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] errorResponse, Throwable e) 
			{
				//통신에러 셋팅 
				toastshow(getText(R.string.all_message1).toString());
				// Any HTTP failure shows the error toast and closes the activity without setting a
				// result.
				finish(); 
			}
		});
		
	return 1 ;

	}
	
		
	/**
	 * Keeps groupStatus in step with the list's expand and collapse events. The null checks cover
	 * events that arrive before any loader has allocated the array.
	 */
	private void setListEvent(){
		mylistview1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {                
                if (groupStatus != null) {
                    groupStatus[groupPosition] = 1;
                }

            }
        });

        mylistview1.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {
                if (groupStatus != null) {
                    groupStatus[groupPosition] = 0;
                }
                
            }
        });
	}


	class ChildHolder {
		TextView title;
	}

	class GroupHolder {
		ImageView img;
		TextView title;
	}

	/**
	 * Reads the outer static group, child, workgigbn and checkpv arrays at bind time, so it always
	 * shows whatever the last loader stored. ctx is used only by getConvertView.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter {
		
		Context ctx;
		
		public MyExpandableListAdapter(Context _ctx) {
			
			ctx = _ctx;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return child[groupPosition][childPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * The count includes the "전체" row at index 0. Example: a course with 3 students reports 4
		 * children.
		 */
		public int getChildrenCount(int groupPosition) {
			return child[groupPosition].length;
		}
		
		public Object getGroup(int groupPosition) {
			return group[groupPosition];
		}

		public int getGroupCount() {
			return group.length;
		}

		public long getGroupId(int groupPosition) {
			 return groupPosition;
		}
		
		/////////////////////////////////////////////////
		
		public View getConvertView(View cv, int id) {
			if (cv == null) {				
                    LayoutInflater inflater =  (LayoutInflater) ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                    cv = inflater.inflate(id, null);
			} 
			
			return cv;
		}
			
		/////////////////////////////////////////////////
		
		public boolean hasStableIds() {
			// The ids are plain positions, which stay stable until the next loader replaces the
			// data.
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View cv,
								 ViewGroup parent) {
			if (cv == null) {				
                    LayoutInflater inflater =  (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                    cv = inflater.inflate(R.layout.worksearchgitem2, null);
			} 
    		TextView tv=(TextView)cv.findViewById(R.id.groupname);
    		ImageView pv=(ImageView)cv.findViewById(R.id.pv);
    		
			// The arrow comes from groupStatus, which setListEvent updates on expand and collapse.
			if(groupStatus[groupPosition] == 1){
				pv.setImageResource(R.drawable.peo_ar_up);
			}else{
				pv.setImageResource(R.drawable.peo_ar_down);
			}		
		
			tv.setText(group[groupPosition]);

			return cv;
		}

		public View getChildView(final int gno, final int cno, boolean isLastChild,
								 View cv, ViewGroup parent) {
			if (cv == null) {				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				cv = inflater.inflate(R.layout.worksearchitem2, null);
			} 
			
			LinearLayout ml=(LinearLayout)cv.findViewById(R.id.mainline);
			TextView tv=(TextView)cv.findViewById(R.id.sname);
			final CheckBox cb=(CheckBox)cv.findViewById(R.id.secheck);
			ImageView pv=(ImageView)cv.findViewById(R.id.pv);
			
			// All three icons are decoded from resources every time a child row is bound.
			Bitmap bitman = BitmapFactory.decodeResource( getResources(),R.drawable.manp);
			Bitmap bitmans = BitmapFactory.decodeResource( getResources(),R.drawable.mans);
			Bitmap bitall = BitmapFactory.decodeResource( getResources(),R.drawable.peo_allicon);
			
			// The icon depends on the student's gubun. Index 0 then always gets the group icon,
			// whatever its gubun holds.
			if (workgigbn[gno][cno].equals("SMS")) {
				pv.setImageBitmap(bitmans);
			} else
			{
				pv.setImageBitmap(bitman);
			}
			if (cno==0) {
				pv.setImageBitmap(bitall);
			}
			
			// A new listener is attached on every bind, capturing this row's gno and cno, so a
			// recycled view acts on the row it now shows.
			cb.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// Ticking "전체" ticks every student in the group. Changing any single student,
					// ticked or unticked, clears "전체". Example: children 0..3; tick 0 sets
					// [g][1..3] true; then untick 2 leaves [g][1] and [g][3] true and [g][0]
					// false.
					if (cb.isChecked()==true) {
						
						checkpv[gno][cno]=true;
						
						if(cno>0)
						{
							checkpv[gno][0]=false;
							// Redraws the list so the "전체" checkbox shows the cleared flag.
							m_adapter1.notifyDataSetChanged();
						}
						
						if (cno==0) {
							//전체 눌렀을때
							for (int ijk=1;ijk<child[gno].length;ijk++) {							
								checkpv[gno][ijk]=true;
							}
							m_adapter1.notifyDataSetChanged();
						}
						
					} else {
						
						checkpv[gno][cno]=false;
						
						if(cno>0)
						{
							checkpv[gno][0]=false;
							m_adapter1.notifyDataSetChanged();
						}
						if (cno==0) {
							//전체 눌렀을때
							for (int ijk=1;ijk<child[gno].length;ijk++) {							
								checkpv[gno][ijk]=false;
							}
							m_adapter1.notifyDataSetChanged();
						}
						
					}
				}
			});
			
			// The "전체" row gets a grey background and blue text to set it apart from the student
			// rows.
			if (cno==0) {
				ml.setBackgroundColor(Color.parseColor("#E7E7E7"));
				tv.setTextColor(Color.BLUE);
			} else
			{
				ml.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tv.setTextColor(Color.BLACK);
			}
			
			// This runs after the listener is attached. setChecked does not fire an
			// OnClickListener, so restoring the stored state here never changes checkpv.
			cb.setChecked(checkpv[gno][cno]);
			tv.setText(child[gno][cno]);

			return cv;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	
  /**
   * Returns true when there is no usable connection, so callers bail out on true. The result is
   * offline only when neither mobile nor Wi-Fi is connected, and any exception during the lookup
   * counts as connected.
   */
  public boolean get_internet()
  {
  	//인터넷 연결이 되어 있는지 확인한다.
  	boolean myreturn=true;
  	
  	try {
  		 ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
  		
  		if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null)
  		{
  			// With no mobile network info at all, the Wi-Fi state alone decides.
  			if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED)
  			{   
  				toastshow(getText(R.string.chmsg_str4).toString());
  				myreturn=true;
        	}
  			else
  			{
  				myreturn=false;
  			}
  		}
  		else 
  		{
  			if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null)
  			{
  				if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED)
  				{
  					toastshow(getText(R.string.chmsg_str4).toString());
  					myreturn=true;
  				}
  				else
  				{
  					myreturn=false;
  				}
  			}
  			else
  			{
  				// With mobile info present, either mobile or Wi-Fi being connected counts as
  				// online.
  				if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED )
  	  			{
  					toastshow(getText(R.string.chmsg_str4).toString());
  					myreturn=true;
  				}
  				else
  				{   
  					myreturn=false;
  				}
        	}
  		}         
      } 
     catch (Exception e) {myreturn=false;}
    return myreturn;
  }
	    

  //다이얼로그 박스 처리 
  protected Dialog onCreateDialog(int id) {
		
	// showDialog calls this once per id and caches the dialog. removeDialog in the response
	// handlers drops it, so the next request builds a new spinner.
	switch(id) {
	case DEFAULT_PROGRESS_BAR://로딩창 
	dlgProgress = new ProgressDialog(this);
	dlgProgress.setMessage(getText(R.string.all_message3).toString());
	dlgProgress.setIndeterminate(true);
	dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	dlgProgress.setCancelable(true);
	return dlgProgress;
	
	}
		
	return super.onCreateDialog(id);
	}

  
  /**
   * One check flag per item, sized from the list when the adapter is built. Positions passed to
   * the check methods must stay below that size.
   */
  private class subitemAdapter extends ArrayAdapter<Sitem> {
	  
	  	private ArrayList<Sitem> items;
		private boolean[] isCheckedConfrim;
	  
		public subitemAdapter(Context context, int textViewResourceId, ArrayList<Sitem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			
			// 아이템 갯수만큼 크기를 가지는 배열 생성
			isCheckedConfrim = new boolean[items.size()];
		}
		
		 public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.worksearchitem, null);
	            }
	            Sitem o = items.get(position);
	            if (o != null) {
	                    TextView tt = (TextView) v.findViewById(R.id.sname);
	                    CheckBox cb = (CheckBox) v.findViewById(R.id.secheck);
	                    
	                    // The checkbox takes neither clicks nor focus, so it only mirrors
	                    // isCheckedConfrim. Toggling goes through setChecked(position).
	                    cb.setClickable(false);
	                    cb.setFocusable(false);
	                    cb.setChecked(isCheckedConfrim[position]);
	                    
	                    
	                    if (tt != null) {
	                    	      // Names containing "전체", or equal to either of the other two
	                    	      // fixed labels, are shown flush. All others are indented five
	                    	      // spaces.
	                    	      if ( o.get_cname().matches(".*전체.*") || o.get_cname().equals("전국") || o.get_cname().equals("지역무관") )
		    	                {
	                    	    	  tt.setText(o.get_cname());
		                        }
	                        	      else
		                        {
	                                tt.setText("     "+o.get_cname());		  
	                                          
	                        }
	                    	
	                    }	                    

	            }
	            return v;
		    }
		 
			public boolean getCheck(int position) {
				return isCheckedConfrim[position];
			}
			
			public void setAllChecked(boolean checked) {
				int size = isCheckedConfrim.length;
				for (int i = 0; i < size; i++) {
					isCheckedConfrim[i] = checked;
				}
			}
		 
			/**
			 * Returns the ids of the flagged items in position order. getCheckedn and
			 * getCheckedpos do the same for names and for positions as strings.
			 */
			public ArrayList<String> getChecked() {
				int size = isCheckedConfrim.length;
				ArrayList<String> result= new ArrayList<String>();
				
				for (int i = 0; i < size; i++) {
					 if (isCheckedConfrim[i] == true) {
						 result.add(items.get(i).get_cid());
					 }
				}
				return result;
			}
			public ArrayList<String> getCheckedn() {
				int size = isCheckedConfrim.length;
				ArrayList<String> result= new ArrayList<String>();
				
				for (int i = 0; i < size; i++) {
					 if (isCheckedConfrim[i] == true) {
						 result.add(items.get(i).get_cname());
					 }
				}
				return result;
			}
			public ArrayList<String> getCheckedpos() {
				int size = isCheckedConfrim.length;
				ArrayList<String> result= new ArrayList<String>();
				
				for (int i = 0; i < size; i++) {
					 if (isCheckedConfrim[i] == true) {
						 result.add(Integer.toString(i));						
					 }
				}
				return result;
			}
		 
			public void setChecked(int position) {
				// Flips the flag on each call, so two calls on the same position restore the
				// original state.
				isCheckedConfrim[position] = !isCheckedConfrim[position];
			}
			
			public String getCheckId(int position) {
				return items.get(position).get_cid();
			}
			
			public String getCheckName(int position) {
				return items.get(position).get_cname();
			}
			public String getCheckSosok(int position) {
				return items.get(position).get_csosok();
			}
		
		 
	}
  
  /**
   * Holds id, name, sosok and gubun, which are set only in the constructor and read through the
   * getters.
   */
  class Sitem {
	   
	    private String cid;
	    private String cname; 
	    private String csosok;
	    private String gubun;

	    public Sitem(String id, String name, String sosok,String gubun)
	    {
	        cid = id;
	        cname = name;
	        csosok=sosok;
	        this.gubun=gubun;
	    }
	    public String get_cid(){ return cid; }
	    public String get_cname(){ return cname; }
	    public String get_csosok(){ return csosok; }
	    public String get_gubun(){ return gubun; }
	}
  
}
