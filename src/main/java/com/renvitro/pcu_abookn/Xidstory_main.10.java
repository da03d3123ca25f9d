package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main  extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener , SensorEventListener, View.OnClickListener{
    public static String psokchk="";
    public static PersistentCookieStore myCookieStoremain;

    public static long timetabletime=0;
    public static long logouttime=0;

    // Returns the attendance window state of a class: 0 none, 1..4 current window, +10 when the closing window is open.
    public static int Sugang_Time_Chk(String ddd,String starttime,String endtime,String sugangjosun){
        // Field 9 of the comma list holds the dot-separated window bounds in minutes, and field 10
        // equal to "1" turns on the closing window. Fewer than eleven fields throws here, before
        // the try block, so it is not turned into a 0 result.
        String tmp[]=sugangjosun.split(",");
        String ss=tmp[9];
        String sugang_order_1_date=ss;
        if(sugang_order_1_date.equals(""))sugang_order_1_date="0";
        String[] items = sugang_order_1_date.split("\\.");
        // With fewer than eight bounds the configured windows are not used, even though only six
        // are needed without a closing window. Instead, a fixed five-minute tolerance applies on
        // both sides of the class time.
        if(items.length<8){
            long now = System.currentTimeMillis()-1000*60*5;
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("HHmm", Locale.KOREA);
            String strNow = sdfNow.format(date);

            now = System.currentTimeMillis()+1000*60*5;
            date = new Date(now);
            sdfNow = new SimpleDateFormat("HHmm", Locale.KOREA);
            String strNow2 = sdfNow.format(date);

            now = System.currentTimeMillis();
            date = new Date(now);
            sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            String strNow3 = sdfNow.format(date);

            // An explicit date that is not today always yields 0. An empty date means today.
            if(!ddd.equals("")&&!ddd.equals(strNow3))return 0;

            int k= 0;

            // Times are compared as HHmm integers. For example, with start 0900 and now 08:57,
            // now+5 min gives 0902, so k becomes 4.
            if(Integer.parseInt(starttime)<=Integer.parseInt(strNow2)&&Integer.parseInt(endtime)>=Integer.parseInt(strNow))k=4;


            if(tmp[10].equals("1")) {
                now = System.currentTimeMillis();
                date = new Date(now);
                sdfNow = new SimpleDateFormat("HHmmss", Locale.KOREA);
                String now_site = sdfNow.format(date);

                // Minutes from now until the end time, which is negative once the end has passed.
                // For example, with end 1050 and now 10:45:30, the result is 5, which is inside
                // the -5..10 closing window.
                int now_min=Integer.parseInt(endtime.substring(0,2))*60+Integer.parseInt(endtime.substring(2,4))-(Integer.parseInt(now_site.substring(0,2))*60+Integer.parseInt(now_site.substring(2,4)));
                if(now_min<=10&&now_min>=-5){
                    k+=10;
                }
            }

            return k;
        }
        try{
            int sugang_order_1_1=Integer.parseInt(items[0]);
            int sugang_order_1_2=Integer.parseInt(items[1]);

            int sugang_order_2_1=Integer.parseInt(items[2]);
            int sugang_order_2_2=Integer.parseInt(items[3]);

            int sugang_order_3_1=Integer.parseInt(items[4]);
            int sugang_order_3_2=Integer.parseInt(items[5]);
            int sugang_order_4_1=0;
            int sugang_order_4_2=0;
            // Without the closing window, both bounds stay 0. The range (0, 0] is then empty, so
            // +10 is never added.
            if(tmp[10].equals("1")) {
                sugang_order_4_1 = Integer.parseInt(items[6]);
                sugang_order_4_2 = Integer.parseInt(items[7]);
            }


            long now = System.currentTimeMillis();
            Date date = new Date(now);

            SimpleDateFormat dcccc = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            String dccc = dcccc.format(date);

            String startdackey = dccc + " " + starttime.substring(0, 2) + ":" + starttime.substring(2, 4) + ":00";
            String enddackey = dccc + " " + endtime.substring(0, 2) + ":" + endtime.substring(2, 4) + ":00";

            // A date of eight or more characters is read as yyyyMMdd and replaces today. Shorter
            // non-empty values are ignored here.
            if(!ddd.equals("")&&ddd.length()>=8){
                startdackey = ddd.substring(0, 4)+"-"+ddd.substring(4, 6)+"-"+ddd.substring(6, 8) +" "+ starttime.substring(0, 2) + ":" + starttime.substring(2, 4) + ":00";
                enddackey =   ddd.substring(0, 4)+"-"+ddd.substring(4, 6)+"-"+ddd.substring(6, 8) + " " + endtime.substring(0, 2) + ":" + endtime.substring(2, 4) + ":00";
            }



            // This parses in the default time zone, the same zone the "now" date is compared in.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            java.util.Date startTime=null;
            java.util.Date endTime= null;
            startTime = sdf.parse(startdackey);
            endTime = sdf.parse(enddackey);


            long pre_now = date.getTime() - startTime.getTime();
            long time_now = date.getTime() - endTime.getTime();
            long dif = endTime.getTime() - startTime.getTime();

            // Integer division truncates toward zero. Anything within the first minute either side
            // of the start counts as 0, so a window bound of 0 excludes it.
            int pre_started = (int) (pre_now / 60 / 1000);
            int finished = (int) (time_now / 60 / 1000);

            int classtime = (int) (dif / 60 / 1000);
            // A third-window upper bound of 60 stands for the whole class length. For example,
            // 09:00-10:15 gives 75.
            if(sugang_order_3_2==60){
                sugang_order_3_2=classtime;
            }
            if(sugang_order_4_2<=0){
                sugang_order_4_2=0;
            }

            int k = 0;
            // check day
            if (pre_started > sugang_order_1_1 && pre_started <= sugang_order_1_2) k = 1;
            else if ((sugang_order_2_1 != 0 || sugang_order_2_2 != 0) && (pre_started > sugang_order_2_1 && pre_started <= sugang_order_2_2))
                k = 2;
            else if ((sugang_order_3_1 != 0 || sugang_order_3_2 != 0) && (pre_started > sugang_order_3_1 && pre_started <= sugang_order_3_2))
                k = 3;

            // The closing window is measured from the end time and adds 10, so results like 11
            // mean window 1 plus closing.
            if(finished>sugang_order_4_1&&finished<=sugang_order_4_2){
                k+=10;
            }

            return k;
        }catch(Exception e){}
        return 0;
    }
    /**
     * Fetches the timetable and replaces the local newtimetable3 table with it.
     */
    void gettimetable(){
        if(psokchk.equals("1"))return;
        // This is throttled to once per five minutes across all instances. The timestamp is set
        // before the request, so a failed request also blocks retries until the interval passes.
        if(timetabletime!=0&&System.currentTimeMillis()-timetabletime<5*1000*60)return;
        timetabletime=System.currentTimeMillis();
        String url=MainURL(getApplicationContext(), "")+"timetable";
        // studentgubun 2 selects the professor endpoint.
        if(studentgubun==2)url=MainURL(getApplicationContext(), "")+"timetable_for_professor";

        final AsyncHttpClient client =new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setUserAgent(useragentstr);
        client.setTimeout(25000);
        client.post(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String reasons="";
                if(response!=null){
                    try {
                        reasons=  shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                // An empty body shows a message. It then fails JSON parsing below, and that
                // JSONException is swallowed.
                if(reasons.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("timetable", reasons);
                try {
                    JSONObject ab = new JSONObject(reasons);
                    String reasonx = ab.getJSONObject("xidedu").getString("xmsg");
                    if (reasonx.toString().equals("NoLogin")){
                        // This opens the login screen at most once per ten seconds, however many
                        // responses report NoLogin.
                        if(System.currentTimeMillis()-logouttime>10000){
                            logouttime=System.currentTimeMillis();
                            Intent i_p = new Intent(getApplicationContext(), loginActivity.class);
                            i_p.putExtra("mode","prelogin");

                            startActivity(i_p);
                        }
                    }
                    if (reasonx.toString().equals("Ok")){
                        JSONArray scanarray = ab.getJSONArray("rollbook");

                        final int count = scanarray.length();

                        SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", 0, null);
                        // The table is dropped rather than cleared, so its schema and rows always
                        // come from the latest response.
                        db1.execSQL("drop table if exists newtimetable3");

                        db1.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT," +
                                "sugang_name TEXT,professor_id TEXT," +
                                "professor_name TEXT,class_room TEXT," +
                                "sugang_week_info_num TEXT,"+
                                "sugang_string_time TEXT," +
                                "sugang_starttime TEXT," +
                                "sugang_endtime TEXT," +
                                "sugang_order_date TEXT," +
                                "day TEXT);");
                        String sqlstr="";
                        db1.beginTransaction();
                        for (int i = 0; i < count; i++) {
                            // Session keys sugang_order_1 through sugang_order_19 are probed. Only
                            // those with a _date key produce rows.
                            for(int j=1;j<20;j++){

                                {
                                    // Every present session must also carry the order and the four
                                    // _modify_ keys. getString throws otherwise, and no further
                                    // rows are written.
                                    if(scanarray.getJSONObject(i).has("sugang_order_" + Integer.toString(j) + "_date")){
                                        String ddddd = scanarray.getJSONObject(i).getString("sugang_starttime");
                                        String eeeee = scanarray.getJSONObject(i).getString("sugang_endtime");

                                        String fffff = scanarray.getJSONObject(i).getString("class_room");
                                        String rollweek = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j));
                                        String rolldate = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_date");

                                        String rolldate2 = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_modify_date");
                                        String ddddd2 = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_modify_stime");
                                        String eeeee2 = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_modify_etime");
                                        String fffff2 = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_modify_room");
                                        // These sentinel values mean "no change". An all-zero date
                                        // or start time keeps the base value, an end time is
                                        // replaced unless it is "0000", and a room is replaced
                                        // unless it is the text "null" (org.json returns JSON null
                                        // as that text).
                                        if(rolldate2.equals("00000000"))rolldate2=rolldate;
                                        if(ddddd2.equals("0000"))ddddd2=ddddd;
                                        if(!eeeee2.equals("0000"))eeeee=eeeee2;
                                        if(fffff2!=null&&!fffff2.equals("null"))fffff=fffff2;

                                        // This is checked after the overrides, so a session whose
                                        // effective date is "0000" or "null" gets no row.
                                        if(rolldate2.equals("0000")||rolldate2.equals("null"))continue;

                                        sqlstr=
                                                "insert into newtimetable3(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day ) values(?,?,?,?,?,?,?,?,?,?,?);";
                                        db1.execSQL(sqlstr, new Object[]{
                                                scanarray.getJSONObject(i).getString("sugang_code"),
                                                scanarray.getJSONObject(i).getString("sugang_name"),
                                                scanarray.getJSONObject(i).getString("professor_id"),
                                                scanarray.getJSONObject(i).getString("professor_name"),
                                                fffff,
                                                rollweek,
                                                scanarray.getJSONObject(i).getString("sugang_string_time"),
                                                ddddd2,
                                                eeeee,
                                                rolldate2,
                                                Integer.toString(i)});
                                        Log.e("sql",sqlstr);
                                    }
                                }
                            }
                        }
                        db1.setTransactionSuccessful();
                        db1.endTransaction();
                        db1.close();
                        // This runs only after the new rows are committed.
                        getstudenttime2();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }


        });
    }
    public static String useragentstr="androidv2.65";

    public static int studentgubun;
    public void listshow_stu(){
        stu_orders = new ArrayList<Xidstory_main.STUFeed>(1);
        stu_orders.clear();
        Log.e("mmm","1");
        Calendar cal = Calendar.getInstance();
        // Calendar gives Sunday=1, so after subtracting 1, Monday is 1 and Sunday is 0, to match
        // the stored sweek values.
        int sweekru = cal.get(Calendar.DAY_OF_WEEK);
        sweekru=sweekru-1;

        db = openOrCreateDatabase("xid_menu", 0, null);
        // Each (sdcode, detail) group becomes one list entry. The inner query below loads that
        // group's rows in weekday and start-time order.
        Cursor c = db.rawQuery("select sdcode,detail,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode,detail  order by sweek,sstarttime", null);
        c.moveToFirst();
        Log.e("mmm","2");
        String chkck="";

        int morder=-1;
        for (int i = 0; i < c.getCount(); i++) {

            Cursor newc = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook' and sdcode=? and detail=? order by sweek,sstarttime", new String[]{c.getString(0), c.getString(1)});
            newc.moveToFirst();
            Log.e("menu",newc.getString(0));
            ArrayList<String> setall=new ArrayList<String>();

            if(newc.getCount()==1) {
                String tmptmp=newc.getString(6);
                String[] tmparray = tmptmp.split("-");
                Log.e("sdcode",newc.getString(6));
                String sweek = newc.getString(2);
                // Time columns are HHmm strings of at least four characters, and they are shown as
                // HH:mm.
                String starttime = newc.getString(3).substring(0, 2) + ":" + newc.getString(3).substring(2, 4);
                String endtime = newc.getString(4).substring(0, 2) + ":" + newc.getString(4).substring(2, 4);

                // morder keeps the first group whose weekday is today.
                if(Integer.parseInt(sweek)==sweekru&&morder==-1)morder=i;

                String sweekname = "";
                // Only sweek values 1 to 7 get a name, and any other value leaves it blank. A
                // non-numeric sweek has already thrown at the parseInt above.
                if (sweek.equals("1")) {
                    sweekname = getText(R.string.sub3_string1).toString();
                }
                if (sweek.equals("2")) {
                    sweekname = getText(R.string.sub3_string2).toString();
                }
                if (sweek.equals("3")) {
                    sweekname = getText(R.string.sub3_string3).toString();
                }
                if (sweek.equals("4")) {
                    sweekname = getText(R.string.sub3_string4).toString();
                }
                if (sweek.equals("5")) {
                    sweekname = getText(R.string.sub3_string5).toString();
                }
                if (sweek.equals("6")) {
                    sweekname = getText(R.string.sub3_string6).toString();
                }
                if (sweek.equals("7")) {
                    sweekname = getText(R.string.sub3_string7).toString();
                }
                // sclasslist is static, so it ends up holding the arrays of the last group built.
                sclasslist = new String[1];
                String[] sclasslist2 = new String[1];
                String[] timestring=new String[1];

                setall.add(newc.getString(7));
                sclasslist[0] = "" + newc.getString(0)+"-"+newc.getString(7);
                sclasslist2[0] = newc.getString(0);
                timestring[0]=starttime+" ~ "+endtime;
                if(!chkck.equals(newc.getString(0))){
                    chkck=newc.getString(0);
                }
                // The last "-"-separated part of sdcode becomes the week label.
                STUFeed stu_order1 = new STUFeed("" + newc.getString(0)+"-"+newc.getString(7), newc.getString(1), sweekname, tmparray[tmparray.length-1]+"주차 (" + starttime + " ~ " + endtime + ")", newc.getString(5),  "1", sclasslist, 0,
                        sweek,sclasslist2,timestring,newc.getString(8),newc.getString(9),newc.getString(3),newc.getString(4),setall);
                stu_orders.add(stu_order1);
            }else{
                String tmptmp=newc.getString(6);
                String[] tmparray = tmptmp.split("-");

                String sclass = newc.getString(0);
                String sname = newc.getString(1);
                String sweek = newc.getString(2);
                String starttime = newc.getString(3).substring(0, 2) + ":" + newc.getString(3).substring(2, 4);
                String endtime = newc.getString(4).substring(0, 2) + ":" + newc.getString(4).substring(2, 4);
                String sclassroom = newc.getString(5);
                if(Integer.parseInt(sweek)==sweekru&&morder==-1)morder=i;
                String sweekname = "";
                if (sweek.equals("1")) {
                    sweekname = getText(R.string.sub3_string1).toString();
                }
                if (sweek.equals("2")) {
                    sweekname = getText(R.string.sub3_string2).toString();
                }
                if (sweek.equals("3")) {
                    sweekname = getText(R.string.sub3_string3).toString();
                }
                if (sweek.equals("4")) {
                    sweekname = getText(R.string.sub3_string4).toString();
                }
                if (sweek.equals("5")) {
                    sweekname = getText(R.string.sub3_string5).toString();
                }
                if (sweek.equals("6")) {
                    sweekname = getText(R.string.sub3_string6).toString();
                }
                if (sweek.equals("7")) {
                    sweekname = getText(R.string.sub3_string7).toString();
                }
                sclasslist = new String[newc.getCount()];
                String[] sclasslist2 = new String[newc.getCount()];
                String[] timestring=new String[newc.getCount()];
                String tmpstr=newc.getString(7);
                String tmpstr2=newc.getString(8);
                String tmpstr3=newc.getString(9);
                String tmpstr4=newc.getString(3);
                String tmpstr5=newc.getString(4);
                for (int j = 0; j < newc.getCount(); j++) {
                    setall.add(newc.getString(7));
                    // After the loop, endtime holds the last row's end. The summary line therefore
                    // spans the first row's start to the last row's end.
                    endtime = newc.getString(4).substring(0, 2) + ":" + newc.getString(4).substring(2, 4);

                    String ddddd = newc.getString(3).substring(0, 2) + ":" + newc.getString(3).substring(2, 4);
                    String eeeee = newc.getString(4).substring(0, 2) + ":" + newc.getString(4).substring(2, 4);
                    sclasslist[j] = "" + newc.getString(0)+"-"+newc.getString(7);
                    sclasslist2[j] = newc.getString(0);
                    timestring[j]=ddddd+" ~ "+eeeee;
                    tmpstr5=newc.getString(4);
                    newc.moveToNext();

                }
                if(!chkck.equals(sclass)){
                    chkck=sclass;
                }
                STUFeed stu_order1 = new STUFeed("" + sclass + "-" + tmpstr, sname, sweekname, tmparray[tmparray.length-1]+"주차 (" + starttime + " ~ " + endtime + ")", sclassroom, "2",  sclasslist, 0,
                        sweek,sclasslist2,timestring,tmpstr2,tmpstr3,tmpstr4,tmpstr5,setall);
                stu_orders.add(stu_order1);
            }
            newc.close();
            c.moveToNext();
        }
        c.close();

        db.close();

    }
    public static String xidid="";
    /**
     * An empty id falls back to the logged-in xidid.
     */
    public static String MainURL(Context c,String tt){
        String url=c.getResources().getString(R.string.rollserverurl2);
        if(tt.equals(""))tt=xidid;
        String sitexx=sitename;
        sitexx=sitexx.toLowerCase();
        // Ids made of the lowercased site name plus "prof" or "stud1" to "stud10" (for example
        // "pcuprof" or "pcustud3") use the alternate server URL, and all other ids use the
        // default.
        if(tt.equals(sitexx+"prof")||tt.equals(sitexx+"stud1")||tt.equals(sitexx+"stud2")||
                tt.equals(sitexx+"stud3")||tt.equals(sitexx+"stud4")||tt.equals(sitexx+"stud5")||
                tt.equals(sitexx+"stud6")||tt.equals(sitexx+"stud7")||tt.equals(sitexx+"stud8")||
                tt.equals(sitexx+"stud9")||tt.equals(sitexx+"stud10")) {
            url=c.getResources().getString(R.string.rollserverurl3);
        }

        return url;
    }
    public static ArrayList<String> list=null;
    static String[] sclasslist;
    kisa shinc;
    public static String sitename="PCU";
    SQLiteDatabase db;
    static ArrayList<STUFeed> stu_orders;


}
