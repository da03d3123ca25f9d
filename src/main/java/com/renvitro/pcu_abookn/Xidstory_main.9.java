package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener, View.OnClickListener {
    /**
     * A null or empty list means class times are not loaded yet.
     */
    static ArrayList<EditTimeClass> m_time;
    kisa shinc;
    public static String xidid = "";
    public static PersistentCookieStore myCookieStoremain;
    public static String useragentstr = "androidv2.65";
    ProgressDialog dlgProgress;

    /**
     * Set this to 1 to make the next getclasstime2 fetch again even if m_time is loaded.
     */
    public static int optionmidify = 0;
    public static String psokchk = "";

    /**
     * Fetches class times for the subjects in roll_book_subject, then rebuilds the local tables
     * and end-of-class alarms. It does nothing when psokchk is "1", when there is no login id or
     * cookie store, or when m_time is already loaded and no reload was asked for.
     */
    public void getclasstime2() {
        if (psokchk.equals("1")) return;

        if (xidid.equals("") || myCookieStoremain == null) return;


        // A forced reload works once. The flag is cleared before the request is sent.
        if (optionmidify == 1) {
            optionmidify = 0;
        } else if (m_time != null && m_time.size() != 0) {
            return;
        }

        String URL1 = MainURL(getApplicationContext(), "") + "classtime2";

        RequestParams params = new RequestParams();

        JSONObject certJSON = new JSONObject();

        try {
            SQLiteDatabase xid1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

            // Builds a comma list of all subject codes, for example "A,B,C". If the table is
            // empty, no request is made and no dialog is shown.
            String chkcode1 = "";
            Cursor chk1 = xid1.rawQuery("select scode from roll_book_subject", null);
            chk1.moveToFirst();
            if (chk1.getCount() > 0) {
                chkcode1 = chk1.getString(0);
                for (int i = 0; i < chk1.getCount(); i++) {
                    if (i == 0) {
                        chkcode1 = chk1.getString(0);
                    } else {
                        chkcode1 += "," + chk1.getString(0);
                    }
                    chk1.moveToNext();
                }
            }
            chk1.close();
            xid1.close();

            if (chkcode1.equals("")) return;
            certJSON.put("dclass", chkcode1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("classtime2", certJSON.toString());

        String encJSONStr = "";
        try {
            // If encryption throws, the key goes out as an empty string.
            encJSONStr = shinc.sencrypt(certJSON.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", encJSONStr);

        AsyncHttpClient client = new AsyncHttpClient();


        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);
        // The dialog is built by onCreateDialog. Both callbacks call removeDialog(1) so the next
        // showDialog builds it fresh.
        showDialog(1);
        client.setUserAgent(useragentstr);
        client.post(URL1, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }


                String response = "";

                if (responseBody != null) {
                    try {
                        response = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


                // An empty response is only toasted here. new JSONObject("") below then throws and
                // the handler returns with no change.
                if (response.equals("")) {
                    toastshow("3 - " + getText(R.string.all_message1).toString());
                }

                Log.e("classtime2", response);

                String xmsg = "";
                String srcode = "";
                String sweek = "";
                String sdate = "";
                String stime = "";
                String etime = "";
                String sorder = "";
                String spolicy = "";
                String sdetail = "";
                String schk = "";

                SQLiteDatabase xid1 = null;


                try {
                    JSONObject certJSON = new JSONObject(response);

                    JSONObject certJSON2 = certJSON.getJSONObject("xidedu");
                    xmsg = certJSON2.getString("xmsg");

                    // logouttime allows at most one redirect to login every 10 seconds while
                    // responses keep saying NoLogin.
                    if (xmsg.toString().equals("NoLogin") && System.currentTimeMillis() - logouttime > 10000) {
                        logouttime = System.currentTimeMillis();
                        Intent returnIntent = new Intent(getApplicationContext(), loginActivity.class);
                        returnIntent.putExtra("mode", "prelogin");
                        startActivity(returnIntent);
                    }


                    // Any xmsg other than Ok leaves m_time, the tables and the alarms untouched.
                    if (!xmsg.toString().equals("Ok")) return;

                    // m_time is replaced before the tables are written, so a later call sees it
                    // loaded and does not fetch again.
                    m_time = new ArrayList<EditTimeClass>(1);

                    certJSON2 = certJSON.getJSONObject("rollbooksang");

                    xid1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    xid1.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");

                    xid1.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");


                    // classtime2 and classtime3 are rebuilt on every successful fetch. moption4
                    // and chktime persist and are upserted, which keeps chktime.chchk for weeks
                    // already stored.
                    xid1.execSQL("drop table if exists classtime2");
                    xid1.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");

                    xid1.execSQL("drop table if exists classtime3");
                    xid1.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");

                    // Only the inserts and updates below are in the transaction. The drops and
                    // creates above have already run and are not rolled back.
                    xid1.beginTransaction();

                    Cursor chk1 = xid1.rawQuery("select scode,sdcode,sname from roll_book_subject", null);
                    chk1.moveToFirst();

                    // autotime is the lead in minutes: "1" gives 5, "2" gives 10, "3" gives 20. A
                    // missing row, "0" or any other value gives 0, and then no alarms are
                    // scheduled.
                    Cursor cu4 = xid1.rawQuery("select ovalue from moptions where okey='autotime'", null);
                    cu4.moveToFirst();

                    int autotime = 0;
                    if (cu4.getCount() != 0 && !cu4.getString(0).equals("0")) {
                        if (cu4.getString(0).equals("1")) {
                            autotime = 5;
                        } else if (cu4.getString(0).equals("2")) {
                            autotime = 10;
                        } else if (cu4.getString(0).equals("3")) {
                            autotime = 20;
                        }
                    }
                    cu4.close();


                    // Clear request codes 230001 to 230000 plus twice the subject count, the most
                    // the loop below can use at two alarms per subject. With 3 subjects that is
                    // 230001 to 230006. This runs even when autotime is 0, so turning the option
                    // off removes alarms set earlier.
                    int alarmcount = 230000;
                    for (int i = 0; i < chk1.getCount() * 2; i++) {
                        alarmcount += 1;
                        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                        Intent service_intent = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                        PendingIntent pooper1 = PendingIntent.getBroadcast(getApplicationContext(), alarmcount, service_intent, PendingIntent.FLAG_MUTABLE
                                | PendingIntent.FLAG_UPDATE_CURRENT);

                        if (pooper1 != null) {
                            alarmManager.cancel(pooper1);
                            pooper1.cancel();
                        }
                    }

                    // nal only grows when an alarm is actually scheduled, so codes run in sequence
                    // across subjects and stay inside the range cancelled above.
                    int nal = 230000;

                    for (int i = 0; i < chk1.getCount(); i++) {
                        // Every subject's scode must be a key in rollbooksang. A missing key
                        // throws JSONException and ends the update in the catch below.
                        JSONArray jsonArray = certJSON2.getJSONArray(chk1.getString(0));
                        // number of alarms scheduled for this subject (at most two)
                        int jmt = 0;
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            srcode = jsonArray.getJSONObject(i2).getString("sugang_week_info_num");
                            sweek = srcode;

                            sdate = maindatechk(jsonArray.getJSONObject(i2).getString("rdate"));

                            JSONObject jobj = jsonArray.getJSONObject(i2);
                            stime = jobj.getString("rstime");
                            etime = jsonArray.getJSONObject(i2).getString("retime");
                            sorder = jsonArray.getJSONObject(i2).getString("sugang_order");
                            spolicy = jsonArray.getJSONObject(i2).getString("week_attend_policy");
                            sdetail = jsonArray.getJSONObject(i2).getString("week_attend_detail");
                            schk = jsonArray.getJSONObject(i2).getString("is_interlock");

                            // Rows with is_interlock "0" or "1" go to classtime3. Only "1" rows
                            // also reach m_time, classtime2, moption4, chktime and the alarms.
                            if (schk.equals("0") || schk.equals("1")) {

                                // If sdetail has fewer than twelve comma fields, it is replaced by
                                // twelve zeros so sdetailarray[0] to [11] below cannot go out of
                                // range. Java's split drops trailing empty fields, so
                                // "1,2,,,,,,,,,," counts as two fields and is reset.
                                if (sdetail == null) sdetail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                if (sdetail != null) {
                                    String[] sdetailstr = sdetail.split(",");

                                    if (sdetailstr.length < 12) sdetail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                }

                                xid1.execSQL("insert into classtime3(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,is_interlock,sugang_dcode) values(?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{chk1.getString(0), sweek, sdate, stime, etime, sorder, spolicy, sdetail, schk, chk1.getString(1)});
                            }


                            if (schk.equals("1")) {

                                if (sdetail == null) sdetail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                if (sdetail != null) {
                                    String[] sdetailstr = sdetail.split(",");

                                    if (sdetailstr.length < 12) sdetail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                }

                                EditTimeClass classtime = new EditTimeClass(chk1.getString(0), sweek, sdate, stime, etime, sorder, spolicy, sdetail);
                                m_time.add(classtime);

                                // classtime2 was just dropped, so this update only applies when
                                // one week number repeats within this response.
                                Cursor cucheck = xid1.rawQuery("select * from classtime2 where sugang_week_info_num=?", new String[]{sweek});
                                cucheck.moveToFirst();

                                if (cucheck.getCount() == 0) {
                                    xid1.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) values(?,?,?,?,?,?,?,?);",
                                            new Object[]{chk1.getString(0), sweek, sdate, stime, etime, sorder, spolicy, sdetail});
                                } else {
                                    xid1.execSQL("update classtime2 set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?",
                                            new Object[]{sdate, stime, etime, spolicy, sdetail, sweek});
                                }
                                cucheck.close();

                                String[] sdetailarray = sdetail.split(",");

                                String sx01 = sdetailarray[0];
                                String sx02 = sdetailarray[1];
                                String sx03 = sdetailarray[2];
                                String sx04 = sdetailarray[3];
                                String sx05 = sdetailarray[4];
                                String sx06 = sdetailarray[5];
                                String sx07 = sdetailarray[6];
                                String sx08 = sdetailarray[7];
                                String sx09 = sdetailarray[8];
                                String sx10 = sdetailarray[9];
                                String sx11 = sdetailarray[10];
                                String sx12 = sdetailarray[11];

                                // There is one moption4 row per subject code, so the last "1" week
                                // of a subject decides its twelve values.
                                Cursor cu5 = xid1.rawQuery("select * from moption4 where okey=?", new String[]{chk1.getString(0)});
                                cu5.moveToFirst();
                                if (cu5.getCount() == 0) {
                                    xid1.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                            new Object[]{chk1.getString(0), sx01, sx02, sx03, sx04, sx05, sx06, sx07, sx08, sx09, sx10, sx11, sx12});
                                } else {
                                    xid1.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
                                            new Object[]{sx01, sx02, sx03, sx04, sx05, sx06, sx07, sx08, sx09, sx10, sx11, sx12, chk1.getString(0)});
                                }
                                cu5.close();


                                // Each subject gets at most two alarms. jmt only counts scheduled
                                // alarms, so classes that already ended do not use up the two. The
                                // chktime upsert still runs for them while jmt is below 2.
                                if (autotime != 0 && jmt < 2) {

                                    String scode1 = chk1.getString(0);

                                    // drop the last "-" separated part of the subject code
                                    String[] asdlr = scode1.split("-");
                                    // Example: "ABC-01-2" becomes "ABC-01". With no "-", as in
                                    // "ABC", the loop does not run and the code stays whole.
                                    if (asdlr.length > 0) {
                                        scode1 = asdlr[0];
                                        for (int i1 = 1; i1 < asdlr.length - 1; i1++) {
                                            scode1 += "-" + asdlr[i1];
                                        }
                                    }


                                    // New chktime rows start with chchk '0'. Updates leave chchk
                                    // as it was.
                                    Cursor cucheck1 = xid1.rawQuery("select * from chktime where sugang_week_info_num=?", new String[]{sweek});
                                    cucheck1.moveToFirst();

                                    if (cucheck1.getCount() == 0) {
                                        xid1.execSQL("insert into chktime(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,week_attend_detail2,sugang_dcode,chchk,sugang_name) values(?,?,?,?,?,?,?,?,?,?,'0',?);",
                                                new Object[]{chk1.getString(0), sweek, sdate, stime, etime, sorder, spolicy, sdetail, sdetailarray[11], scode1, chk1.getString(2)});
                                    } else {
                                        xid1.execSQL("update chktime set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=?,week_attend_detail2=?,sugang_dcode=?,sugang_name=? where sugang_week_info_num=?",
                                                new Object[]{sdate, stime, etime, spolicy, sdetail, sdetailarray[11], scode1, chk1.getString(2), sweek});
                                    }
                                    cucheck1.close();

                                    long now = System.currentTimeMillis(); // 현재시간 받아오기
                                    java.sql.Date nowDate = new java.sql.Date(now);
                                    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
                                    // Times are compared as yyyyMMddHHmm numbers, for example
                                    // 202403051430. sdate must be eight digits and etime four, or
                                    // parseLong throws NumberFormatException, which the
                                    // JSONException catch does not take.
                                    long yyyymmddtt = Long.parseLong(sdfNow.format(nowDate));

                                    long yyyymmddtt2 = Long.parseLong(sdate + etime);

                                    // This compares against the end time, not the alarm time. A
                                    // class ending at 1430 with autotime 10 still gets an alarm at
                                    // 14:20 even if it is already 14:25.
                                    if (yyyymmddtt >= yyyymmddtt2) {

                                    } else {

                                        jmt += 1;
                                        nal += 1;
                                        // alarm fires autotime minutes before the class ends
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(Calendar.YEAR, Integer.parseInt(sdate.substring(0, 4)));
                                        // Calendar months are zero-based, so "03" becomes 2.
                                        calendar.set(Calendar.MONTH, Integer.parseInt(sdate.substring(4, 6)) - 1);
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sdate.substring(6, 8)));
                                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(etime.substring(0, 2)));
                                        calendar.set(Calendar.MINUTE, Integer.parseInt(etime.substring(2, 4)));

                                        calendar.set(Calendar.SECOND, 0);
                                        calendar.add(Calendar.MINUTE, autotime * -1);


                                        Intent alarmIntent = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), nal, alarmIntent, PendingIntent.FLAG_MUTABLE);
                                        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);

                                        // Alarms are only set below API 30. From Android 11 on,
                                        // the chktime rows are still written but nothing is
                                        // scheduled here. API 21 to 29 use setAlarmClock, 19 and
                                        // 20 use setExact, and older versions use set.
                                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
                                                AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent);
                                                alarmManager.setAlarmClock(info, pendingIntent);
                                            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                            } else {
                                                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                            }
                                        }
                                        Log.e("push", sdate + "-" + etime);
                                    }
                                }
                            }

                        }
                        chk1.moveToNext();
                    }
                    chk1.close();
                    xid1.setTransactionSuccessful();
                    xid1.endTransaction();
                    xid1.close();
                    // The list refresh and the beconechk message only happen after the commit.
                    // beconechk must be set before the response arrives.
                    listshow_pro();
                    beconechk.sendEmptyMessage(0);

                } catch (JSONException e) {
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }

                // On failure m_time keeps its old value, so the next call retries only if it was
                // null or empty.
                toastshow("2 - " + getText(R.string.all_message1).toString());
            }
        });

    } // 수강정보

    Handler beconechk;
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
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

    /**
     * This is static, so the redirect limit holds across all instances of this activity.
     */
    public static long logouttime = 0;
}
