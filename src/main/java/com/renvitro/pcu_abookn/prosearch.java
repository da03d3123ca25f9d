/*
 * Shows a picker list of subjects read from the local xid_menu database and hands the chosen one
 * back to the calling activity. onCreate wires the list and back button once. onResume rebuilds
 * the static m_orders list from roll_book_subject each time the screen is shown, but only when the
 * launching intent carries extras, and binds it through FeedAdapter. Tapping a row copies that
 * Feed's three values into the launching intent and finishes with RESULT_OK.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class prosearch extends Activity implements View.OnTouchListener {
	
    /**
     * Static, so the list outlives one instance; onResume replaces it with a fresh list each time
     * instead of appending to the old one.
     */
    static ArrayList<Feed> m_orders = null;	
    static FeedAdapter m_adapter;
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	
    static ListView mylistview;
    static Button backbutton;
    static Toast t = null;
    static String cgubun="";
    
    kisa shinc;

    /**
     * Reuses one static Toast: the first call creates it, later calls only swap its text, so rapid
     * messages replace each other instead of queueing.
     */
    public void toastshow(String tmsg)
    {

    	if(t==null)
    	{
    		t = Toast.makeText(this, tmsg, Toast.LENGTH_SHORT);    		
    	}else
    	{
    		t.setText(tmsg);
    	}	
    	t.show();
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jidosearch);
    
        mylistview = (ListView)findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
             
        m_orders = new ArrayList<Feed>(1);
        backbutton = (Button)findViewById(R.id.backbutton);
        shinc = new kisa();
        // Finishing here sets no result, so the caller receives RESULT_CANCELED.
        backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
        		finish();				
			}        	
        });
		overridePendingTransition(R.anim.down_up,R.anim.up_down);
    }    
    public void finish()
    {
		super.finish();
    }
    
    /** Listener that handles touch events. */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves each touch event unconsumed for other handlers.
		return false;
	}
    
	@Override
	public void onResume() {
		super.onResume();
	    m_orders = new ArrayList<Feed>(1);
	    m_orders.clear();
	    
		Bundle extras = getIntent().getExtras();
		// Without extras the list stays empty and the adapter is bound to zero rows.
		if(extras != null)
		{
			cgubun = extras.getString("gubun");
    		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
    	    String setablesql = "create table if not exists bojikhklist(sun INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,grade TEXT,inwon TEXT);";//교과수파일
    	    db.execSQL(setablesql);        		
    	    
	        // Grouping on all three selected columns collapses duplicate rollbook rows, and
	        // ordering by sname sorts the picker by subject name.
	        String gsql = "select sdcode,sname,sclass from roll_book_subject "
				+"where sgubun='rollbook' group by sdcode,sname,sclass order by sname";
	        
			Cursor mCursor = db.rawQuery(gsql,null);
			mCursor.moveToFirst();	    	
			///////////////////////////////////////////
			if(mCursor.getCount()>0)
			{
				for(int mi=0;mi<mCursor.getCount();mi++)
				{
					// Each row becomes a Feed with the fixed number "3", sdcode as its code and a
					// label joining sname and sclass; sname "Math" with sclass "2" gives "Math -
					// 2".
					Feed o = new Feed("3",mCursor.getString(0),mCursor.getString(1)+" - "+mCursor.getString(2));
					m_orders.add(o);
					mCursor.moveToNext();
				}
			}
			mCursor.close();
	        db.close();			
		}
		    
	    // A new adapter wraps the list built above on every resume; csubitem only reaches the
	    // superclass, because getView inflates its own layout.
	    m_adapter = new FeedAdapter(getApplicationContext(),R.layout.csubitem, m_orders);
	    
	    mylistview.setDividerHeight(1);
	    mylistview.setAdapter(m_adapter);// 목록 연결
	    m_adapter.notifyDataSetChanged();

	}	

	/** {@link Feed}에 대한 {@link Adapter}. */
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView when the list offers one and inflates jidosearchitem only for
			// new rows; each row shows just the Feed label in setext.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.jidosearchitem, null);
			}
			Feed f = items.get(position);
			if (f != null) {
				TextView idt	= (TextView) v.findViewById(R.id.setext);
				if(idt != null){
					idt.setText(f.getsname());
				}
			}
			return v;
		}
	}
	/** 목록 항목 정보. */
	class Feed {

		private String snum;
		private String scode;
		private String sname;

		public Feed(String snum, String scode, String sname) {
			this.snum = snum;
			this.scode = scode;
			this.sname = sname;
		}

		public String getsnum()	{ 	return snum; }
		public String getscode()	{ 	return scode; }
		public String getsname()	{ 	return sname; }

		public void setsnum(String isnum){	snum = isnum;		}
		public void setcode(String icode){	scode = icode;	}
		public void setsname(String isname){	sname = isname;	}
	}
	
	/**
	 * The values are added to the intent that started this screen, so the caller gets its own
	 * extras back plus num, code and name.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
			if(m_adapter == null){
				return; 
			}
			final Feed selectedFeed = m_adapter.getItem(position);
			Intent getintent = getIntent();
    		getintent.putExtra("num", selectedFeed.getsnum());
    		getintent.putExtra("code", selectedFeed.getscode());				    	
    		getintent.putExtra("name", selectedFeed.getsname());
    		setResult(RESULT_OK, getintent);
    		finish();
		}
	};	
	
	/**
	 * Returns true, after the chmsg_str4 toast, only when neither mobile nor Wi-Fi is connected;
	 * returns false when either is connected or any exception is raised. If no mobile network is
	 * reported, only Wi-Fi is checked.
	 */
	public boolean get_internet()
	{
		try{
		    ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null)
		    {
		    	if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
		    		return false;
		    	}else{
		    		toastshow(getText(R.string.chmsg_str4).toString()); 
		    		return true;
			    }	    	
		    }
		    else
		    {
		    	if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			    	return false;
		    	}else{
		    		toastshow(getText(R.string.chmsg_str4).toString());
		    		return true;
			    }
		    }
		}catch(Exception e){}
		return false;
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
	    switch(id)
	    {
	        // Builds an indeterminate, cancelable spinner with the all_message3 text; any other id
	        // falls through to the default handling.
	        case DEFAULT_PROGRESS_BAR:
	            //일반 프로그레스 다이얼로그
	        	dlgProgress = new ProgressDialog(this);
	        	dlgProgress.setMessage(getText(R.string.all_message3).toString());
	        	dlgProgress.setIndeterminate(true);
	        	dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        	dlgProgress.setCancelable(true);
	            return dlgProgress;
	    }
	    return super.onCreateDialog(id);
	}		
}
