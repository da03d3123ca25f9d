/*
 * Shows a filtered list of students read from table po_student_for_jido in the local SQLite
 * database "xid_menu" and lets the user open one student's detail screen or pick several students
 * and pass them to bojik_push_send. onCreate wires the buttons and reads the extras hjcode, gbcode
 * and title; listshow then queries the table, builds one Feed per row and binds them through
 * FeedAdapter. Selection state is the static boolean array checkpv, indexed in step with m_orders.
 * Row checkboxes and the select-all box write to it, and the push button reads it. Everything that
 * indexes checkpv relies on listshow having run first.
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

public class bojik_student_list extends Activity implements View.OnTouchListener {
	
	static Button backbutton;
	static Button pushbutton;
	static TextView mtext1;
	static TextView mtext2;
	static TextView maintext;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	/**
	 * One Toast is shared so that toastshow can reuse it instead of creating a new one for every
	 * message.
	 */
	static Toast t;    
	static ListView mylistview;
	/**
	 * Selection flags in step with m_orders: checkpv[i] belongs to m_orders.get(i), and listshow
	 * recreates both together so their lengths match.
	 */
	static boolean[] checkpv;
	/**
	 * First visible list position, saved before a data refresh and restored after it so the list
	 * does not jump back to the top.
	 */
	static int ppos;
	/**
	 * Filter codes taken from the launching intent. With the default "0" for hjcode, listshow
	 * still adds a department filter, because only an empty string skips it.
	 */
	static String gbcode="0";
	static String hjcode="0";
    static CheckBox secheck1;
	/**
	 * Reuses the single Toast. A second message updates the text of the one already created rather
	 * than queuing another toast.
	 */
	public void toastshow(String msg){
     if(t==null){
    	   t=Toast.makeText(this,msg,Toast.LENGTH_SHORT);
     }else{
    	   t.setText(msg);
    }
    t.show();
}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bojik_student_list);
        backbutton=(Button)findViewById(R.id.backbutton);
		pushbutton=(Button)findViewById(R.id.pushbutton);
        mtext1=(TextView)findViewById(R.id.mtext1);
		mtext2=(TextView)findViewById(R.id.mtext2);
        maintext=(TextView)findViewById(R.id.maintext);

         mylistview=(ListView) findViewById(R.id.mlist);
          // Tapping a row opens the detail screen through itemClickListener; row checkboxes are
          // set non-focusable in getView so these taps still reach the list.
          mylistview.setOnItemClickListener(itemClickListener);
		 mylistview.requestFocusFromTouch();
		secheck1 = (CheckBox) findViewById(R.id.secheck1);
		pushbutton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
				String[] hako_user_id;
				String[] hako_user_name;
				String[] hako_tel_no;
				String[] hako_app;
				int pcnt=0;
				ArrayList<String> user_names = new ArrayList<String>();
				ArrayList<String> user_ids = new ArrayList<String>();
				ArrayList<String> tel_nos = new ArrayList<String>();
				ArrayList<String> gubuns = new ArrayList<String>();
				// Walks checkpv in index order, so the four arrays stay aligned: entry k of each
				// belongs to the same selected student. For example, flags {true,false,true} give
				// pcnt 2 and arrays of length 2 built from rows 0 and 2.
				for(int i=0;i<checkpv.length;i++){
					if(checkpv[i]){
						Feed o = m_orders.get(i);
						user_names.add(o.getsugang_student_name());
						user_ids.add(o.getsugang_student_id());
						// The phone number is sent as an empty string for every selected student.
						tel_nos.add("");
						// A student whose app value is "0" is sent with channel "SMS". Any other
						// value is passed on unchanged as the channel.
						if(o.getapp().equals("0")){
							gubuns.add("SMS");
						}else{
							gubuns.add(o.getapp());
						}
						pcnt++;
					}
				}
				// With nothing selected, a toast is shown and no activity is started.
				if(pcnt==0){
					toastshow("대상자를 선택하세요");
					return;
				}

				// The arrays are sized to pcnt, which equals each list's size, so toArray fills
				// them exactly.
				hako_user_id= user_ids.toArray(new String[pcnt]);
				hako_user_name= user_names.toArray(new String[pcnt]);
				hako_tel_no= tel_nos.toArray(new String[pcnt]);
				hako_app= gubuns.toArray(new String[pcnt]);

				  Intent mintent=new Intent(getApplicationContext(),bojik_push_send.class);
			      mintent.putExtra("suser_id",hako_user_id);
				  mintent.putExtra("suser_name",hako_user_name);
			      mintent.putExtra("tel_no",hako_tel_no);
				  mintent.putExtra("gubun",hako_app);
				  mintent.putExtra("hjcode",hjcode);
			      startActivity(mintent);
			   }
			 });
        backbutton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
			   finish();
			   }
			 });
		// Checking the select-all box marks only rows whose app is not "0", matching the rows
		// whose checkbox getView enables. Unchecking it clears every row. The list is then redrawn
		// so the visible checkboxes pick up the new flags.
		secheck1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(secheck1.isChecked()){
					for(int i=0;i<checkpv.length;i++){
						Feed o = m_orders.get(i);
						if(!o.getapp().equals("0")){
							checkpv[i] = true;
						}
					}
				}else{
					for(int i=0;i<checkpv.length;i++){
						checkpv[i] = false;
					}
				}
				ppos=mylistview.getFirstVisiblePosition();
				m_adapter.notifyDataSetChanged();
				mylistview.setSelection(ppos);
			}
			});
		Bundle extras = getIntent().getExtras();
		// The list is loaded only when extras are present. Without them, checkpv and m_orders stay
		// as they were and the buttons depend on that earlier state.
		if (extras != null) {
			hjcode=extras.getString("hjcode");
			gbcode=extras.getString("gbcode");
			maintext.setText(extras.getString("title"));
		    listshow();
		}
		
    }
	  /**
	   * Rebuilds m_orders, checkpv and the adapter from the database. gbcode picks the heading and
	   * sinho filter: "1" adds no filter, "2" selects yellow and "3" selects red. A non-empty
	   * hjcode then adds a bound department condition.
	   */
	  public void listshow(){
		    m_orders= new ArrayList<Feed>(1);  
            m_orders.clear();
			String cndtxt="";
			String[] cndargs=null;
			if(gbcode.equals("1")){
            mtext1.setText("소속학생");
			}else if(gbcode.equals("2")){
            mtext1.setText("관심학생");
			cndtxt=" where sinho = 'yellow' ";
			}else if(gbcode.equals("3")){
			mtext1.setText("위기학생");
			cndtxt=" where sinho = 'red' ";
			}
			// Builds the WHERE clause step by step. For example, gbcode "2" and hjcode "A1" give "
			// where sinho = 'yellow'  and sugang_department_code=?" with args {"A1"}. gbcode "1"
			// and hjcode "" give no clause and null args.
			if(!hjcode.equals("")){
				if(cndtxt.equals("")){
					cndtxt=" where sugang_department_code=?";
				}else{
				    cndtxt=cndtxt+" and sugang_department_code=?";
				}
				cndargs=new String[]{hjcode};
			}
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
	        // hjcode is passed as a bound argument. The sinho values are fixed literals chosen
	        // above, so no caller text is concatenated into the SQL.
	        Cursor cursor = db.rawQuery("select * from po_student_for_jido "+cndtxt+" order by sugang_student_name", cndargs);			
			cursor.moveToFirst();
		    int intcnt=cursor.getCount();
		    mtext2.setText("총 "+Integer.toString(intcnt)+"명");
			// An empty result gives a zero-length checkpv, the loop is skipped and the count shows
			// 0.
			checkpv= new boolean[cursor.getCount()];
            for(int i = 0; i < cursor.getCount(); i++) {
				checkpv[i]=false;
			    // Maps cursor columns by position, so the table's column order is part of this
			    // contract. Column 3 becomes the id and 4 the name. Column 10 fills both grade and
			    // juya, and column 17 fills several fields including gido_id. Column 15 becomes
			    // gido_name, and 33 and 34 become sinho and sinhostr. The literals "1" and "0" are
			    // passed as app and sugang_hakjum.
			    Feed p = new Feed(cursor.getString(3),cursor.getString(4),cursor.getString(7),cursor.getString(8),cursor.getString(11),cursor.getString(12),cursor.getString(10),cursor.getString(10),cursor.getString(17),cursor.getString(17),cursor.getString(17),"1",cursor.getString(30),"0",cursor.getString(31),cursor.getString(32),cursor.getString(17),cursor.getString(15),cursor.getString(33),cursor.getString(34));
                m_orders.add(p);
                cursor.moveToNext();
                }
            cursor.close();
            db.close();
			// A new adapter is created on every call, so itemClickListener and the select-all
			// handler always see the current m_orders through m_adapter.
			m_adapter = new FeedAdapter(getApplicationContext(),R.layout.bojik_student_list_item,m_orders);
			mylistview.setDividerHeight(1);
			mylistview.setAdapter(m_adapter);	
			m_adapter.notifyDataSetChanged(); 
		}
	@Override
		public void onResume() {
			super.onResume();
		}
  /**
   * Returns true only when neither the mobile nor the wifi network is connected, after
   * showing chmsg_str4. Any exception is swallowed and gives false.
   */
  public boolean get_internet(){
        boolean disconnected=false;
        try {		
	        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    // When mobile network info exists, either a connected mobile or a connected wifi
		    // network counts as online. Only when mobile info is missing does the code fall back
		    // to checking wifi alone.
		    if ((connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)){    
		    	if(connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
					connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){

		    	}else{
			        toastshow(getText(R.string.chmsg_str4).toString());
			        disconnected=true;
		    	}
		    }else if(connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){

		    }else{
		        toastshow(getText(R.string.chmsg_str4).toString());
			     disconnected=true;
		    }
		   }
		   catch (Exception e ) {
           }
		   return disconnected;
         }
	/**
	 * Dialog id that onCreateDialog answers with a cancelable, indeterminate spinner showing
	 * all_message3. Other ids fall through to the Activity default.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;

    @Override
    protected Dialog onCreateDialog(int id) {
        String strMsg = null;

        switch (id) {
        case DEFAULT_PROGRESS_BAR:
        	dlgProgress = new ProgressDialog(this);
        	strMsg = getText(R.string.all_message3).toString();

        	dlgProgress.setMessage(strMsg);
        	dlgProgress.setIndeterminate(true);

        	dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	dlgProgress.setCancelable(true);

            return dlgProgress;

        default:
            break;
        }

        return super.onCreateDialog(id);
    }

	@Override
	 public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Holds one student row as strings, exactly as listshow passed them in. getView and the click
	 * handlers compare several fields with "0", "green", "yellow" or "red" through equals, so
	 * those fields must not be null.
	 */
	class Feed {
		private String sugang_student_id;
		private String sugang_student_name;
		private String sugang_department_code3;
		private String sugang_department_name3;
		private String sugang_student_status;
		private String sugang_student_status_name;
		private String sugang_grade;
		private String sugang_juya;
		private String phone_no;
		private String sugang_hg_gu;
		private String sugang_hg_day;
		/**
		 * "0" disables the row's checkbox, excludes the row from select-all, and turns into the
		 * "SMS" channel when the row is sent.
		 */
		private String app;
		private String sugang_su;
		private String sugang_hakjum;
		private String sugang_chulmiye;
		private String sugang_chulmi;
		private String gido_id;
		private String gido_name;
		private String sinho;
        private String sinhostr;
		
		public Feed(String sugang_student_id,String sugang_student_name,String sugang_department_code3,String sugang_department_name3,String sugang_student_status,String sugang_student_status_name,String sugang_grade,String sugang_juya,String phone_no,String sugang_hg_gu,String sugang_hg_day,String app,String sugang_su,String sugang_hakjum,String sugang_chulmiye,String sugang_chulmi,String gido_id,String gido_name,String sinho,String sinhostr){
			this.sugang_student_id = sugang_student_id;
			this.sugang_student_name = sugang_student_name;
			this.sugang_department_code3 = sugang_department_code3;
			this.sugang_department_name3 = sugang_department_name3;
			this.sugang_student_status = sugang_student_status;
			this.sugang_student_status_name = sugang_student_status_name;
			this.sugang_grade = sugang_grade;
			this.sugang_juya = sugang_juya;
			this.phone_no = phone_no;
			this.sugang_hg_gu = sugang_hg_gu;
			this.sugang_hg_day = sugang_hg_day;
			this.app = app;
			this.sugang_su = sugang_su;
			this.sugang_hakjum = sugang_hakjum;
			this.sugang_chulmiye = sugang_chulmiye;
			this.sugang_chulmi = sugang_chulmi;
			this.gido_id = gido_id;
			this.gido_name = gido_name;
			this.sinho = sinho;
            this.sinhostr = sinhostr;
		}
		public String getsugang_student_id() {
			return sugang_student_id;
		}
		public String getsugang_student_name() {
			return sugang_student_name;
		}
		public String getsugang_department_code3() {
			return sugang_department_code3;
		}
		public String getsugang_department_name3() {
			return sugang_department_name3;
		}
		public String getsugang_student_status() {
			return sugang_student_status;
		}
		public String getsugang_student_status_name() {
			return sugang_student_status_name;
		}
		public String getsugang_grade() {
			return sugang_grade;
		}
		public String getsugang_juya() {
			return sugang_juya;
		}
		public String getphone_no() {
			return phone_no;
		}
		public String getsugang_hg_gu() {
			return sugang_hg_gu;
		}
		public String getsugang_hg_day() {
			return sugang_hg_day;
		}
		public String getapp() {
			return app;
		}
		public String getsugang_su() {
			return sugang_su;
		}
		public String getsugang_hakjum() {
			return sugang_hakjum;
		}
		public String getsugang_chulmiye() {
			return sugang_chulmiye;
		}
		public String getsugang_chulmi() {
			return sugang_chulmi;
		}
		public String getgido_id() {
			return gido_id;
		}
		public String getgido_name() {
			return gido_name;
		}
		public String getsinho() {
			return sinho;
		}
		public String getsinhostr() {
			return sinhostr;
		}
		public void setsugang_student_id(String sugang_student_id) {
			this.sugang_student_id = sugang_student_id;
		}
		public void setsugang_student_name(String sugang_student_name) {
			this.sugang_student_name = sugang_student_name;
		}
		public void setsugang_department_code3(String sugang_department_code3) {
			this.sugang_department_code3 = sugang_department_code3;
		}
		public void setsugang_department_name3(String sugang_department_name3) {
			this.sugang_department_name3 = sugang_department_name3;
		}
		public void setsugang_student_status(String sugang_student_status) {
			this.sugang_student_status = sugang_student_status;
		}
		public void setsugang_student_status_name(String sugang_student_status_name) {
			this.sugang_student_status_name = sugang_student_status_name;
		}
		public void setsugang_grade(String sugang_grade) {
			this.sugang_grade = sugang_grade;
		}
		public void setsugang_juya(String sugang_juya) {
			this.sugang_juya = sugang_juya;
		}
		public void setphone_no(String phone_no) {
			this.phone_no = phone_no;
		}
		public void setsugang_hg_gu(String sugang_hg_gu) {
			this.sugang_hg_gu = sugang_hg_gu;
		}
		public void setsugang_hg_day(String sugang_hg_day) {
			this.sugang_hg_day = sugang_hg_day;
		}
		public void setapp(String app) {
			this.app = app;
		}
		public void setsugang_su(String sugang_su) {
			this.sugang_su = sugang_su;
		}
		public void setsugang_hakjum(String sugang_hakjum) {
			this.sugang_hakjum = sugang_hakjum;
		}
		public void setsugang_chulmiye(String sugang_chulmiye) {
			this.sugang_chulmiye = sugang_chulmiye;
		}
		public void setsugang_chulmi(String sugang_chulmi) {
			this.sugang_chulmi = sugang_chulmi;
		}
		public void setgido_id(String gido_id) {
			this.gido_id = gido_id;
		}
		public void setgido_name(String gido_name) {
			this.gido_name = gido_name;
		}
		public void setsinho(String sinho) {
			this.sinho = sinho;
		}
		public void setsinhostr(String sinhostr) {
			this.sinhostr = sinhostr;
		}
	}

	/**
	 * Binds Feed rows to bojik_student_list_item views. The checkbox state comes from the
	 * activity's checkpv rather than from Feed, so it survives view recycling.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;
        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
		public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Inflates a new item view only when the list has none to recycle. A recycled view
                // keeps its previous image and listeners until they are set again below.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.bojik_student_list_item, null);
                }
                final Feed p = items.get(position);
                if (p != null) {
                        TextView idText = (TextView) v.findViewById(R.id.idtext);
                        TextView nameText = (TextView) v.findViewById(R.id.nametext);
                        TextView chyeText = (TextView) v.findViewById(R.id.chyetext);
                        TextView chText = (TextView) v.findViewById(R.id.chtext);
                        TextView subText1 = (TextView) v.findViewById(R.id.subtext1);
                        TextView subText2 = (TextView) v.findViewById(R.id.subtext2);
                        TextView subText3 = (TextView) v.findViewById(R.id.subtext3);
                        ImageView mainImage = (ImageView) v.findViewById(R.id.maincopy_image);
						final CheckBox secheck = (CheckBox) v.findViewById(R.id.secheck);
						// A focusable checkbox inside a row would take clicks away from the list's
						// item click, so it is made non-focusable.
						secheck.setFocusable(false);
						// Restores the flag for this position. Without this, a recycled view would
						// show the checked state of whatever row it displayed before.
						secheck.setChecked(checkpv[position]);
						if(p.getapp().equals("0")){
						secheck.setEnabled(false);	
						}else{
						secheck.setEnabled(true);
						}
                        if (nameText != null) {
							idText.setText("("+p.getsugang_student_id()+")");
                            nameText.setText(p.getsugang_student_name());
                            // Counts equal to "0" use the grey colour and anything else uses the
                            // blue. When sugang_su is "0", both count texts are blanked regardless
                            // of colour.
                            if(p.getsugang_chulmiye().equals("0")){
							chyeText.setTextColor(Color.parseColor("#757575"));
	    						}else{
							chyeText.setTextColor(Color.parseColor("#2196f3"));	
							}
							if(p.getsugang_chulmi().equals("0")){
							chText.setTextColor(Color.parseColor("#757575"));
	    						}else{
							chText.setTextColor(Color.parseColor("#2196f3"));	
							}
						   if(p.getsugang_su().equals("0")){
							   chyeText.setText("");
							   chText.setText("");
						   }else{
							   chyeText.setText("출미예정 과목 "+p.getsugang_chulmiye()+"개");
							   chText.setText("출미 과목 "+p.getsugang_chulmi()+"개");	  
						   }
                         // All three bitmaps are decoded on every call and one is chosen by sinho.
                         // A value other than green, yellow or red leaves whatever image a
                         // recycled view already had.
                         Bitmap greenbm = BitmapFactory.decodeResource(getResources(), R.drawable.green);
	                     Bitmap yellobm = BitmapFactory.decodeResource(getResources(), R.drawable.yello);
	                     Bitmap redbm = BitmapFactory.decodeResource(getResources(), R.drawable.red);
                         if(p.getsinho().equals("green")){
						 mainImage.setImageBitmap(greenbm);
						 }
						if(p.getsinho().equals("yellow")){
						mainImage.setImageBitmap(yellobm);		
                        }
						if(p.getsinho().equals("red")){
						mainImage.setImageBitmap(redbm);	
                        }
	                       subText1.setText(p.getsugang_department_name3()+"  "+p.getsugang_grade()+"학년  "+p.getsugang_student_status_name());
                           subText2.setText("수강과목 "+p.getsugang_su()+"개");
                           // gido_name, filled from column 15, is shown after the 학적변동일 label.
                           subText3.setText("학적변동일 "+p.getgido_name());
                }
				// The listener is replaced on every bind, so a recycled checkbox writes to the
				// position it currently shows rather than the one it was first created for.
				secheck.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View view) {
				     if(secheck.isChecked()){
					  checkpv[position] = true;
					  }else{
					  checkpv[position] = false;	
					  }
				   }
				});
				// Tapping the signal image opens a dialog showing sinhostr. Its only button closes
				// the dialog without doing anything else.
				mainImage.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View view) {
					 	new AlertDialog.Builder(bojik_student_list.this, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle("상세")
				    	.setMessage(p.getsinhostr())
				    	.setIcon(R.drawable.icon)
				        .setPositiveButton("확인",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				       })
				       .show();	
				   }
				  });
           }
           return v;
       }
      }
    private AdapterView.OnItemClickListener itemClickListener =
       new AdapterView.OnItemClickListener () {
          public void onItemClick(AdapterView<?> parent,
               View v, int position, long id) {
          // Guards against a tap arriving before listshow has created an adapter.
          if(m_adapter==null){
           	  return;
              }    
       			     // Takes the row from the adapter, which wraps m_orders, and passes six of its
       			     // fields as string extras to bojik_student_list2.
       			     Feed o = m_adapter.getItem(position);

       			     Intent mintent=new Intent(getApplicationContext(),bojik_student_list2.class);
			         mintent.putExtra("sugang_student_id",o.getsugang_student_id());
				     mintent.putExtra("sugang_student_name",o.getsugang_student_name());
				     mintent.putExtra("gido_name",o.getgido_name());
			         mintent.putExtra("sugang_su",o.getsugang_su());
			         mintent.putExtra("sugang_hakjum",o.getsugang_hakjum());
			         mintent.putExtra("phone_no",o.getphone_no());
			     
			         startActivity(mintent);   
			}
};
}
