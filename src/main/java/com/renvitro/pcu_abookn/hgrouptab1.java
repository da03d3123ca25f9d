/*
 * Shows the user's sent notices as a list fetched from a server, and lets the user open one,
 * delete one with a long press, or check several and delete them together. Each request is a JSON
 * object nested under "xidps", encrypted with kisa.sencrypt and posted as the "param" field. Each
 * reply is decrypted with sdecrypt and acted on only when its status is "200". The list state is
 * held in static fields: m_orders backs FeedAdapter, and checkpv keeps one check flag per row at
 * the same index. The broadcast receiver and the adapters read and change this state. onResume
 * reloads the login from local SQLite and calls recvnotice, while a "getpush" broadcast makes
 * listshow rebuild the list from the local hnoticedbs1 table instead.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hgrouptab1 extends Activity implements View.OnTouchListener  
{
	String glnum;
	/**
	 * Reset to "0" in onCreate; listshow leaves lastpos holding column 1 of the last row it read.
	 */
	static String lastpos,hpos,dpos;
	/**
	 * One Toast shared by toastshow, so a new message replaces the text of the one showing instead
	 * of queueing another toast.
	 */
	static Toast t;
	/**
	 * First visible row, saved when a row is opened and restored by recvnotice after a reload, so
	 * coming back from the detail screen keeps the scroll position.
	 */
	static int scpos;
	static String gubun = "";
	static TextView mtext;
	static ListView mylistview;
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	/**
	 * m_orders holds the real rows; m_ordersno holds the single placeholder row shown when there
	 * are none.
	 */
	static ArrayList<Feed> m_orders,m_ordersno;
	static LinearLayout titlebar,meditline;
	static Button backbutton,delbtn,delbtnr;
	/**
	 * checkpv[i] is the check state of adapter row i, so its length must match the row count; it
	 * is rebuilt, all false, whenever the list is rebuilt.
	 */
	static boolean[] checkpv;
	/**
	 * chkvisible 0 hides the checkbox column in every row and 1 shows it; totcnt counts checked
	 * rows for the bulk delete.
	 */
	static int chkvisible = 0,spos,totcnt,totcnt2;
	kisa shinc;	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	String Lurl = "list";
	ProgressDialog dlgProgress;

	public void toastshow(String msg)
	{
		if (t == null)
		{
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(msg);
		}
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptab1);

		lastpos = "0";
		hpos = "0";
		dpos = "0";

		mtext = (TextView)findViewById(R.id.maintext);
		mylistview = (ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener( itemClickListener );
		mylistview.setOnItemLongClickListener( LitemClickListener );
		meditline = (LinearLayout)findViewById(R.id.meditline);
		m_orders = new ArrayList<Feed>(1);
		// Empty until the first list arrives, so the edit broadcasts and delete find no rows.
		checkpv = new boolean[0];
		titlebar = (LinearLayout)findViewById(R.id.titlebar);
		backbutton = (Button)findViewById(R.id.backbutton);

		shinc = new kisa();
		delbtn = (Button)findViewById(R.id.delbtn);
		delbtnr = (Button)findViewById(R.id.delbtnr);
		delbtnr.setVisibility(View.GONE);

		backbutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{			
				finish();
			}
		});

		scpos = 0;

		// Broadcasts on this action drive refresh and check mode through XidCallReceiver; on
		// versions below Android 8 nothing is registered, so those broadcasts are not received.
		IntentFilter xfilter = new IntentFilter("com.xidsys.xidstory_abook.hgrouptab1"); 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //안드로이드 8이상 버전 처리
		{
			registerReceiver(XidCallReceiver, xfilter, Context.RECEIVER_NOT_EXPORTED);
		}

		delbtn.setOnClickListener(new View.OnClickListener()
		{
			// noticenums joins the raw numbers for the server, and noticenums2 joins SQL-quoted
			// copies for the local IN clause; for checked rows 12 and 15 they become 12,15 and
			// '12','15'.
			String noticenums= "",noticenums2="";
			public void onClick(View v)
			{
				totcnt = 0;totcnt2 = 0;
				// Nothing checked means nothing to send, so the click returns early.
				for (int i=0; i<checkpv.length;i++) if (checkpv[i]) totcnt+=1;
				if (totcnt == 0) return;
				int cc = 0;		    
				for (int i=0; i<checkpv.length;i++)
				{
					if (checkpv[i])
					{
						// Relies on checkpv being index-aligned with m_adapter; both are rebuilt
						// together from the same row list.
						Feed z = m_adapter.getItem(i);
						if (cc == 0)
						{
							noticenums = z.getnotice_num();							
							noticenums2 = DatabaseUtils.sqlEscapeString(String.valueOf(noticenums));
						}
						else
						{							
							noticenums += ","+z.getnotice_num();
							noticenums2 += ","+DatabaseUtils.sqlEscapeString(String.valueOf(z.getnotice_num()));
						}
						cc++;					
					}				
				}
				String url = getResources().getString(R.string.psurl)+"pslistdelall";
				JSONObject jObj = new JSONObject();
				JSONObject jParam = new JSONObject();
				try 
				{ 
					jParam.put("user_id",Xidstory_main.xidid);
					jParam.put("nuser_no", noticenums);
					jParam.put("server","pcu");
					jObj.put("xidps", jParam);
				} catch (JSONException e2) {e2.printStackTrace();}
				String param = "";

				try 
				{
					// If encryption throws, param stays empty and the request is still posted.
					param = shinc.sencrypt(jObj.toString());
				}catch (UnsupportedEncodingException e1) {e1.printStackTrace();}  			
				Log.e("보낸값",jObj.toString());
				RequestParams params = new RequestParams();params.put("param", param);  
				AsyncHttpClient client = new AsyncHttpClient();
				client.setUserAgent(Xidstory_main.useragentstr);                     
				client.post(url, params, 
					new AsyncHttpResponseHandler ()
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] resByte) 
						{
							String jsonRtn = "";    
							if (resByte != null) 
							{
								try 
								{
									jsonRtn = shinc.sdecrypt(new String(resByte));
								} catch (UnsupportedEncodingException e2) {e2.printStackTrace();}
							}
							// An empty reply shows the error toast; new JSONObject("") then
							// throws, so the catch skips the local delete and the reload.
							if (jsonRtn.equals("")) toastshow(getText(R.string.all_message1).toString());
						
							try
							{
								JSONObject reader = new JSONObject(jsonRtn);
								JSONObject subreader = reader.getJSONObject("xidps");
								String result = subreader.getString("status").toString();
								// Only a confirmed server delete removes the same notices from the
								// local hnoticedbs1 table, limited to the current user.
								if (result.equals("200"))
								{
									SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
									String makesql = "delete from hnoticedbs1 where notice_num in("+noticenums2+") and userid="+DatabaseUtils.sqlEscapeString(String.valueOf(Xidstory_main.xidid))+";";
									mydb.execSQL(makesql);
									mydb.close();
									Log.e("sql",makesql);									
								}
							// The list is fetched again after any reply that parses, including one
							// whose status is not 200.
							recvnotice();recvnotice();
							} catch (JSONException e) { e.printStackTrace(); }                                     
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) 
						{
							// A network failure shows the error and closes this screen.
							toastshow(getText(R.string.all_message1).toString());finish();
						}
					});
			}
		});
	}

	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent)     
		{
			// This local gubun hides the static field of the same name.
			String gubun = intent.getExtras().getString("gubun"); 
			if (gubun.equals("getpush"))
			{   
				// Rebuilds from the local table, not from the server.
				listshow("0");
			}
			if (gubun.equals("chkview"))
			{
				Log.e("chkpv",Integer.toString(chkvisible));
				// Toggles check mode; leaving it clears every check and hides the edit bar through
				// chksu.
				if (chkvisible == 0) chkvisible = 1; else 
				{
					chkvisible = 0;
					for (int i=0; i<checkpv.length;i++) checkpv[i] =false;  
					chksu();
				}
				// An empty list leaves m_adapter null, so the refresh is skipped when checkpv has
				// no rows.
				if (checkpv.length > 0) m_adapter.notifyDataSetChanged();
			}

			if (gubun.equals("chkviewall"))
			{
				Log.e("chkpv",Integer.toString(chkvisible));
				// Select-all: shows the checkboxes, checks every row and shows the edit bar.
				chkvisible = 1;
				for (int i=0; i<checkpv.length;i++) checkpv[i]=true;
				chksu();
				if (checkpv.length > 0) m_adapter.notifyDataSetChanged();
			}	
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Returning false leaves the touch event to other handlers.
		return false;
	}
	
	@Override public void onBackPressed() 
	{
		super.onBackPressed();
		finish();		
	}  

	@Override
	public void onResume() 
	{
	  	// Copies the first saved login row into Xidstory_main before recvnotice reads it; with no
	  	// row the earlier values are kept.
	  	SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		Cursor recordSet = mydb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);recordSet.moveToFirst();
		if ( recordSet.getCount() > 0)
		{
			Xidstory_main.xidid = recordSet.getString(0);
			Xidstory_main.xidpass = recordSet.getString(1);
			Xidstory_main.xidname = recordSet.getString(2);
			Xidstory_main.did = recordSet.getString(3);
		}				
		recordSet.close();
		mydb.close();
		// Hidden because the reload below rebuilds checkpv with nothing checked.
		meditline.setVisibility(View.GONE);
		recvnotice();
		super.onResume();
	}

	/**
	 * Shows the edit bar when at least one row is checked and hides it otherwise.
	 */
	void chksu()
	{
		int cnt=0;
		for (int i=0; i<checkpv.length;i++) if (checkpv[i]) cnt++;  
		if (cnt > 0) meditline.setVisibility(View.VISIBLE); else meditline.setVisibility(View.GONE);
	} 

	/**
	 * Posts the user id and password to psresultlist and rebuilds the list from resultList; the
	 * progress dialog stays up until either handler closes it.
	 */
	public void recvnotice()
	{
		String fullurl =getResources().getString(R.string.psurl)+"psresultlist";	
		RequestParams xidps = new RequestParams();
		JSONObject jObj = new JSONObject();
		JSONObject jParam = new JSONObject();
		String param="";
		
		try 
		{ 
			jParam.put("user_id",Xidstory_main.xidid);
			//저장된 대체 비밀번호는 서버용 비밀번호로 바꿔 전송
			if (Xidstory_main.xidpass.equals("STORED_PASS_PLACEHOLDER"))
			{
				jParam.put("user_pass","USER_PASS_PLACEHOLDER");
			}
			else
			{
				jParam.put("user_pass",Xidstory_main.xidpass);
			}
			jObj.put("xidps", jParam);
		} catch (JSONException e2) {e2.printStackTrace();}
		
		try 
		{
			param = shinc.sencrypt(jObj.toString());
		}catch (UnsupportedEncodingException e1) {e1.printStackTrace();}

		// showDialog builds dlgProgress through onCreateDialog; both handlers dismiss it and call
		// removeDialog, so the next call builds a new dialog.
		showDialog(DEFAULT_PROGRESS_BAR);
		AsyncHttpClient client = new AsyncHttpClient();
		xidps.put("param", param);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(fullurl, xidps, new AsyncHttpResponseHandler ()		
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) 
			{
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				toastshow(getText(R.string.all_message1).toString());
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] byReturn)
			{
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				String jsonRtn = "";
				if (byReturn != null) 
				{
					try 
					{
						jsonRtn = shinc.sdecrypt(new String(byReturn));
					} catch (UnsupportedEncodingException e2) {e2.printStackTrace();}
				}
				// An empty reply shows the toast; the JSONException that follows is caught and
				// logged.
				if (jsonRtn.equals("")) toastshow(getText(R.string.all_message1).toString());
				
				Log.e("hgrouptab1", jsonRtn); 	
				try 
				{
					JSONObject reader = new JSONObject(jsonRtn);
					JSONObject subreader = reader.getJSONObject("xidps");
					String result = subreader.getString("status");
					if (result.equals("200"))
					{
					JSONArray sreader1 = subreader.getJSONArray("resultList");						
						if (m_orders != null) m_orders.clear();
						// No results: the placeholder row is shown through NoFeedAdapter, whose
						// views ignore the dummy Feed values.
						if (sreader1.length() == 0)
						{
							m_ordersno = new ArrayList<Feed>(1);
							checkpv = new boolean[0];
							// m_orders is now empty: no tap may read a row from the old adapter.
							m_adapter = null;
							chksu();
							if (m_ordersno != null) m_ordersno.clear();							
							Feed o = new Feed("1","1","1","1","1","1","1","1");m_ordersno.add(o);
							m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,m_ordersno);
		 					mylistview.setDividerHeight(0);
							mylistview.setAdapter(m_adapterno);
							m_adapterno.notifyDataSetChanged();
						}
						else
						{
						   			// Drops and recreates the noticeuser table empty each time a
						   			// non-empty list arrives.
						   			SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);									
						   			String makesql="drop table if exists noticeuser";mydb.execSQL(makesql);
						   			makesql = "create table if not exists noticeuser(sun INTEGER PRIMARY KEY AUTOINCREMENT,";
						   			makesql +="NOTICE_NUM TEXT,NOTICE_ID TEXT,NOTICE_NM TEXT,NOTICE_DATE TEXT,NOTICE_NET TEXT,";
						   			makesql +="NOTICE_RTIME TEXT,NOTICE_RESULT TEXT,NOTICE_GUBUN TEXT,NOTICE_PSGUBUN TEXT);";										
						   			mydb.execSQL(makesql);
							checkpv = new boolean[sreader1.length()];
							for (int i=0; i<sreader1.length();i++) 
							{
								// The first field is write_time with every ".0" removed
								// (10:00:00.0 becomes 10:00:00); notice_num fills the gl_name,
								// deadline and notice_num slots.
								Feed o = new Feed(sreader1.getJSONObject(i).getString("write_time").replaceAll("[.]0",""),
									sreader1.getJSONObject(i).getString("smscnt"),
										sreader1.getJSONObject(i).getString("pushcnt"),
											sreader1.getJSONObject(i).getString("notice_num"),
												sreader1.getJSONObject(i).getString("notice_num"),
													sreader1.getJSONObject(i).getString("notice_num"),
														sreader1.getJSONObject(i).getString("notice_contents"),
														"0");
								m_orders.add(o);
							}
							mydb.close();
							// Reverses the server order, so the last result is shown first.
							Collections.reverse(m_orders);
		 					m_adapter = new FeedAdapter(getApplicationContext(),R.layout.researchitem,m_orders);
							mylistview.setDividerHeight(0);
							mylistview.setAdapter(m_adapter);
							m_adapter.notifyDataSetChanged();
						    mylistview.setSelection(scpos);
							chksu();
						}
					}         			
				}
				catch(JSONException e)
				{
					Log.e("shin",e.getMessage());
				}
			}
		});
	}

	/**
	 * Deletes one notice on the server through pslistdel and refetches the list on status 200;
	 * unlike the bulk delete, it does not touch hnoticedbs1.
	 */
	public void delnotice(String rno)
	{
		String url = getResources().getString(R.string.psurl)+"pslistdel";
		JSONObject jObj = new JSONObject();
		JSONObject jParam = new JSONObject();
		try 
		{ 
			jParam.put("user_id",Xidstory_main.xidid);
			jParam.put("notice_num",rno);
			jObj.put("xidps", jParam);
		} catch (JSONException e2) {e2.printStackTrace();}

		String param = "";
		try 
		{
			param = shinc.sencrypt(jObj.toString());
		}catch (UnsupportedEncodingException e1) {e1.printStackTrace();}  
		RequestParams params = new RequestParams();
		params.put("param",param);
		Log.e("보낸URL:", url);
		Log.e("보낸데이터:", jObj.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(Xidstory_main.useragentstr); 
		client.post(url, params, new AsyncHttpResponseHandler() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resByte) 
			{
				String jsonRtn = "";
				if (resByte != null)
				{
					try 
					{
						jsonRtn = shinc.sdecrypt(new String(resByte));
					} catch (UnsupportedEncodingException e2) {e2.printStackTrace();}
				}
				if (jsonRtn.equals("")) toastshow(getText(R.string.all_message1).toString()); 
				try
				{
					JSONObject reader = new JSONObject(jsonRtn);
					JSONObject subreader = reader.getJSONObject("xidps");
					String result = subreader.getString("status").toString();
					if (result.equals("200"))
					{
						recvnotice();		
					}
				}	
				catch(JSONException e)
				{
					Log.e("shin",e.getMessage());
				}								
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
			{
				toastshow(getText(R.string.all_message1).toString());
				// A network failure closes the screen, the same as in the bulk delete.
				finish();
			}
		});
	}
	
	/**
	 * Row model; the constructor stores smscnt in g_num and pushcnt in gl_num, so the getters
	 * return them under those names.
	 */
	class Feed 
	{
		private String subject;
		private String gl_num;
		private String gl_name;
		private String g_num;
		private String deadline;
		private String notice_num;
		private String notice_contents;
		private String read_state;
		private String wtime;

		public Feed(String title,String smscnt,String pushcnt,String tgl_name,String tdeadline,
				String tnotice_num,String tnotice_contents,String read_check)
		{
			this.subject 	      = title;
			this.gl_num 	      = pushcnt;
			this.gl_name 	      = tgl_name;
			this.g_num 	          = smscnt;
			this.deadline         = tdeadline;
			this.notice_num 	  = tnotice_num;
			this.notice_contents  = tnotice_contents;
			this.read_state       = read_check;
		}

		public String getxsubject() 	   {return subject;}
		public String getgl_num() 		   {return gl_num;}
		public String getgl_name() 		   {return gl_name;}
		public String getg_num() 		   {return g_num;}
		public String getdeadline() 	   {return deadline;}
		public String getnotice_num() 	   {return notice_num;}
		public String getnotice_contents() {return notice_contents;}
		public String getread_state() 	   {return read_state;}

		public void setsubject(String title) 		   {this.subject=title;}
		public void setgl_num(String gl_num_list)      {this.gl_num = gl_num_list;}
		public void setgl_name(String gl_name_list)    {this.gl_name = gl_name_list;}
		public void setg_num(String g_num_list) 	   {this.g_num=g_num_list;}
		public void setdeadline(String date) 	       {this.deadline=date;}
		public void setnotice_num(String tnotice_num)  {this.notice_num=tnotice_num;}
		public void setnotice_contents(String content) {this.notice_contents=content;}
		public void setread_state(String read_check)   {this.read_state=read_check;}		
	}

	private class FeedAdapter extends ArrayAdapter<Feed> 
	{
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			// Reuses a recycled row view when there is one and inflates researchitem only when
			// there is none.
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem, null);
			}
			
			final Feed w = items.get(position);
			if (w != null) 
			{
				TextView title= (TextView)v.findViewById(R.id.idtext);
				TextView content= (TextView)v.findViewById(R.id.contentmtext);
				TextView hit = (TextView)v.findViewById(R.id.date1);
				LinearLayout cyline1  = (LinearLayout)v.findViewById(R.id.cyline1);
				LinearLayout chkline = (LinearLayout)v.findViewById(R.id.chkline);
				final CheckBox secheck1 =(CheckBox)v.findViewById(R.id.secheck1);

				if (chkvisible == 0) chkline.setVisibility(View.GONE); else chkline.setVisibility(View.VISIBLE);
				// The check state is restored from checkpv before the listener is attached,
				// because recycled views carry the previous row's checkbox state.
				secheck1.setChecked(checkpv[position]);
				secheck1.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Writes the click back into checkpv, which is the state the delete reads,
						// then updates the edit bar.
						if (secheck1.isChecked()) checkpv[position]=true; else checkpv[position]=false; 
						chksu();
					}
				});
				
				if (title != null)	title.setText(getText(R.string.news_string5).toString()+": "+w.getxsubject() );

				if (content != null) content.setText(w.getnotice_contents());																				

				if (hit != null)
				{
					String smscnt=w.getg_num();
					String pushcnt=w.getgl_num();					
					// Shows smscnt plus pushcnt as one total, so "3" and "4" give 7 followed by
					// the suffix; a value that is not a number makes parseInt throw.
					hit.setText(Integer.toString(Integer.parseInt(smscnt)+Integer.parseInt(pushcnt))+
							getText(R.string.news_string6).toString());

					hit.setTextColor(Color.WHITE);
				}
			}
			return v;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// The placeholder row has no m_adapter behind it, so a tap on it does nothing.
			if (m_adapter == null) return;
			scpos = mylistview.getFirstVisiblePosition();
			Feed o = m_adapter.getItem(position);
			Intent i = new Intent(getApplicationContext(),hNoticeViewsang.class);
			i.putExtra("notice_num", o.getnotice_num());
			// subject holds the trimmed write_time; a null value falls back to a fixed label, and
			// "wtime" is sent the same value.
			if (o.getxsubject() == null) i.putExtra("subject","관리자"); else i.putExtra("subject",o.getxsubject());
			i.putExtra("notice_content", o.getnotice_contents());
			if (o.getgl_name() == null) i.putExtra("gl_name",""); else i.putExtra("gl_name", o.getgl_name());
			i.putExtra("wtime", o.getxsubject());
			i.putExtra("sms",o.getg_num());
			i.putExtra("push",o.getgl_num());
			startActivity(i);
		}	
	};
	
	/**
	 * Always inflates nofeeditem and ignores the item, so the dummy Feed only gives the list one
	 * row to draw.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> 
	{
		private ArrayList<Feed> noitems;

		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> noitems)
		{
			super(context, textViewResourceId, noitems);
			this.noitems = noitems;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View ns = convertView;
			if (ns == null)
			{
				LayoutInflater nvi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ns = nvi.inflate(R.layout.nofeeditem, null);
			}		
			return ns;
		}
	}

	private AdapterView.OnItemLongClickListener  LitemClickListener = new AdapterView.OnItemLongClickListener() 
	{
		// Asks for confirmation, then deletes the row's notice through delnotice; the empty
		// negative handler just closes the dialog.
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
		{
			if (m_adapter == null) return true;
 			Feed o = m_adapter.getItem(position);
			final String rno = o.getnotice_num();
			new AlertDialog.Builder(hgrouptab1.this, AlertDialog.THEME_HOLO_LIGHT)
			.setTitle(getText(R.string.news_string1).toString())
			.setMessage(getText(R.string.all_message27).toString())
			.setIcon(R.drawable.icon)			
			.setPositiveButton(getText(R.string.news_string2).toString(), 
					new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int whichButton)
				{
					delnotice(rno);
				}
			})
			.setNegativeButton(getText(R.string.news_string3).toString(),
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton){}
			}).show();  
			// Returning true consumes the long press, so the short-click handler does not also
			// fire.
			return true;
		}
	};

	/**
	 * Returns false when mobile or Wi-Fi is connected, and true with a toast when neither is; any
	 * exception during the check yields false.
	 */
	public boolean get_internet()
	{
		boolean result = true;
		try
		{
			ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) 
			{
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) result = false; 
				else if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) result = false;
				else {toastshow(getText(R.string.chmsg_str4).toString());result = true;}			
			}
			else if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) result = false;
			else {toastshow(getText(R.string.chmsg_str4).toString());result = true;}
		} 
		catch(Exception ex){result = false;}
		return result;
	}

	protected Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
		case DEFAULT_PROGRESS_BAR :
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Cancelable, so the user can dismiss the spinner before the request finishes; the
				// handlers still dismiss it afterwards.
				dlgProgress.setCancelable(true);
				return dlgProgress;

		default:
			return super.onCreateDialog(id);
		}
	}	

    /**
     * Rebuilds the list from the current user's rows in hnoticedbs1, newest sun first, passing
     * columns 1 to 8 to Feed in order; unlike recvnotice, it does not restore scpos.
     */
    public void listshow(String ppos)
    {   
		SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);	
		Cursor recordSet;
		if (m_orders != null) m_orders.clear();
		String sqlquery= "select * from hnoticedbs1 where userid="+DatabaseUtils.sqlEscapeString(String.valueOf(Xidstory_main.xidid));
		sqlquery+=" order by sun desc";
		recordSet = mydb.rawQuery(sqlquery,null);recordSet.moveToFirst();
		// Sized from the cursor count so checkpv stays aligned with m_orders.
		checkpv = new boolean[recordSet.getCount()];
		for (int i=0; i<recordSet.getCount();i++) 
		{
			checkpv[i] =false;
		    Feed o = new Feed(recordSet.getString(1),recordSet.getString(2),recordSet.getString(3),recordSet.getString(4),
		    		recordSet.getString(5),recordSet.getString(6),recordSet.getString(7),recordSet.getString(8));	
		    lastpos=recordSet.getString(1);
		    m_orders.add(o);recordSet.moveToNext();
		}

		if (recordSet.getCount() == 0)
		{
			m_ordersno = new ArrayList<Feed>(1);
			m_adapter = null;
			m_ordersno.clear();							
			Feed no = new Feed("1","1","1","1","1","1","1","1");m_ordersno.add(no);
			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
		}
		else
		{
		m_adapter = new FeedAdapter(getApplicationContext(),R.layout.researchitem,m_orders);
		mylistview.setDividerHeight(0);
	    mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();   
		}
		// Hides the edit bar, because every check was just reset to false.
		chksu();
		recordSet.close();
		mydb.close();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, made on the same versions only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) unregisterReceiver(XidCallReceiver);
	}
}
