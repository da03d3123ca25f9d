/*
 * Shows a three-bar chart that sorts a staff member's students into green, yellow and red groups,
 * and opens filtered student lists. onCreate empties the local po_student_for_jido table in
 * xid_menu, draws a zero-count chart and calls Get_Time. When that request returns "Ok", Get_Time
 * stores the server time in Xidstory_main.l_time and then calls Get_Jido_List, which downloads the
 * student rows, classifies each one, stores it and redraws the chart with the totals. Selections
 * returned from Jidosearch land in onActivityResult, which updates the static selection codes and
 * calls listshow to redraw the chart from the stored rows for one department. The selection codes
 * are static, so they outlive any single instance of the activity.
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;


import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held mostly in static fields, so a later instance of this activity sees the
 * values left by an earlier one until onCreate resets them.
 */
public class Bojikmain extends Activity implements View.OnTouchListener {

    /**
     * One Toast is shared by every toastshow call, so a new message replaces the text of the toast
     * already showing instead of queuing behind it.
     */
    static Toast t;
    static Button backbutton;
    /**
     * Created in onCreate and used only by Get_Jido_List: request parameters pass through
     * sencrypt, and the response's app_res passes through sdecrypt before being parsed.
     */
    kisa shinc;

    static String bgubun = "";
    static String bparam = "";
    static String burl = "";
    static String classid;
    static String classname;
    /**
     * Current group choice from the three checkboxes: "1", "2" or "3", or "0" when no choice has
     * been made. It picks the title sent to bojik_student_list and is one of the three codes that
     * must all be non-"0" to enable buttond.
     */
    static String gbcode = "0";
    /**
     * Set together with scode from the department code read in onActivityResult.
     */
    static String h3code = "";
    /**
     * U_STATUS_C of the row picked when Jidosearch returns num "2". It is not part of the check
     * that enables buttond.
     */
    static String hjcode = "0";
    /**
     * Department code returned by Jidosearch with num "3". It must be non-"0" before the checkbox
     * and result handlers enable buttond.
     */
    static String hkcode = "0";
    /**
     * U_GRD of the row picked when Jidosearch returns num "1". It is the third code in the check
     * that enables buttond.
     */
    static String hncode = "0";
    static String[] sclasslist;
    /**
     * Department code of the chosen department. It is sent to bojik_student_list under the key
     * "hjcode" and passed to listshow. While it is still "", listshow counts only rows whose
     * department code is empty.
     */
    static String scode = "";
    static String sgubun = "";

    /**
     * The three checkboxes act as one radio group: checking any of them clears the other two and
     * sets gbcode to "1", "2" or "3".
     */
    static CheckBox chkbox1;
    static CheckBox chkbox2;
    static CheckBox chkbox3;
    private BarChart barChart;

    /**
     * buttona, buttonb and buttonc open Jidosearch to choose a filter, and buttond opens the
     * student list. buttond starts disabled and is enabled either by the three-code check or by a
     * successful download in Get_Jido_List.
     */
    static Button buttona;
    static Button buttonb;
    static Button buttonc;
    static Button buttond;

