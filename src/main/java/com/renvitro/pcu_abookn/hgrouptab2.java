/*
 * Shows this user's notices from the local SQLite table hnoticedbs1 in database xid_menu, and
 * keeps that table in step with the server. onResume loads the saved login row from xid_log2 into
 * Xidstory_main statics. getpsdata then posts the highest stored notice_num to psuserlist2,
 * inserts the rows that come back, and calls listshow to rebuild the ListView. Row marks live in
 * the static array checkpv, which FeedAdapter's checkboxes, the broadcast receiver and both edit
 * buttons share. delbtn and delbtnr post the marked numbers to psreadall and, on status 200,
 * delete the rows locally or set them to read.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List state is held in static fields, so the receiver, the adapters and every click handler work
 * on the same ListView, adapter and mark array.
 */
public class hgrouptab2 extends Activity implements View.OnTouchListener{
	static ListView mylistview;
    /**
     * lastpos is overwritten with each row's raw subject column in listshow, so after a rebuild it
     * holds the last row's value; all three are reset to "0" in onCreate.
     */
    static String lastpos,hpos,dpos;
    static Button backbutton;
    static TextView mtext;
    /**
     * First visible list position, saved when a row is tapped and restored by listshow through
     * setSelection; onCreate resets it to 0.
     */
    static int gpos;
    /**
     * Null while the table has no rows for this user, because listshow then shows NoFeedAdapter
     * instead.
     */
    static FeedAdapter m_adapter;
    static NoFeedAdapter m_adapterno;
    /**
     * Rows currently shown, after the search filter; listshow clears and refills this same
     * instance.
     */
    static ArrayList<hgrouptab2.Feed> m_orders;
    static ArrayList<hgrouptab2.Feed> m_ordersno;
    static int spos;
    String Lurl ="list",glnum;
    /**
     * Created in onCreate; sencrypt wraps every request body and sdecrypt unwraps every response
     * in this class.
     */
    kisa shinc;
    /**
     * One Toast shared by every toastshow call.
     */
    static Toast t=null;
    
    static   Button  delbtn,delbtnr;
    /**
     * Count of marked rows, recomputed at the start of each edit-button click before any request
     * is built.
     */
    static int totcnt,totcnt2;
    /**
     * Edit bar holding delbtn and delbtnr, shown by chksu only while at least one row is marked.
     */
    static LinearLayout meditline;
    /**
     * Made visible in onResume when the launch intent's gubun extra is "1".
     */
    static LinearLayout titlebar;
    EditText searchedit;
    Button searchbtn;
    static String gubun="";
    /**
     * 0 hides the checkbox column in FeedAdapter and 1 shows it; onResume resets it to 0.
     */
    static int chkvisible;
    /**
     * One mark per row of m_orders, indexed by list position; FeedAdapter, chksu, the receiver and
     * both edit buttons read it.
     */
    static boolean[] checkpv;
    
    /**
     * Reuses one Toast, so a new message replaces the text of the one on screen instead of queuing
     * another; only the first call creates it, with this activity as context.
     */
    public void toastshow(String messageString)
    { 
		  if (t==null)
	      { 
	    	  t=Toast.makeText(this, messageString, Toast.LENGTH_SHORT ); 
    	  } else 
	    	{    
	    	  t.setText(messageString);
    	    } 
    	  
    	  t.show(); 
    }
	    
