/*
 * Lets the user pick a department and a student group, fetches attendance totals for that
 * department's subjects from a server, grades each student by absence ratio, stores the rows in
 * the local Student_ProList table and draws a three-bar summary chart. onCreate wires the
 * checkboxes, labels and buttons, resets the table and draws an all-zero chart. Picking a
 * department through prosearch returns in onActivityResult, which stores hncode and calls
 * getstudentlist. That method reads subject codes from roll_book_subject and posts them, and its
 * response handler refills the table and chart. The static gbcode, hncode and hjcode fields hold
 * the selection that buttond forwards to pro_student_list.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onTouch override returns false, so this listener never consumes a touch event.
 */
public class promain extends Activity implements View.OnTouchListener{
    private BarChart barChart;
	/**
	 * Static view references are shared by every instance of the activity and are reassigned each
	 * time onCreate runs.
	 */
	static TextView maintext1,maintext2,maintext3,maintext4,jetext1,jetext2,jetext3;
	/**
	 * onCreate resets these to reloadchk 0, listpos 0 and editchk 1.
	 */
	static int listpos,editchk,reloadchk;
	kisa shinc;
	ProgressDialog dlgProgress;
	/**
	 * Dialog id passed to showDialog and removeDialog and matched in onCreateDialog to build the
	 * spinner.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * gbcode is the student group ("1", "2" or "3"), and hncode is "0" until a department is
	 * returned from prosearch. hjcode is forwarded unchanged to pro_student_list.
	 */
	static String classname,classid,hncode="0",gbcode="0",hjcode="0",h3code="";
	static String[] sclasslist;
	/**
	 * One Toast is kept and reused, so a new message replaces the text of the one on screen
	 * instead of queueing another toast.
	 */
	static Toast toast;
	static String sgubun="";
	
	/**
	 * Creates the shared Toast on first use and only updates its text afterwards, then shows it.
	 */
	public void toastshow(String a)
	{
		if(toast==null)
			toast= Toast.makeText(this, a, Toast.LENGTH_SHORT);
		else
			toast.setText(a);
		toast.show();	
	}
	
