/*
 * Shows an advisor's students split into three groups on a bar chart, and lets the user pick a
 * group to open in a student list screen. onCreate recreates the local SQLite table
 * po_student_for_jido, draws a zero-valued chart and calls Get_Time. Once the server answers "Ok",
 * Get_Time stores l_time and calls Get_Jido_List. That method posts a request carrying l_time,
 * classifies each returned student into one bucket, inserts the rows into the table and redraws
 * the chart. The static fields gbcode and hncode hold the selection shared by the checkbox
 * handlers and buttond.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jidomain extends Activity implements View.OnTouchListener {
    /**
     * Created and configured by onCreateDialog when it is asked for DEFAULT_PROGRESS_BAR.
     */
    ProgressDialog dlgProgress;
    /**
     * Created in onCreate; its sencrypt call wraps the inner request JSON in Get_Jido_List, and
     * its sdecrypt call turns the response's app_res back into a JSON array string.
     */
    kisa shinc;
    /**
     * A single Toast of this screen is reused, so a new message replaces the one on screen instead
     * of queueing behind it.
     */
    Toast t;
    public void toastshow(String stxt) {
        if ( t == null ) {
            t = Toast.makeText(this, stxt, Toast.LENGTH_SHORT);
        } else {
            t.setText(stxt);
        }
        t.show();
    }

    /**
     * These fields are static, so they are shared by every instance of this screen and outlive it;
     * onCreate reassigns gbcode, hncode, hjcode, reloadchk, listpos and editchk on each creation.
     */
    static String[] sclasslist;
    static String classid, classname;
    static int elogincnt = 0, reloadchk = 0, listpos = 0, editchk=0;
    static String hjcode = "0", gbcode = "0", hncode="0", h3code="";
    CheckBox chkbox1, chkbox2, chkbox3;
    Button backbutton, buttonb, buttonc, buttond;
    TextView maintext1, maintext2, maintext3, maintext4, jetext1, jetext2, jetext3;
    static String sgubun="", bgubun="", burl="", bparam="";
    /**
     * Dialog id handled by onCreateDialog; any other id goes to the superclass.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    private BarChart barChart;
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jidomain);

        backbutton = (Button)findViewById(R.id.backbutton);

        chkbox1 = (CheckBox)findViewById(R.id.secheck1);
        chkbox2 = (CheckBox)findViewById(R.id.secheck2);
        chkbox3 = (CheckBox)findViewById(R.id.secheck3);

        buttonb = (Button)findViewById(R.id.buttonb);
        buttonc = (Button)findViewById(R.id.buttonc);
        buttond = (Button)findViewById(R.id.buttond);
        // buttond stays disabled until a checkbox handler finds both gbcode and hncode not equal
        // to "0", or until Get_Jido_List finishes loading the list.
        buttond.setEnabled(false);

        jetext1 = (TextView) findViewById(R.id.jetext1);
        jetext2 = (TextView) findViewById(R.id.jetext2);
        jetext3 = (TextView) findViewById(R.id.jetext3);
        barChart = (BarChart) findViewById(R.id.chart);
        // The first box starts checked and gbcode is set to "1" to match, so the group passed on
        // by buttond agrees with the visible selection.
        chkbox1.setChecked(true);
        gbcode = "1";
        hncode = "0";
        hjcode = "0";
        shinc = new kisa();
        // Checking one box clears the other two, so the three boxes act as a single choice.
        // Unchecking a box leaves gbcode at its previous value.
        chkbox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( chkbox1.isChecked() == true )
                {
                    chkbox2.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode = "1";
                    if ( !gbcode.equals("0") &&  !hncode.equals("0") )
                        buttond.setEnabled(true);
                }
            }
        });
        // Tapping the label toggles the box in code. setChecked does not fire the box's
        // OnClickListener, so the same clear-others and gbcode logic is repeated here.
        jetext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( chkbox1.isChecked() == true ) chkbox1.setChecked(false);
                else chkbox1.setChecked(true);
                if ( chkbox1.isChecked() == true )
                {
                    chkbox2.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode = "1";
                    if ( !gbcode.equals("0") &&  !hncode.equals("0") )
                        buttond.setEnabled(true);
                }
            }
        });
        // Same pattern as the first label, for box 2 and gbcode "2".
        jetext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( chkbox2.isChecked() == true ) chkbox2.setChecked(false);
                else chkbox2.setChecked(true);
                if ( chkbox2.isChecked() == true )
                {
                    chkbox1.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode = "2";
                    if ( !gbcode.equals("0") &&  !hncode.equals("0") )
                        buttond.setEnabled(true);
                }
            }
        });

        // Same pattern as the first label, for box 3 and gbcode "3".
        jetext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( chkbox3.isChecked() == true ) chkbox3.setChecked(false);
                else chkbox3.setChecked(true);
                if ( chkbox3.isChecked() == true )
                {
                    chkbox1.setChecked(false);
                    chkbox2.setChecked(false);
                    gbcode = "3";
                    if ( !gbcode.equals("0") &&  !hncode.equals("0") )
                        buttond.setEnabled(true);
                }
            }
        });

        chkbox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( chkbox2.isChecked() == true )
                {
                    chkbox1.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode = "2";
                    if ( !gbcode.equals("0") &&  !hncode.equals("0") )
                        buttond.setEnabled(true);
                }
            }
        });
        chkbox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( chkbox3.isChecked() == true )
                {
                    chkbox1.setChecked(false);
                    chkbox2.setChecked(false);
                    gbcode = "3";
                    if ( !gbcode.equals("0") &&  !hncode.equals("0") )
                        buttond.setEnabled(true);
                }
            }
        });

        // Opens Jidosearch with the extra gubun set to "b", using request code 0.
        buttonb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Jidosearch.class);
                intent.putExtra("gubun","b");
                startActivityForResult(intent,0);
            }
        });

        buttonc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Passes the current gbcode and an empty hjcode to the student list. The title extra is
        // chosen from gbcode "1", "2" or "3"; any other value sends no title.
        buttond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), bojik_student_list.class);
                intent.putExtra("hjcode","");
                intent.putExtra("gbcode",gbcode);
                if ( gbcode.equals("1")) intent.putExtra("title", "지도교수 > 소속학생");
                else if ( gbcode.equals("2")) intent.putExtra("title", "지도교수 > 관심학생");
                else if ( gbcode.equals("3")) intent.putExtra("title", "지도교수 > 위기학생");
                startActivity(intent);
            }
        });

        maintext1 = (TextView) findViewById(R.id.maintext1);
        maintext2 = (TextView) findViewById(R.id.maintext2);
        maintext3 = (TextView) findViewById(R.id.maintext3);
        maintext4 = (TextView) findViewById(R.id.maintext4);

        // These statics persist from any earlier instance, so they are reset on every creation.
        reloadchk = 0;
        listpos = 0;
        editchk = 1;

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Dropping before creating empties the table each time the screen opens, so it holds only
        // rows inserted by the current Get_Jido_List response.
        SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        mydb.execSQL("drop table if exists po_student_for_jido");
        mydb.execSQL("create table if not exists po_student_for_jido(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_up_code TEXT,sugang_department_up_name TEXT,sugang_department_code TEXT,sugang_department_name TEXT,sugang_dn TEXT,sugang_grade TEXT,sugang_class TEXT,sugang_status TEXT,sugang_status_category TEXT,sugang_status_reason TEXT,sugang_chg_date TEXT,sugang_birth TEXT,sugang_phone TEXT,sugang_email TEXT,sugang_sax TEXT,sugang_nation TEXT,sugang_jido_id TEXT,academic_warning TEXT,under_grade TEXT,disable_yn TEXT,foreigner_yn TEXT,early_employment_yn TEXT,sport_talent_yn TEXT,pre_chulmi_yn TEXT,chulmi_yn TEXT,sugang_cnt TEXT,pre_chulmi_cnt TEXT,chulmi_cnt TEXT,sinho TEXT,sinhostr TEXT);");
        mydb.close();

        // Placeholder chart with three zero-height bars, so the screen shows something before the
        // network chain completes.
        BarData data = new BarData();
        ArrayList<BarEntry> entries1 = new ArrayList<>();
        ArrayList<BarEntry> entries2 = new ArrayList<>();
        ArrayList<BarEntry> entries3 = new ArrayList<>();

        // Bars sit at x = 1, 2 and 3, one data set each, so each one can carry its own colour and
        // its own value formatter.
        entries1.add(new BarEntry(1f,0));
        entries2.add(new BarEntry(2f,0));
        entries3.add(new BarEntry(3f,0));
        BarDataSet barDataSet1 = new BarDataSet(entries1,"기본 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)");
        BarDataSet barDataSet2 = new BarDataSet(entries2,"관심 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)");
        BarDataSet barDataSet3 = new BarDataSet(entries3,"위기 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)");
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
        barChart.getDescription().setEnabled(false);
        barChart.invalidate();
        // Touch is turned off, so the chart does not respond to taps or gestures.
        barChart.setTouchEnabled(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);
        // Index 0 is an empty string because IndexAxisValueFormatter looks labels up by the x
        // value. The bars at x = 1, 2 and 3 therefore take entries 1 to 3, and any label drawn at
        // x = 0 is blank.
        String[] values1 = new String[]{"",
                "기본 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)",
                "관심 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)",
                "위기 "+Integer.toString(0)+"% ("+Integer.toString(0)+"명)",};
        xAxis.setValueFormatter(new IndexAxisValueFormatter(values1));


        barChart.getLegend().setEnabled(false);
        barChart.setExtraBottomOffset(2f);



        // Starts the network chain. onCreate returns at once, and the chart and table are filled
        // later inside the response callbacks.
        Get_Time();

    }

    /**
     * Builds the request from local database values and posts it; its callback classifies, stores
     * and charts the returned students. It relies on Xidstory_main.l_time having been set by
     * Get_Time just before.
     */
    public void Get_Jido_List()
    {
        SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Only the first row of early_pro_user is read. If the table has no rows, the year,
        // semester and student id stay empty strings.
        Cursor sqldata = mydb.rawQuery("select sugang_year,sugang_semester,sugang_student_id from early_pro_user", null);
        sqldata.moveToFirst();
        String earlysugang_year = "";
        String earlysugang_semester = "";
        String earlysugang_student_id = "";
        String sugang_semester_num="";
        if ( sqldata.getCount() > 0 ) {
            earlysugang_year = sqldata.getString(0);
            earlysugang_semester = sqldata.getString(1);
            earlysugang_student_id = sqldata.getString(2);
        }
        sqldata.close();
        String msugang_year = Xidstory_main.msugang_year;
        String msugang_semester = Xidstory_main.msugang_semester;
        // Looks up the semester number for the year and semester held in Xidstory_main. If there
        // is no match, sugang_semester_num stays an empty string.
        Cursor sqldata2 = mydb.rawQuery("select sugang_semester_num from semester_info where sugang_year='"+msugang_year+"' and sugang_semester='"+msugang_semester+"'", null);
        sqldata2.moveToFirst();
        if ( sqldata2.getCount() > 0 ) {
            sugang_semester_num = sqldata2.getString(0);
        }
        sqldata2.close();
        mydb.close();
        // The outer JSON carries name, call_num "10", call_time and app_data. Only app_data holds
        // the inner object with year, semester, student id and semester number, after it passes
        // through shinc.sencrypt.
        String url = getResources().getString(R.string.chserver) + "po_student_for_jido";
        JSONObject jso = new JSONObject();
        JSONObject jso1 = new JSONObject();
        try {
            jso1.put("sugang_year", msugang_year);
            jso1.put("sugang_semester", msugang_semester);
            jso1.put("sugang_student_id", earlysugang_student_id);
            jso1.put("sugang_semester_num",sugang_semester_num);
            jso.put("name", Xidstory_main.sitename);
            jso.put("call_num", "10");
            jso.put("call_time", Xidstory_main.l_time);
            jso.put("app_data", shinc.sencrypt(jso1.toString()));
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json;charset=UTF-8");
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jso.toString().getBytes("UTF-8"));
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("jso",jso.toString());
        // Reuses Xidstory_main's cookie store so the request carries the existing session cookies.
        // The timeout is 25000 ms.
        client.setCookieStore(Xidstory_main.earlycookiestore);
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(getApplicationContext(), url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] bytes) {
                String str = "";
                // Bytes are decoded with the platform default charset.
                if (bytes != null) str = new String(bytes);
                // An empty body shows the all_message1 toast. Parsing then continues, the
                // JSONObject constructor throws on the empty string, and the outer catch logs it.
                if ( str.equals("") ) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("aa",str);
                try {
                    JSONObject json = new JSONObject(str);
                    String scode = json.getString("code");
                    if (scode.toString().equals("Ok")) {
                        String app_res = json.getString("app_res");
                        // The rows arrive inside app_res and must go through shinc.sdecrypt before
                        // they parse as a JSON array of student objects.
                        JSONArray rs = new JSONArray(shinc.sdecrypt(app_res));
                        Log.e("po_student_for_jido.length()=",Integer.toString(rs.length()));
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        try {
                            // One counter per bucket. The bucket rules below place each row in
                            // exactly one of them, so their sum equals rs.length().
                            int wigi_cnt = 0, gwansim_cnt = 0, bosik_cnt=0 ;
                            if ( rs.length() > 0  ) {
                                for (int i = 0; i < rs.length(); i++) {
                                    // green: no flags, yellow: some flags or low attendance, red: both or failed attendance
                                    String sinho = "green";
                                    int sum = 0;

                                    // Sums six numeric flags. A non-numeric or missing value
                                    // throws; the inner catch then closes the database, and rows
                                    // inserted for earlier students stay in the table while the
                                    // chart is not updated.
                                    sum = Integer.parseInt(rs.getJSONObject(i).getString("academic_warning"))+Integer.parseInt(rs.getJSONObject(i).getString("disable_yn"))+Integer.parseInt(rs.getJSONObject(i).getString("early_employment_yn"))+Integer.parseInt(rs.getJSONObject(i).getString("foreigner_yn"))+Integer.parseInt(rs.getJSONObject(i).getString("sport_talent_yn"))+Integer.parseInt(rs.getJSONObject(i).getString("under_grade"));

                                    int pre_chulmi_yn = Integer.parseInt(rs.getJSONObject(i).getString("pre_chulmi_yn"));
                                    int chulmi_yn = Integer.parseInt(rs.getJSONObject(i).getString("chulmi_yn"));
                                    // The rule is decided by sum, pre_chulmi_yn and chulmi_yn. All
                                    // zero gives green. Exactly one of sum and pre_chulmi_yn
                                    // nonzero, with chulmi_yn 0, gives yellow. Both nonzero, or
                                    // any chulmi_yn above 0, gives red. For example, sum 2 with
                                    // pre 0 and chulmi 0 is yellow, and sum 2 with pre 1 is red.
                                    if ( sum == 0 && pre_chulmi_yn == 0 && chulmi_yn == 0 )
                                        bosik_cnt++;
                                    if ( sum > 0 && pre_chulmi_yn == 0 && chulmi_yn == 0 )
                                    {
                                        sinho = "yellow";
                                        gwansim_cnt++;
                                    }
                                    if ( sum == 0 && pre_chulmi_yn > 0 && chulmi_yn == 0 )
                                    {
                                        sinho = "yellow";
                                        gwansim_cnt++;
                                    }
                                    if ( (sum > 0 && pre_chulmi_yn > 0) || chulmi_yn > 0 )
                                    {
                                        sinho = "red";
                                        wigi_cnt++;
                                    }

                                    // Builds one line per flag: a label, tab padding, then "◎"
                                    // when the flag string is not exactly "0", or nothing
                                    // otherwise. For example, academic_warning "1" gives the first
                                    // line ending in "◎". The eight lines are stored in sinhostr.
                                    String sinho_msg = "";
                                    sinho_msg += "직전학기 학사경고자 여부"+"\t";
                                    if ( rs.getJSONObject(i).getString("academic_warning").equals("0") ) sinho_msg += "\n";
                                    else sinho_msg += "◎\n";
                                    sinho_msg += "직전학기 성적저조자 여부"+"\t";
                                    if ( rs.getJSONObject(i).getString("under_grade").equals("0") ) sinho_msg += "\n";
                                    else sinho_msg += "◎\n";
                                    sinho_msg += "장애여부"+"\t            ";
                                    if ( rs.getJSONObject(i).getString("disable_yn").equals("0") ) sinho_msg += "\n";
                                    else sinho_msg += "◎\n";
                                    sinho_msg += "외국인 학생"+"\t            ";
                                    if ( rs.getJSONObject(i).getString("foreigner_yn").equals("0") ) sinho_msg += "\n";
                                    else sinho_msg += "◎\n";
                                    sinho_msg += "조기 취업 여부"+"\t        ";
                                    if ( rs.getJSONObject(i).getString("early_employment_yn").equals("0") ) sinho_msg += "\n";
                                    else sinho_msg += "◎\n";
                                    sinho_msg += "체육특기생 여부"+"\t        ";
                                    if ( rs.getJSONObject(i).getString("sport_talent_yn").equals("0") ) sinho_msg += "\n";
                                    else sinho_msg += "◎\n";
                                    sinho_msg += "출석 저조 과목 보유 여부\t";
                                    if ( rs.getJSONObject(i).getString("pre_chulmi_yn").equals("0") ) sinho_msg += "\n";
                                    else sinho_msg += "◎\n";
                                    sinho_msg += "출석 미달 과목 보유 여부\t";
                                    if ( rs.getJSONObject(i).getString("chulmi_yn").equals("0") ) sinho_msg += "\n";
                                    else sinho_msg += "◎\n";
                                    // The statement uses bound parameters, so the order of the
                                    // value array must match the column list one for one; sinho
                                    // and sinho_msg fill the last two columns. Each getString
                                    // throws a JSONException if its key is absent.
                                    db.execSQL("insert into po_student_for_jido(sugang_year,sugang_semester,sugang_student_id,sugang_student_name,sugang_department_up_code,sugang_department_up_name,sugang_department_code,sugang_department_name,sugang_dn,sugang_grade,sugang_class,sugang_status,sugang_status_category,sugang_status_reason,sugang_chg_date,sugang_birth,sugang_phone,sugang_email,sugang_sax,sugang_nation,sugang_jido_id,academic_warning,under_grade,disable_yn,foreigner_yn,early_employment_yn,sport_talent_yn,pre_chulmi_yn,chulmi_yn,sugang_cnt,pre_chulmi_cnt,chulmi_cnt,sinho,sinhostr) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{rs.getJSONObject(i).getString("sugang_year"), rs.getJSONObject(i).getString("sugang_semester"), rs.getJSONObject(i).getString("sugang_student_id"), rs.getJSONObject(i).getString("sugang_student_name"), rs.getJSONObject(i).getString("sugang_department_up_code"), rs.getJSONObject(i).getString("sugang_department_up_name"), rs.getJSONObject(i).getString("sugang_department_code"), rs.getJSONObject(i).getString("sugang_department_name"), rs.getJSONObject(i).getString("sugang_dn"), rs.getJSONObject(i).getString("sugang_grade"), rs.getJSONObject(i).getString("sugang_class"), rs.getJSONObject(i).getString("sugang_status"), rs.getJSONObject(i).getString("sugang_status_category"), rs.getJSONObject(i).getString("sugang_status_reason"), rs.getJSONObject(i).getString("sugang_chg_date"), rs.getJSONObject(i).getString("sugang_birth"), rs.getJSONObject(i).getString("sugang_phone"), rs.getJSONObject(i).getString("sugang_email"), rs.getJSONObject(i).getString("sugang_sax"), rs.getJSONObject(i).getString("sugang_nation"), rs.getJSONObject(i).getString("sugang_jido_id"), rs.getJSONObject(i).getString("academic_warning"), rs.getJSONObject(i).getString("under_grade"), rs.getJSONObject(i).getString("disable_yn"), rs.getJSONObject(i).getString("foreigner_yn"), rs.getJSONObject(i).getString("early_employment_yn"), rs.getJSONObject(i).getString("sport_talent_yn"), rs.getJSONObject(i).getString("pre_chulmi_yn"), rs.getJSONObject(i).getString("chulmi_yn"), rs.getJSONObject(i).getString("sugang_cnt"), rs.getJSONObject(i).getString("pre_chulmi_cnt"), rs.getJSONObject(i).getString("chulmi_cnt"), sinho, sinho_msg});
                                }
                            }
                            // The database is closed before the chart is built, so only the catch
                            // below needs its own close.
                            db.close();
                            Log.e("po_student_for_jido.length(11)=",Integer.toString(rs.length()));
                            BarData data = new BarData();
                            ArrayList<BarEntry> entries1 = new ArrayList<>();
                            ArrayList<BarEntry> entries2 = new ArrayList<>();
                            ArrayList<BarEntry> entries3 = new ArrayList<>();
                            entries1.add(new BarEntry(1f,bosik_cnt));
                            entries2.add(new BarEntry(2f,gwansim_cnt));
                            entries3.add(new BarEntry(3f,wigi_cnt));

                            // Percentages use integer division and truncate. With counts of 1, 1
                            // and 1 each becomes 33, and the three labels total 99. When all is 0,
                            // the guard keeps every percentage at 0 and avoids dividing by zero.
                            int all = bosik_cnt+gwansim_cnt+wigi_cnt ;
                            int bosik = 0, gwansim = 0, wigi = 0;
                            if ( all > 0 ) {
                                bosik = (bosik_cnt*100)/all;
                                gwansim = (gwansim_cnt*100)/all;
                                wigi = (wigi_cnt*100)/all;
                            }
                            // Each label carries the bucket's percentage and head count. The same
                            // strings are reused below as the x-axis labels, because the legend is
                            // disabled.
                            BarDataSet barDataSet1 = new BarDataSet(entries1,"기본 "+Integer.toString(bosik)+"% ("+Integer.toString(bosik_cnt)+"명)");
                            BarDataSet barDataSet2 = new BarDataSet(entries2,"관심 "+Integer.toString(gwansim)+"% ("+Integer.toString(gwansim_cnt)+"명)");
                            BarDataSet barDataSet3 = new BarDataSet(entries3,"위기 "+Integer.toString(wigi)+"% ("+Integer.toString(wigi_cnt)+"명)");
                            barDataSet1.setColor(Color.parseColor("#1EC600"));
                            barDataSet2.setColor(Color.parseColor("#FFDA3E"));
                            barDataSet3.setColor(Color.parseColor("#DB0000"));
                            // Bar values are drawn as whole numbers followed by "명". A value of
                            // 3.0 is shown as "3명".
                            barDataSet1.setValueFormatter(new ValueFormatter() {
                                                              @Override
                                                              public String getFormattedValue(float value) {
                                                                  Log.e("value",Float.toString(value));
                                                                  return String.valueOf((int)value) + "명";
                                                              }
                                                          });
                            barDataSet2.setValueFormatter(new ValueFormatter() {
                                                              @Override
                                                              public String getFormattedValue(float value) {
                                                                  Log.e("value",Float.toString(value));
                                                                  return String.valueOf((int)value) + "명";
                                                              }
                                                          });
                            barDataSet3.setValueFormatter(new ValueFormatter() {
                                                              @Override
                                                              public String getFormattedValue(float value) {
                                                                  Log.e("value",Float.toString(value));
                                                                  return String.valueOf((int)value) + "명";
                                                              }
                                                          });
                            barDataSet1.setValueTextSize(15f);
                            barDataSet2.setValueTextSize(15f);
                            barDataSet3.setValueTextSize(15f);
                            data.addDataSet(barDataSet1);
                            data.addDataSet(barDataSet2);
                            data.addDataSet(barDataSet3);

                            barChart.setData(data);
                            barChart.getXAxis().setDrawAxisLine(false);
                            barChart.getXAxis().setDrawLabels(false);
                            barChart.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            barChart.getDescription().setEnabled(false);
                            barChart.invalidate();
                            barChart.setTouchEnabled(false);

                            // Animates the bars rising over 1000 ms.
                            barChart.animateY(1000);
                            XAxis xAxis = barChart.getXAxis();
                            xAxis.setDrawLabels(true);
                            xAxis.setDrawAxisLine(true);
                            xAxis.setTextSize(12f);
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

                            xAxis.setDrawGridLines(false);
                            String[] values = new String[]{"",
                                    "기본 "+Integer.toString(bosik)+"% ("+Integer.toString(bosik_cnt)+"명)",
                                    "관심 "+Integer.toString(gwansim)+"% ("+Integer.toString(gwansim_cnt)+"명)",
                                    "위기 "+Integer.toString(wigi)+"% ("+Integer.toString(wigi_cnt)+"명)",};
                            xAxis.setValueFormatter(new IndexAxisValueFormatter(values));

                            barChart.getLegend().setEnabled(false);
                            // After a successful load the list button is enabled whatever the
                            // checkbox state, with gbcode holding the last chosen group.
                            buttond.setEnabled(true);

                        } catch (Exception e) {
                            db.close();
                            Log.e("error", e.getMessage().toString() );
                        }
                    }
                    else if ( scode.toString().equals("NoLogin") )
                    {
                        Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                        intent.putExtra("mode", "prelogin");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("error", e.getMessage().toString() );
                }

            }

            // On a failed request nothing is shown, and the chart keeps its placeholder zeros.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Posts name and call_num "1" to pa_s_time. This request sends no cookie store, unlike
     * Get_Jido_List.
     */
    public void Get_Time() {
        String url = getResources().getString(R.string.chserver) + "pa_s_time";
        JSONObject jso = new JSONObject();
        try {
            jso.put("name", Xidstory_main.sitename);
            jso.put("call_num", "1");
        } catch (JSONException e) {e.printStackTrace();}
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json;charset=UTF-8");
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jso.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {e.printStackTrace();}
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(getApplicationContext(), url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] bytes) {
                String str = "";
                if (bytes != null) str = new String(bytes);
                if ( str.equals("") ) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("aa",str);
                try {
                    JSONObject json = new JSONObject(str);
                    String scode = json.getString("code");
                    if (scode.toString().equals("Ok")) {
                        // l_time must be stored before Get_Jido_List runs, because that method
                        // reads it into call_time. The list request is only made after an "Ok"
                        // answer here.
                        Xidstory_main.l_time = json.getString("l_time");
                        Get_Jido_List();
                    }
                } catch (JSONException e) {}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id)    {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }
}