    /**
     * Handles broadcasts by their "gubun" extra. "getpush" redraws the list from the local table.
     * "chkview" toggles the checkbox column, and hiding it clears every mark. "chkviewall" shows
     * the column and marks every row. checkpv starts empty in onCreate and listshow sizes it.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Expects an extras bundle carrying a gubun string, because equals is called on it
        	// directly.
        	String tempgubun=intent.getExtras().getString("gubun");
        	
        	// The three checks are separate ifs, and a given gubun value matches at most one of
        	// them.
        	if (tempgubun.equals("getpush"))
        		{
        		listshow("0");
        		}
        	if (tempgubun.equals("chkview"))
        	{
        	Log.e("chkpv", Integer.toString(chkvisible));
        	// Toggles the column; hiding it also clears every mark, and chksu then hides the edit
        	// bar because no mark is left.
        	if (chkvisible==0) {
    			chkvisible=1;
    			
    			} else
    			{
    				chkvisible=0;
    				for (int i=0;i<checkpv.length;i++)
    		    		{
    		    			checkpv[i]=false;
    		    		}
        				chksu();
    			}
        	
        	// An empty checkpv means no rows are shown, and when the table is empty m_adapter is
        	// null, so the refresh is skipped in that case.
        	if (checkpv.length > 0) {  	
        		m_adapter.notifyDataSetChanged();
        	}
        	}
        	 if (tempgubun.equals("chkviewall"))
             	{
             	Log.e("chkpv", Integer.toString(chkvisible));
             		// Unlike chkview this always shows the column; chksu then shows the edit bar
             		// whenever there is at least one row.
             		chkvisible=1;
             		for (int i=0;i<checkpv.length;i++)
    		    		{
    		    			checkpv[i]=true;
    		    		} 
             		chksu();
             	if (checkpv.length > 0) {  	
                	m_adapter.notifyDataSetChanged();
             		}
             	}
        }
    };
	
	//리스트 보여주기
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        	// The placeholder list leaves m_adapter null, so a tap on it does nothing.
        	if (m_adapter==null) { return; }
        	// Saved so that the listshow run after returning from the detail screen scrolls back
        	// to the same place.
        	gpos=mylistview.getFirstVisiblePosition();
        	// The position indexes m_adapter, whose list is m_orders, so it also indexes checkpv.
        	Feed titem=m_adapter.getItem(position);
        	  Intent intent=new Intent(getApplicationContext(), hNoticeView.class);
        		intent.putExtra("notice_num", titem.getnotice_num());	
        		if (titem.getxsubject()==null) {
            		 intent.putExtra("subject", "관리자");	
                	} else
                	{
                		intent.putExtra("subject", titem.getxsubject());	
                	}
        		
        		 
        		intent.putExtra("notice_content", titem.getnotice_contents());
        		
        		if (titem.getgl_name()==null) {
           		 intent.putExtra("gl_name", "");	
               	} else
               	{
            		 intent.putExtra("gl_name", titem.getgl_name());	
               	}
                // The deadline column holds the server's write_time, which getpsdata inserts.
                intent.putExtra("wtime", titem.getdeadline());
                intent.putExtra("wphone", titem.getwphone());
                intent.putExtra("wid", titem.getwriteid());
                // The server value comes from the gl_name column, which getpsdata fills with each
                // item's server field; the gl_name extra above carries that same column.
                intent.putExtra("server", titem.getserver());
                Log.e("gcm3", titem.getwphone());
                startActivity(intent);
        }
      };
//리스트 메뉴           
  private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> a, View v, final int position, long id) {
        	// Returning true consumes the long press, so the item click does not fire as well.
        	if (m_adapter==null) { return true; }
        	final Feed titem=m_adapter.getItem(position);
        	 // Copied into a final local so the dialog's button listener can use it after this
        	 // method returns.
        	 final String rno=titem.getnotice_num();
        	 
         	 AlertDialog.Builder ad = new AlertDialog.Builder(hgrouptab2.this,AlertDialog.THEME_HOLO_LIGHT)
         	 		.setTitle(getText(R.string.news_string1).toString())                   
         	 		.setMessage(getText(R.string.all_message28).toString())                                
         	 		.setIcon(R.drawable.icon)                                
         	 		.setPositiveButton(getText(R.string.news_string2).toString(), new DialogInterface.OnClickListener() {                  
         	 		// Confirm deletes the row only from the local table, with no server request,
         	 		// for the current user, then rebuilds the list, which clears every mark.
         	 		public void onClick(DialogInterface dialog, int which) {   
         	 		SQLiteDatabase xiddb ;  
         	 		xiddb=openOrCreateDatabase( "xid_menu",Context.MODE_PRIVATE,null); 
        			
        			xiddb.execSQL("delete from hnoticedbs1 where notice_num=? and userid=?;", new Object[]{String.valueOf(rno), String.valueOf(Xidstory_main.xidid)});
        			
        			xiddb.close();
        			listshow("0");
         	 	             }
         	 			})     
         	 		.setNegativeButton(getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener() {                  
        	 			// Cancel only closes the dialog.
        	 			public void onClick(DialogInterface dialog, int which) {                          
        	 				 } });       
        	 			ad.show();
        	
        	return true;
        	}
  };
  
  @Override
  public void onCreate( Bundle savedInstanceState)  
	 {
	          super.onCreate( savedInstanceState );
	          // The views looked up below must exist in grouptab11.
	          setContentView(R.layout.grouptab11);
	          lastpos="0";
	          hpos="0";
	          dpos="0";
	          
	          mtext=(TextView)findViewById(R.id.maintext);
	          mylistview=(ListView)findViewById(R.id.mlist);
	          mylistview.setOnItemClickListener(itemClickListener);
	          mylistview.setOnItemLongClickListener(LitemClickListener);
	          
	          // Starts with an empty list and a zero-length mark array, so the receiver and the
	          // button loops can run before the first listshow.
	          m_orders= new ArrayList<hgrouptab2.Feed>(1); 
	          checkpv=new boolean[0];
	          titlebar=(LinearLayout)findViewById(R.id.titlebar);
	          backbutton=(Button)findViewById(R.id.backbutton);
	          
	          delbtn=(Button)findViewById(R.id.delbtn);
	          delbtnr=(Button)findViewById(R.id.delbtnr);
	          
	          meditline=(LinearLayout)findViewById(R.id.meditline);
	          shinc=new kisa();
	          
	          searchbtn=(Button) findViewById(R.id.searchbtn);
	          searchedit=(EditText) findViewById(R.id.searchedit);
	          
	          // Hides the keyboard and rebuilds the list; listshow reads searchedit itself, so no
	          // filter value is passed.
	          searchbtn.setOnClickListener(new View.OnClickListener(){
		  			public void onClick(View v) {

		  				InputMethodManager immhide = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		  			    immhide.hideSoftInputFromWindow(searchedit.getWindowToken(), 0); 
		  				
		  				listshow("0");
		  			}
		  		});
	          
	          // Sends the marked notice numbers to psreadall and, when the server answers status
	          // 200, deletes those rows locally.
	          delbtn.setOnClickListener(new View.OnClickListener(){
		  			public void onClick(View v) {
		  				totcnt=0;
		  				totcnt2=0;
		  				for (int i=0;i<checkpv.length;i++)
		  				{
		  					if (checkpv[i]) 
		  						{
		  						totcnt=totcnt+1;
		  						}
		  				}
		  				// With nothing marked no request is sent.
		  				if (totcnt==0) { return;} 
		  				
		  				// Builds two joined lists from the marked rows: resnum for the server and
		  				// resnum2 quoted for SQL, with single quotes doubled. For marked numbers
		  				// 12 and 15, resnum is "12,15" and resnum2 is "'12','15'".
		  				String resnum = null; 
		  				String resnum2 = null; 
		  				int selcnt=0;
		  		    	for (int j=0;j<checkpv.length;j++)
		  		    	{
		  		    		if (!checkpv[j]) continue;
		  		    		
		  		    			// m_adapter is non-null here: a mark can only exist for a row that
		  		    			// FeedAdapter shows, and checkpv has the same indexes as its list.
		  		    			Feed titem=m_adapter.getItem(j);
		  		    			if (selcnt==0)
		  		    			{
		  		    			resnum2="'"+String.valueOf(titem.getnotice_num()).replace("'", "''")+"'";
		  		    			resnum=titem.getnotice_num();
		  		    			} else
		  		    			{
		  		    			resnum2=resnum2+","+"'"+String.valueOf(titem.getnotice_num()).replace("'", "''")+"'";
		  		    			resnum=resnum+","+titem.getnotice_num();
		  		    			}
		  		    			selcnt=selcnt+1;
		  		    		
		  		    	}
		  		    		
			  			String psuserlisturl = getResources().getString(R.string.psurl) + "psreadall";
			  			String paramString="";
			  			
			  			JSONObject json = new JSONObject();
						JSONObject xidps =new JSONObject();
						
						try {
							xidps.put("user_id", Xidstory_main.xidid); 
							// nuser_no carries the whole comma-joined list in one field.
							xidps.put("nuser_no", resnum); 
							xidps.put("server", "pcu"); 

							json.put("xidps",xidps );	
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// If sencrypt throws, paramString stays "" and the request is still
							// posted.
							paramString=shinc.sencrypt(json.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}	
				

			  		  	Log.e("보낸값", json.toString()); 
			  			RequestParams params = new RequestParams();
			  			params.put("param", paramString);
			  			// resnum2 is copied into a final local so the response handler can use it.
			  			final String resnum3 =resnum2;
			  			AsyncHttpClient client = new AsyncHttpClient();
			  			client.setUserAgent(Xidstory_main.useragentstr);
			  			// The handler runs later, after onClick has returned.
			  			client.post(psuserlisturl, params, new AsyncHttpResponseHandler(){
			  				 @Override
			  	             public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			  	                 String sresult="";
			  	                 if (response!=null) {
			  	             try {
			  	            	sresult=shinc.sdecrypt(new String(response)); 
			  					
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}}
			  	                // An empty result shows a toast and then still reaches new
			  	                // JSONObject, which throws; the catch then skips both the local
			  	                // delete and the rebuild.
			  	                if ((sresult.equals("")))
			  	                  { 	
			  	                	 toastshow(getText(R.string.all_message1).toString()	);
			  	                	
			  	                  }
			  	                try 
	  			                {
			  	                	JSONObject jsonall= new JSONObject(sresult);	
	  						    	JSONObject xidps=jsonall.getJSONObject("xidps");
	  						    	
	  						    	// Only status "200" changes the table; any other status still
	  						    	// rebuilds the list, which clears the marks.
	  						    	if (xidps.getString("status").toString().equals("200"))
	  						    	{
	  		  						    	SQLiteDatabase db;
	  										db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
	  										String uquery="delete from hnoticedbs1 where notice_num in("+resnum3+") and userid=?;";
	  										db.execSQL(uquery, new Object[]{String.valueOf(Xidstory_main.xidid)});
	  										
	  										db.close();
	  										Log.e("sql",uquery);
	  						    		} 
	  						    	listshow("0");
	  			                } catch (JSONException e)
	  			                {
	  			                	 e.printStackTrace();
	  			                }		
			  	             }
			  	             @Override
			  	             public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			  	            	toastshow(getText(R.string.all_message1).toString()	);
			  	            	finish();
			  	             }
			  	            
			  	             });  	
		  			}
		  		});
	          
	          // Same request as delbtn, but on status 200 it sets read_state to '1' for the marked
	          // rows instead of deleting them.
	          delbtnr.setOnClickListener(new View.OnClickListener(){
		  			public void onClick(View v) {
		  				
		  				totcnt=0;
		  				totcnt2=0;
		  				for (int i=0;i<checkpv.length;i++)
		  				{
		  					if (checkpv[i]) 
		  						{
		  						totcnt=totcnt+1;
		  						}
		  				}
		  				// With nothing marked no request is sent.
		  				if (totcnt==0) { return;} 
		  			
		  	    		// resnum goes to the server and resnum2 is the quoted IN list, built the
		  	    		// same way as in delbtn.
		  	    		String resnum = null; 
		  	    		String resnum2 = null; 
		  	    		int selcnt=0;
		  		    	for (int j=0;j<checkpv.length;j++)
		  		    	{
		  		    		if (!checkpv[j]) continue;
		  		    		
		  		    			Feed titem=m_adapter.getItem(j);
		  		    			if (selcnt==0)
		  		    			{
		  		    			resnum2="'"+String.valueOf(titem.getnotice_num()).replace("'", "''")+"'";
		  		    			resnum=titem.getnotice_num();
		  		    			} else
		  		    			{
		  		    			resnum2=resnum2+","+"'"+String.valueOf(titem.getnotice_num()).replace("'", "''")+"'";
		  		    			resnum=resnum+","+titem.getnotice_num();
		  		    			}
		  		    			selcnt=selcnt+1;
		  		    		
		  		    	}
		  		    		
			  			String psuserlisturl = getResources().getString(R.string.psurl) + "psreadall";
			  			String paramString="";
			  			
			  			JSONObject json = new JSONObject();
						JSONObject xidps =new JSONObject();
						
						try {
							xidps.put("user_id", Xidstory_main.xidid); 
							xidps.put("nuser_no", resnum); 
							xidps.put("server", "pcu"); 
							
							json.put("xidps",xidps );	
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// If sencrypt throws, paramString stays "".
							paramString=shinc.sencrypt(json.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}	
				

			  		  	Log.e("보낸값", json.toString());  		  			
			  			RequestParams params = new RequestParams();
			  			params.put("param", paramString);
			  			final String resnum3 =resnum2;
			  			
			  			AsyncHttpClient client = new AsyncHttpClient();
			  			client.setUserAgent(Xidstory_main.useragentstr);
			  			client.post(psuserlisturl, params, new AsyncHttpResponseHandler(){
			  				 @Override
			  	             public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			  	                 String sresult="";
			  	                 if (response!=null) {
			  	             try {
			  	            	sresult=shinc.sdecrypt(new String(response)); 
			  					
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}}
			  	                // As in delbtn, an empty result makes the JSON parse throw, so
			  	                // nothing is updated or rebuilt.
			  	                if ((sresult.equals("")))
			  	                  { 	
			  	                	 toastshow(getText(R.string.all_message1).toString()	);
			  	                	
			  	                  }
			  	                Log.e("받은값",sresult); 
			  	                try 
	  			                {
			  	                	JSONObject jsonall= new JSONObject(sresult);	
	  						    	JSONObject xidps=jsonall.getJSONObject("xidps");
	  						    	
	  						    	if (xidps.getString("status").toString().equals("200"))
	  						    	{
	  		  						    	SQLiteDatabase db;
	  										db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
	  										// FeedAdapter shows read_state '0' as unread, so the
	  										// rows switch to the read icon on the rebuild below.
	  										String uquery="update hnoticedbs1 set read_state='1' where notice_num in("+resnum3+")  and userid=? ;";
	  										db.execSQL(uquery, new Object[]{String.valueOf(Xidstory_main.xidid)});
	  										
	  										db.close();
	  										Log.e("sql",uquery);
	  						    		} 
	  						    	listshow("0");
	  			                } catch (JSONException e)
	  			                {
	  			                	 e.printStackTrace();
	  			                }		
			  	             }
			  	             @Override
			  	             public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			  	            	toastshow(getText(R.string.all_message1).toString()	);
			  	            	finish();
			  	             }
			  	            
			  	             });  	
		  			
		  			}
		  		});
	          
	          
	          backbutton.setOnClickListener(new View.OnClickListener(){
	  			public void onClick(View v) {
	  				finish();
	  			}
	  		});
	          
	          // The receiver is registered only on SDK 26 and above, with RECEIVER_NOT_EXPORTED,
	          // so other apps cannot send it these broadcasts; below that level the broadcasts are
	          // not handled.
	          IntentFilter XidCallFilter = new IntentFilter("com.xidsys.xidstory_abook.hgrouptab2");
	          if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ) {registerReceiver(XidCallReceiver,XidCallFilter,Context.RECEIVER_NOT_EXPORTED);} 
	    
	          
	          gpos=0;
	          
	 }
	 @Override
	  public void onBackPressed() {
	     super.onBackPressed();
	     finish();
	 }
	 
	 /**
	  * Each resume reloads the saved login, resets the checkbox column to hidden, and starts a
	  * server sync that ends in listshow.
	  */
	 @Override
	 public void onResume() 
	 {
		 SQLiteDatabase xiddb ;  
			xiddb=openOrCreateDatabase( "xid_menu",Context.MODE_PRIVATE,null); 
			// Only the first row is read; getpsdata rewrites xid_log2 with a single row.
			Cursor cursor = xiddb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
		        cursor.moveToFirst();
		        
				// With no saved row, the Xidstory_main values stay as they were.
				if (cursor.getCount() > 0)
					{   
					
    					Xidstory_main.xidid=cursor.getString(0);
						Xidstory_main.xidpass=cursor.getString(1);
						Xidstory_main.xidname=cursor.getString(2);
						Xidstory_main.did=cursor.getString(3);
					}
				
				cursor.close(); 
				xiddb.close();
		 
		 
		 Intent i = this.getIntent();
		 Bundle extras = i.getExtras();
		 // Marks are cleared only when the rebuild after the sync reallocates checkpv.
		 chkvisible=0;
		 
		 if (extras != null) {
		     gubun = extras.getString("gubun");
		     
		     // Only the value "1" changes the layout; both branches sync the same way.
		     if(gubun.equals("1"))
		     {
		     titlebar.setVisibility(View.VISIBLE);
		     }
		     
		     
	 getpsdata();	
		 }
		 else
		 {
			 getpsdata();
		
		 }
	 // super.onResume runs after the sync request is started.
	 super.onResume();
	 
	 }
	 /**
	  * The local totcnt counts marks and shows the edit bar when any are set, hiding it when none
	  * are; the static totcnt is left alone.
	  */
	 void chksu() {
		 int totcnt=0;
			for (int i=0;i<checkpv.length;i++)
				{
				if (checkpv[i]) 
					{
					totcnt=totcnt+1;
					}
				}
			if (totcnt>0) { 
				meditline.setVisibility(View.VISIBLE);
			} else
			{
				meditline.setVisibility(View.GONE); 
			}
			
			
	}
	 