    /**
     * Label views beside the checkboxes. Tapping one toggles its checkbox from code and then runs
     * the same selection logic as the checkbox.
     */
    static TextView jetext1;
    static TextView jetext2;
    static TextView jetext3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bojikmain);

        backbutton=(Button)findViewById(R.id.backbutton);

        chkbox1 = (CheckBox)findViewById(R.id.secheck1);
        chkbox2 = (CheckBox)findViewById(R.id.secheck2);
        chkbox3 = (CheckBox)findViewById(R.id.secheck3);


        buttona=(Button)findViewById(R.id.buttona);
        buttonb=(Button)findViewById(R.id.buttonb);
        buttonc=(Button)findViewById(R.id.buttonc);
        buttond=(Button)findViewById(R.id.buttond);
        // buttond stays disabled until a group, a department and a grade code are set, or until
        // the student download succeeds.
        buttond.setEnabled(false);

        jetext1=(TextView)findViewById(R.id.jetext1);
        jetext2=(TextView)findViewById(R.id.jetext2);
        jetext3=(TextView)findViewById(R.id.jetext3);

        barChart = (BarChart) findViewById(R.id.chart);
        // These static codes keep their values from any earlier instance, so they are reset here:
        // the first group is selected and the other codes return to "0".
        chkbox1.setChecked(true);
        gbcode="1";
        hkcode="0";
        hncode="0";
        hjcode="0";

        shinc=new kisa();

        // Unchecking a box does nothing here, so gbcode keeps its last value even when no box is
        // checked.
        chkbox1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chkbox1.isChecked()){
                    chkbox2.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode="1";
                    // gbcode has just been set, so in practice hkcode and hncode decide the
                    // outcome. For example, with hkcode still "0" the button stays disabled.
                    if(!gbcode.equals("0") && !hkcode.equals("0")&& !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        });

        // A tap on the label does not reach the checkbox's own listener. The checkbox is toggled
        // by hand here, and the same logic as the chkbox1 listener is then repeated.
        jetext1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chkbox1.isChecked()) {
                    chkbox1.setChecked(false);
                }else{
                    chkbox1.setChecked(true);
                }
                if(chkbox1.isChecked()){
                    chkbox2.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode="1";
                    if(!gbcode.equals("0") && !hkcode.equals("0")&& !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        });

        jetext2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chkbox2.isChecked()) {
                    chkbox2.setChecked(false);
                }else{
                    chkbox2.setChecked(true);
                }
                if(chkbox2.isChecked()){
                    chkbox1.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode="2";
                    if(!gbcode.equals("0") && !hkcode.equals("0")&& !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        });
        jetext3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chkbox3.isChecked()) {
                    chkbox3.setChecked(false);
                }else{
                    chkbox3.setChecked(true);
                }
                if(chkbox3.isChecked()){
                    chkbox1.setChecked(false);
                    chkbox2.setChecked(false);
                    gbcode="3";
                    if(!gbcode.equals("0") && !hkcode.equals("0")&& !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        });

        chkbox2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chkbox2.isChecked()){
                    chkbox1.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode="2";
                    if(!gbcode.equals("0") && !hkcode.equals("0")&& !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        });

        chkbox3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chkbox3.isChecked()){
                    chkbox1.setChecked(false);
                    chkbox2.setChecked(false);
                    gbcode="3";
                    if(!gbcode.equals("0") && !hkcode.equals("0")&& !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        });

        // All three filter buttons use request code 0. onActivityResult tells the results apart by
        // the "num" extra, not by the request code.
        buttona.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),Jidosearch.class);
                intent.putExtra("gubun","a");
                startActivityForResult(intent, 0);
            }
        });

        buttonb.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),Jidosearch.class);
                intent.putExtra("gubun","b");
                startActivityForResult(intent, 0);
            }
        });

        buttonc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),Jidosearch.class);
                intent.putExtra("gubun","c");
                startActivityForResult(intent, 0);
            }
        });

        // The title extra is chosen from gbcode. If gbcode is none of "1", "2" or "3", no title is
        // sent.
        buttond.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),bojik_student_list.class);
                // The extra is named "hjcode" but carries scode, the department code, not the
                // hjcode field.
                intent.putExtra("hjcode",scode);
                intent.putExtra("gbcode",gbcode);
                if(gbcode.equals("1")) {
                    intent.putExtra("title","보직자 > 소속학생");
                }else if(gbcode.equals("2")){
                    intent.putExtra("title","보직자 > 관심학생");
                }else if(gbcode.equals("3")){
                    intent.putExtra("title","보직자 > 위기학생");
                }
                startActivity(intent);
            }
        });

        maintext1=(TextView)findViewById(R.id.maintext1);
        maintext2=(TextView)findViewById(R.id.maintext2);
        maintext3=(TextView)findViewById(R.id.maintext3);
        maintext4=(TextView)findViewById(R.id.maintext4);
        // These static fields are reset for this instance. Their other readers are not in this
        // activity.
        reloadchk=0;
        listpos=0;
        editchk=1;
        backbutton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bojikcount=0;

        // The table is dropped and recreated on every visit, so rows from an earlier download are
        // never counted again by listshow or inserted twice. After the drop, "if not exists"
        // always creates the table.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        String pe="drop table if exists po_student_for_jido";
        db.execSQL(pe);
        pe = "create table if not exists po_student_for_jido(" +
                "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sugang_year TEXT," +
                "sugang_semester TEXT," +
                "sugang_student_id TEXT," +
                "sugang_student_name TEXT," +
                "sugang_department_up_code TEXT," +
                "sugang_department_up_name TEXT," +
                "sugang_department_code TEXT," +
                "sugang_department_name TEXT," +
                "sugang_dn TEXT," +
                "sugang_grade TEXT," +
                "sugang_class TEXT," +
                "sugang_status TEXT," +
                "sugang_status_category TEXT," +
                "sugang_status_reason TEXT," +
                "sugang_chg_date TEXT," +
                "sugang_birth TEXT," +
                "sugang_phone TEXT," +
                "sugang_email TEXT," +
                "sugang_sax TEXT," +
                "sugang_nation TEXT," +
                "sugang_jido_id TEXT," +
                "academic_warning TEXT," +
                "under_grade TEXT," +
                "disable_yn TEXT," +
                "foreigner_yn TEXT," +
                "early_employment_yn TEXT," +
                "sport_talent_yn TEXT," +
                "pre_chulmi_yn TEXT," +
                "chulmi_yn TEXT," +
                "sugang_cnt TEXT," +
                "pre_chulmi_cnt TEXT," +
                "chulmi_cnt TEXT," +
                "sinho TEXT," +
                "sinhostr TEXT" +
                ");";
        // The table has 34 data columns plus the autoincrement key sun, and Get_Jido_List's insert
        // fills them in the same order.
        db.execSQL(pe);

        db.close();

        // The placeholder chart is drawn with zero counts so the screen shows the three labelled
        // bars before any data arrives. Get_Jido_List and listshow rebuild it with the same
        // layout.
        BarData data = new BarData();


        ArrayList<BarEntry> barEntries_gs = new ArrayList<>();
        ArrayList<BarEntry> barEntries_ys = new ArrayList<>();
        ArrayList<BarEntry> barEntries_rs = new ArrayList<>();

        // Each group is a separate data set with one bar at x = 1, 2 or 3, so each can have its
        // own color.
        barEntries_gs.add(new BarEntry(1f, 0));
        barEntries_ys.add(new BarEntry(2f, 0));
        barEntries_rs.add(new BarEntry(3f, 0));

        BarDataSet barDataSet1 = new BarDataSet(barEntries_gs, "기본 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)");
        BarDataSet barDataSet2 = new BarDataSet(barEntries_ys, "관심 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)");
        BarDataSet barDataSet3 = new BarDataSet(barEntries_rs, "위기 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)");

        barDataSet1.setColor(Color.parseColor("#1EC600"));
        barDataSet2.setColor(Color.parseColor("#FFDA3E"));
        barDataSet3.setColor(Color.parseColor("#DB0000"));

        data.addDataSet(barDataSet1);
        data.addDataSet(barDataSet2);
        data.addDataSet(barDataSet3);

        barChart.setData(data);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setDrawLabels(false);
        barChart.setBackgroundColor(Color.parseColor("#FFFFFF"));
        Description description = barChart.getDescription();
        description.setEnabled(false);
        barChart.invalidate();
        // The chart takes no touch input, so no zooming or highlighting can change the view.
        barChart.setTouchEnabled(false);

        // xAxis is the same object that getXAxis() returned above, so these calls replace the
        // earlier false settings for the axis line and labels.
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // IndexAxisValueFormatter uses the x value as an index into this array, so x = 1, 2, 3
        // read values[1] to values[3], and values[0] stays blank for x = 0.
        String[] values=new String[4];
        values[0]="";
        values[1]="기본 0% (0명)";
        values[2]="관심 0% (0명)";
        values[3]="위기 0% (0명)";

        xAxis.setValueFormatter(new IndexAxisValueFormatter(values));


        Legend l= barChart.getLegend();
        // The legend is off because each bar's label is drawn on the x axis instead.
        l.setEnabled(false);
        barChart.setExtraBottomOffset(2.0f);



        // The student list request needs the server time as call_time, so the chain starts with
        // Get_Time.
        Get_Time();
    }

    static int bojikmax;
    /**
     * Reset to 0 in onCreate.
     */
    static int bojikcount;
    /**
     * Builds the student list request from the local database and shared values, posts it, and
     * handles the reply in onSuccess. That handler fills po_student_for_jido, counts the groups
     * and redraws the chart. It is called from Get_Time only after that call has stored
     * Xidstory_main.l_time.
     */
    public void Get_Jido_List(){
        String msugang_year="";
        String msugang_semester="";
        String msugang_student_id="";
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        // Only the first row of early_bojik_user is read. If the table is empty, all three values
        // stay "".
        String strSQL="select sugang_year,sugang_semester,sugang_student_id from early_bojik_user";
        Cursor strs=db.rawQuery(strSQL,null);
        strs.moveToFirst();
        if(strs.getCount()>0){
            msugang_year=strs.getString(0);
            msugang_semester=strs.getString(1);
            msugang_student_id=strs.getString(2);
        }
        strs.close();
        // The year and semester from the table are replaced by the values held in Xidstory_main,
        // so only the student id read above is used from that row.
        msugang_year= Xidstory_main.msugang_year;
        msugang_semester=Xidstory_main.msugang_semester;
        String m_sugang_semester_num="";
        // The semester number comes from semester_info for that year and semester. If no row
        // matches, an empty string is sent.
        strSQL="select sugang_semester_num from semester_info where sugang_year=? and sugang_semester=?";
        Cursor t_ix_info=db.rawQuery(strSQL,new String[]{String.valueOf(msugang_year),String.valueOf(msugang_semester)});
        t_ix_info.moveToFirst();
        if(t_ix_info.getCount()>0){
            m_sugang_semester_num=t_ix_info.getString(0);
        }
        t_ix_info.close();
        db.close();
        String surl = getResources().getString(R.string.chserver)+"po_student_for_bojik";

        JSONObject jSendObject = new JSONObject();
        JSONObject jParmObject = new JSONObject();
        // Any exception here is only printed, and the request is still sent with whatever fields
        // were already added.
        try {
            jParmObject.put("sugang_year",msugang_year);
            jParmObject.put("sugang_semester",msugang_semester);
            jParmObject.put("sugang_student_id",msugang_student_id);
            jParmObject.put("sugang_semester_num",m_sugang_semester_num);

            jSendObject.put("name", Xidstory_main.sitename);
            // call_num is the fixed string "10" for this endpoint, while Get_Time sends "1".
            jSendObject.put("call_num","10");
            jSendObject.put("call_time",Xidstory_main.l_time);
            // Only the parameter object goes through sencrypt. name, call_num and call_time travel
            // as plain JSON fields.
            jSendObject.put("app_data",shinc.sencrypt(jParmObject.toString()));
        }catch(Exception e){e.printStackTrace();}
        AsyncHttpClient client=new AsyncHttpClient();

        client.addHeader("Content-Type", "application/json;charset=UTF-8");

        ByteArrayEntity entity = null;

        // The entity stays null only if UTF-8 is unsupported, and Java requires every platform to
        // support UTF-8.
        try {
            entity = new ByteArrayEntity(jSendObject.toString().getBytes("UTF-8"));
        }catch(UnsupportedEncodingException e){ e.printStackTrace(); }
        Log.e("jso",jSendObject.toString());
        // The request uses the cookie store kept in Xidstory_main, so it carries the same session
        // cookies as the app's other requests. It times out after 25000 ms.
        client.setCookieStore(Xidstory_main.earlycookiestore);
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(getApplicationContext(), surl, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                String result="";
                if (responseBody != null) {
                    result = new String(responseBody);
                }
                // An empty body shows the toast but does not return. new JSONObject("") then
                // throws, and the catch below ends the handler.
                if(result.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                SQLiteDatabase db=null;
                try {
                    JSONObject jObject = new JSONObject(result);
                    JSONArray po_student_for_jido=null;
                    int gsu=0;
                    int ysu=0;
                    int rsu=0;
                    // This local scode is the server's status string and hides the static scode
                    // field inside this handler.
                    String scode=jObject.getString("code");
                    // "NoLogin" opens the login screen in "prelogin" mode. Any other code other
                    // than "Ok" returns at once, leaving the placeholder chart and buttond
                    // unchanged.
                    if (!scode.toString().equals("Ok")) {
                        if(scode.toString().equals("NoLogin")) {
                            Intent intent=new Intent(getApplicationContext(),loginActivity.class);
                            intent.putExtra("mode","prelogin");
                            startActivity(intent);
                        }
                        return;
                    } else {
                        String m_app_res=jObject.getString("app_res");
                        // The decrypted app_res text must be a JSON array of row objects, or
                        // JSONException sends control to the catch below.
                        po_student_for_jido=new JSONArray(shinc.sdecrypt(m_app_res));
                        Log.e("po_student_for_jido.length()=" ,Integer.toString(po_student_for_jido.length()));
                        db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        // An empty array skips the loop, and the chart below is redrawn with three
                        // zero counts.
                        if(po_student_for_jido.length()>0) {
                            for (int i = 0; i < po_student_for_jido.length(); i++) {
                                // sum adds up six flag fields parsed as integers, for example
                                // academic_warning "1" plus foreigner_yn "1" gives 2. A missing
                                // key throws JSONException, and a non-numeric value throws
                                // NumberFormatException. Either one jumps to the catch below, so
                                // rows already inserted stay in the table and the chart is not
                                // redrawn.
                                int sum = Integer.parseInt(po_student_for_jido.getJSONObject(i).getString("academic_warning"))+Integer.parseInt(po_student_for_jido.getJSONObject(i).getString("disable_yn"))+Integer.parseInt(po_student_for_jido.getJSONObject(i).getString("early_employment_yn"))+Integer.parseInt(po_student_for_jido.getJSONObject(i).getString("foreigner_yn"))+Integer.parseInt(po_student_for_jido.getJSONObject(i).getString("sport_talent_yn"))+Integer.parseInt(po_student_for_jido.getJSONObject(i).getString("under_grade"));
                                int pre_chulmi_yn = Integer.parseInt(po_student_for_jido.getJSONObject(i).getString("pre_chulmi_yn"));
                                int chulmi_yn = Integer.parseInt(po_student_for_jido.getJSONObject(i).getString("chulmi_yn"));
                                // green: no flags, yellow: some risk flags, red: risk flags with low attendance or failed attendance
                                String sinho="green";
                                if (sum==0 && pre_chulmi_yn==0 && chulmi_yn==0) {
                                    gsu++;
                                } else {
                                    if (sum > 0 && pre_chulmi_yn == 0 && chulmi_yn == 0) {
                                        sinho="yellow";
                                        ysu++;
                                    }
                                    if (sum == 0 && pre_chulmi_yn > 0 && chulmi_yn == 0) {
                                        sinho="yellow";
                                        ysu++;
                                    }
                                    // && binds tighter than ||, so this reads (sum>0 && pre_chulmi_yn>0)
                                    // || chulmi_yn>0. For non-negative flags the three ifs are
                                    // mutually exclusive, so each row raises exactly one of gsu,
                                    // ysu, rsu. For example sum=2, pre_chulmi_yn=0, chulmi_yn=0 is yellow;
                                    // sum=1, pre_chulmi_yn=1 is red; any chulmi_yn>0 is red whatever the
                                    // others are.
                                    if (sum > 0 && pre_chulmi_yn > 0 || chulmi_yn > 0) {
                                        sinho="red";
                                        rsu++;
                                    }
                                }

                                // msinhostr collects eight lines, one per flag, in this order:
                                // academic_warning, under_grade, disable_yn, foreigner_yn,
                                // early_employment_yn, sport_talent_yn, pre_chulmi_yn, chulmi_yn.
                                // Each line is a label and a tab, followed by "◎" when the flag is
                                // not the string "0". For example, a row with only foreigner_yn
                                // "1" ends its fourth line with "◎".
                                String msinhostr="";
                                String tstr;
                                tstr="직전학기 학사경고자 여부"+"\t";
                                // These checks compare text, while sum compares parsed numbers. A
                                // value such as "00" adds 0 to sum but still gets the mark.
                                if (po_student_for_jido.getJSONObject(i).getString("academic_warning").equals("0")) {
                                    tstr+="\n";
                                } else {
                                    tstr+="◎\n";
                                }
                                msinhostr=msinhostr+tstr;

                                tstr="직전학기 성적저조자 여부"+"\t";
                                if (po_student_for_jido.getJSONObject(i).getString("under_grade").equals("0")) {
                                    tstr+="\n";
                                } else {
                                    tstr+="◎\n";
                                }
                                msinhostr=msinhostr+tstr;

                                // Shorter labels get spaces after the tab so the marks line up
                                // with the longer labels.
                                tstr="장애여부"+"\t            ";
                                if (po_student_for_jido.getJSONObject(i).getString("disable_yn").equals("0")) {
                                    tstr+="\n";
                                } else {
                                    tstr+="◎\n";
                                }
                                msinhostr=msinhostr+tstr;

                                tstr="외국인 학생"+"\t            ";
                                if (po_student_for_jido.getJSONObject(i).getString("foreigner_yn").equals("0")) {
                                    tstr+="\n";
                                } else {
                                    tstr+="◎\n";
                                }
                                msinhostr=msinhostr+tstr;

                                tstr="조기 취업 여부"+"\t        ";
                                if (po_student_for_jido.getJSONObject(i).getString("early_employment_yn").equals("0")) {
                                    tstr+="\n";
                                } else {
                                    tstr+="◎\n";
                                }
                                msinhostr=msinhostr+tstr;

                                tstr="체육특기생 여부"+"\t        ";
                                if (po_student_for_jido.getJSONObject(i).getString("sport_talent_yn").equals("0")) {
                                    tstr+="\n";
                                } else {
                                    tstr+="◎\n";
                                }
                                msinhostr=msinhostr+tstr;

                                tstr="출석 저조 과목 보유 여부"+"\t";
                                if (po_student_for_jido.getJSONObject(i).getString("pre_chulmi_yn").equals("0")) {
                                    tstr+="\n";
                                } else {
                                    tstr+="◎\n";
                                }
                                msinhostr=msinhostr+tstr;

                                tstr="출석 미달 과목 보유 여부"+"\t";
                                if (po_student_for_jido.getJSONObject(i).getString("chulmi_yn").equals("0")) {
                                    tstr+="\n";
                                } else {
                                    tstr+="◎\n";
                                }
                                msinhostr=msinhostr+tstr;

                                // 34 columns and 34 placeholders: 21 row fields, the 8 flags, the
                                // 3 count fields, then sinho and msinhostr. The key sun is left
                                // for SQLite to assign.
                                String pe="insert into po_student_for_jido(" +
                                        "sugang_year," +
                                        "sugang_semester," +
                                        "sugang_student_id," +
                                        "sugang_student_name," +
                                        "sugang_department_up_code," +
                                        "sugang_department_up_name," +
                                        "sugang_department_code," +
                                        "sugang_department_name," +
                                        "sugang_dn," +
                                        "sugang_grade," +
                                        "sugang_class," +
                                        "sugang_status," +
                                        "sugang_status_category," +
                                        "sugang_status_reason," +
                                        "sugang_chg_date," +
                                        "sugang_birth," +
                                        "sugang_phone," +
                                        "sugang_email," +
                                        "sugang_sax," +
                                        "sugang_nation," +
                                        "sugang_jido_id," +
                                        "academic_warning," +
                                        "under_grade," +
                                        "disable_yn," +
                                        "foreigner_yn," +
                                        "early_employment_yn," +
                                        "sport_talent_yn," +
                                        "pre_chulmi_yn," +
                                        "chulmi_yn," +
                                        "sugang_cnt," +
                                        "pre_chulmi_cnt," +
                                        "chulmi_cnt," +
                                        "sinho," +
                                        "sinhostr" +
                                        ") values(" +
                                        "?,?,?,?,?,?,?,?,?,?," +
                                        "?,?,?,?,?,?,?,?,?,?," +
                                        "?,?,?,?,?,?,?,?,?,?," +
                                        "?,?,?,?" +
                                        ");";
                                // The bound values must follow the column order above. Each
                                // getString throws on a missing key, which ends the loop in the
                                // catch.
                                db.execSQL(pe, new Object[]{
                                        po_student_for_jido.getJSONObject(i).getString("sugang_year"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_semester"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_student_id"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_student_name"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_department_up_code"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_department_up_name"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_department_code"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_department_name"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_dn"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_grade"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_class"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_status"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_status_category"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_status_reason"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_chg_date"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_birth"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_phone"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_email"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_sax"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_nation"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_jido_id"),
                                        po_student_for_jido.getJSONObject(i).getString("academic_warning"),
                                        po_student_for_jido.getJSONObject(i).getString("under_grade"),
                                        po_student_for_jido.getJSONObject(i).getString("disable_yn"),
                                        po_student_for_jido.getJSONObject(i).getString("foreigner_yn"),
                                        po_student_for_jido.getJSONObject(i).getString("early_employment_yn"),
                                        po_student_for_jido.getJSONObject(i).getString("sport_talent_yn"),
                                        po_student_for_jido.getJSONObject(i).getString("pre_chulmi_yn"),
                                        po_student_for_jido.getJSONObject(i).getString("chulmi_yn"),
                                        po_student_for_jido.getJSONObject(i).getString("sugang_cnt"),
                                        po_student_for_jido.getJSONObject(i).getString("pre_chulmi_cnt"),
                                        po_student_for_jido.getJSONObject(i).getString("chulmi_cnt"),
                                        sinho,
                                        msinhostr
                                });
                            }
                        }
                        // The database is opened only on the "Ok" path, and closed here or, when a
                        // row throws, in the catch below.
                        db.close();
                    }

                    Log.e("po_student_for_jido.length(11)=" ,Integer.toString(po_student_for_jido.length()));

                    // The chart is rebuilt from the counts of this download, with the same layout
                    // as the placeholder in onCreate.
                    BarData data = new BarData();

                    ArrayList<BarEntry> barEntries_gs = new ArrayList<>();
                    ArrayList<BarEntry> barEntries_ys = new ArrayList<>();
                    ArrayList<BarEntry> barEntries_rs = new ArrayList<>();

                    barEntries_gs.add(new BarEntry(1f, gsu));
                    barEntries_ys.add(new BarEntry(2f, ysu));
                    barEntries_rs.add(new BarEntry(3f, rsu));

                    // Percentages use integer division and are truncated, so they may not add up
                    // to 100. For example, gsu=1, ysu=1, rsu=1 gives 33, 33 and 33. When tsu is 0,
                    // the division is skipped and all three stay 0.
                    int tsu=gsu+ysu+rsu;
                    int gbi=0;
                    int ybi=0;
                    int rbi=0;
                    if(tsu>0) {
                        gbi=gsu*100/tsu;
                        ybi=ysu*100/tsu;
                        rbi=rsu*100/tsu;
                    }
                    Log.e("gsu" ,Integer.toString(gsu));
                    Log.e("ysu" ,Integer.toString(ysu));
                    Log.e("rsu" ,Integer.toString(rsu));

                    BarDataSet barDataSet1 = new BarDataSet(barEntries_gs, "기본 "+Integer.toString(gbi)+"% ("+Integer.toString(gsu)+"명)");
                    BarDataSet barDataSet2 = new BarDataSet(barEntries_ys, "관심 "+Integer.toString(ybi)+"% ("+Integer.toString(ysu)+"명)");
                    BarDataSet barDataSet3 = new BarDataSet(barEntries_rs, "위기 "+Integer.toString(rbi)+"% ("+Integer.toString(rsu)+"명)");

                    barDataSet1.setColor(Color.parseColor("#1EC600"));
                    barDataSet2.setColor(Color.parseColor("#FFDA3E"));
                    barDataSet3.setColor(Color.parseColor("#DB0000"));
                    // Each drawn bar value is shown as a whole count followed by "명", so 5.0
                    // becomes "5명".
                    barDataSet1.setValueFormatter(new ValueFormatter(){
                        @Override
                        public String getFormattedValue(float value) {
                            Log.e("value",Float.toString(value));
                            return String.valueOf((int)(value))+"명";
                        }
                    });
                    barDataSet2.setValueFormatter(new ValueFormatter(){
                        @Override
                        public String getFormattedValue(float value) {
                            Log.e("value",Float.toString(value));
                            return String.valueOf((int)(value))+"명";
                        }
                    });
                    barDataSet3.setValueFormatter(new ValueFormatter(){
                        @Override
                        public String getFormattedValue(float value) {
                            Log.e("value",Float.toString(value));
                            return String.valueOf((int)(value))+"명";
                        }
                    });
                    barDataSet1.setValueTextSize(15.0f);
                    barDataSet2.setValueTextSize(15.0f);
                    barDataSet3.setValueTextSize(15.0f);

                    data.addDataSet(barDataSet1);
                    data.addDataSet(barDataSet2);
                    data.addDataSet(barDataSet3);

                    barChart.setData(data);
                    barChart.getXAxis().setDrawAxisLine(false);
                    barChart.getXAxis().setDrawLabels(false);
                    barChart.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    Description description = barChart.getDescription();
                    description.setEnabled(false);
                    barChart.invalidate();
                    barChart.setTouchEnabled(false);
                    // The bars grow upward over 1000 ms when the new data is shown.
                    barChart.animateY(1000);

                    XAxis xAxis = barChart.getXAxis();
                    xAxis.setDrawLabels(true);
                    xAxis.setDrawAxisLine(true);
                    xAxis.setTextSize(12f);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);

                    // The axis labels repeat the percent and count text, for example "관심 40% (2명)"
                    // for ysu=2 out of 5. The bars are at x = 1 to 3, so index 0 is blank.
                    String[] values=new String[4];
                    values[0]="";
                    values[1]="기본 "+Integer.toString(gbi)+"% ("+Integer.toString(gsu)+"명)";
                    values[2]="관심 "+Integer.toString(ybi)+"% ("+Integer.toString(ysu)+"명)";
                    values[3]="위기 "+Integer.toString(rbi)+"% ("+Integer.toString(rsu)+"명)";

                    xAxis.setValueFormatter(new IndexAxisValueFormatter(values));

                    Legend l= barChart.getLegend();
                    l.setEnabled(false);
                    // After a successful download buttond is enabled, whatever the three selection
                    // codes are.
                    buttond.setEnabled(true);
                }catch(Exception e){
                    if(db!=null) db.close();
                    Log.e("error" ,e.getMessage().toString());
                }
            }
            // A network failure is ignored: the placeholder chart stays, and buttond keeps its
            // current state.
            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
            }
        });
    }

    /**
     * Redraws the chart from rows already stored in po_student_for_jido, counting green, yellow
     * and red rows for one department code. onActivityResult calls it after every selection, so
     * before any download finishes, all three counts are 0.
     */
    public void listshow(String itemcode){
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor cs;
        int tg=0;
        int ty=0;
        int tr=0;
        // Each query is run only for its row count. The three counts add up to the department's
        // rows whose sinho is green, yellow or red.
        cs = db.rawQuery("select * from po_student_for_jido where sugang_department_code=? and sinho='green'", new String[]{String.valueOf(itemcode)});
        cs.moveToFirst();
        tg=cs.getCount();
        cs.close();
        cs = db.rawQuery("select * from po_student_for_jido where sugang_department_code=? and sinho='yellow'", new String[]{String.valueOf(itemcode)});
        cs.moveToFirst();
        ty=cs.getCount();
        cs.close();
        cs = db.rawQuery("select * from po_student_for_jido where sugang_department_code=? and sinho='red'", new String[]{String.valueOf(itemcode)});
        cs.moveToFirst();
        tr=cs.getCount();
        cs.close();
        db.close();

        BarData data = new BarData();

        ArrayList<BarEntry> barEntries_gs = new ArrayList<>();
        ArrayList<BarEntry> barEntries_ys = new ArrayList<>();
        ArrayList<BarEntry> barEntries_rs = new ArrayList<>();

        barEntries_gs.add(new BarEntry(1f, tg));
        barEntries_ys.add(new BarEntry(2f, ty));
        barEntries_rs.add(new BarEntry(3f, tr));

        // Same truncating percentage rule as in Get_Jido_List. For example, tg=2, ty=1, tr=0 gives
        // 66, 33 and 0.
        int tsu=tg+ty+tr;
        int gbi=0;
        int ybi=0;
        int rbi=0;
        if(tsu>0) {
            gbi=tg*100/tsu;
            ybi=ty*100/tsu;
            rbi=tr*100/tsu;
        }
        Log.e("gsu" ,Integer.toString(tg));
        Log.e("ysu" ,Integer.toString(ty));
        Log.e("rsu" ,Integer.toString(tr));

        BarDataSet barDataSet1 = new BarDataSet(barEntries_gs, "기본 "+Integer.toString(gbi)+"% ("+Integer.toString(tg)+"명)");
        BarDataSet barDataSet2 = new BarDataSet(barEntries_ys, "관심 "+Integer.toString(ybi)+"% ("+Integer.toString(ty)+"명)");
        BarDataSet barDataSet3 = new BarDataSet(barEntries_rs, "위기 "+Integer.toString(rbi)+"% ("+Integer.toString(tr)+"명)");

        barDataSet1.setColor(Color.parseColor("#1EC600"));
        barDataSet2.setColor(Color.parseColor("#FFDA3E"));
        barDataSet3.setColor(Color.parseColor("#DB0000"));
        barDataSet1.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                Log.e("value",Float.toString(value));
                return String.valueOf((int)(value))+"명";
            }
        });
        barDataSet2.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                Log.e("value",Float.toString(value));
                return String.valueOf((int)(value))+"명";
            }
        });
        barDataSet3.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                Log.e("value",Float.toString(value));
                return String.valueOf((int)(value))+"명";
            }
        });
        barDataSet1.setValueTextSize(15.0f);
        barDataSet2.setValueTextSize(15.0f);
        barDataSet3.setValueTextSize(15.0f);

        data.addDataSet(barDataSet1);
        data.addDataSet(barDataSet2);
        data.addDataSet(barDataSet3);

        barChart.setData(data);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setDrawLabels(false);
        barChart.setBackgroundColor(Color.parseColor("#FFFFFF"));
        Description description = barChart.getDescription();
        description.setEnabled(false);
        barChart.invalidate();
        barChart.setTouchEnabled(false);
        barChart.animateY(1000);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        String[] values=new String[4];
        values[0]="";
        values[1]="기본 "+Integer.toString(gbi)+"% ("+Integer.toString(tg)+"명)";
        values[2]="관심 "+Integer.toString(ybi)+"% ("+Integer.toString(ty)+"명)";
        values[3]="위기 "+Integer.toString(rbi)+"% ("+Integer.toString(tr)+"명)";

        xAxis.setValueFormatter(new IndexAxisValueFormatter(values));

        Legend l= barChart.getLegend();
        l.setEnabled(false);
    }

    static int elogincnt;
    /**
     * Posts name and call_num "1" to pa_s_time. Only when the reply's code is "Ok" does it store
     * l_time and call Get_Jido_List, so the student list request never goes out before a
     * successful time request. Unlike Get_Jido_List, this request does not set the shared cookie
     * store.
     */
    public void Get_Time(){
        String surl = getResources().getString(R.string.chserver)+"pa_s_time";

        JSONObject jSendObject = new JSONObject();
        int pemax=1;
        try {
            jSendObject.put("name", Xidstory_main.sitename);
            jSendObject.put("call_num", "" + pemax + "");
        }catch(JSONException e){ e.printStackTrace(); }
        AsyncHttpClient client=new AsyncHttpClient();

        client.addHeader("Content-Type", "application/json;charset=UTF-8");

        ByteArrayEntity entity = null;

        try {
            entity = new ByteArrayEntity(jSendObject.toString().getBytes("UTF-8"));
        }catch(UnsupportedEncodingException e){ e.printStackTrace(); }
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(getApplicationContext(), surl, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                String result="";
                if (responseBody != null) {
                    result = new String(responseBody);
                }
                // An empty body shows the toast, and the JSONObject constructor below then throws,
                // ending the handler silently.
                if(result.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("aa" ,result);

                try {
                    JSONObject jObject = new JSONObject(result);

                    // getString throws if "code" or "l_time" is missing, which is also caught
                    // silently. In that case l_time is not updated and no list is requested.
                    String pcode = jObject.getString("code");
                    if (pcode.toString().equals("Ok")) {
                        Xidstory_main.l_time=jObject.getString("l_time");
                        Get_Jido_List();
                    }
                }catch(JSONException e) {
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] headers,byte[] errorResponse, Throwable e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        String num;
        String code;
        // A cancelled search, or a result without data, changes nothing and does not redraw the
        // chart.
        if(resultCode == RESULT_OK && data != null){
            code = data.getExtras().getString("code");
            num=data.getExtras().getString("num");
            if(num.equals("1")) {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                // Both selected columns are U_GRD, so the button text and hncode receive the same
                // value.
                String strSQL="select sun,U_GRD,U_GRD from bojikhklist_new where sun=?";
                Cursor strs=db.rawQuery(strSQL,new String[]{String.valueOf(code)});
                strs.moveToFirst();
                // If no row has sun equal to code, the button text and hncode keep their previous
                // values.
                if(strs.getCount()>0){
                    buttonb.setText("  "+strs.getString(1));
                    hncode=strs.getString(2);
                }
                db.close();
            }else if(num.equals("2")){
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                String strSQL="select sun,U_STATUS,U_STATUS_C from bojikhklist_new where sun=?";
                Cursor strs=db.rawQuery(strSQL,new String[]{String.valueOf(code)});
                strs.moveToFirst();
                if(strs.getCount()>0){
                    buttonc.setText("  "+strs.getString(1));
                    hjcode=strs.getString(2);
                }
                db.close();
                // The dark text color marks the button as having a chosen value.
                buttonc.setTextColor(Color.parseColor("#212121"));
            }else if(num.equals("3")){
                // hkcode takes the returned code even if no early_bojik_user row matches it. In
                // that case scode and the button text stay as they were.
                hkcode=code;
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                String strSQL="select sun,sugang_department_name,sugang_department_code from early_bojik_user where sugang_department_code=?";
                Cursor strs=db.rawQuery(strSQL,new String[]{String.valueOf(hkcode)});
                strs.moveToFirst();
                if(strs.getCount()>0){
                    buttona.setText("  "+strs.getString(1));
                    h3code=strs.getString(2);
                    // scode is the department filter used by listshow and buttond. It is set only
                    // here, from a matching early_bojik_user row.
                    scode=strs.getString(2);
                }
                db.close();
                buttona.setTextColor(Color.parseColor("#212121"));
            }

            // A result with num "1" or "2" also runs this check and the redraw, using the last
            // chosen department.
            if(!gbcode.equals("0") && !hkcode.equals("0")&& !hncode.equals("0")) {
                buttond.setEnabled(true);
            }
            // listshow reads only the local table, so the chart updates right away without a
            // network request.
            listshow(scode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public boolean	onTouch(View v, MotionEvent ev) {
        return false;
    }

    /**
     * Dialog id used by onCreateDialog to build the progress spinner.
     */
    final int	DEFAULT_PROGRESS_BAR = 1;
    ProgressDialog dlgProgress;
    @Override
    protected Dialog onCreateDialog( int iIndex ) {
        switch( iIndex ) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(iIndex);
        }
    }
    /**
     * The first call creates the shared toast with this activity as its context. Later calls only
     * change its text and show it again, so messages never stack up.
     */
    public void toastshow(String ms){
        if(t == null)
            t = Toast.makeText(this, ms, Toast.LENGTH_SHORT);
        else
            t.setText(ms);
        t.show();
    }
    /**
     * These views are looked up in onCreate.
     */
    static TextView maintext1;
    static TextView maintext2;
    static TextView maintext3;
    static TextView maintext4;
    /**
     * Reset in onCreate to 0, 0 and 1.
     */
    static int reloadchk;
    static int listpos;
    static int editchk;
}