	static Button backbutton;
	static Button buttonb,buttond;
	static CheckBox chkbox1,chkbox2,chkbox3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promain);
		
		backbutton=(Button)findViewById(R.id.backbutton); 
		chkbox1=(CheckBox)findViewById(R.id.secheck1);
		chkbox2=(CheckBox)findViewById(R.id.secheck2);
		chkbox3=(CheckBox)findViewById(R.id.secheck3);
		buttonb=(Button)findViewById(R.id.buttonb);
		buttond=(Button)findViewById(R.id.buttond);
		// Stays disabled until a department is chosen, because pro_student_list needs a filled
		// Student_ProList table.
		buttond.setEnabled(false);
		
		jetext1=(TextView)findViewById(R.id.jetext1);
		jetext2=(TextView)findViewById(R.id.jetext2);
		jetext3=(TextView)findViewById(R.id.jetext3);
		
		barChart=(BarChart)findViewById(R.id.chart);
		
		// The first group is preselected, and gbcode is set to match, so the list button works
		// even if the user never touches a checkbox.
		chkbox1.setChecked(true); //소속 조회선택
		gbcode="1";//학생이 선택 되었는데 아무것도 안하고 넘어가면 소속학생으로
		hncode="0";
		hjcode="0";
		
		shinc=new kisa();

        // 소속학생을 눌렀을때
        chkbox1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the checked state acts; unchecking a box leaves gbcode at its previous
                // value and the other boxes untouched.
                if (chkbox1.isChecked()) {

                    chkbox2.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode="1";
                    // gbcode was just set to a non-"0" value, so this test passes only once hncode
                    // has been set by onActivityResult.
                    if(!(gbcode.equals("0")||hncode.equals("0")))
                    {
                        buttond.setEnabled(true);
                    }
                }
            }
        });

        // The text labels act as extra tap targets. setChecked does not fire the checkbox's
        // OnClickListener, so the toggle and the group logic are repeated here.
        jetext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chkbox1.isChecked())
                    chkbox1.setChecked(false);
                else
                    chkbox1.setChecked(true);

                // 소속학생을 눌렀을때
                if (chkbox1.isChecked()) {

                    chkbox2.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode="1";
                    if(!(gbcode.equals("0")||hncode.equals("0")))
                    {
                        buttond.setEnabled(true);
                    }
                }
            }
        });

        // Same toggle-and-select logic as the first label, mapping to group "2".
        jetext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chkbox2.isChecked())
                    chkbox2.setChecked(false);
                else
                    chkbox2.setChecked(true);

                // 관심학생을 눌렀을때
                if (chkbox2.isChecked()) {

                    chkbox1.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode="2";
                    if(!(gbcode.equals("0")||hncode.equals("0")))
                    {
                        buttond.setEnabled(true);
                    }
                }
            }
        });

        // Same toggle-and-select logic as the first label, mapping to group "3".
        jetext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chkbox3.isChecked())
                    chkbox3.setChecked(false);
                else
                    chkbox3.setChecked(true);

                // 위기학생을 눌렀을때
                if (chkbox3.isChecked()) {

                    chkbox1.setChecked(false);
                    chkbox2.setChecked(false);
                    gbcode="3";
                    if(!(gbcode.equals("0")||hncode.equals("0")))
                    {
                        buttond.setEnabled(true);
                    }
                }
            }
        });
        
        // 관심학생을 눌렀을때
        chkbox2.setOnClickListener(new View.OnClickListener() {
        	@Override
    		public void onClick(View v) {
            	// Checking this box clears the other two, so at most one group stays selected.
            	if(chkbox2.isChecked())
            	{
        			
        			chkbox1.setChecked(false);
        			chkbox3.setChecked(false);       				
        			gbcode="2";
        			if(!(gbcode.equals("0")||hncode.equals("0")))
            		{
            			buttond.setEnabled(true);
            		}
            	}	
    		}
    	});
        
        //위기학생을 눌렀을때
        chkbox3.setOnClickListener(new View.OnClickListener() {
        	@Override
    		public void onClick(View v) {
            	if(chkbox3.isChecked())
            	{
            		
        			chkbox1.setChecked(false);
        			chkbox2.setChecked(false); 
        			gbcode="3";
        			if(!(gbcode.equals("0")||hncode.equals("0")))
            		{
            			buttond.setEnabled(true);
            		}
            	}	
    		}
    	});

		buttonb.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){

        		// Request code 0 is not checked in onActivityResult; any RESULT_OK reply with data
        		// is taken as a department pick.
        		Intent intent=new Intent(getApplicationContext(),prosearch.class);        		
				intent.putExtra("gubun","b");
        		startActivityForResult(intent,0); 
			}
		});
		
		buttond.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		// Passes the current selection to the list screen; the student rows themselves are
        		// left in Student_ProList by getstudentlist.
        		Intent intent=new Intent(getApplicationContext(),pro_student_list.class);        		
				intent.putExtra("hjcode",hjcode);
				intent.putExtra("gbcode",gbcode);
				
				// The title extra is set only for codes "1" to "3"; any other gbcode starts the
				// list with no title.
				if(gbcode.equals("1"))
					intent.putExtra("title","교수 > 소속학생");
				else if(gbcode.equals("2"))
					intent.putExtra("title","교수 > 관심학생");
				else if(gbcode.equals("3"))
					intent.putExtra("title","교수 > 위기학생");
				
	      		startActivity(intent); 
			}
		});
	    
	    maintext1=(TextView)findViewById(R.id.maintext1);
	    maintext2=(TextView)findViewById(R.id.maintext2);
	    maintext3=(TextView)findViewById(R.id.maintext3);
	    maintext4=(TextView)findViewById(R.id.maintext4);
	    
	    reloadchk=0;
		listpos=0;
		editchk=1;
		
		backbutton.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		
        		finish();	
			}
		});
		
		 // Builds a placeholder chart with all counts at zero, so the layout is filled before any
		 // department is picked.
		 BarData bardata = new BarData();
		 final ArrayList<BarEntry> entry  = new ArrayList<>();
		 
		 
		 final ArrayList<BarEntry> entry2  = new ArrayList<>();
		 final ArrayList<BarEntry> entry3  = new ArrayList<>();
		 
		 // Each group is its own one-entry dataset at x = 1, 2 and 3, which lets each bar carry
		 // its own colour.
		 entry.add(new BarEntry(1.0f, 0));
		 entry2.add(new BarEntry(2.0f, 0));
		 entry3.add(new BarEntry(3.0f, 0));
		 
		 BarDataSet dataSet1 = new BarDataSet(entry,"기본 "+Integer.toString(0)+"% (" + Integer.toString(0)+"명"+ ")");
		 BarDataSet dataSet2 = new BarDataSet(entry2,"관심 "+Integer.toString(0)+"% (" + Integer.toString(0)+"명"+ ")");
		 BarDataSet dataSet3 = new BarDataSet(entry3,"위기 "+Integer.toString(0)+"% (" + Integer.toString(0)+"명"+ ")");
		 
		 dataSet1.setColor(Color.parseColor("#1EC600"));
		 dataSet2.setColor(Color.parseColor("#FFDA3E"));
		 dataSet3.setColor(Color.parseColor("#DB0000"));
		 
		 dataSet1.setDrawIcons(false);
		 dataSet2.setDrawIcons(false);
		 dataSet3.setDrawIcons(false);
		 
		 bardata.addDataSet(dataSet1);
		 bardata.addDataSet(dataSet2);
		 bardata.addDataSet(dataSet3);
		 
		 barChart.setData(bardata);
		 
		 // These first axis settings are overridden below through the same XAxis object, which
		 // ends up with its axis line and labels drawn.
		 barChart.getXAxis().setDrawAxisLine(false);
		 barChart.getXAxis().setDrawLabels(true);
		
		 barChart.setBackgroundColor(Color.parseColor("#FFFFFF"));
		 barChart.getDescription().setEnabled(false);
		 barChart.invalidate();

		 barChart.setTouchEnabled(false);
		 
		 XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);  
       
        // Index 0 is blank because IndexAxisValueFormatter labels by x index and the bars sit at x
        // = 1 to 3.
        String[] strArray = new String[]{"","기본 0% (0명)","관심 0% (0명)","위기 0% (0명)"};

        xAxis.setValueFormatter(new IndexAxisValueFormatter(strArray));
       
        barChart.getLegend().setEnabled(false);   // Hide the legend
		 
		  // Extra bottom offset keeps the bottom axis labels from being clipped.
		  barChart.setExtraBottomOffset(2f);
		  
		  // The table is dropped and recreated, so no rows from an earlier session remain before a
		  // department is picked.
		  SQLiteDatabase db6 = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);            
          db6.execSQL("drop table if exists Student_ProList");
          db6.execSQL("create table if not exists Student_ProList(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_name TEXT,sugang_department_name TEXT,sugang_student_id TEXT,attend TEXT,hak TEXT,sugang_department_code TEXT,late TEXT,gong TEXT,none TEXT,absent TEXT,t_count TEXT,early TEXT,sugang_gubun TEXT,app TEXT,sinho TEXT,sinhostr TEXT);");
          db6.close();
	}//end oncreate
	
	/**
	 * Rebuilds Student_ProList from a server request for the department in hncode, then redraws
	 * the chart. It must run after hncode is set, because it selects the subjects by that code.
	 */
	public void getstudentlist(){
		SQLiteDatabase dbclass = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null); 

        // 디비를 지운다.
        dbclass.execSQL("drop table if exists Student_ProList");
       
        
        // 학번,소속,성명,퇴실갯수,공강계수,출석계수,결석계수,지각계수,총합계
        dbclass.execSQL("create table if not exists Student_ProList(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_name TEXT,sugang_department_name TEXT,sugang_student_id TEXT,attend TEXT,hak TEXT,sugang_department_code TEXT,late TEXT,gong TEXT,none TEXT,absent TEXT,t_count TEXT,early TEXT,sugang_gubun TEXT,app TEXT,sinho TEXT,sinhostr TEXT);");
          	
		// Collects every matching scode as a JSON array; with no rows the array is empty and is
		// still sent.
		JSONArray json = new JSONArray();
		

		// hncode is bound as a query argument rather than concatenated into the SQL.
		Cursor rs2 = dbclass.rawQuery("select scode from roll_book_subject where sgubun='rollbook' and sdcode=?",new String[]{String.valueOf(hncode)});
	    rs2.moveToFirst();
	    rs2.moveToFirst();
	    
	    if(rs2.getCount()>0)
	    {
	    	for(int k=0;k<rs2.getCount();k++)
	    	{
	    		json.put(rs2.getString(0));
	    		rs2.moveToNext();	
	    	}
	    }
	    
	    rs2.close();
	   
	    // The database is closed before the asynchronous post, so the success handler opens its
	    // own connection.
	    dbclass.close();

		String key="";
		String MainURLstr=Xidstory_main.MainURL(getApplicationContext(),"")+"e_d_new/simple_chulseokbu_kind";

		
		AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				// The request body is {"dridList": [...]}, passed through shinc.sencrypt and sent
				// as the single form field "key".
				JSONObject obj=new JSONObject();
				try
				{
					obj.put("dridList", json);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.e("보낸값",obj.toString());
						
				// If sencrypt throws, key stays empty and the request is still posted.
				try { key=shinc.sencrypt(obj.toString());
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				
				
				// Shown before the post; onCreateDialog assigns dlgProgress, which both callbacks
				// dismiss.
				showDialog(DEFAULT_PROGRESS_BAR);
				params.put("key", key);
				client.setCookieStore(Xidstory_main.myCookieStoremain);
		        // The timeout is 25000 ms.
		        client.setTimeout(25000);
		        client.setUserAgent(Xidstory_main.useragentstr);
				client.post(MainURLstr, params, new AsyncHttpResponseHandler() {
					@Override
		            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						toastshow(getText(R.string.all_message2).toString());
						
						dlgProgress.dismiss();
						removeDialog(DEFAULT_PROGRESS_BAR);
		            }
					
					@Override
		            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

	    					String word="";
	    					// A null body or a failed sdecrypt leaves word empty.
	    					if(arg2!=null)
	    						try {word=shinc.sdecrypt(new String(arg2));
	    						} catch (UnsupportedEncodingException e) {
	    							e.printStackTrace();
	    						}
	    					
	    					// An empty reply shows the toast, then new JSONObject("") throws, and
	    					// the catch below logs it, so the dialog is still dismissed.
	    					if(word.equals("")) 
	    						toastshow(getText(R.string.all_message1).toString());

	    					Log.e("aa",word);
	    					
			    			try {
			    				JSONObject jObject = new JSONObject(word);
			    				
			    				// The reply must hold xidedu.xmsg; any value other than "Ok" skips
			    				// storage and chart updates.
			    				String logintemp=jObject.getJSONObject("xidedu").getString("xmsg").toString();	
			    				
			    				if(logintemp.equals("Ok")) {
			    				
			    					JSONArray settinglist = jObject.getJSONArray("result");
			    					 
			    					// countAttent counts normal students, countProgress the
			    					// warning group and countdanger the critical group.
			    					int countProgress=0,countAttent=0,countdanger=0;
			    					
			    					SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null); 

			    					Log.e("cccount",Integer.toString(settinglist.length()));

			    					if(settinglist.length()!=0){
			    						for(int i=0;i<settinglist.length();i++){
    	    							
    	    							String colusetemp="",sinho="",colorstr="",sinhostr="";    	    									

    	    							// Counts arrive as JSON strings and are parsed to float so
    	    							// the ratio below is fractional.
    	    							float tcount=Float.parseFloat(settinglist.getJSONObject(i).getString("T_COUNT"));
    	    							float absent=Float.parseFloat(settinglist.getJSONObject(i).getString("ABSENT"));
    	    							
    	    							float ratio=0;
    	    							boolean yellow=false,red=false;
    	    							
    	    							// The ratio is computed only when there are absences, so
    	    							// zero absences never divides. With tcount 0 and absences
    	    							// above zero, float division gives Infinity and the
    	    							// student falls in the first branch.
    	    							if(absent!=0){    	    							
    	    								ratio=absent/tcount;	    	
    	    								// Examples with T_COUNT 10: ABSENT 3 gives 0.3, so
    	    								// sinho "9" and red. ABSENT 2 gives exactly 0.2, so
    	    								// "2" and yellow. ABSENT 1 gives 0.1, so "0" and
    	    								// neither.
    	    								if(ratio>0.25f)
    	    								{
    	    									//미달
    	    									//경고
    	    									sinho="9";	 
    	    									
    	    									yellow=false;
    	    									red=true;
    	    								}
    	    								else if(ratio>=0.2f&&ratio<=0.25f)
    	    								{
    	    									//나쁨
    	    	    							//확인
    	    	    							sinho="2";
    	    	    							
    	    	    							yellow=true;
       	    									red=false;
    	    								}
    	    								else
    	    								{
    	    									//좋음
    	    	    							//정상
    	    	    							sinho="0";
    	    	    							yellow=false;
       	    									red=false;
    	    								}
    	    							}
    	    							else{
    	    								//좋음
	    	    							//정상
	    	    							sinho="0";
    	    								yellow=false;
       	    								red=false;
    	    							}
      	    									
    	    							// Each student lands in one counter. Neither flag counts
    	    							// as normal and gets colorstr "green" from the else below.
    	    							// Yellow gets "yellow". Red first gets "green", then "red"
    	    							// from the last if.
    	    							if(yellow==false&&red==false)
    	    							{
    	    								countAttent=countAttent+1; // 정상
    	    								
    	    							}   	    							
    	    							if(yellow==true&&red==false)
    	    							{
    	    								colorstr="yellow";
    	    								countProgress=countProgress+1;
    	    								
    	    							}
    	    							else
    	    							{   	    								
    	    								colorstr="green";
    	    								
    	    							}
    	    							if(yellow==false&&red==true)
    	    							{
    	    								colorstr="red";
    	    								countdanger=countdanger+1;
    	    								
    	    							}
    	    							
	    	    							
    	    							// sinhostr is two tab-separated lines, with a ◎ mark after
    	    							// the first when yellow and after the second when red.
    	    							if(yellow==false){
    	    								colusetemp="출석 저조 과목 보유 여부"+'\t'+'\n';
    	    								
    	    							}else{
    	    								colusetemp="출석 저조 과목 보유 여부"+'\t'+"◎"+'\n';
    	    							}

    	    							colusetemp=colusetemp+"출석 미달 과목 보유 여부"+'\t';
    	    							if(red==false)
    	    								sinhostr=colusetemp+'\n';
    	    							else
    	    								sinhostr=colusetemp+"◎"+'\n';
   	    							
    	    							// Values bind by position, so sugang_gubun receives the
    	    							// sinho code, app receives "Android", and the sinho column
    	    							// receives the colour name.
    	    							db.execSQL("insert into Student_ProList(sugang_student_name,sugang_department_name,sugang_student_id,attend,hak,sugang_department_code,late,gong,none,absent,t_count,early,sugang_gubun,app,sinho,sinhostr) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
    	    									new Object[]{settinglist.getJSONObject(i).getString("SUGANG_STUDENT_NAME")
    	    									,settinglist.getJSONObject(i).getString("sugang_DEPARTMENT_NAME")
    	    									,settinglist.getJSONObject(i).getString("SUGANG_STUDENT_ID")
    	    									,settinglist.getJSONObject(i).getString("ATTEND")
    	    									,settinglist.getJSONObject(i).getString("HAK")
    	    									,settinglist.getJSONObject(i).getString("SUGANG_DEPARTMENT_CODE")
    	    									,settinglist.getJSONObject(i).getString("LATE")
    	    									,settinglist.getJSONObject(i).getString("GONG")
    	    									,settinglist.getJSONObject(i).getString("NONE")
    	    									,settinglist.getJSONObject(i).getString("ABSENT")
    	    									,settinglist.getJSONObject(i).getString("T_COUNT")
    	    									,settinglist.getJSONObject(i).getString("EARLY")
    	    									,sinho,"Android",colorstr,sinhostr});

			    						}
			    					}
			    					
			    					// The chart is rebuilt from the counts rather than edited,
			    					// matching the dataset layout built in onCreate.
			    					BarData bardata = new BarData();
									 final ArrayList<BarEntry> entry  = new ArrayList<>();
									 final ArrayList<BarEntry> entry2  = new ArrayList<>();
									 final ArrayList<BarEntry> entry3  = new ArrayList<>();
									 
									 
									 
									 // Bar heights are the raw student counts; the percentages
									 // appear only in labels.
									 entry.add(new BarEntry(1.0f, countAttent));
									 entry2.add(new BarEntry(2.0f, countProgress));
									 entry3.add(new BarEntry(3.0f, countdanger));
			
								 	int cal1=0;
								 	int cal2=0;
								 	int cal3=0;
								 	
								 	// Percentages use integer division and truncate. Counts 5, 3
								 	// and 2 give 50, 30 and 20, while 1, 1 and 1 give 33 each,
								 	// totalling 99.
								 	int total=(countAttent+countProgress+countdanger);
								 	// 결과가 없으면 비율은 0으로 둔다
								 	if(total!=0)
								 	{
								 		cal1=countAttent*100/total;
								 		cal2=countProgress*100/total;
								 		cal3=countdanger*100/total;
								 	}
								 	
													 
									 BarDataSet dataSet1 = new BarDataSet(entry,"기본 "+Integer.toString(cal1)+"% (" + Integer.toString(countAttent)+"명"+ ")");
									 BarDataSet dataSet2 = new BarDataSet(entry2,"관심 "+Integer.toString(cal2)+"% (" + Integer.toString(countProgress)+"명"+ ")");
									 BarDataSet dataSet3 = new BarDataSet(entry3,"위기 "+Integer.toString(cal3)+"% (" + Integer.toString(countdanger)+"명"+ ")");
									 
									 dataSet1.setColor(Color.parseColor("#1EC600"));
									 dataSet2.setColor(Color.parseColor("#FFDA3E"));
									 dataSet3.setColor(Color.parseColor("#DB0000"));

									 // Value labels above bars show the count as a whole number
									 // followed by the unit text.
									 dataSet1.setValueFormatter(new ValueFormatter() {

									     @Override
									     public String getFormattedValue(float value) {
									         Log.e("value", Float.toString(value));

									         return (int)value +"명"; 
									     }
									 });
									 dataSet2.setValueFormatter(new ValueFormatter() {
									     @Override
									     public String getFormattedValue(float value) {
									         Log.e("value", Float.toString(value));

									         return (int)value +"명";
									     }
									 });
									 dataSet3.setValueFormatter(new ValueFormatter() {
									     @Override
									     public String getFormattedValue(float value) {
									         Log.e("value", Float.toString(value));

									         return (int)value +"명";
									     }
									 });
									 // A larger value text size keeps the count readable above
									 // each bar.
									 dataSet1.setValueTextSize(15f);
                                     dataSet2.setValueTextSize(15f);
                                     dataSet3.setValueTextSize(15f);


									 bardata.addDataSet(dataSet1);
									 bardata.addDataSet(dataSet2);
									 bardata.addDataSet(dataSet3);
									 
									 barChart.setData(bardata);

                                     // Overridden below, where the axis line and labels are turned
                                     // back on.
                                     barChart.getXAxis().setDrawAxisLine(false);
                                     barChart.getXAxis().setDrawLabels(false);

									 barChart.setBackgroundColor(Color.parseColor("#FFFFFF"));
									 barChart.getDescription().setEnabled(false);
									 barChart.invalidate();

									 barChart.setTouchEnabled(false);

									 // Bars grow upward over 1000 ms each time results arrive.
									 barChart.animateY(1000);

									 XAxis xAxis = barChart.getXAxis();
                                     xAxis.setDrawLabels(true);
                                     xAxis.setDrawAxisLine(true);
                                     xAxis.setTextSize(12f);
                                     xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

                                     xAxis.setDrawGridLines(false);

                                     // The axis labels repeat each dataset's text, with a blank
                                     // entry at index 0 for the bar x positions 1 to 3.
                                     String[] strArray = new String[]{"","기본 "+Integer.toString(cal1)+"% (" + Integer.toString(countAttent)+"명"+ ")","관심 "+Integer.toString(cal2)+"% (" + Integer.toString(countProgress)+"명"+ ")","위기 "+Integer.toString(cal3)+"% (" + Integer.toString(countdanger)+"명"+ ")"};

                                     xAxis.setValueFormatter(new IndexAxisValueFormatter(strArray));

                                     barChart.getLegend().setEnabled(false);

									 // Enables the list button once a successful reply has filled
									 // the table.
									 buttond.setEnabled(true);

			    		            
			    		            // The connection opened for the inserts is closed only in this
			    		            // branch, after the chart is set.
			    		            db.close();   
			    				} 			    	   			    			
			    			}
			    			catch(JSONException e)
			    			{
			    				Log.e("promain",e.getMessage());
			    			}

    					// Runs after any outcome of parsing, so the spinner never stays up after a
    					// response.
    					dlgProgress.dismiss();
    					removeDialog(DEFAULT_PROGRESS_BAR);
		            }
		        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a null intent leaves the previous department, table and chart
		// unchanged.
		if (resultCode==Activity.RESULT_OK) {
            if (data!=null) {
            		// The department code comes back in the "code" extra and the display name in
            		// "name".
            		hncode=data.getExtras().getString("code");
   	        	   
            		String tstr=data.getExtras().getString("name");
            		// Leading spaces pad the chosen name on the button, and the text colour
            		// changes from its layout default.
            		buttonb.setText("  "+tstr);
					buttonb.setTextColor(Color.parseColor("#212121"));

					// Enabled right away, before the request completes, so the list can open while
					// the table is still empty.
					buttond.setEnabled(true);

            		// Each pick refetches, replacing any rows from the previously chosen
            		// department.
            		getstudentlist();
            }	
        }
		
	}  
	@Override
	public void onResume(){
	    super.onResume();
	 }
	
	@Override
	protected Dialog onCreateDialog(int id) {
	   switch(id)
	   {
		   case  DEFAULT_PROGRESS_BAR:
		      dlgProgress = new ProgressDialog(this);
		
		            dlgProgress.setMessage(getText(R.string.all_message3).toString());
		            dlgProgress.setIndeterminate(true);
		            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            // The user can cancel the spinner with back, but the request keeps running and
		            // its callbacks still call dismiss.
		            dlgProgress.setCancelable(true);
		            return dlgProgress;
		   default: return super.onCreateDialog(id);
	   }
	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	 
}