	 /**
	  * Asks the server for notices newer than the highest notice_num stored locally, then inserts
	  * new ones and may refresh the saved profile and login row.
	  */
	 public void getpsdata()
	 {
		 
		 SQLiteDatabase xiddb ; 
			xiddb=openOrCreateDatabase( "xid_menu",Context.MODE_PRIVATE,null); 
			
			xiddb=openOrCreateDatabase( "xid_menu",Context.MODE_PRIVATE,null); 
			// Makes sure the table exists before max() is queried on it.
			xiddb.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
			
			// An aggregate always returns one row, so on an empty table getCount is 1 and
			// getString(0) is null; the check below then turns it into "0".
			Cursor cursor = xiddb.rawQuery("select max(notice_num) from hnoticedbs1",null);
			cursor.moveToFirst();
			String maxbunho="0";
			if ( cursor.getCount() != 0) {
				maxbunho= cursor.getString(0);
			}
			cursor.close();
			
			String psuserlisturl = getResources().getString(R.string.psurl) + "psuserlist2";
			String xidid=Xidstory_main.xidid;
			// The stored password is kept URL-encoded and is decoded before it is sent.
			String xidpass=URLDecoder.decode(Xidstory_main.xidpass);
			String xiddid=Xidstory_main.did;
			
				String paramString="";
				
				JSONObject json = new JSONObject();
				JSONObject xidps =new JSONObject();
				
				try {
					xidps.put("user_id", xidid); 
					xidps.put("user_pass", xidpass); 
					if (Xidstory_main.xidshinname!=null)
					{
					// The demouser account sends an empty device_id and device_gubun "pc"; every
					// other account, including a null xidshinname, sends the stored device id and
					// "Android".
					if (Xidstory_main.xidshinname.equals("demouser") ) {
						
						xidps.put("device_id", ""); 
						xidps.put("device_gubun", "pc");	
						
					} else
					{
					xidps.put("device_id", xiddid); 
					xidps.put("device_gubun", "Android");
					}
					}
					else
					{
					xidps.put("device_id", xiddid); 
					xidps.put("device_gubun", "Android");	
					}
					// Example: on an empty table maxbunho arrives null, becomes "0", and
					// notice_list_no is sent as "0".
					if (maxbunho==null)
					{
					maxbunho="0";
					}
					// Past the null check above, only the empty-string test can select the "0"
					// branch.
					if (!maxbunho.equals(null) && !maxbunho.equals("")  ) {
					xidps.put("notice_list_no", maxbunho);
					} else
					{
					xidps.put("notice_list_no", "0");
					}
					json.put("xidps",xidps ); 
				
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				try {
					paramString=shinc.sencrypt(json.toString());
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	
				
				RequestParams params = new RequestParams();
				params.put("param", paramString);
				
				Log.e("ps","ps");
				AsyncHttpClient client = new AsyncHttpClient();
				 
				 // The timeout is given in milliseconds, so this allows 250 seconds.
				 client.setTimeout(250000);
				 client.setUserAgent(Xidstory_main.useragentstr);
				client.post(psuserlisturl, params, new AsyncHttpResponseHandler(){
					
					 @Override
		             public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						 String sresult="";
		                 if (response!=null) {
		             try {
		            	 	sresult=shinc.sdecrypt(new String(response));    	
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}}
		                // An empty result shows a toast; the parse below then throws, the catch
		                // logs it, and listshow still redraws from the local table.
		                if ((sresult.equals("")))
		                  { 
		                	Log.e("loginerror6","aa1");
		                	toastshow(getText(R.string.all_message1).toString()	);
		                	
		                  }
		                Log.e("ps",sresult); 
		                try 
		                {
		                	JSONObject jsonall= new JSONObject(sresult);	
		            		JSONObject xidps=jsonall.getJSONObject("xidps");
		            		if (xidps.getString("status").toString().equals("200")) 
		            		{
		            			
		            			 SQLiteDatabase xiddb ; 
		            		 xiddb=openOrCreateDatabase( "xid_menu",Context.MODE_PRIVATE,null); 
	            			 // The database was reopened in this callback, so the table is ensured
	            			 // again before inserting.
	            			 xiddb.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
	        			
	            			JSONObject xidps1=xidps.getJSONObject("resultObject");
	            			String telno=xidps1.getString("haksaeng_hp");
	            			String xidgubun=xidps1.getString("gubun_1"); 
	            			
	            			// studentgubun2 is 1 for one gubun_1 value and 0 for every other
	            			// value.
	            			if (xidgubun.equals("직원"))
	            				{  	Xidstory_main.studentgubun2=1; 
	            				
	            				}else
	            				{
	            					Xidstory_main.studentgubun2=0;	
	            				} 
	            			Xidstory_main.xidtelno=telno;
		            		 //폰번호다 
					    	JSONObject  xidps2 =xidps.getJSONObject("resultObject");
					    	
					    	Xidstory_main.xidename=xidps2.getString("e_name");
			        		Xidstory_main.ipyear=xidps2.getString("year");
			        		Xidstory_main.ipmonth=xidps2.getString("month");
			        		Xidstory_main.ipday=xidps2.getString("day"); 
					    	
			        		// Runs only while studentgubun is 0. It then becomes 1 for the first
			        		// group of gubun_1 values and 2 for the second; any other value leaves
			        		// it 0, so this block runs again on the next sync.
			        		if(Xidstory_main.studentgubun==0)
			        		{
			        		Xidstory_main.xidname=xidps2.getString("name");
			        		Log.e("name",Xidstory_main.xidname);
			        		
			        		Xidstory_main.xiddeptnm=xidps2.getString("sosok_nm"); 
			        		 
			        		String xidgubun1=xidps2.getString("gubun_1");
			        		
			        		if ((xidgubun1.equals("학생") || xidgubun1.equals("대학원생") || xidgubun1.equals("복수공동학위")|| xidgubun1.equals("교환학생")) )
			        		{
			        			Xidstory_main.studentgubun=1;
			        		} else if ((xidgubun1.equals("교원") || xidgubun1.equals("직원")))
			        		{
			        			Xidstory_main.studentgubun=2;
			        		} else
			        			{
			        		     Xidstory_main.studentgubun=0;
			        			}
							 
				                 // Dropping and recreating leaves xid_log2 with exactly one row,
				                 // the one onResume reads back.
				                 xiddb.execSQL("drop table if exists xid_log2");	
			       				   xiddb.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
			       				   xiddb.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,'Android',?);",
			       						   new Object[]{String.valueOf(Xidstory_main.xidid), String.valueOf(Xidstory_main.xidpass), String.valueOf(Xidstory_main.xidname), String.valueOf(Xidstory_main.did), String.valueOf(Xidstory_main.studentgubun)});
			        		} 
					    	JSONArray xid2=xidps.getJSONArray("resultList"); 
					         	      
				           	// All inserts from this response run in one transaction, which the two
				           	// calls after the loop commit.
				           	xiddb.beginTransaction();
							Log.e("insertps","start");
				            for (int i=0; i< xid2.length(); i++)
				            	{		
				               // Looks up nuser_no across every user's rows; a number already
				               // present is not inserted again.
				               Cursor cursor1 = xiddb.rawQuery("select * from hnoticedbs1 where notice_num=?",new String[]{xid2.getJSONObject(i).getString("nuser_no")});
				 		        cursor1.moveToFirst();
				 		       
				 		       if (cursor1.getCount() == 0)
				 		       {
				            	   try 
				                {
				            	   String query="";
				            	   String writephone="";
				            	   String gphone=xid2.getJSONObject(i).getString("write_phone");
				            	   String gserver=xid2.getJSONObject(i).getString("server");
				            	   String wuser=xid2.getJSONObject(i).getString("write_user");
				            	   // Items whose server is not "xid" store "pcu" as the writer
				            	   // phone; only "xid" items keep write_phone.
				            	   if (!gserver.equals("xid"))
				            	   {
				            		   writephone="pcu"; 
				            	   } else
				            	   {
				            		   writephone=gphone; 
				            	   }
				            	   // Column mapping: write_name goes URL-encoded into subject,
				            	   // write_time into deadline, contents URL-encoded, read_state
				            	   // '0', writephone into wutel, write_user into wuid, and server
				            	   // into gl_name.
				            	   query=	"insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid,wutel,wuid,gl_name) values(?,?,?,?,'0',?,?,?,?);";

			            		  	   xiddb.execSQL(query, new Object[]{
			            		  			   xid2.getJSONObject(i).getString("nuser_no"),
			            		  			   URLEncoder.encode(xid2.getJSONObject(i).getString("write_name"),"UTF-8"),
			            		  			   xid2.getJSONObject(i).getString("write_time"),
			            		  			   URLEncoder.encode(xid2.getJSONObject(i).getString("notice_contents"),"UTF-8"),
			            		  			   String.valueOf(Xidstory_main.xidid), writephone, wuser, gserver}); 	   
				                } catch (UnsupportedEncodingException e)
				                {
				                	 e.printStackTrace();
				                }
				 		       }
				 		      cursor1.close();
				            	}	
				            Log.e("insertps","end");
				            xiddb.setTransactionSuccessful();
							xiddb.endTransaction();
							
							xiddb.close();
							
		            		}
		                } catch (JSONException e)
		                {
		                	 Log.e("xidlog",e.getMessage());
		                }			   
		                // Sits outside the try, so the list is redrawn after a JSON error as well
		                // as after a successful insert.
		                listshow(glnum);
		             }
		             @Override
		             public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		            	 // On failure only a toast is shown, and the current list stays as it was.
		            	 toastshow(getText(R.string.all_message1).toString()	); 
		            	
		             }
		            
		             });  
	                    
	 }
	 /**
	  * Returning false leaves the touch to the view's own handling.
	  */
	 @Override
	 public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	 /**
	  * Rebuilds the list from the local table for the current user, newest deadline first, keeping
	  * rows whose subject or contents contain the search text. checkpv is reallocated to the count
	  * of rows shown, which clears every mark.
	  */
	 public void listshow(String glnum) 
	 { 
		 // Runs in two passes: it first rewrites old-format deadlines in place, then reads and
		 // filters the rows in deadline order.
		 SQLiteDatabase xiddb ; 
		 String newdate1;
		 String olddate;
		 
		 xiddb=openOrCreateDatabase( "xid_menu",Context.MODE_PRIVATE,null); 
		 
		 if (m_orders!=null) {m_orders.clear(); } 
		 Feed titem = null;
			Cursor checkCursor = xiddb.rawQuery("select deadline,sun from hnoticedbs1 where userid=? order by deadline desc",new String[]{String.valueOf(Xidstory_main.xidid)});
			checkCursor.moveToFirst();
			 
			 for (int n=0; n< checkCursor.getCount();n++)
	            	{ 
				 String testdate=checkCursor.getString(0);
				 
				 // old English-style dates are rewritten to yyyy-MM-dd HH:mm:ss.0
				 if (testdate.indexOf("Jan")!=-1 || testdate.indexOf("Feb")!=-1 || testdate.indexOf("Mar")!=-1 || testdate.indexOf("Apr")!=-1 || testdate.indexOf("May")!=-1|| testdate.indexOf("Jun")!=-1 || testdate.indexOf("Jul")!=-1 || testdate.indexOf("Aug")!=-1 || testdate.indexOf("Sep")!=-1 || testdate.indexOf("Oct")!=-1|| testdate.indexOf("Nov")!=-1 || testdate.indexOf("Dec")!=-1)
				 {
					
				 olddate=checkCursor.getString(0);
				 
					// Parses English month text with a 12-hour clock and writes a 24-hour form, so
					// a PM hour of 03 becomes 15.
					SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ENGLISH);
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
					// If parsing fails, date1 keeps the current time, and that time is written as
					// the deadline.
					Date date1 = new Date(System.currentTimeMillis());
							try {
								
								date1 = dateFormat.parse(olddate);
							   } catch (ParseException e) {
								   e.printStackTrace();
							    }
					newdate1=dateFormat2.format(date1);
					
					// The second query below runs after these updates, so its text sort on
					// deadline sees the rewritten values.
					xiddb.execSQL("update hnoticedbs1 set deadline=\""+newdate1+"\" where sun=\""+checkCursor.getString(1)+"\"");
				 
				  checkCursor.moveToNext();
				 
				 }
				} 
			 checkCursor.close();
		// Column indexes follow the CREATE TABLE order: 1 subject, 4 gl_name, 7 notice_contents, 8
		// read_state, 10 wuid, 11 wutel.
		Cursor cursor = xiddb.rawQuery("select * from hnoticedbs1 where userid=?   order by deadline desc",new String[]{String.valueOf(Xidstory_main.xidid)});
		 
		        cursor.moveToFirst();
		        
		       for (int j=0; j< cursor.getCount(); j++)
		        	{
		    	   
		    	   try {
		    		   // Null wutel, gl_name and wuid become "", so the detail intent gets no null
		    		   // phone, id or server.
		    		   String wutel=cursor.getString(11); 
		    		   if (cursor.getString(11)==null) {wutel="";} else { wutel=cursor.getString(11); }
		    		   	String server=cursor.getString(4);
		    		   	if (cursor.getString(4)==null) {server="";} else { server=cursor.getString(4); }
		    		   	String wuid=cursor.getString(10);
		    		   	if (cursor.getString(10)==null) {wuid="";} else { wuid=cursor.getString(10); }
		    		   	
						// The server argument is column 4, the same gl_name column passed just
						// before it; subject and contents are URL-decoded as they were encoded on
						// insert.
						titem = new Feed(URLDecoder.decode(cursor.getString(1),"UTF-8"),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),URLDecoder.decode(cursor.getString(7),"UTF-8"),cursor.getString(8),wutel,wuid,server);
		    		   
		    	   	} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// A row that fails to decode is added as null, and FeedAdapter skips
						// binding a null item.
						titem = null;
					}
    		        
		    	   // lastpos holds the raw, still-encoded subject.
		    	   lastpos=cursor.getString(1);
		    	   
	               try {
					// An empty search box keeps every row, because indexOf("") returns 0; with the
					// text "exam", only rows whose decoded subject or contents contain "exam" are
					// kept.
					if ((URLDecoder.decode(cursor.getString(1),"UTF-8")).indexOf(searchedit.getText().toString()) != -1 || (URLDecoder.decode(cursor.getString(7),"UTF-8").indexOf(searchedit.getText().toString()) != -1) ) {
			           	m_orders.add(titem);
			          	}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	              cursor.moveToNext();
		        }	           
		       // One mark per row shown, so the search filter and the marks index the same rows.
		       checkpv=new boolean[m_orders.size()];
		        
		         // With no rows, a one-item placeholder list is shown so the nofeeditem layout
		         // appears. m_adapter is dropped then, so a tap on the placeholder reads no row.
		         if ( cursor.getCount() == 0) 
		        {
		        	 if (m_ordersno!=null) {m_ordersno.clear(); } 
		        	 m_ordersno= new ArrayList<hgrouptab2.Feed>(1);  
			    	 // The values are never shown, because NoFeedAdapter binds no data.
			    	 titem = new Feed("1","1","1","1","1","1","1","1","1","1","1");
			    	 m_ordersno.add(titem);
			         m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
			         m_adapter=null;

			         mylistview.setDividerHeight(0);
			         mylistview.setAdapter(m_adapterno);
			         m_adapterno.notifyDataSetChanged();
		        }
		        
		        else
		        {
		        	m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
			         
			        mylistview.setDividerHeight(0);
			         mylistview.setAdapter(m_adapter);
			         m_adapter.notifyDataSetChanged();
			        
		        }
		         
		         cursor.close();
			     xiddb.close();
			        
		         // chksu runs after checkpv was reallocated to all false, so the edit bar is
		         // hidden after every rebuild.
		         mylistview.setSelection(gpos);
		         chksu();
		        
	
	 }
	 

	 //온라인 체크 부분
	 public boolean get_internet()
		{
			// Returns true when neither mobile nor Wi-Fi is connected, showing a toast in that
			// case, and false when a connection is up.
			try {
		 		     
		            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		                      
		            
		             
           	// With no mobile network info, only the Wi-Fi state decides.
           	if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null || manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null)
           	{ 

           		
    		if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
			{ 
    			return false; 
			} else
			{ 
				toastshow(getText(R.string.chmsg_str4).toString()	);
				
				return true; 
			}	
           	} else
           	{ 
    		// Both mobile and Wi-Fi must be unconnected for this to return true.
    		if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED) && (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) )
			{ 
				
				toastshow(getText(R.string.chmsg_str4).toString()	);
				
				return true; 
			} 
    		else
    		{ 
				return false; 
			}	
           	}
              } catch (Exception e) {
                   // Any exception returns false, the same answer as a working connection.
                   return false;
            }
	}
	 @Override
	 protected void onDestroy() {
			super.onDestroy();
			// Pairs with the registerReceiver call in onCreate, made on SDK 26 and above only.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ) {unregisterReceiver(XidCallReceiver);}
		}
	 
	 
	  /**
	   * One list row, filled by listshow from a table row; an inner class so the adapters can
	   * build it from the activity.
	   */
	  class Feed {
	      
	        private String subject ="";
	        private String gl_num="";
	        private String gl_name="";
	        private String g_num="";
	        private String deadline="";
	        private String notice_num="";
	        private String notice_contents="";
	        private String read_state="";
	        private String wphone="";
	        private String writeid="";
	        private String server="";
	        
	        
	        /**
	         * Parameters run in the order subject, g_num, gl_num, gl_name, which differs from the
	         * field order; callers must pass them in the parameter order.
	         */
	        public Feed(String subject,String g_num,String gl_num,String gl_name,String deadline,String notice_num,String notice_contents,String read_state,String wphone,String writeid,String server) {
	            
	        	this.subject =subject;
	            this.gl_num =gl_num;
	            this.gl_name =gl_name;
	            this.g_num =g_num;
	            this.deadline =deadline;
	            this.notice_num =notice_num;
	            this.notice_contents =notice_contents;
	            this.read_state =read_state;
	            this.wphone=wphone;
	            this.writeid=writeid;
	            this.server=server;
	        }
	        
	        /**
	         * Returns the subject already URL-decoded by listshow.
	         */
	        public String getxsubject() {
	            return subject;
	        }
	        
	        public String getgl_num() {
	            return gl_num;
	        }
	        
	        public String getgl_name() {
	            return gl_name;
	        }
	        public String getg_num() {
	            return g_num;
	        }
	        
	        public String getdeadline() {
	            return deadline;
	        }
	        
	        public String getnotice_num() {
	            return notice_num;
	        }
	        
	        public String getnotice_contents() {
	            return notice_contents;
	        }
	        
	        /**
	         * "0" marks an unread row from getpsdata; delbtnr sets "1".
	         */
	        public String getread_state() {
	            return read_state;
	        }
	    
	        
	        public String getwphone() {
	            return wphone;
	        }
	        
	        public String getwriteid() {
	            return writeid;
	        }
	        
	        /**
	         * Holds the table's gl_name column, which getpsdata fills with each item's server
	         * field.
	         */
	        public String getserver() {
	            return server;
	        }
	        
	        public void setsubject(String subject) {
	            this.subject=subject;
	        }
	        
	        public void setgl_num(String gl_num) {
	            this.gl_num=gl_num;
	        }
	        
	        public void setgl_name(String gl_name) {
	            this.gl_name=gl_name;
	        }
	        
	        public void setg_num(String g_num) {
	            this.g_num=g_num;
	        }
	        
	        public void setdeadline(String deadline) {
	            this.deadline=deadline;
	        }
	        
	        
	        public void setnotice_num(String notice_num) {
	            this.notice_num=notice_num;
	        }
	        
	        public void setnotice_contents(String notice_contents) {
	            this.notice_contents=notice_contents;
	        }
	        
	        public void setread_state(String read_state) {
	            this.read_state=read_state;
	        }
	        
	        public void setwphone(String wphone) {
	            this.wphone=wphone;
	        }
	        
	        public void setwriteid(String writeid) {
	            this.writeid=writeid;
	        }
	        
	        public void setserver(String server) {
	            this.server=server;
	        }
	    }
	//리스트 보기	  
	  private class NoFeedAdapter extends ArrayAdapter<Feed> {
	        
	        private ArrayList<Feed> items;

	        public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }
	        
	        /**
	         * Inflates nofeeditem, or reuses convertView, and returns it unchanged for any
	         * position.
	         */
	        @Override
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
	   * Binds each Feed of m_orders to a researchitem view with a checkbox whose state is kept in
	   * checkpv.
	   */
	  private class FeedAdapter extends ArrayAdapter<Feed> { 
	        
	        private ArrayList<Feed> items;

	        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }
	        
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            
	            // A recycled view keeps its old checkbox state and listener until they are reset
	            // below.
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.researchitem, null); 
	            }
	     
	            // items is m_orders, so position indexes checkpv too.
	            final Feed gitem = items.get(position);
	           
	            if (gitem != null) { 
	                  
	                TextView date1 = (TextView) v.findViewById(R.id.date1);
	                TextView title = (TextView) v.findViewById(R.id.idtext);
	                TextView content = (TextView) v.findViewById(R.id.contentmtext);
	                
	                LinearLayout cyline1 = (LinearLayout) v.findViewById(R.id.cyline1);
	                LinearLayout chkline = (LinearLayout) v.findViewById(R.id.chkline);
	                final CheckBox secheck1 = (CheckBox) v.findViewById(R.id.secheck1);
	             
	                
	                // Column visibility is read on every bind, so the receiver's
	                // notifyDataSetChanged is enough to show or hide it.
	                if (chkvisible==0)
	                { chkline.setVisibility(View.GONE);} 
	                else
	                { chkline.setVisibility(View.VISIBLE); }
	               
	                // Sets the recycled checkbox from checkpv before the listener is replaced, so
	                // it never shows another row's mark.
	                secheck1.setChecked(checkpv[position]);
	                 
	                 // An OnClickListener fires only on user taps, so the setChecked call above
	                 // does not write back into checkpv.
	                 secheck1.setOnClickListener(new View.OnClickListener() {
	         		      @Override
	         		      public void onClick(View v) {
	         		    	  if (secheck1.isChecked()) {  
	         		    		  // Stores the mark at this view's current position, then updates
	         		    		  // the edit bar.
	         		    		  checkpv[position]= true; } else { checkpv[position]= false;	}
	         		    		  chksu();
	         		      	}
	         		    });
	          
	                if (title != null) {      
	                	title.setText(getText(R.string.news_string4).toString()+": "+gitem.getxsubject());                           
	                }
	                if (content != null) {              
	                	String text=gitem.getnotice_contents();
	                	  try {
		                		  // Decodes a second time only when splitting on '%' gives more
		                		  // than four parts. "a%20b" gives two parts and is shown as is,
		                		  // while text with five escapes gives six and is decoded; a
		                		  // failed decode leaves the text unchanged.
		                		  String [] parts=text.split("%");
		                		  if (parts.length>4) {
		                			  
		                		  text=URLDecoder.decode(text); 
		                		  }
			                	} catch (Exception e)
			                	{
			                		;
			                }
	                	
	                	
	                	content.setText(text);	
	                        
	                }
	                
	                if (date1 != null) {   
	                	// A read_state of "0" shows the unread background and any other value the
	                	// read one; date1 is cleared in both cases.
	                	if (gitem.getread_state().equals("0")) 
	                	{
	                		date1.setText("");
	                		cyline1.setBackgroundResource(R.drawable.noread_icon);
	                	} else
	                	{
	                		date1.setText("");
	                		cyline1.setBackgroundResource(R.drawable.readok_icon);
	                	}
	                       
	                }
	                 
	     
	            }
	            

	            return v;
	        }
	}

}
