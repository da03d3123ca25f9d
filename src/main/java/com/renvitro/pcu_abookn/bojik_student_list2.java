/*
 * Shows one student's attendance for each enrolled course. onCreate reads the student from the
 * launching intent and calls Get_Time. Its success callback stores the server's time value in
 * Xidstory_main.l_time and only then calls Get_Sugang_Info, so the course request carries the time
 * the first request returned. The course response is cached row by row in a local SQLite table and
 * counted per course with SQL. It also fills the static lists sugang_info_list and
 * absent_status_list and sizes checkpv to the course count. FeedAdapter then draws each course
 * collapsed or expanded according to checkpv, and tapping a row flips its flag and redraws the
 * list.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * The screen's activity. Nearly all of its state is declared static, so it belongs to the class
 * rather than to one instance, and a newer instance's onCreate rebinds the same fields. The inner
 * adapter and listeners read that state through the class name.
 */
public class bojik_student_list2 extends Activity implements View.OnTouchListener {
    /**
     * dlgProgress is only created by onCreateDialog when it is asked for the id
     * DEFAULT_PROGRESS_BAR, which is 1.
     */
    ProgressDialog dlgProgress; final int DEFAULT_PROGRESS_BAR  = 1;
    /**
     * Null until the first "Ok" course response binds an adapter. The row click listener relies on
     * this null to ignore taps made before checkpv and the list exist.
     */
    static FeedAdapter m_adapter;
    /**
     * One expanded flag per course row, indexed by list position. It is recreated with the length
     * of the stu_and_sugang_info array, and one Sugang_Info is added per entry of that array, so
     * once the loop completes its length equals the adapter's item count.
     */
    static boolean[] checkpv;
    static CheckBox secheck1;
    /**
     * Courses shown in the list. A new list object is built on every "Ok" response, and
     * FeedAdapter keeps a reference to this same object.
     */
    static ArrayList<Sugang_Info> sugang_info_list;
    /**
     * Student id taken from the launching intent. It goes into the encrypted course request and is
     * forwarded to bojik_student_list3 by the expanded row's button. It is an empty string until
     * onCreate reads the extras.
     */
    static String sugang_student_id="";
    /**
     * Rebuilt from the absent_status_and_push_date array of each "Ok" response, with one
     * Absent_Status per array entry.
     */
    static ArrayList<Absent_Status> absent_status_list;


    static ArrayList<SFeed> m_orders;
    /**
     * sencrypt turns the inner request JSON into the app_data value, and sdecrypt turns the
     * app_res response value back into JSON text. It is created in onCreate, before any request
     * can reach Get_Sugang_Info.
     */
    kisa shinc;

    static String bgubun="";
    static String bparam="";
    static String burl="";


    static int elogincnt;
    /**
     * Header views for the student's name, id, course count and phone number; mtext3 is blanked.
     * Because they are static, they point at the views of the most recently created instance.
     */
    static TextView mtext1,mtext2,mtext3,mtext4,mtext5;
    /**
     * One static Toast is reused, so a new message replaces the text on screen instead of queueing
     * another toast.
     */
    static Toast t; public void toastshow(String mstr){	 if(t==null) { t=Toast.makeText(this, mstr,Toast.LENGTH_SHORT);} else { t.setText(mstr);} t.show(); }
    static Button backbutton,pushbutton;
    static ListView mylistview;
    /**
     * First visible list position, saved before a redraw and reapplied after it.
     */
    static int ppos ;

