/*
 * Shows a list of students read from a local SQLite table, filtered by a category code passed in
 * the launching intent, and lets checked students be forwarded to a sending screen. onCreate wires
 * the buttons and list, reads the extras, then calls listshow, which queries the table, fills
 * m_orders with Feed rows, resets the parallel checkpv selection array and attaches a FeedAdapter.
 * Row views read checkpv when bound and write it back when their checkbox is tapped, while the
 * select-all checkbox and the push button read it by index, so checkpv and m_orders must keep the
 * same length and order. This shared state lives in static fields reached through the class name.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class pro_student_list  extends Activity implements View.OnTouchListener {
	/**
	 * Static view references are reassigned on every onCreate; listshow and the adapter reach them
	 * through the class name rather than the instance.
	 */
	static Button backbutton,pushbutton;
	static TextView mtext1,mtext2,maintext;
	static ListView mylistview;
	static ArrayList<Feed> m_orders;
	static CheckBox secheck1;
	static FeedAdapter m_adapter;
	/**
	 * One selection flag per entry of m_orders at the same index; listshow rebuilds it with every
	 * flag false each time the list is loaded.
	 */
	static boolean[] checkpv;
	/**
	 * First visible row saved before a refresh so the scroll position can be restored afterwards.
	 */
	static int ppos;
	/**
	 * A single Toast reused across calls, so a new message replaces the text on screen instead of
	 * queuing another toast.
	 */
	static Toast t;
	/**
	 * Dialog id answered by onCreateDialog with a spinner.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * Both default to "0" and are overwritten from the intent extras; for gbcode, "0" or any value
	 * other than "1" to "3" leaves the query in listshow unfiltered.
	 */
	static String hjcode = "0";
	static String gbcode = "0";
	/**
	 * Builds the toast on the first call and only swaps its text later; show restarts its display
	 * either way.
	 */
	public void toastshow(String msg){
		if (t == null) {  // t is a static Toast variable
		    t = Toast.makeText(pro_student_list.this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bojik_student_list);
		
		backbutton = (Button) findViewById(R.id.backbutton);
		pushbutton = (Button) findViewById(R.id.pushbutton);
		mtext1 = (TextView) findViewById(R.id.mtext1);
		mtext2 = (TextView) findViewById(R.id.mtext2);
		maintext = (TextView) findViewById(R.id.maintext);
		
		
		pro_student_list.mylistview = (ListView)findViewById(R.id.mlist);
		pro_student_list.mylistview.setOnItemClickListener(itemClickListener);
		pro_student_list.mylistview.requestFocusFromTouch();
		secheck1 = (CheckBox) findViewById(R.id.secheck1);
		pushbutton.setVisibility(View.GONE);
		secheck1.setVisibility(View.GONE);
		
		// Collects every checked row into four parallel arrays and starts bojik_push_send with
		// them; tel is always empty, and gubun is "SMS" when the row's app value is "0", otherwise
		// the app value itself.
		pushbutton.setOnClickListener(new Button.OnClickListener() {
	  		public void onClick(View v)
	  		{
	  			ArrayList<String> name = new ArrayList<String>();
	  			ArrayList<String> id = new ArrayList<String>();
	  			ArrayList<String> tel = new ArrayList<String>();
	  			ArrayList<String> gbn = new ArrayList<String>();
	  			Feed cList;
	  			int ii = 0;
	            	 // Walks checkpv by index and reads m_orders at the same index; for example
	            	 // flags [true, false, true] pick rows 0 and 2 and give arrays of length 2.
	            	 for(int i=0;i<checkpv.length;i++){
	            		 if(checkpv[i] == true){
	            			 cList = pro_student_list.m_orders.get(i);
	            			 name.add(cList.getsugang_student_name());
	            			 id.add(cList.getsugang_student_id());
	            			 tel.add("");
	            			 if(cList.getapp().equals("0")){
	            				 gbn.add("SMS");
	            			 }else{
	            				 gbn.add(cList.getapp());
	            			 }
	            			 ii = ii + 1;
	            		 }
	            	 }
	            	 // ii counts the picked rows; with none picked a toast asks the user to select
	            	 // recipients and no screen is started.
	            	 if(ii == 0){
	            		 toastshow("대상자를 선택하세요");
	            	 }else{
	  		     	 // Each array has length ii and index k in all four refers to the same
	  		     	 // student.
	  		     	 Intent dIntent = new Intent(getApplicationContext(),bojik_push_send.class);
	  		     		dIntent.putExtra("suser_id", id.toArray(new String[ii]));
		            	dIntent.putExtra("suser_name", name.toArray(new String[ii]));
		            	dIntent.putExtra("tel_no", tel.toArray(new String[ii]));
		            	dIntent.putExtra("gubun", gbn.toArray(new String[ii]));
		            	startActivity(dIntent);
	            	 }
	  		}
		});
		
		backbutton.setOnClickListener(new Button.OnClickListener() {
	  		public void onClick(View v)
	  		{
	  			finish();
	  		}
		});
		
		// Checking marks only rows whose app value is not "0" and leaves other flags unchanged;
		// unchecking clears every flag. For apps ["0", "1", "2"] starting all false, checking
		// gives [false, true, true].
		secheck1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(secheck1.isChecked()){
					for(int i=0;i<checkpv.length;i++){
						if(!m_orders.get(i).getapp().equals("0")){
							checkpv[i] = true;
						}
					}
				}else{
					for(int i=0;i<checkpv.length;i++){
						checkpv[i] = false;
					}
				}
				// notifyDataSetChanged rebinds the rows so their checkboxes show the new flags;
				// the first visible row is saved before and reselected after so the list keeps its
				// scroll position.
				pro_student_list.ppos = pro_student_list.mylistview.getFirstVisiblePosition();
				m_adapter.notifyDataSetChanged();
				pro_student_list.mylistview.setSelection(pro_student_list.ppos);
			}
		});
		
		
		
		// Without extras listshow is not called, so no adapter is attached and the list stays
		// empty.
		Bundle extras = getIntent().getExtras();
    	
    	if(extras !=null) {
    		hjcode = extras.getString("hjcode");
    		gbcode = extras.getString("gbcode");
    		pro_student_list.maintext.setText(extras.getString("title"));
    		listshow();
    	}
	}
	/**
	 * Rebuilds m_orders and checkpv from the database and attaches a fresh adapter; the header
	 * label and the WHERE clause both come from gbcode.
	 */
	public void listshow(){
			
			m_orders = new ArrayList<Feed>(1);
	    	m_orders.clear();
	    	
			String sql = "";
			String gubun = "";
			// "1" shows all assigned students, "2" only rows whose sinho is yellow (students of
			// interest), "3" only red ones (students at risk).
			if(gbcode.equals("1")){
	    		pro_student_list.mtext1.setText("소속학생");
	    	}else if(gbcode.equals("2")){
	    		pro_student_list.mtext1.setText("관심학생");
	    		gubun = " where sinho = 'yellow' ";
	    	}else if(gbcode.equals("3")){
	    		pro_student_list.mtext1.setText("위기학생");
	    		gubun = " where sinho = 'red' ";
	    	}
			
			// With gbcode "2" this gives "select * from Student_ProList  where sinho = 'yellow'
			// order by sugang_student_name".
			sql = "select * from Student_ProList "+gubun+" order by sugang_student_name";
			Log.e("sql",sql);
			
			// Opens or creates the private database "xid_menu"; the query fails with an
			// SQLiteException if Student_ProList is not already there.
			SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
			Cursor cList = db.rawQuery(sql, null);
			// On an empty result getCount is 0, so the copy loop below is skipped and the header
			// reads a total of 0.
			cList.moveToFirst();
			pro_student_list.mtext2.setText("총 "+ Integer.toString(cList.getCount()) + "명");
			// Sized to the row count so each flag lines up with the Feed at the same index in
			// m_orders.
			pro_student_list.checkpv = new boolean[cList.getCount()];
			for(int i=0;i<pro_student_list.checkpv.length;i++){
				pro_student_list.checkpv[i] = false;
			}
			for(int i=0;i<cList.getCount();i++){
				// Copies cursor columns 1 to 16 in order into the Feed constructor, skipping
				// column 0, so the table's column order must match the parameter order, where gong
				// is the eighth argument.
				Feed fd = new Feed(cList.getString(1), cList.getString(2),
						cList.getString(3), cList.getString(4), cList.getString(5),
						cList.getString(6), cList.getString(7), cList.getString(8),
						cList.getString(9), cList.getString(10), cList.getString(11),
						cList.getString(12), cList.getString(13), cList.getString(14),
						cList.getString(15), cList.getString(16));
				m_orders.add(fd);
				cList.moveToNext();
			}
			
			// Cursor and database are closed once every row has been copied into Feed strings.
			cList.close();
			db.close();
			
			
			// The adapter wraps m_orders itself, so positions it binds are the same indexes used
			// in checkpv.
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.bojik_student_list_item, m_orders);	
			pro_student_list.mylistview.setDividerHeight(1);
			pro_student_list.mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Row taps are only logged; selection happens through the row checkboxes.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int	 position, long id)
        {
        	Log.e("click","cli");
        }
    };
    
    /**
     * Holds one student row.
     */
    class Feed{
    	
    	/**
    	 * Every value is kept as the string read from the cursor; numeric ones are parsed only
    	 * when a row is drawn.
    	 */
    	private String gong;
    	private String sugang_student_name;
    	private String sugang_department_name;
    	private String sugang_student_id;
    	private String attend;
    	private String hak;
    	private String sugang_department_code;
    	private String late;
    	private String none;
    	private String absent;
    	private String t_count;
    	private String early;
    	private String sugang_gubun;
    	private String app;
    	private String sinho;
    	private String sinhostr;
    	
    	
    	/**
    	 * Parameter order follows the cursor columns read in listshow, not the order of the fields
    	 * above.
    	 */
    	public Feed(String student_name, String department_name,String student_id, String attend_count,String hak_value, String department_code,String late_value, String gong_value,String none_count, String absent_count,String total_count, String early_count,String gubun_value, String app_value,String sinho_value, String sinho_text){
    		sugang_student_name = student_name;
    		sugang_department_name = department_name;
    		sugang_student_id = student_id;
    		attend = attend_count;
    		hak = hak_value;
    		sugang_department_code = department_code;
    		late = late_value;
    		gong = gong_value;
    		none = none_count;
    		absent = absent_count;
    		t_count = total_count;
    		early = early_count;
    		sugang_gubun = gubun_value;
    		app = app_value;
    		sinho = sinho_value;
    		sinhostr = sinho_text;
    	}
    	public String getsugang_student_name(){ return this.sugang_student_name;}
    	public String getsugang_department_name(){ return this.sugang_department_name;}
    	public String getsugang_student_id(){ return this.sugang_student_id;}
    	public String getattend(){ return this.attend;}
    	public String gethak(){ return this.hak;}
    	public String getsugang_department_code(){ return this.sugang_department_code;}
    	public String getlate(){ return this.late;}
    	public String getgong(){ return this.gong;}
    	public String getnone(){ return this.none;}
    	public String getabsent(){ return this.absent;}
    	public String gett_count(){ return this.t_count;}
    	public String getearly(){ return this.early;}
    	public String getsugang_gubun(){ return this.sugang_gubun;}
    	public String getapp(){ return this.app;}
    	public String getsinho(){ return this.sinho;}
    	public String getsinhostr(){ return this.sinhostr;}
    	
    	
    	public void setsugang_department_name(String value){this.sugang_department_name = value;}
    	public void setsugang_student_name(String value){this.sugang_student_name = value;}
    	public void setsugang_student_id(String value){this.sugang_student_id = value;}
    	public void setattend(String value){this.attend = value;}
    	public void sethak(String value){this.hak = value;}
    	public void setsugang_department_code(String value){this.sugang_department_code = value;}
    	public void setlate(String value){this.late = value;}
    	public void setgong(String value){this.gong = value;}
    	public void setnone(String value){this.none = value;}
    	public void setabsent(String value){this.absent = value;}
    	public void sett_count(String value){this.t_count = value;}
    	public void setearly(String value){this.early = value;}
    	public void setsugang_gubun(String value){this.sugang_gubun = value;}
    	public void setapp(String value){this.app = value;}
    	public void setsinho(String value){this.sinho = value;}
    	public void setsinhostr(String value){this.sinhostr = value;}
    }
	
	/**
	 * Binds each Feed to a row layout and writes checkbox changes back into checkpv.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// Recycled rows keep their previous contents, so the steps below overwrite text,
			// checkbox state and both click listeners on every bind.
			if (v == null) {
			
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.bojik_student_list_item, null);
						
			}
			final Feed k = items.get(position);
			if (k != null) {
				TextView idtext = (TextView) v.findViewById(R.id.idtext);
				TextView nametext = (TextView) v.findViewById(R.id.nametext);
				TextView chyetext = (TextView) v.findViewById(R.id.chyetext);
				TextView chtext = (TextView) v.findViewById(R.id.chtext);
				final TextView subtext1 = (TextView) v.findViewById(R.id.subtext1);
				TextView subtext2 = (TextView) v.findViewById(R.id.subtext2);
				TextView subtext3 = (TextView) v.findViewById(R.id.subtext3);
				final CheckBox secheck = (CheckBox) v.findViewById(R.id.secheck);
				secheck.setFocusable(false);
				// Restored from checkpv so a recycled view shows this row's selection rather than
				// the last row it displayed.
				secheck.setChecked(pro_student_list.checkpv[position]);
				ImageView maincopy_image = (ImageView) v.findViewById(R.id.maincopy_image);
				// The row checkbox is hidden, and it is enabled only when app is not "0", the same
				// rule the select-all checkbox uses.
				secheck.setVisibility(View.GONE);
					if(k.getapp().equals("0")){
						secheck.setEnabled(false);
					}else{
						secheck.setEnabled(true);
					}
					
					if (nametext != null) {
	
						idtext.setText("("+k.getsugang_student_id()+")");
						nametext.setText(k.getsugang_student_name());
						chtext.setText("");
						
						// sugang_gubun "0" gives grey, blank text; "2" and "9" give blue with
						// their own labels, and any other value leaves the label text as set
						// before.
						if(k.getsugang_gubun().equals("0")){
							chyetext.setTextColor(Color.parseColor("#757575"));
						}else{
							chyetext.setTextColor(Color.parseColor("#2196f3"));
						}
						
						if(k.getsugang_gubun().equals("0")){
	    					chyetext.setText("");
	    				}else if(k.getsugang_gubun().equals("2")){
	    					chyetext.setText("출미예정 ");
	    				}else if(k.getsugang_gubun().equals("9")){
	    					chyetext.setText("출미 ");
	    				}
						
						subtext1.setText(k.getsugang_department_name());
						// The late figure is early plus late parsed as integers, so early "1" and
						// late "2" show as 3; a non-numeric value throws NumberFormatException
						// while binding.
						subtext2.setText(":  총교시"+k.gett_count()+"  출석"+k.getattend()+"  지각"+Integer.toString(Integer.parseInt(k.getearly()) + Integer.parseInt(k.getlate()))+"  결석"+k.getabsent()+"  미출결"+k.getnone());
						subtext3.setText("");
						
						
						// The three signal images are decoded on every bind and one is picked by
						// matching sinho exactly.
						Bitmap bm0 = BitmapFactory.decodeResource(getResources(), R.drawable.green);
						Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.yello);
						Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.red);
						if(k.getsinho().equals("green")){
	    					maincopy_image.setImageBitmap(bm0);
	    				}
						if(k.getsinho().equals("yellow")){
	    					maincopy_image.setImageBitmap(bm1);
	    				}
						if(k.getsinho().equals("red")){
	    					maincopy_image.setImageBitmap(bm2);
	    				}
						
	                }
					// The listener captures the final position so a tap writes back to this row's
					// flag.
					secheck.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				if(secheck.isChecked()){
		    					pro_student_list.checkpv[position] = true;
		    				}else{
		    					pro_student_list.checkpv[position] = false;
		    				}
		    			}
		    		});
					// Tapping the signal image shows sinhostr in a dialog whose OK button only
					// dismisses it.
					maincopy_image.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				String sinhostr = k.getsinhostr();
		    				final AlertDialog.Builder builder = new AlertDialog.Builder(pro_student_list.this);
							builder.setTitle("상세")
							.setMessage(sinhostr)
							.setIcon(R.drawable.icon)
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									
								}
							})
							.show();
		    				
		    			}
		    		});
			}
			return v;
		}
	}    
		
	@Override
	public void onResume(){
		super.onResume();
	 		
	}
	
	/**
	 * Returns true only when a no-connection toast was shown. With mobile info present, a
	 * connected mobile or Wi-Fi link returns false, otherwise toast and true; without mobile info,
	 * an unconnected Wi-Fi link gives toast and true, a connected one false. Any exception returns
	 * false.
	 */
	public boolean get_internet(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean band = false;
		try
		{
			if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) !=null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)
				{
                     
                     if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
                     {
                    	 
                            return false;
                     }
                     else
                     {
                    	toastshow(getText(R.string.chmsg_str4).toString());
                        band = true;
                     }
                }
                else
                {
                     
                      if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED)
                      {
                    	  toastshow(getText(R.string.chmsg_str4).toString());
                          band = true;
                       }
                      else
                      {
                    	  return false;
                      }
                }
		}catch(Exception e)
		{
			return false;
					
		}
		return band;	
	}
	/**
	 * For DEFAULT_PROGRESS_BAR builds a cancelable indeterminate spinner and keeps it in
	 * dlgProgress; other ids go to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch(id)
		{ 
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default: 
			break;
		}
		return super.onCreateDialog(id);
	}
	 ProgressDialog dlgProgress;
	/**
	 * Returning false leaves the touch event unconsumed, so normal handling continues.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	} 
	
}
