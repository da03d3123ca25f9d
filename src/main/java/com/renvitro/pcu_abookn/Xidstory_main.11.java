package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener,
        SensorEventListener, View.OnClickListener {
    static Button sub1btn;
    static Button sub2btn;
    static TextView subtext5;
    static ArrayList<STUFeed> pro_orders;
    static String[] sclasslist;
    SQLiteDatabase db;

    static ArrayList<EditTimeClass> m_time;

    public static ArrayList<String> list;
    kisa shinc;
    public static String xidid="";
    Handler beconechk;
    public static long logouttime=0;
    public static PersistentCookieStore myCookieStoremain;
    public static String psokchk="";
    public static String useragentstr="androidv2.65";

    public void listshow_pro(){
        Locale currentLocale = Locale.KOREA;
        SimpleDateFormat simple = new SimpleDateFormat("yyyyMMdd", currentLocale);
        long mnow = System.currentTimeMillis();
        Date mReDate = new Date(mnow);
        // The date is eight digits in yyyyMMdd form and is compared as a string with getrdate().
        // Both must use exactly this format, or no slot matches.
        String mMonthNday = simple.format(mReDate);
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // The table is dropped and recreated on every call, so it only ever holds the slots
        // matched in this pass. Nothing from an earlier day or call survives.
        db.execSQL("drop table if exists roll_book_subject2");
        db.execSQL("create table if not exists roll_book_subject2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT);");
        Cursor c_time;
        String att_info ;
        c_time=db.rawQuery("select sno ," +
                "scode ," +
                "sname ," +
                "spid ," +
                "spname ," +
                "sclassroom ," +
                "sweek ," +
                "sstarttime ," +
                "sendtime ," +
                "sstartdate ," +
                "senddate," +
                "sclass," +
                "sgubun," +
                "sdcode" +
                " from roll_book_subject where  sgubun='rollbook' order by sweek,sstarttime", null);
        c_time.moveToFirst();
        // Copy today's lecture slots of each subject into roll_book_subject2
        for (int i=0;i<c_time.getCount();i++){
            for(int j=0;j< m_time.size();j++){
                EditTimeClass pt1 = m_time.get(j);
                if(pt1.getrdate().equals(mMonthNday) && pt1.getsugang_code().equals(c_time.getString(1))){
                    String no_num=pt1.getsugang_order();
                    String r_stime=pt1.getrstime();
                    String r_etime=pt1.getretime();
                    String week_attend_detail2=pt1.getweek_attend_detail();
                    String[] sugang_attend_detail=week_attend_detail2.split(",");
                    if(sugang_attend_detail.length>4) {
                        att_info = sugang_attend_detail[11];
                    }else{
                        att_info="";
                    }
                    String sq="insert into roll_book_subject2 (sno ," +
                            "scode ," +
                            "sname ," +
                            "spid ," +
                            "spname ," +
                            "sclassroom ," +
                            "sweek ," +
                            "sstarttime ," +
                            "sendtime ," +
                            "sstartdate ," +
                            "senddate,"+
                            "sclass,"+
                            "sgubun,"+
                            "sdcode"+
                            ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                    // The sno column receives getsugang_week_info_num(), not the source row's sno.
                    // The classtime2 lookups further down match this value against
                    // sugang_week_info_num.
                    db.execSQL(sq, new Object[]{
                            String.valueOf(pt1.getsugang_week_info_num()),
                            String.valueOf(c_time.getString(1)),
                            String.valueOf(c_time.getString(2)),
                            String.valueOf(c_time.getString(3)),
                            String.valueOf(c_time.getString(4)),
                            String.valueOf(c_time.getString(5)),
                            String.valueOf(c_time.getString(6)),
                            String.valueOf(r_stime),
                            String.valueOf(r_etime),
                            String.valueOf(c_time.getString(9)),
                            String.valueOf(c_time.getString(10)),
                            String.valueOf(c_time.getString(11)),
                            String.valueOf(c_time.getString(12)),
                            c_time.getString(13) + "-"+no_num+"-"+att_info
                    });
                    Log.e("sql",sq);
                }
            }
            c_time.moveToNext();
        }
        c_time.close();
        // The database is closed after the rebuild and reopened for the read phase.
        db.close();

        pro_orders = new ArrayList<STUFeed>(1);
        pro_orders.clear();


        String retstr="";
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 gives Sunday=0 through
        // Saturday=6, the scale the sweek comparison below uses.
        int i_cal_week= Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        i_cal_week=i_cal_week-1;
        int chk_week=-1;
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Each distinct composite sdcode becomes one feed entry. A group with one row gives a type
        // "1" entry; a group with several slots is merged into a single type "2" entry.
        Cursor c1=db.rawQuery("select sdcode,count(*) from roll_book_subject2 where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
        c1.moveToFirst();
        for (int i=0;i<c1.getCount();i++){
            Cursor c2=db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,sclassroom from roll_book_subject2 where sgubun='rollbook' and sdcode=? order by sweek,sstarttime", new String[]{String.valueOf(c1.getString(0))});
            c2.moveToFirst();
            ArrayList<String> spinnera=new ArrayList<String>();
            if(c2.getCount()==1){
                String sub2week="";
                String sweek="";
                String[] att_detail=c2.getString(6).split("-");
                sweek=c2.getString(2);
                // Times are stored as HHmm text, so "0930" becomes "09:30". A value shorter than
                // four characters makes substring throw.
                String sstime=(c2.getString(3).substring(0,2))+":"+(c2.getString(3).substring(2,4));
                String setime=(c2.getString(4).substring(0,2))+":"+(c2.getString(4).substring(2,4));

                if(Integer.parseInt(sweek)==i_cal_week && chk_week==-1){
                    chk_week=i;
                }
                // Only "1" to "7" map to a day label. Any other sweek leaves sub2week empty.
                if(sweek.equals("1")){
                    sub2week=getText(R.string.sub3_string1).toString();
                }
                if(sweek.equals("2")){
                    sub2week=getText(R.string.sub3_string2).toString();
                }
                if(sweek.equals("3")){
                    sub2week=getText(R.string.sub3_string3).toString();
                }
                if(sweek.equals("4")){
                    sub2week=getText(R.string.sub3_string4).toString();
                }
                if(sweek.equals("5")){
                    sub2week=getText(R.string.sub3_string5).toString();
                }
                if(sweek.equals("6")){
                    sub2week=getText(R.string.sub3_string6).toString();
                }
                if(sweek.equals("7")){
                    sub2week=getText(R.string.sub3_string7).toString();
                }
                sclasslist=new String[c2.getCount()];
                String[] stime=new String[c2.getCount()];
                spinnera.add(c2.getString(7));

                // The sno read here holds the week-info number written in the first phase. When
                // classtime2 has no row for it, policy and detail stay empty strings.
                Cursor dbchk=db.rawQuery("select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?", new String[]{String.valueOf(c2.getString(7))});
                dbchk.moveToFirst();
                String policy="";
                String detail="";
                if(dbchk.getCount()>0) {
                    policy = dbchk.getString(0);
                    detail = dbchk.getString(1);
                }
                dbchk.close();

                sclasslist[0]=c2.getString(0);
                stime[0]=sstime+" ~ "+setime;
                if(!retstr.equals(c2.getString(0))){
                    retstr=c2.getString(0);


                }

                    STUFeed last0 = new STUFeed(
                            c2.getString(0)+"-"+c2.getString(7),
                            c2.getString(1),
                            sub2week,
                            att_detail[att_detail.length-2]+"주차"+" ("+sstime+" ~ "+setime+")",
                            c2.getString(8),
                            "1",
                            sclasslist,
                            0,
                            sweek,
                            sclasslist,
                            stime,
                        policy,
                        detail,
                            c2.getString(3),
                            c2.getString(4),
                            spinnera
                    );
                    pro_orders.add(last0);

                Log.e("p15",c2.getString(0)+"-"+c2.getString(7)+","+
                    c2.getString(1)+","+
                    sub2week+","+
                    att_detail[att_detail.length-2]+"주차"+" ("+sstime+" ~ "+setime+"),"+
                    c2.getString(5)+","+
                    "1,"+
                    sclasslist+","+
                    "0,"+
                    sweek+","+
                    sclasslist+","+
                    stime+","+
                    c2.getString(3)+","+
                    c2.getString(4) +","+
                    policy+","+
                    detail);
            }else{
                String sub2week="";
                String[] att_detail=c2.getString(6).split("-");
                // Everything read before the loop comes from the group's first row. The loop then
                // walks every row and leaves the cursor past the last one.
                String scodes=c2.getString(0);
                String sname=c2.getString(1);
                String snoname=c2.getString(2);
                String sstime=(c2.getString(3).substring(0,2))+":"+(c2.getString(3).substring(2,4));
                String setime=(c2.getString(4).substring(0,2))+":"+(c2.getString(4).substring(2,4));
                String sclass=c2.getString(8);
                String spposid=c2.getString(7);


                if(Integer.parseInt(snoname)==i_cal_week && chk_week==-1){
                    chk_week=i;
                }
                if(snoname.equals("1")){
                    sub2week=getText(R.string.sub3_string1).toString();
                }
                if(snoname.equals("2")){
                    sub2week=getText(R.string.sub3_string2).toString();
                }
                if(snoname.equals("3")){
                    sub2week=getText(R.string.sub3_string3).toString();
                }
                if(snoname.equals("4")){
                    sub2week=getText(R.string.sub3_string4).toString();
                }
                if(snoname.equals("5")){
                    sub2week=getText(R.string.sub3_string5).toString();
                }
                if(snoname.equals("6")){
                    sub2week=getText(R.string.sub3_string6).toString();
                }
                if(snoname.equals("7")){
                    sub2week=getText(R.string.sub3_string7).toString();
                }


                sclasslist=new String[c2.getCount()];
                String[] stime=new String[c2.getCount()];
                String policy = "";
                String detail = "";
                String pstartdate=c2.getString(3);
                String penddate=c2.getString(4);

                Log.e("swin",c2.getString(7));
                Cursor dbchk=db.rawQuery("select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?", new String[]{String.valueOf(c2.getString(7))});
                dbchk.moveToFirst();

                if(dbchk.getCount()>0) {
                    policy = dbchk.getString(0);
                    detail = dbchk.getString(1);
                }
                dbchk.close();
                // Several slots of the same lecture: the end time is taken from the last slot
                for(int k=0;k<c2.getCount();k++){
                    spinnera.add(c2.getString(7));
                    setime=(c2.getString(4).substring(0,2))+":"+(c2.getString(4).substring(2,4));
                    String sstime1=(c2.getString(3).substring(0,2))+":"+(c2.getString(3).substring(2,4));
                    String setime1=(c2.getString(4).substring(0,2))+":"+(c2.getString(4).substring(2,4));
                    sclasslist[k]=c2.getString(0);
                    stime[k]=sstime1+" ~ "+setime1;
                    // The rows are ordered by sweek and sstarttime, so stime lists the slots in
                    // that order. penddate ends up as the last slot's end time.
                    penddate=c2.getString(4);
                    c2.moveToNext();
                }
                if(!retstr.equals(scodes)){
                    retstr=scodes;
                }

                    STUFeed last2 = new STUFeed(
                            scodes+"-"+spposid,
                            sname,
                            sub2week,
                            att_detail[att_detail.length-2]+"주차"+" ("+sstime+" ~ "+setime+")",
                            sclass,
                            "2",
                            sclasslist,
                            0,
                            snoname,
                            sclasslist,
                            stime,
                            policy,
                            detail,
                            pstartdate,
                            penddate,
                            spinnera
                    );
                    pro_orders.add(last2);
                Log.e("p16",scodes+"-"+spposid+","+
                    sname+","+
                    sub2week+","+
                    att_detail[att_detail.length-2]+"주차"+" ("+sstime+" ~ "+setime+"),"+
                    sclass+","+
                    "2,"+
                    sclasslist+","+
                    "0,"+
                    snoname+","+
                    sclasslist+","+
                    stime+","+
                    policy+","+
                    detail+","+
                    pstartdate+","+
                    penddate+","+
                    policy+","+
                    detail);

            }
            c2.close();
            c1.moveToNext();
        }
        c1.close();
        db.close();
        // The handler is only signalled when at least one entry was built.
        if(pro_orders.size()>0) {
            beconechk.sendEmptyMessage(0);
        }

    }

    public void getchchk(String idid,String semesterid){
        // When psokchk is "1", the server check is skipped entirely and the buttons keep their
        // current state.
        if(psokchk.equals("1")){
            return;
        }
        Context context =getApplicationContext();

        String url = MainURL(context,"")+"nos/absentstudentcheck";
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("duser_id", Xidstory_main.xidid);
            obj.put("drno", idid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String snedjson = "";
        try {
            // The JSON is passed through shinc.sencrypt and posted as the single form field "key".
            // If that call throws, an empty key is posted.
            snedjson = shinc.sencrypt(obj.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("key" ,snedjson);
        Log.e("보낸값",obj.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        // Requests give up after 25000 ms, which is 25 seconds.
        client.setTimeout(25000);
        client.setUserAgent(useragentstr);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // Any HTTP failure shows the message and closes this screen.
                toastshow(getText(R.string.all_message1).toString());
                Xidstory_main.this.finish();


            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String getstr="";
                if(arg2!=null){
                    try {
                        // The body is turned into a String with the platform default charset
                        // before sdecrypt.
                        getstr = shinc.sdecrypt(new String(arg2));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty reply shows the message but processing continues. Parsing "" then
                // throws, and that exception is only logged at the catch below.
                if(getstr.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("받은값",getstr);

                try {

                    JSONObject json = new JSONObject(getstr);
                    String sub9name=json.getJSONObject("xidedu").getString ("xmsg");
                    if(sub9name.toString().equals("NoLogin")){


                        // The login screen opens at most once per 10000 ms. logouttime is static,
                        // so the limit applies across every instance of this activity.
                        if(System.currentTimeMillis()-logouttime>10000){
                            logouttime=System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(),loginActivity.class);
                            intent.putExtra("mode","prelogin");
                            startActivity(intent);
                        }

                    }
                    if(sub9name.toString().equals("Ok")){
                        String sugang_attend_kind=json.getJSONObject("rollbooksang").getString ("sugang_attend_kind");
                        Log.e("조회",sugang_attend_kind);


                        long mnow = System.currentTimeMillis();
                        Date mReDate = new Date(mnow);
                        SimpleDateFormat mformat;

                        // The time uses the 24-hour clock, so 14:05 is shown as "14시 05분".
                        mformat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
                        String mNowTime = mformat.format(mReDate);

                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "sno TEXT," +
                                "scode TEXT," +
                                "sname TEXT," +
                                "spid TEXT," +
                                "spname TEXT," +
                                "sclassroom TEXT," +
                                "sweek TEXT," +
                                "sstarttime TEXT," +
                                "sendtime TEXT," +
                                "sstartdate TEXT," +
                                "senddate TEXT," +
                                "sclass TEXT," +
                                "sgubun TEXT," +
                                "sdcode TEXT,"+
                                "policy TEXT,"+
                                "detail TEXT,"+
                                "pro_id TEXT,"+
                                "pro_devicegubun TEXT,"+
                                "pro_deviceid TEXT,"+
                                "pro_macid TEXT,"+
                                "pro_macname TEXT"+
                               ");");
                        // select * relies on the column order of the create statement above: index
                        // 14 is sdcode and index 16 is detail.
                        Cursor c2=db.rawQuery("select * from roll_book_subject_stu where  sno=?", new String[]{String.valueOf(idid)});
                        c2.moveToFirst();
                        String timeck="";
                        String classswin_pclass_detail="";
                        String classswin_pmax_time="";
                        boolean checkon=false;
                        if(c2.getCount()>0){
                            timeck=c2.getString(16);
                            String[] class_det=timeck.split(",");
                            // The check button may only be shown when the first detail field is
                            // "12" or "17", or the sixth field is "1".
                            if(class_det[0].equals("12") || class_det[0].equals("17") || class_det[5].equals("1")){
                                checkon=true;
                            }
                            // This finds the earliest start and latest end across all slots that
                            // share this sdcode and detail. Both are passed to Sugang_Time_Chk for
                            // the first-round codes.
                            Cursor c3=db.rawQuery("select min(sstarttime),max(sendtime) from roll_book_subject_stu where  sdcode=? and detail=?", new String[]{String.valueOf(c2.getString(14)), c2.getString(16)});
                            c3.moveToFirst();
                            if(c3.getCount()>0){
                                classswin_pclass_detail=c3.getString(0);
                                classswin_pmax_time=c3.getString(1);
                            }else{
                                timeck="";
                            }
                            c3.close();
                        }
                        c2.close();
                        db.close();

                        subtext5.setText("출석현황은 "+mNowTime+" 기준입니다.");
                        // The button is hidden first. The NONE and "0"/"1"/"11"/"21" branches only
                        // make it visible again when checkon is set.
                        if(checkon==false) {
                            sub1btn.setVisibility(View.GONE);
                        }
                        // A sugang_attend_kind not listed in any branch leaves both buttons' text
                        // and state as they were. Only this background is changed.
                        sub2btn.setBackgroundResource(R.drawable.sub2btnback);
                        // Show the attendance state and enable the check button where it is still allowed
                        if(sugang_attend_kind.equals("NONE")){
                            sub2btn.setTextColor(Color.parseColor("#ff0000"));
                            sub2btn.setText(getText(R.string.sub3_string21).toString());
                            sub1btn.setEnabled(true);
                            sub1btn.setBackgroundResource(R.drawable.rn_main_blue_cc);
                            if(checkon==true ){
                                sub1btn.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // For codes 5 and 35, the "(1차)" label replaces the resource text. The
                            // check button reopens only when Sugang_Time_Chk returns 10 or more.
                            if(sugang_attend_kind.equals("2") || sugang_attend_kind.equals("12") || sugang_attend_kind.equals("22") || sugang_attend_kind.equals("92") || sugang_attend_kind.equals("5")){
                                sub2btn.setTextColor(Color.parseColor("#ffffff"));
                                sub2btn.setText(getText(R.string.sub3_string17).toString());
                                sub1btn.setBackgroundResource(R.drawable.rn_main_blue_cc_p);
                                sub1btn.setVisibility(View.GONE);
                                sub1btn.setEnabled(false);
                                if(sugang_attend_kind.equals("5")){
                                    sub2btn.setText("출석(1차)");
                                    int stringchk=Sugang_Time_Chk("",classswin_pclass_detail,classswin_pmax_time,timeck);
                                    Log.e("chk",Integer.toString(stringchk));
                                    Log.e("chk",classswin_pclass_detail+":"+classswin_pmax_time+":"+timeck);
                                    if(stringchk>=10){
                                        sub1btn.setEnabled(true);
                                        sub1btn.setVisibility(View.VISIBLE);
                                        sub1btn.setBackgroundResource(R.drawable.rn_main_blue_cc);
                                    }
                                }
                            }else if(sugang_attend_kind.equals("3") || sugang_attend_kind.equals("13") || sugang_attend_kind.equals("23") || sugang_attend_kind.equals("35")){
                                sub2btn.setTextColor(Color.parseColor("#ffffff"));
                                sub2btn.setText(getText(R.string.sub3_string18).toString());
                                sub1btn.setBackgroundResource(R.drawable.rn_main_blue_cc_p);
                                sub1btn.setVisibility(View.GONE);
                                sub1btn.setEnabled(false);
                                if(sugang_attend_kind.equals("35")){
                                    sub2btn.setText("지각(1차)");
                                    int string_check=Sugang_Time_Chk("",classswin_pclass_detail,classswin_pmax_time,timeck);
                                    if(string_check>=10){
                                        sub1btn.setEnabled(true);
                                        sub1btn.setVisibility(View.VISIBLE);
                                        sub1btn.setBackgroundResource(R.drawable.rn_main_blue_cc);
                                    }
                                }
                            }else if(sugang_attend_kind.equals("4") || sugang_attend_kind.equals("14") || sugang_attend_kind.equals("24")){
                                sub2btn.setTextColor(Color.parseColor("#ffffff"));
                                sub2btn.setText(getText(R.string.sub3_string22).toString());
                                sub1btn.setEnabled(false);
                                sub1btn.setBackgroundResource(R.drawable.rn_main_blue_cc_p);
                                sub1btn.setVisibility(View.GONE);
                            }else {
                                if(sugang_attend_kind.equals("0") || sugang_attend_kind.equals("1") || sugang_attend_kind.equals("11") || sugang_attend_kind.equals("21")){
                                    sub2btn.setTextColor(Color.parseColor("#ff0000"));
                                    sub2btn.setText(getText(R.string.sub3_string19).toString());
                                    sub1btn.setEnabled(true);
                                    sub1btn.setBackgroundResource(R.drawable.rn_main_blue_cc);
                                    if(checkon==true ){
                                        sub1btn.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }

                    }

                } catch (JSONException e) {
                    // A malformed reply or a missing key only logs here. The UI is left as it was
                    // before the request.
                    Log.e("shin",e.getMessage());
                }


            }
        });

    }

}