    /**
     * Toggles a course row between collapsed and expanded. FeedAdapter inflates a different layout
     * for each state, so the whole data set is refreshed. The first visible position is saved
     * before the refresh and reapplied after it, so the list does not jump back to the top.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id){
            if (m_adapter==null) return;
            // For example, a false flag becomes true, and on the next redraw getView inflates
            // bojik_student_list_item3 for this position instead of item2.
            checkpv[pos]=!checkpv[pos];
            if (checkpv[pos]) Log.e("체크","ON"); else Log.e("체크","OFF");
            ppos= mylistview.getFirstVisiblePosition();
            m_adapter.notifyDataSetChanged();
            mylistview.setSelection(ppos);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which return null until a layout is set.
        setContentView(R.layout.bojik_student_list2);
        backbutton=(Button)findViewById(R.id.backbutton);
        pushbutton=(Button)findViewById(R.id.pushbutton);
        mtext1=(TextView)findViewById(R.id.mtext1) ;
        mtext2=(TextView)findViewById(R.id.mtext2) ;
        mtext3=(TextView)findViewById(R.id.mtext3) ;
        mtext4=(TextView)findViewById(R.id.mtext4) ;
        mtext5=(TextView)findViewById(R.id.mtext5) ;
        // Created here because Get_Sugang_Info, reached later from Get_Time's callback, encrypts
        // with it and decrypts the response with it.
        shinc=new kisa();

        mylistview=(ListView)findViewById(R.id.mlist);
        // Row taps reach this listener only while no child view in the row takes focus; the
        // adapter makes chbutton non-focusable for that reason.
        mylistview.setOnItemClickListener(itemClickListener); //리스너 메소드 연결하기


        backbutton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the activity below it.
                finish();
            }
        });


        Intent myIntent = getIntent();
        Bundle extras = myIntent.getExtras();

        // Without extras, no request is sent and the header keeps the layout's own text.
        if (extras != null) {
            sugang_student_id = extras.getString("sugang_student_id");
            mtext1.setText(extras.getString("sugang_student_name")+" 출결현황");
            mtext5.setText("학번"+" "+extras.getString("sugang_student_id"));
            mtext2.setText("수강과목 "+extras.getString("sugang_su")+"개");
            mtext3.setText("");
            mtext4.setText("연락처 "+extras.getString("phone_no"));
            // Starts the chain of two requests; course data is requested only after this time
            // request returns "Ok".
            Get_Time();

        }
    }
    //정보 가져오기
    public void Get_Sugang_Info() {
        // Reads the semester number from the local database, resets the attendance cache table and
        // posts the encrypted request. Everything else happens in the success callback, after this
        // method has returned. The database is opened again inside the callback because db1 is
        // closed before the asynchronous post.
        SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        String sugang_year="";
        String sugang_semester="";
        Cursor cu = null;
        cu = db1.rawQuery("select sugang_year,sugang_semester from po_student_for_jido where sugang_student_id=?", new String[]{String.valueOf(sugang_student_id)});
        cu.moveToFirst();
        if (cu.getCount() > 0) {
            sugang_year=cu.getString(0);
            sugang_semester=cu.getString(1);
        }
        cu.close();

        // The year and semester used for the semester lookup and sent to the server are
        // Xidstory_main's static values at call time.
        sugang_year=Xidstory_main.msugang_year;
        sugang_semester=Xidstory_main.msugang_semester;

        // esgnum stays empty when semester_info has no matching row, and the request is still sent
        // with it.
        cu = db1.rawQuery("select sugang_semester_num from semester_info where sugang_year=? and sugang_semester=?", new String[]{String.valueOf(sugang_year), String.valueOf(sugang_semester)});
        cu.moveToFirst();
        String esgnum="";

        if (cu.getCount() > 0) {
            esgnum=cu.getString(0);
        }
        cu.close();


        // The table is dropped and recreated on every call, so the count queries in the callback
        // see only rows from this student's latest response. If the request then fails, the table
        // stays empty.
        db1.execSQL("drop table if exists attend_log_and_week_info");
        // sun is an autoincrement key. All other columns are TEXT, including the attendance kind
        // codes, which the count queries compare as strings such as '2' or 'NONE'.
        String tableqryinf="create table if not exists attend_log_and_week_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_attend_kind TEXT,sugang_student_id TEXT,sugang_order TEXT,sugang_sub_code TEXT,sugang_class TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_modified_year TEXT,sugang_modified_date TEXT,sugang_modified_starttime TEXT,sugang_modified_endtime TEXT);";
        db1.execSQL(tableqryinf);
        // Closed before the asynchronous post; the callback opens its own connections.
        db1.close();
        // The endpoint is the chserver string resource with a fixed path appended.
        String surl = getResources().getString(R.string.chserver)
                + "po_stu_and_sugang_info";

        // The request has two levels. jinf holds the query fields and is encrypted as a whole into
        // app_data. json is the plain outer envelope with the site name, call number 10 and the
        // time value.
        JSONObject json = new JSONObject();
        JSONObject jinf = new JSONObject();


        try {
            jinf.put("sugang_year", sugang_year);
            jinf.put("sugang_semester", sugang_semester);
            jinf.put("sugang_student_id", sugang_student_id);
            jinf.put("esg_num", esgnum);

            json.put("name", Xidstory_main.sitename);
            json.put("call_num", "10");
            // Xidstory_main.l_time was set by Get_Time's success callback just before this method
            // was called.
            json.put("call_time", Xidstory_main.l_time);
            // If a put or sencrypt throws, the stack trace is printed and the envelope is sent
            // without the fields not yet added.
            json.put("app_data", shinc.sencrypt(jinf.toString()));
        } catch (Exception e) {e.printStackTrace();  }

        AsyncHttpClient client = new AsyncHttpClient();

        // The JSON content type is set both as a header and as the content type argument of post.
        client.addHeader("Content-Type", "application/json;charset=UTF-8");


        ByteArrayEntity entity=null;
        try {
            // UTF-8 bytes, matching the charset declared in the header, so non-ASCII text is sent
            // as declared.
            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {e.printStackTrace();
        }

            // Uses the cookie store held by Xidstory_main, so cookies kept there go with this
            // request. The Get_Time client sets no cookie store.
            client.setCookieStore(Xidstory_main.earlycookiestore);
            // 25000 ms, that is 25 seconds, before the request is abandoned and onFailure runs.
            client.setTimeout(25000);
            client.setUserAgent(Xidstory_main.useragentstr);

        // The handler is created on the UI thread, so the library delivers onSuccess and onFailure
        // on that thread. That is why the callback can update the ListView and show toasts
        // directly, and it also means the SQLite work below runs on the UI thread.
        client.post(getApplicationContext(), surl, entity,"application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response)
            {
                String str="";
                // The body is decoded with the platform default charset.
                if(response!=null) str = new String(response);
                // A null or empty body shows the all_message1 toast. Parsing the empty string then
                // throws, the exception is caught below, and nothing else happens.
                if(str.equals("")) {toastshow(getText(R.string.all_message1).toString());  }
                try {
                    JSONObject jso = new JSONObject(str);
                    // The code field selects the branch: "Ok" processes the data, "NoLogin" opens
                    // the login screen and any other value is ignored. A missing code makes
                    // getString throw, which also ends in the catch.
                    String tcode = jso.getString("code");

                    if(tcode.toString().equals("Ok")) {
                        // app_res is encrypted text. It is decrypted and parsed separately for
                        // each of the three arrays read below (res_json, json2, json21), giving
                        // independent JSONObjects over the same content.
                        String res_data=jso.getString("app_res");
                        // A fresh list replaces the old one; the adapter bound earlier keeps the
                        // old list until a new adapter is set below.
                        sugang_info_list=new ArrayList<Sugang_Info>(1);

                        if(sugang_info_list!=null) sugang_info_list.clear();

                        JSONObject res_json =new JSONObject(shinc.sdecrypt(res_data));

                        // Every attend_log_and_week_info record is copied into the freshly created
                        // local table, so per-course counts can be taken with SQL. Values are
                        // bound as parameters, so quotes in the data do not break the statement. A
                        // record missing any of the twelve keys makes getString throw, which stops
                        // the whole callback and leaves the rows inserted so far in the table.
                        SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

                        JSONObject json2 = new JSONObject(shinc.sdecrypt(res_data));
                        JSONArray jArray=json2.getJSONArray("attend_log_and_week_info");

                        for(int i=0;i<jArray.length();i++){
                            // The twelve placeholders follow the same order as the column list,
                            // and the bound values below follow that order too.
                            db1.execSQL("insert into attend_log_and_week_info(sugang_attend_kind"+
                                    ",sugang_student_id"+
                                    ",sugang_order"+
                                    ",sugang_sub_code"+
                                    ",sugang_class"+
                                    ",sugang_date"+
                                    ",sugang_starttime"+
                                    ",sugang_endtime"+
                                    ",sugang_modified_year"+
                                    ",sugang_modified_date"+
                                    ",sugang_modified_starttime"+
                                    ",sugang_modified_endtime"+

                                    ") values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{
                                    jArray.getJSONObject(i).getString("sugang_attend_kind"),
                                    jArray.getJSONObject(i).getString("sugang_student_id"),

                                    jArray.getJSONObject(i).getString("sugang_order"),
                                    jArray.getJSONObject(i).getString("sugang_sub_code"),

                                    jArray.getJSONObject(i).getString("sugang_class"),
                                    jArray.getJSONObject(i).getString("sugang_date"),

                                    jArray.getJSONObject(i).getString("sugang_starttime"),
                                    jArray.getJSONObject(i).getString("sugang_endtime"),

                                    jArray.getJSONObject(i).getString("sugang_modified_year"),
                                    jArray.getJSONObject(i).getString("sugang_modified_date"),

                                    jArray.getJSONObject(i).getString("sugang_modified_starttime"),
                                    jArray.getJSONObject(i).getString("sugang_modified_endtime")});
                        }
                        db1.close();



                        // Courses come from stu_and_sugang_info, each with its details under a
                        // nested sugang_info object.
                        jArray=res_json.getJSONArray("stu_and_sugang_info");
                        // Every flag starts false, so all rows are collapsed after each "Ok"
                        // response.
                        checkpv=new boolean[jArray.length()];

                        for(int i=0;i<jArray.length();i++){
                            JSONObject jo =jArray.getJSONObject(i).getJSONObject("sugang_info");

                            // count attended, absent, late and unrecorded periods of this course
                            SQLiteDatabase db11 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                            // Four count queries run per course, each filtered by sugang_sub_code
                            // equal to the course's sugang_code and by sugang_class. Kinds
                            // '2','12','22','92' go to chsu; '0','1','11','21','91' go to ghsu;
                            // '3','13','23','93','4','14','24','94' go to ggsu; and 'NONE' goes to
                            // misu. A kind outside all four lists is counted nowhere. count(*)
                            // returns one row even when nothing matches, giving 0.
                            Cursor cu1 = null;

                            // For example, five cached rows for one course with kinds
                            // '2','12','0','3','NONE' give chsu=2, ghsu=1, ggsu=1 and misu=1.
                            cu1 = db11.rawQuery("select count(*) from attend_log_and_week_info where sugang_sub_code=? and sugang_class=? and sugang_attend_kind in ('2','12','22','92')", new String[]{jo.getString("sugang_code"), jo.getString("sugang_class")});
                            cu1.moveToFirst();
                            int chsu=0;
                            if (cu1.getCount() > 0) {
                                chsu=cu1.getInt(0);
                            }
                            cu1.close();

                            cu1 = db11.rawQuery("select count(*) from attend_log_and_week_info where sugang_sub_code=? and sugang_class=? and sugang_attend_kind in ('0','1','11','21','91')", new String[]{jo.getString("sugang_code"), jo.getString("sugang_class")});
                            cu1.moveToFirst();
                            int ghsu=0;
                            if (cu1.getCount() > 0) {
                                ghsu=cu1.getInt(0);
                            }
                            cu1.close();

                            cu1 = db11.rawQuery("select count(*) from attend_log_and_week_info where sugang_sub_code=? and sugang_class=? and sugang_attend_kind in ('3','13','23','93','4','14','24','94')", new String[]{jo.getString("sugang_code"), jo.getString("sugang_class")});
                            cu1.moveToFirst();
                            int ggsu=0;
                            if (cu1.getCount() > 0) {
                                ggsu=cu1.getInt(0);
                            }
                            cu1.close();

                            cu1 = db11.rawQuery("select count(*) from attend_log_and_week_info where sugang_sub_code=? and sugang_class=? and sugang_attend_kind ='NONE'", new String[]{jo.getString("sugang_code"), jo.getString("sugang_class")});
                            cu1.moveToFirst();
                            int misu = 0;
                            if (cu1.getCount() > 0) {
                                misu=cu1.getInt(0);
                            }
                            cu1.close();

                            // db11 is opened and closed once per course inside the loop.
                            db11.close();

                            // Twenty string fields are read from the nested object, followed by
                            // the four counts as ints. A missing key throws and ends the callback
                            // before the adapter is bound.
                            Sugang_Info sugang_info=new Sugang_Info(jo.getString("esg_num"),
                                    jo.getString("sugang_year"),
                                    jo.getString("sugang_semester"),
                                    jo.getString("sugang_name"),
                                    jo.getString("sugang_code"),
                                    jo.getString("sugang_class"),
                                    jo.getString("sugang_department_up_code"),
                                    jo.getString("sugang_department_up_name"),
                                    jo.getString("sugang_department_code"),
                                    jo.getString("sugang_department_name"),
                                    jo.getString("sugang_dn"),
                                    jo.getString("sugang_grade"),
                                    jo.getString("professor_id"),
                                    jo.getString("professor_name"),
                                    jo.getString("sugang_points"),
                                    jo.getString("sugang_sisu"),
                                    jo.getString("sugang_isu"),
                                    jo.getString("sugang_major"),
                                    jo.getString("sugang_gubun"),
                                    jo.getString("work_time"),
                                    chsu,
                                    ghsu,
                                    ggsu,
                                    misu

                            );

                            // The list order follows the response array, so list position i
                            // matches checkpv[i].
                            sugang_info_list.add(sugang_info);
                        }


                        // Built the same way from absent_status_and_push_date, with nineteen
                        // strings per entry passed in constructor order.
                        absent_status_list = new ArrayList<Absent_Status>(1);

                        if (absent_status_list !=null) absent_status_list.clear();
                        JSONObject json21 = new JSONObject(shinc.sdecrypt(res_data));
                        jArray=json21.getJSONArray("absent_status_and_push_date");

                        for(int i=0;i<jArray.length();i++){
                            Absent_Status absent_status=new Absent_Status(jArray.getJSONObject(i).getString("sugang_student_id"),
                                    jArray.getJSONObject(i).getString("sugang_bundle_code"),
                                    jArray.getJSONObject(i).getString("sugang_department_name"),
                                    jArray.getJSONObject(i).getString("sugang_student_name"),
                                    jArray.getJSONObject(i).getString("sugang_name"),
                                    jArray.getJSONObject(i).getString("sugang_grade"),
                                    jArray.getJSONObject(i).getString("sugang_sub_code"),
                                    jArray.getJSONObject(i).getString("sugang_class"),
                                    jArray.getJSONObject(i).getString("professor_name"),
                                    jArray.getJSONObject(i).getString("professor_id"),
                                    jArray.getJSONObject(i).getString("week_total_cnt"),
                                    jArray.getJSONObject(i).getString("absent_cnt"),
                                    jArray.getJSONObject(i).getString("week_cnt"),
                                    jArray.getJSONObject(i).getString("chul_mi_num"),
                                    jArray.getJSONObject(i).getString("chul_mi_percentage"),
                                    jArray.getJSONObject(i).getString("student_department_code"),
                                    jArray.getJSONObject(i).getString("student_department_name"),
                                    jArray.getJSONObject(i).getString("student_grade"),
                                    jArray.getJSONObject(i).getString("pre_chulmi_date")
                            );
                            absent_status_list.add(absent_status);
                        }

                        // A new adapter is bound on every "Ok" response, only after all three
                        // arrays have been parsed. A parse error earlier therefore leaves the
                        // previous adapter, if any, on screen. The adapter gets the application
                        // context, but it inflates rows through the activity's getSystemService.
                        m_adapter= new FeedAdapter(getApplicationContext(),R.layout.bojik_student_list_item2,sugang_info_list);
                        // A one-pixel divider between rows.
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter);
                        // setAdapter already triggers a layout, and this call asks the list to
                        // redraw again from the new data.
                        m_adapter.notifyDataSetChanged();


                    } else if(tcode.toString().equals("NoLogin")) {
                        // The "prelogin" mode extra tells the login screen how it was opened. It
                        // is started from this activity, so it opens on top of this screen.
                        Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                        intent.putExtra("mode", "prelogin");
                        bojik_student_list2.this.startActivity(intent);
                    }
                } catch(Exception e) {
                    // Any JSON, decryption or database error from the callback ends here and is
                    // only logged; the user sees no message.
                    Log.e("error", e.getMessage().toString());
                }
            }
            // Network errors and non-2xx statuses are ignored: there is no toast and no retry, and
            // the list stays as it was.
            @Override
            public void onFailure(int arg0, Header [] arg1, byte[] responseData, Throwable arg3)
    {
        }
        });
        }
        //트렌젝션(시간정보)
        public void Get_Time() {
        // Posts call number 1 to pa_s_time without encryption or a cookie store. On "Ok" it saves
        // l_time globally and continues with Get_Sugang_Info. Other codes, parse errors and
        // failures end the chain silently, except for the toast on an empty body.
        String surl = getResources().getString(R.string.chserver)
        + "pa_s_time";

        JSONObject json = new JSONObject();

        try {
        json.put("name", Xidstory_main.sitename);
        json.put("call_num", "1");

        } catch (JSONException e) {
        e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();

        client.addHeader("Content-Type", "application/json;charset=UTF-8");
        ByteArrayEntity entity=null;
        try {
        entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        }

        // Same 25-second limit and user agent as the course request.
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);

        client.post(getApplicationContext(), surl, entity, "application/json",  new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] response)
        {
        String str="";
        if(response!=null) str = new String(response);
        // An empty body shows the toast; parsing it then throws a JSONException, which the catch
        // below swallows.
        if(str.equals("")) {  toastshow(getText(R.string.all_message1).toString());  }
        try {
        JSONObject json = new JSONObject(str);
        String tcode = json.getString("code");

        if(tcode.toString().equals("Ok")) {
        // Must be stored before Get_Sugang_Info runs, because that method reads it into call_time.
        Xidstory_main.l_time = json.getString("l_time");
        Get_Sugang_Info();
        }

        }catch(JSONException e){	   }
        }
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] responseData,
        Throwable arg3)
        {
        }
        });
        }
    /**
     * Only calls super. Data is loaded once in onCreate, so returning to this screen shows the
     * list and expanded rows as they were.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Returns true when there is no connection, after showing the chmsg_str4 toast, and false when
     * mobile or Wi-Fi is connected. When the device reports no mobile network info, only Wi-Fi is
     * checked. Any exception returns false, the same result as a connection.
     */
    public boolean get_internet() {
        try{
        	ConnectivityManager manager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) ==null 	) {
        	    // For example, with no mobile info and Wi-Fi in DISCONNECTED state, the toast is
        	    // shown and true is returned.
        	    if( manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
        	    	return false;
        	    } else {
        	    	toastshow(getText(R.string.chmsg_str4).toString());
        	    	return true;
        	    }

        	} else {
        		 // Either network in CONNECTED state is enough to return false.
        		 if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED||
        		     manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED 	) {
        		     return false;
        		 } else {
        		 	toastshow(getText(R.string.chmsg_str4).toString());
        		 	return true;
        		 }
        	}
        } catch(Exception e) {return false;}
    }
    /**
     * The activity calls this the first time showDialog is given an id and reuses the returned
     * dialog afterwards. For id 1 it builds an indeterminate spinner showing the all_message3
     * text.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
		switch(id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress= new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString()) ;
			dlgProgress.setIndeterminate(true);		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The user can dismiss the spinner with the back key.
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
		return super.onCreateDialog(id);
		}
	}
    /**
     * Returns false, so a touch is not consumed and the view's own handling still runs.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;

    }


    /**
     * A value holder made only of Strings, with a getter and setter for each field. The
     * constructor fills fifteen fields from its seventeen arguments and sets open and total_cnt to
     * "1".
     */
    class SFeed{
        private String sugang_isu;
        private String sugang_sub_code;
        private String sugang_sub_name;
        private String sugang_hj;
        private String sugang_sisu;
        private String kj_gu;
        private String professor_name;
        private String professor_sosok;
        private String sugang_gubun;
        private String week_total_cnt;
        private String week_cnt;
        private String sugang_bundle_code;

        private String chsu;
        private String ggsu;
        private String ghsu;
        private String misu;
        private String open;
        private String total_cnt;
        private String gubun;

        /**
         * The count arguments come in the order chsu, ggsu, ghsu, misu, unlike Sugang_Info's
         * constructor, which takes ghsu before ggsu.
         */
        public SFeed(String misugang_isu, String misugang_sub_code, String misugang_sub_name, String misugang_hj, String misugang_sisu, String mkj_gu, String mprofessor_name, String mprofessor_sosok, String msugang_gubun, String mweek_total_cnt, String mweek_cnt, String msugang_bundle_code,String chsu,String ggsu,String ghsu,String misu,String mgubun){
            sugang_isu=misugang_isu;
            sugang_sub_code=misugang_sub_code;
            sugang_sub_name=misugang_sub_name;
            sugang_hj=misugang_hj;
            sugang_sisu=misugang_sisu;
            kj_gu=mkj_gu;
            professor_name=mprofessor_name;
            professor_sosok=mprofessor_sosok;
            sugang_gubun=msugang_gubun;
            week_total_cnt=mweek_total_cnt;
            week_cnt=mweek_cnt;
            sugang_bundle_code=msugang_bundle_code;
            this.chsu=chsu;
            this.ggsu=ggsu;
            this.ghsu=ghsu;
            this.misu=misu;
            open="1";
            total_cnt="1";
            gubun=mgubun;
        }

        public String getsugang_isu(){ return sugang_isu;}
        public String getsugang_sub_code(){return sugang_sub_code;}
        public String getsugang_sub_name(){return sugang_sub_name;}
        public String getsugang_hj(){return sugang_hj;}
        public String getsugang_sisu(){return sugang_sisu;}
        public String getkj_gu(){return kj_gu;}
        public String getprofessor_name(){return professor_name;}
        public String getprofessor_sosok(){return professor_sosok;}
        public String getsugang_gubun(){return sugang_gubun;}
        public String getweek_total_cnt(){return week_total_cnt;}
        public String getweek_cnt(){return week_cnt;}
        public String getsugang_bundle_code(){return sugang_bundle_code;}
        public String getchsu(){return chsu;}
        public String getggsu(){return ggsu;}
        public String getghsu(){return ghsu;}
        public String getmisu(){return misu;}
        public String getopen(){return open;}
        public String gettotal_cnt(){return total_cnt;}
        public String getgubun(){return gubun;}


        public void setsugang_isu(String misugang_isu){sugang_isu=misugang_isu;}
        public void setsugang_sub_code(String misugang_sub_code){sugang_sub_code=misugang_sub_code;}
        public void setsugang_sub_name(String misugang_sub_name){sugang_sub_name=misugang_sub_name;}
        public void setsugang_hj(String misugang_hj){sugang_hj=misugang_hj;}
        public void setsugang_sisu(String misugang_sisu){sugang_sisu=misugang_sisu;}
        public void setkj_gu(String mkj_gu){kj_gu=mkj_gu;}
        public void setprofessor_name(String mprofessor_name){professor_name=mprofessor_name;}
        public void setprofessor_sosok(String mprofessor_sosok){professor_sosok=mprofessor_sosok;}
        public void setsugang_gubun(String msugang_gubun){sugang_gubun=msugang_gubun;}
        public void setweek_total_cnt(String mweek_total_cnt){week_total_cnt=mweek_total_cnt;}
        public void setweek_cnt(String mweek_cnt){week_cnt=mweek_cnt;}
        public void setsugang_bundle_code(String msugang_bundle_code){sugang_bundle_code=msugang_bundle_code;}
        public void setchsu(String misugang_chsu){chsu=misugang_chsu;}
        public void setggsu(String misugang_ggsu){ggsu=misugang_ggsu;}
        public void setghsu(String misugang_ghsu){ghsu=misugang_ghsu;}
        public void setmisu(String misugang_misu){misu=misugang_misu;}
        public void setopen(String misugang_open){open=misugang_open;}
        public void settotal_cnt(String misugang_total_cnt){total_cnt=misugang_total_cnt;}
        public void setgubun(String mgubun){gubun=mgubun;}
    }
    /**
     * A value holder made only of Strings. Its fourteen constructor arguments are copied in field
     * order, and each field has a getter and setter.
     */
    class Feed {

        private String chul_mi_percentage;
        private String week_cnt;
        private String sugang_student_name;
        private String sugang_student_id;

        private String sugang_bundle_code;
        private String sugang_sub_code;
        private String chul_mi_num;
        private String absent_cnt;

        private String sugang_class;
        private String student_absent_status_num;
        private String honam_Student_AttendList;
        private String week_total_cnt;
        private String sugang_semester_num;
        private String sugang_gubu;

        public Feed(String mchul_mi_percentage,String mweek_cnt,String msugang_student_name,String msugang_student_id,String msugang_bundle_code,String msugang_sub_code,String mchul_mi_num,String mabsent_cnt,String msugang_class,String mstudent_absent_status_num,String mhonam_Student_AttendList,String mweek_total_cnt,String msugang_semester_num,String msugang_gubu){
            chul_mi_percentage=mchul_mi_percentage;
            week_cnt=mweek_cnt;
            sugang_student_name=msugang_student_name;
            sugang_student_id=msugang_student_id;
            sugang_bundle_code=msugang_bundle_code;
            sugang_sub_code=msugang_sub_code;
            chul_mi_num=mchul_mi_num;
            absent_cnt=mabsent_cnt;
            sugang_class=msugang_class;
            student_absent_status_num=mstudent_absent_status_num;
            honam_Student_AttendList=mhonam_Student_AttendList;
            week_total_cnt=mweek_total_cnt;
            sugang_semester_num=msugang_semester_num;
            sugang_gubu=msugang_gubu;
        }

        public String getchul_mi_percentage(){return chul_mi_percentage;}
        public String getweek_cnt(){return week_cnt;}
        public String getsugang_student_name(){return sugang_student_name;}
        public String getsugang_student_id(){return sugang_student_id;}
        public String getsugang_bundle_code(){return sugang_bundle_code;}
        public String getsugang_sub_code(){return sugang_sub_code;}
        public String getchul_mi_num(){return chul_mi_num;}
        public String getabsent_cnt(){return absent_cnt;}
        public String getsugang_class(){return sugang_class;}
        public String getstudent_absent_status_num(){return student_absent_status_num;}
        public String gethonam_Student_AttendList(){return honam_Student_AttendList;}
        public String getweek_total_cnt(){return week_total_cnt;}
        public String getsugang_semester_num(){return sugang_semester_num;}
        public String getsugang_gubu(){return sugang_gubu;}


        public void setchul_mi_percentage(String mchul_mi_percentage){chul_mi_percentage=mchul_mi_percentage;}
        public void setweek_cnt(String mweek_cnt){week_cnt=mweek_cnt;}
        public void setsugang_student_name(String msugang_student_name){sugang_student_name=msugang_student_name;}
        public void setsugang_student_id(String msugang_student_id){sugang_student_id=msugang_student_id;}
        public void setsugang_bundle_code(String msugang_bundle_code){sugang_bundle_code=msugang_bundle_code;}
        public void setsugang_sub_code(String msugang_sub_code){sugang_sub_code=msugang_sub_code;}
        public void setchul_mi_num(String mchul_mi_num){chul_mi_num=mchul_mi_num;}
        public void setabsent_cnt(String mabsent_cnt){absent_cnt=mabsent_cnt;}
        public void setsugang_class(String msugang_class){sugang_class=msugang_class;}
        public void setstudent_absent_status_num(String mstudent_absent_status_num){student_absent_status_num=mstudent_absent_status_num;}
        public void sethonam_Student_AttendList(String mhonam_Student_AttendList){honam_Student_AttendList=mhonam_Student_AttendList;}
        public void setweek_total_cnt(String mweek_total_cnt){week_total_cnt=mweek_total_cnt;}
        public void setsugang_semester_num(String msugang_semester_num){sugang_semester_num=msugang_semester_num;}
        public void setsugang_gubu(String msugang_gubu){sugang_gubu=msugang_gubu;}
    }
    /**
     * One course row of the list. It holds twenty strings copied from the course JSON and four int
     * counts computed from the local attendance table. FeedAdapter reads the counts for the row's
     * totals and status label.
     */
    class Sugang_Info {


        private String esg_num;
        private String sugang_year;
        private String sugang_semester;
        private String sugang_name;
        private String sugang_code;
        private String sugang_class;

        private String sugang_department_up_code;
        private String sugang_department_up_name;
        private String sugang_department_code;
        private String sugang_department_name;

        private String sugang_dn;

        private String sugang_grade;
        private String professor_id;
        private String professor_name;

        private String sugang_points;
        private String sugang_sisu;
        private String sugang_isu;
        private String sugang_major;

        private String sugang_gubun;
        private String work_time;
        /**
         * Counts per kind group. The row text shows chsu as attended, ggsu as late, ghsu as absent
         * and misu as unrecorded, and their sum is the total number of periods.
         */
        private int chsu,ghsu,ggsu,misu;


        /**
         * The int parameters come in the order chsu, ghsu, ggsu, misu, matching the call in
         * Get_Sugang_Info. Because all four are int, swapping two would compile and silently swap
         * the displayed counts.
         */
        public Sugang_Info(String esg_num,String sugang_year, String sugang_semester,String sugang_name,String sugang_code,String sugang_class,String sugang_department_up_code,
                          String sugang_department_up_name,String sugang_department_code,String sugang_department_name,String sugang_dn,String sugang_grade,String professor_id,String professor_name,
                          String sugang_points,String sugang_sisu,String sugang_isu,String sugang_major,String sugang_gubun,String work_time,int nchsu,int nghsu,int nggsu,int nmisu){
            this.esg_num=esg_num;
            this.sugang_year=sugang_year;
            this.sugang_semester=sugang_semester;
            this.sugang_name=sugang_name;
            this.sugang_code=sugang_code;
            this.sugang_class=sugang_class;
            this.sugang_department_up_code=sugang_department_up_code;
            this.sugang_department_up_name=sugang_department_up_name;
            this.sugang_department_code=sugang_department_code;
            this.sugang_department_name=sugang_department_name;
            this.sugang_dn=sugang_dn;
            this.sugang_grade=sugang_grade;
            this.professor_id=professor_id;
            this.professor_name=professor_name;
            this.sugang_points=sugang_points;
            this.sugang_sisu=sugang_sisu;
            this.sugang_isu=sugang_isu;
            this.sugang_major=sugang_major;
            this.sugang_gubun=sugang_gubun;
            this.work_time=work_time;
            this.chsu=nchsu;
            this.ghsu=nghsu;
            this.ggsu=nggsu;
            this.misu=nmisu;


        }


        public String getesg_num() {return esg_num; }
        public String getsugang_year() {return sugang_year; }
        public String getsugang_semester() {return sugang_semester; }
        public String getsugang_name() {return sugang_name; }
        public String getsugang_code() {return sugang_code; }
        public String getsugang_class() {return sugang_class; }

        public String getsugang_department_up_code() {return sugang_department_up_code; }
        public String getsugang_department_up_name() {return sugang_department_up_name; }
        public String getsugang_department_code() {return sugang_department_code; }
        public String getsugang_department_name() {return sugang_department_name; }
        public String getsugang_dn() {return sugang_dn; }

        public String getsugang_grade() {return sugang_grade; }
        public String getprofessor_id() {return professor_id; }
        public String getprofessor_name() {return professor_name; }

        public String getsugang_points() {return sugang_points; }
        public String getsugang_sisu() {return sugang_sisu; }
        public String getsugang_isu() {return sugang_isu; }
        public String getsugang_major() {return sugang_major; }

        public String getsugang_gubun() {return sugang_gubun; }
        public String getwork_time() {return work_time; }
        public int getchsu() {return chsu; }
        public int getghsu() {return ghsu; }
        public int getggsu() {return ggsu; }
        public int getmisu() {return misu; }


        public void setesg_num(String esg_num) {this.esg_num=esg_num;}
        public void setsugang_year(String sugang_year) {this.sugang_year=sugang_year;}
        public void setsugang_semester(String sugang_semester) {this.sugang_semester=sugang_semester;}
        public void setsugang_name(String sugang_name) {this.sugang_name=sugang_name;}
        public void setsugang_code(String sugang_code) {this.sugang_code=sugang_code;}
        public void setsugang_class(String sugang_class) {this.sugang_class=sugang_class;}

        public void setsugang_department_up_code(String sugang_department_up_code) {this.sugang_department_up_code=sugang_department_up_code;}
        public void setsugang_department_up_name(String sugang_department_up_name) {this.sugang_department_up_name=sugang_department_up_name;}
        public void setsugang_department_code(String sugang_department_code) {this.sugang_department_code=sugang_department_code;}
        public void setsugang_department_name(String sugang_department_name) {this.sugang_department_name=sugang_department_name;}
        public void setsugang_dn(String sugang_dn) {this.sugang_dn=sugang_dn;}

        public void setsugang_grade(String sugang_grade) {this.sugang_grade=sugang_grade;}
        public void setprofessor_id(String professor_id) {this.professor_id=professor_id;}
        public void setprofessor_name(String professor_name) {this.professor_name=professor_name;}

        public void setsugang_points(String sugang_points) {this.sugang_points=sugang_points;}
        public void setsugang_sisu(String sugang_sisu) {this.sugang_sisu=sugang_sisu;}
        public void setsugang_isu(String sugang_isu) {this.sugang_isu=sugang_isu;}
        public void setsugang_major(String sugang_major) {this.sugang_major=sugang_major;}

        public void setsugang_gubun(String sugang_gubun) {this.sugang_gubun=sugang_gubun;}
        public void setwork_time(String work_time) {this.work_time=work_time;}
        public void setchsu(int chsu) {this.chsu=chsu;}
        public void setghsu(int ghsu) {this.ghsu=ghsu;}
        public void setggsu(int ggsu) {this.ggsu=ggsu;}
        public void setmisu(int misu) {this.misu=misu;}

    }

    /**
     * The student's per-course absence summary as the server sent it. Every value, including
     * counts and the percentage, is kept as the received string without parsing.
     */
    class Absent_Status {

        private String sugang_student_id;
        private String sugang_bundle_code;
        private String sugang_department_name;
        private String sugang_student_name;

        private String sugang_name;
        private String sugang_grade;
        private String sugang_sub_code;
        private String sugang_class;

        private String professor_name;
        private String professor_id;
        private String week_total_cnt;
        private String absent_cnt;
        private String week_cnt;
        private String chul_mi_num;
        private String chul_mi_percentage;
        private String student_department_code;
        private String student_department_name;
        private String student_grade;
        private String pre_chulmi_date;



        /**
         * Nineteen arguments, in the same order Get_Sugang_Info reads the JSON keys.
         */
        public Absent_Status(String sugang_student_id,String sugang_bundle_code,String sugang_department_name,String sugang_student_name,String sugang_name,
                             String sugang_grade,String sugang_sub_code,String sugang_class,String professor_name,String professor_id, String week_total_cnt,
                             String absent_cnt, String week_cnt,String chul_mi_num,String chul_mi_percentage,String student_department_code,
                             String student_department_name,String student_grade,String pre_chulmi_date
                             ){
            this.sugang_student_id=sugang_student_id;
            this.sugang_bundle_code=sugang_bundle_code;
            this.sugang_department_name=sugang_department_name;
            this.sugang_student_name=sugang_student_name;
            this.sugang_name=sugang_name;

            this.sugang_grade=sugang_grade;
            this.sugang_sub_code=sugang_sub_code;
            this.sugang_class=sugang_class;
            this.professor_name=professor_name;
            this.professor_id=professor_id;

            this.week_total_cnt=week_total_cnt;
            this.absent_cnt=absent_cnt;
            this.week_cnt=week_cnt;
            this.chul_mi_num=chul_mi_num;
            this.chul_mi_percentage=chul_mi_percentage;

            this.student_department_code=student_department_code;
            this.student_department_name=student_department_name;
            this.student_grade=student_grade;
            this.pre_chulmi_date=pre_chulmi_date;
        }



        public String getsugang_student_id() {return sugang_student_id; }
        public String getsugang_bundle_code() {return sugang_bundle_code; }
        public String getsugang_department_name() {return sugang_department_name; }
        public String getsugang_student_name() {return sugang_student_name; }
        public String getsugang_name() {return sugang_name; }
        public String getsugang_grade() {return sugang_grade; }
        public String getsugang_sub_code() {return sugang_sub_code; }
        public String getsugang_class() {return sugang_class; }
        public String getprofessor_name() {return professor_name; }
        public String getprofessor_id() {return professor_id; }
        public String getweek_total_cnt() {return week_total_cnt; }
        public String getabsent_cnt() {return absent_cnt; }
        public String getweek_cnt() {return week_cnt; }
        public String getchul_mi_num() {return chul_mi_num; }
        public String getchul_mi_percentage() {return chul_mi_percentage; }
        public String getstudent_department_code(){return student_department_code;}
        public String getstudent_department_name(){return student_department_name;}

        public String getstudent_grade(){return student_grade;}
        public String getpre_chulmi_date(){return pre_chulmi_date;}

        public void setsugang_student_id(String sugang_student_id) {this.sugang_student_id=sugang_student_id;}
        public void setsugang_bundle_code(String sugang_bundle_code) {this.sugang_bundle_code=sugang_bundle_code;}
        public void setsugang_department_name(String sugang_department_name) {this.sugang_department_name=sugang_department_name;}
        public void setsugang_student_name(String sugang_student_name) {this.sugang_student_name=sugang_student_name;}
        public void setsugang_name(String sugang_name) {this.sugang_name=sugang_name;}
        public void setsugang_grade(String sugang_grade) {this.sugang_grade=sugang_grade;}
        public void setsugang_sub_code(String sugang_sub_code) {this.sugang_sub_code=sugang_sub_code;}
        public void setsugang_class(String sugang_class) {this.sugang_class=sugang_class;}
        public void setprofessor_name(String professor_name) {this.professor_name=professor_name;}
        public void setprofessor_id(String professor_id) {this.professor_id=professor_id;}
        public void setweek_total_cnt(String week_total_cnt) {this.week_total_cnt=week_total_cnt;}
        public void setabsent_cnt(String absent_cnt) {this.absent_cnt=absent_cnt;}
        public void setweek_cnt(String week_cnt) {this.week_cnt=week_cnt;}
        public void setchul_mi_num(String chul_mi_num) {this.chul_mi_num=chul_mi_num;}
        public void setchul_mi_percentage(String chul_mi_percentage) {this.chul_mi_percentage=chul_mi_percentage;}
        public void setstudent_department_code(String student_department_code){this.student_department_code=student_department_code;}
        public void setstudent_department_name(String student_department_name){this.student_department_name=student_department_name;}
        public void setstudent_grade(String student_grade){this.student_grade=student_grade;}
        public void setpre_chulmi_date(String pre_chulmi_date){this.pre_chulmi_date=pre_chulmi_date;}


    }
