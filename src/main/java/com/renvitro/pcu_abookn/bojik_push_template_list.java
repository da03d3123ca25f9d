/*
 * Shows the push message templates stored in the push_template table of the local "xid_menu"
 * SQLite database, and hands the one the user taps back to the caller. onCreate wires up the back
 * button and the list's click listener, then calls listshow. listshow turns each row into a Feed
 * and keeps them in static fields that FeedAdapter renders. A tap adds the template number and
 * content to the launching Intent and finishes with RESULT_OK, so a caller must start this
 * activity for a result to receive them. The file also defines a spinner dialog and a connectivity
 * check.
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

public class bojik_push_template_list extends Activity implements View.OnTouchListener  
{
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static int ppos;
	static Button backbutton;
	static Toast t;
	static ListView mylistview;
    
	/**
	 * Keeps one static Toast and only swaps its text, so repeated messages update the same toast
	 * instead of stacking new ones.
	 */
	public void toastshow(String msg) 
	{
		if(t == null) 
		{
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		else
		t.setText(msg);
		t.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bojik_push_template_list);
		backbutton = (Button) findViewById(R.id.backbutton);              
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		mylistview.requestFocusFromTouch();

		backbutton.setOnClickListener(new View.OnClickListener()
		{
	        public void onClick(View v)
	        {	        	
	        	bojik_push_template_list.this.finish();
	        }
	    });		
		listshow();
	}
	

    
    @Override
	public boolean onTouch(View  v, MotionEvent  event)
	{
    	return false;
	}

    
    public void listshow() 
    {
    	// Each call builds a fresh list and adapter, so calling listshow again reloads the table
    	// from scratch.
    	m_orders = new ArrayList<Feed>(1);
    	m_orders.clear();
		
 		int i=0, to_count=0;
 		SQLiteDatabase db; 
 		db=openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);

 		// Column index 1 is read as the template number and index 5 as the content, so this
 		// depends on the column order of push_template as returned by select *.
 		Cursor dbcursor = db.rawQuery("select * from push_template",null );
 		to_count=dbcursor.getCount();
 		dbcursor.moveToFirst();
 		// The loop is driven by getCount rather than by moveToNext's result. With zero rows the
 		// body never runs, so the failed moveToFirst does no harm.
 		for(i = 0; i < to_count; i++) 
 		{
			Feed o1 = new Feed(dbcursor.getString(1), dbcursor.getString(5));
			m_orders.add(o1);
 			dbcursor.moveToNext();
 		}
 		dbcursor.close();
 		db.close();
 		
 		// The adapter is given m_orders itself, so the adapter and the static field share one
 		// list.
 		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.bojik_push_template_list_item, m_orders);
 		mylistview.setDividerHeight(1);
 		mylistview.setAdapter(m_adapter);
 		m_adapter.notifyDataSetChanged();
    }// end listshow()
    
    class Feed 
    {
    	public Feed(String tmplNum, String content) 
    	{
    		push_tmpl_num = tmplNum;  
    		push_content = content;
    	}
    	
    	private String push_tmpl_num;
    	private String push_content;
    	
		public String getpush_tmpl_num() 
		{
			return push_tmpl_num;
		}
		public String getpush_content() 
		{
			return push_content;
		}
		
		public void setpush_tmpl_num(String tmplNum) 
		{
			push_tmpl_num = tmplNum;
		}    	
		public void setpush_content(String content) 
		{
			 push_content=content;
		}
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
    {
   		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
   		{    			
   			// Guards against a click arriving before listshow has set the adapter.
   			if(m_adapter == null) 
   				return;
   			
   			Feed o1 = m_adapter.getItem(position);
   			// The result is the same Intent that launched this activity, so any extras the caller
   			// sent come back along with the two added here.
   			Intent i = getIntent();

  			i.putExtra("push_tmpl_num",  o1.getpush_tmpl_num() );
  			i.putExtra("push_content",  o1.getpush_content() );

  			setResult(Activity.RESULT_OK, i);
  			bojik_push_template_list.this.finish();
  		}
    };


	
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// A view is inflated only when the list offers no recycled row; otherwise the recycled
			// view is rebound to the new position.
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.bojik_push_template_list_item, null);
			}
			
			Feed o = items.get(position);
			
			if (o != null)
			{
				// Only the content text is shown; the template number is carried in the Feed
				// solely for the click result.
				TextView contenttext = (TextView) v.findViewById(R.id.contenttext);

				if(contenttext != null) 
					contenttext.setText( o.getpush_content() );
				
			}
			return v;
		}
	}

	@Override
  	public void onResume()
  	{
  		super.onResume();		
  	}


  	 //프로그레서 다이일로그 정의
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;
	
	@Override
	protected Dialog onCreateDialog(int dialog) {
	    // Builds the dialog when showDialog is called with DEFAULT_PROGRESS_BAR (1); any other id
	    // goes to the base class.
	    switch (dialog) {
	        case DEFAULT_PROGRESS_BAR:

	        	dlgProgress = new ProgressDialog(this);	       
	        	dlgProgress.setMessage( getText(R.string.all_message3).toString() );
	        	dlgProgress.setIndeterminate(true);
	        	dlgProgress.setProgressStyle( ProgressDialog.STYLE_SPINNER  );
	        	dlgProgress.setCancelable(true);
	            return dlgProgress;
	        default:
	            return super.onCreateDialog(dialog);
	    }
	}
	
    /**
     * Returns false when mobile or Wi-Fi is connected. Returns true after showing the chmsg_str4
     * toast when neither is. Any exception thrown inside also yields false.
     */
    public boolean get_internet() 
    {
		  try
		  {
			  ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

				  // When the mobile network info or its state is null, only the Wi-Fi state
				  // decides the result.
				  if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null  &&
								manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null	      )
							{
								if ( manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE ).getState() == NetworkInfo.State.CONNECTED ||
								manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()   == NetworkInfo.State.CONNECTED)
								{
									return false;	
								}
								else
								{
							  		toastshow( getText(R.string.chmsg_str4).toString() );
							  		return true;
								}
							}
						else
						{
							if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
							{
								return false;
							}
							else
							{
						  		toastshow( getText(R.string.chmsg_str4).toString() );
						  		return true;
							}
						}
		  }
		  catch (Exception e)
		  {
			   return false;
		  }			
	}
    
}// end class