/**
 * An inner class, so it can read checkpv and sugang_student_id and start activities through the
 * enclosing activity.
 */
private class FeedAdapter extends ArrayAdapter<Sugang_Info> {
    private ArrayList<Sugang_Info> items;
    /**
     * Keeps its own reference to the same list passed to ArrayAdapter, so items.get(position) and
     * getItem(position) return the same course.
     */
    public FeedAdapter(Context context, int textViewResourceId, ArrayList<Sugang_Info> items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }
    @Override
    public View getView(int position_org, View convertView, ViewGroup parent) {
        final int position = position_org;
        final Sugang_Info p = items.get(position);
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.bojik_student_list_item2, null);
        }
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // checkpv must be at least as long as the list; it is sized from the same array that fills
        // items.
        if (bojik_student_list2.checkpv[position]==true){
            v = vi.inflate(R.layout.bojik_student_list_item3, null);
        } else {
            v = vi.inflate(R.layout.bojik_student_list_item2, null);
        }

        if (p != null) {
            // The ids are looked up in whichever layout was just inflated. The null check on
            // nametext skips the summary when that view is absent.
            TextView mtext1 = (TextView) v.findViewById(R.id.nametext);
            TextView mtext2 =(TextView) v.findViewById(R.id.subtext1);
            TextView mtext3 =(TextView) v.findViewById(R.id.subtext2);
            TextView mtext4 =(TextView) v.findViewById(R.id.chtext);
            TextView mtext5 =(TextView) v.findViewById(R.id.gutext);


            if (mtext1 != null) {
                mtext1.setText(p.getsugang_name());
                mtext2.setText("수업완료교시");

                // chtot is the sum of the four counts, and integer division against ghsu picks the
                // status text. With chtot=20 and ghsu=4, 20/5=4<=4 gives the first label. With
                // ghsu=6, 20/4=5<6 gives the second label, which overwrites the first. With
                // ghsu=3, the text stays empty. A chtot of 0 never gets a label.
                int chtot=p.getchsu()+p.getghsu()+p.getggsu()+p.getmisu();
                mtext4.setText("");
                if (chtot!=0&&chtot/5<=p.getghsu()) mtext4.setText("출미예정");
                if (chtot!=0&&chtot/4<p.getghsu()) mtext4.setText("출미");

                // The summary text lists the total, attended (chsu), late (ggsu), absent (ghsu)
                // and unrecorded (misu), in that order.
                mtext3.setText(":  총교시"+Integer.toString(chtot)+"  출석"+Integer.toString(p.getchsu())+"  지각"+Integer.toString(p.getggsu())+"  결석"+Integer.toString(p.getghsu())+"  미출결"+Integer.toString(p.getmisu()));
            }

            if (bojik_student_list2.checkpv[position]==true){
                TextView mtext6 =(TextView) v.findViewById(R.id.btext1);
                TextView mtext7 =(TextView) v.findViewById(R.id.btext2);
                TextView mtext8 =(TextView) v.findViewById(R.id.btext3);
                TextView mtext9 =(TextView) v.findViewById(R.id.btext4);

                Button chbutton= (Button) v.findViewById(R.id.chbutton);

                if (chbutton != null) {
                    // A focusable button inside a row takes focus and stops the ListView's
                    // onItemClick. It is made non-focusable so taps elsewhere on the row still
                    // toggle it.
                    chbutton.setFocusable(false);
                    chbutton.setOnClickListener(new Button.OnClickListener() {
                        public void onClick(View v) {
                            // Sends the student id along with this course's name, code and class.
                            // p is final, so each button's listener keeps its own row's course.
                            Intent intent = new Intent(getApplicationContext(), bojik_student_list3.class);
                            intent.putExtra("sugang_student_id", sugang_student_id);
                            intent.putExtra("sugang_name", p.getsugang_name());
                            intent.putExtra("sugang_code", p.getsugang_code());
                            intent.putExtra("sugang_class", p.getsugang_class());
                            bojik_student_list2.this.startActivity(intent);
                        }
                    });
                }

                if (mtext6 != null) mtext6.setText("학점 "+p.getsugang_points()+"점");
                if (mtext7 != null) mtext7.setText("시수 "+p.getsugang_sisu()+"시수");
                // The same total as chtot above, computed again from the four counts.
                if (mtext8 != null) mtext8.setText("총수업교시 "+Integer.toString(p.getchsu()+p.getghsu()+p.getggsu()+p.getmisu()));
                if (mtext9 != null) mtext9.setText("담당교수 "+p.getprofessor_name());
            }
        }
        // Returns the newly inflated row, which the ListView may later pass back as convertView.
        return v;
    }
}

}
