package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener, SensorEventListener,View.OnClickListener{

    /**
     * Sent as the User-Agent header on every request built here.
     */
    public static String useragentstr="androidv2.65";
    public static String psokchk="";
    SQLiteDatabase db;
    public static String xidid="";
    Handler beconechk;

    public static PersistentCookieStore myCookieStoremain;
    /**
     * Shared across instances, so the 10-second limit on reopening the login screen holds
     * app-wide.
     */
    public static long logouttime=0;

    kisa shinc;
    /**
     * Static so it survives new instances of this activity.
     */
    static String studentdate="";

    ProgressDialog dlgProgress;

    /**
     * 학생의 강의시간을 서버에서 가져와 로컬 DB에 저장하고 출석 목록을 갱신함
     */
    public void getstudenttime(){// 강의시간을 계산하는 함수

        // No lookup runs when psokchk is "1", when there is no xidid, or when there is no cookie
        // store to carry the session.
        if(psokchk.equals("1")) return;
        if(xidid.equals("")) return;
        if(myCookieStoremain==null) return;
        long sembmill = System.currentTimeMillis();                
        Date sembdate = new Date(sembmill);
        java.text.SimpleDateFormat sssdf = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
        String sdate=sssdf.format(sembdate);
        // This branch runs only when studentdate holds exactly "1111". After a successful download
        // studentdate holds the yyyyMMdd date instead.
        if("1111".equals(studentdate)){//로컬 DB에 저장된 강의시간으로 판단한다.
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // Both tables are created here if absent, so the select below does not fail on a first
            // run.
            db.execSQL("create table if not exists roll_book_subject_stu"+
                    "(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+//pk번호
                    "sno TEXT,"+//주차번호(차시번호)
                    "scode TEXT,"+//sugang_code
                    "sname TEXT,"+//강의명
                    "spid TEXT,"+//교수코드
                    "spname TEXT,"+//교수이름
                    "sclassroom TEXT,"+//강의 강의실
                    "sweek TEXT,"+//요일
                    "sstarttime TEXT,"+//강의시작시간
                    "sendtime TEXT,"+//강의종료시간
                    "sstartdate TEXT,"+
                    "senddate TEXT,"+
                    "sclass TEXT,"+//강의 클래스(1,2 등등 구분하기 위해)
                    "sgubun TEXT,"+//rollbook 등 구분값
                    "sdcode TEXT,"+//교과구분코드-세부값-순서
                    "policy TEXT,"+//todaycode
                    "detail TEXT,"+//todaytitle
                    "pro_id TEXT,"+//muser_id
                    "pro_devicegubun TEXT,"+//기기 구분정보
                    "pro_deviceid TEXT,"+//device_id와 pro_id와는 조금 달라서 따로 저장
                    "pro_macid TEXT,"+//블루투스일 경우 mac_id값 받아와서 db에 저장
                    "pro_macname TEXT"+//블루투스 mac 이름
                    ");");//강의시간을 구하기 위해 디비를 생성한다.
            db.execSQL("create table if not exists imsi_user_stu"+//학생 수강신청 테이블 생성
                    "(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+//pk번호
                    "scode TEXT,"+//sugang_code
                    "sugang_week_info_num TEXT,"+//수강신청번호 출석부 저장할때 필요한 값
                    "sugang_student_id TEXT,"+//학번
                    "sugang_student_name TEXT,"+//학생 이름
                    "sugang_attend_kind TEXT,"+//출석인지
                    "sugang_attend_memo TEXT,"+//결석사유
                    "sugang_department_name TEXT,"+//학과
                    "sugang_grade TEXT,"+//학년
                    "sugang_order TEXT,"+//대기, 수강 구분을 위한 값
                    "policy TEXT,"+//todaycode
                    "detail TEXT"+//todaytitle
                    ");");
            Calendar calendar = Calendar.getInstance();
            int momdaynumber = calendar.get(Calendar.DAY_OF_WEEK);
            long sembmill2 = System.currentTimeMillis();
            Date sembdate2 = new Date(sembmill2);
            java.text.SimpleDateFormat sdf;
            sdf = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
            String shortTime = new java.text.SimpleDateFormat("HHmm", java.util.Locale.KOREA).format(sembdate2);
            Cursor c = db.rawQuery("select sendtime,policy from roll_book_subject_stu", null);
            c.moveToFirst();
            int coutn=c.getCount();
            int tcount=0;
            for(int i=0;i<coutn;i++){// 종료시간이 지나지 않은 강의 수를 센다.
                int seminttime=Integer.parseInt(shortTime);
                int tmpendtime=Integer.parseInt(c.getString(0));
                // Times are compared as HHmm integers, and the test is inclusive. At 14:05 the
                // value 1405 counts a lecture ending at "1500", and a lecture ending at "1405"
                // still counts. A sendtime that is not numeric throws NumberFormatException.
                if(seminttime<=tmpendtime){
                    tcount++;
                }
                c.moveToNext();
            }
            c.close();
            db.close();
            // listshow_stu and message 0 to beconechk run only while some lecture has not ended.
            // gettimetable runs in every case.
            if(tcount!=0){//아직 끝나지 않은 강의가 있을 경우
                listshow_stu();
                beconechk.sendEmptyMessage(0);
            }
            gettimetable();
        }else{
            String url = MainURL(getApplicationContext(), "") + "today_week_attend_detail";
            RequestParams params = new RequestParams();
            JSONObject jso = new JSONObject();  
            String sres = "";
            try {
                // The request body is an encrypted empty JSON object. If encryption throws, sres
                // stays "" and an empty key is posted.
                sres = shinc.sencrypt(jso.toString());
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.e("jso",jso.toString());
            params.put("key", sres);
            AsyncHttpClient client = new AsyncHttpClient();
            // The shared cookie store sends the logged-in session with the request.
            client.setCookieStore(myCookieStoremain);
            // 25000 ms, that is 25 seconds, before onFailure is called.
            client.setTimeout(25000);
            client.setUserAgent(useragentstr);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // The dialog may never have been shown, so it is dismissed only when present
                    // and showing.
                    if (dlgProgress != null && dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(1);
                    }
                    toastshow(getText(R.string.all_message1).toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] errorResponse) {
                    if (dlgProgress != null && dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(1);
                    }
                    JSONArray sugangins = null;
                    String categoryST = "";
                    String SPTPB = "";
                    if(errorResponse!=null){
                        try {
                            String sresult=new String(errorResponse);
                            SPTPB=shinc.sdecrypt(sresult);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty result shows the toast and then still reaches the parse below.
                    // There, new JSONObject("") throws and the catch only logs it.
                    if(SPTPB.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    try {
                        JSONObject SSdic = new JSONObject(SPTPB);
                        // A reply without "xidedu" or "xmsg" throws JSONException and ends
                        // processing at the catch.
                        JSONObject tmpss=SSdic.getJSONObject("xidedu");
                        categoryST=tmpss.getString("xmsg");
                        if(categoryST.equals("NoLogin")){//로그인이 풀릴시
                            // logouttime is static and starts at 0, so the first NoLogin reply
                            // always opens the login screen. Later replies open it only when more
                            // than 10000 ms have passed. For example, two replies 3 seconds apart
                            // open it once.
                            if((System.currentTimeMillis()-logouttime)>10000) {//10초 이내에 같이 다른 호출이 오면 안된다.
                                logouttime = System.currentTimeMillis();
                                Log.e("loginactivity3","3333");
                                Intent loginintent = new Intent(getApplicationContext(), loginActivity.class);
                                loginintent.putExtra("mode", "prelogin");
                                startActivity(loginintent);
                            }
                        }
                        if(categoryST.equals("Ok")){//로그인이 되어 있을때
                            sugangins = SSdic.getJSONArray("rollbook");//강의목록
                            int slength = sugangins.length();
                            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                            // Both tables are dropped and rebuilt on every successful reply, so
                            // the local copy always mirrors the latest server list. imsi_user_stu
                            // is left empty here. If a JSONException stops the loop, the rows
                            // already inserted stay and the rest are missing.
                            db.execSQL("drop table if exists roll_book_subject_stu");
                            db.execSQL("drop table if exists imsi_user_stu");//기존 테이블삭제
                            db.execSQL("create table if not exists roll_book_subject_stu"+//강의실 관련 테이블 생성
                                    "(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+//pk번호
                                    "sno TEXT,"+//주차번호(차시번호)
                                    "scode TEXT,"+//sugang_code
                                    "sname TEXT,"+//강의명
                                    "spid TEXT,"+//교수코드
                                    "spname TEXT,"+//교수이름
                                    "sclassroom TEXT,"+//강의 강의실
                                    "sweek TEXT,"+//요일
                                    "sstarttime TEXT,"+//강의시작시간
                                    "sendtime TEXT,"+//강의종료시간
                                    "sstartdate TEXT,"+
                                    "senddate TEXT,"+
                                    "sclass TEXT,"+//강의 클래스(1,2 등등 구분하기 위해)
                                    "sgubun TEXT,"+//rollbook 등 구분값
                                    "sdcode TEXT,"+//교과구분코드-세부값-순서
                                    "policy TEXT,"+//todaycode
                                    "detail TEXT,"+//todaytitle
                                    "pro_id TEXT,"+//muser_id
                                    "pro_devicegubun TEXT,"+//기기 구분정보
                                    "pro_deviceid TEXT,"+//device_id와 pro_id와는 조금 달라서 따로 저장
                                    "pro_macid TEXT,"+//블루투스일 경우 mac_id값 받아와서 db에 저장
                                    "pro_macname TEXT"+//블루투스 mac 이름
                                    ");");
                            db.execSQL("create table if not exists imsi_user_stu"+//수강신청 테이블 생성
                                    "(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+//pk번호
                                    "scode TEXT,"+//sugang_code
                                    "sugang_week_info_num TEXT,"+//수강신청번호 출석부 저장할때 필요한 값
                                    "sugang_student_id TEXT,"+//학번
                                    "sugang_student_name TEXT,"+//학생 이름
                                    "sugang_attend_kind TEXT,"+//출석인지
                                    "sugang_attend_memo TEXT,"+//결석사유
                                    "sugang_department_name TEXT,"+//학과
                                    "sugang_grade TEXT,"+//학년
                                    "sugang_order TEXT,"+//대기, 수강 구분을 위한 값
                                    "policy TEXT,"+//todaycode
                                    "detail TEXT"+//todaytitle
                                    ");");
                            Log.e("shin_stu",SPTPB);
                            String tmpproid="";
                            String tmpdevicegubun="";
                            String tmpdeviceid="";
                            String tmpmacid="";
                            String tmpmacname="";
                            Calendar calendar = Calendar.getInstance();
                            // Sunday gives 0 and Saturday gives 6. Every inserted row stores
                            // today's day number as sweek, not a value sent by the server.
                            int momdaynumber = calendar.get(Calendar.DAY_OF_WEEK) - 1;//0일~6;
                            long sembmill = System.currentTimeMillis();
                            Date sembdate = new Date(sembmill);
                            java.text.SimpleDateFormat sdf;
                            sdf = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
                            String shortTime = new java.text.SimpleDateFormat("HHmm", java.util.Locale.KOREA).format(sembdate);
                            // Set before the loop, so a JSONException in the loop still leaves
                            // today's yyyyMMdd here.
                            studentdate=sdf.format(sembdate);
                            Log.e("length_stu",Integer.toString(slength));
                            int seel = 0;
                            int tcount=0;
                            for(;seel <slength; seel++) {//강의 목록을 DB에 저장
                                String policy = sugangins.getJSONObject(seel).getString("week_attend_policy");//출석 정책
                                String detail = sugangins.getJSONObject(seel).getString("week_attend_detail");//쉼표로 구분된 출석 세부값
                                String detailarray[]=new String[1];
                                Log.e("sugang_date",sugangins.getJSONObject(seel).getString("sugang_date"));
                                // Entries whose sugang_date is "0000" are skipped entirely. They
                                // are not stored and not counted in tcount.
                                if(!sugangins.getJSONObject(seel).getString("sugang_date").equals("0000")){//수업 날짜가 있는 강의만 저장
                                    String tmpstarttime = sugangins.getJSONObject(seel).getString("sugang_starttime");
                                    String tmpendtime = sugangins.getJSONObject(seel).getString("sugang_endtime");
                                    // "0000" means no change, so the regular start time is kept.
                                    if(!sugangins.getJSONObject(seel).getString("sugang_modified_starttime").equals("0000")){//변경된 강의시간이 있는 경우
                                        tmpstarttime=sugangins.getJSONObject(seel).getString("sugang_modified_starttime");
                                    }
                                    if(!sugangins.getJSONObject(seel).getString("sugang_modified_endtime").equals("0000")){//변경된 강의시간이 있는 경우
                                        tmpendtime=sugangins.getJSONObject(seel).getString("sugang_modified_endtime");
                                    }
                                    String tmpno= sugangins.getJSONObject(seel).getString("sugang_week_info_num");
                                    String order= sugangins.getJSONObject(seel).getString("sugang_order");
                                    String code = sugangins.getJSONObject(seel).getString("sugang_code");
                                    String codearray[]=code.split("-");
                                    String sugang_info_num = sugangins.getJSONObject(seel).getString("sugang_info_num");//device id를 선별하기 위해 필요한 값
                                    int nowtimei = Integer.parseInt(shortTime);
                                    // Same inclusive HHmm comparison as the local branch. It uses
                                    // the modified end time when one was given.
                                    int tmpendtimei = Integer.parseInt(tmpendtime);
                                    if(nowtimei<=tmpendtimei){//아직 끝나지 않은 강의
                                        tcount++;
                                    }
                                    // Drops the last dash-separated part of sugang_code, which is
                                    // the class number. For example "ABC-01-2" becomes "ABC-01". A
                                    // code with no dash is kept whole.
                                    if(codearray.length>0){//이 코드로 교과구분 값을 가져와야 한다.
                                        code=codearray[0];
                                        for(int tt=1;tt<codearray.length-1;tt++){//마지막이 분반이기때문에 그 전까지만 다시 코드를 만들면서 교과구분코드를 만들어야 한다.
                                            code=code+"-"+codearray[tt];
                                        }
                                    }
                                    if (detail == null) {//기본값으로 대체
                                        detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    if(detail!=null){//detail 값이 이상한 값이 들어와도 꺼지지 않게 한다.
                                        detailarray=detail.split(",");
                                        // Fewer than twelve comma-separated values would make
                                        // detailarray[11] below throw. Such input is replaced by
                                        // twelve zeros, so "1,2,3" becomes
                                        // "0,0,0,0,0,0,0,0,0,0,0,0". String.split drops trailing
                                        // empty values, so "1,2,3,4,5,6,7,8,9,10,11," also counts
                                        // as short.
                                        if(detailarray.length<12){
                                            detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                    }
                                    detailarray=detail.split(",");
                                    JSONArray deviceins =null;
                                    deviceins=SSdic.getJSONArray("rollbookuser");
                                    int tlength = deviceins.length();
                                    // Cleared for each lecture so one lecture's device values
                                    // never carry over to the next.
                                    tmpproid="";
                                    tmpdevicegubun="";
                                    tmpdeviceid="";
                                    tmpmacid="";
                                    tmpmacname="";
                                    for(int tt=0;tt<tlength;tt++){
                                        // Only the first entry of a matching deviceInfoList is
                                        // used. If several rollbookuser entries match, the last
                                        // one with a non-empty list wins.
                                        if(sugang_info_num.equals(deviceins.getJSONObject(tt).getString("sugang_info_num"))){//값이 같은경우
                                            JSONArray deviceinfoins = null;
                                            deviceinfoins=deviceins.getJSONObject(tt).getJSONArray("deviceInfoList");
                                            int eclength=deviceinfoins.length();
                                            if(eclength!=0){
                                                tmpproid=deviceinfoins.getJSONObject(0).getString("muser_id");
                                                tmpdevicegubun=deviceinfoins.getJSONObject(0).getString("device_gubun");
                                                tmpdeviceid=deviceinfoins.getJSONObject(0).getString("device_id");
                                                tmpmacid=deviceinfoins.getJSONObject(0).getString("mac_id");
                                                tmpmacname=deviceinfoins.getJSONObject(0).getString("mac_name");
                                            }
                                        }
                                    }
                                    // Reads from roll_book_subject, not the _stu table built here.
                                    // When several rows match, the last one wins. With no match
                                    // the classroom stays empty.
                                    Cursor clist = db.rawQuery("select sclassroom from roll_book_subject where scode=?", new String[]{sugangins.getJSONObject(seel).getString("sugang_code")});
                                    clist.moveToFirst();
                                    String sclassroom="";
                                    for (int i = 0; i <clist.getCount() ; i++) {
                                        sclassroom=clist.getString(0);
                                        clist.moveToNext();
                                    }
                                    clist.close();
                                    // A JSON null is read back as the text "null", so only a real
                                    // value replaces the stored classroom.
                                    if(sugangins.getJSONObject(seel).getString("sugang_modified_class_room")!=null&&!sugangins.getJSONObject(seel).getString("sugang_modified_class_room").equals("null")) {//강의실 변경이 있을때
                                        sclassroom = sugangins.getJSONObject(seel).getString("sugang_modified_class_room");
                                    }
                                    String dbquery="insert into roll_book_subject_stu"+
                                            "(sno ,"+
                                            "scode ,"+
                                            "sname ,"+
                                            "spid ,"+
                                            "spname ,"+
                                            "sclassroom ,"+
                                            "sweek ,"+
                                            "sstarttime ,"+
                                            "sendtime ,"+
                                            "sstartdate ,"+
                                            "senddate,"+
                                            "sclass,"+
                                            "sgubun,"+
                                            "sdcode,"+
                                            "policy,"+
                                            "detail, "+//todaytitle
                                            "pro_id,"+//muser_id
                                            "pro_devicegubun,"+//기기 구분정보
                                            "pro_deviceid,"+//device_id와 pro_id와는 조금 달라서 따로 저장
                                            "pro_macid,"+//블루투스일 경우 mac_id값 받아와서 db에 저장
                                            "pro_macname"+//블루투스 mac 이름
                                            ")"+
                                            " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                    // The order must match the 21 columns in dbquery one for one.
                                    // Moving a column without moving its value stores it under the
                                    // wrong name.
                                    Object[] dbargs = new Object[]{
                                            tmpno,
                                            sugangins.getJSONObject(seel).getString("sugang_code"),
                                            sugangins.getJSONObject(seel).getString("sugang_name"),
                                            sugangins.getJSONObject(seel).getString("professor_id"),
                                            sugangins.getJSONObject(seel).getString("professor_name"),
                                            sclassroom,
                                            Integer.toString(momdaynumber),
                                            tmpstarttime,
                                            tmpendtime,
                                            "",
                                            "",//종료날짜는 정해진 날짜 없이 무조건 공백으로 지정
                                            sugangins.getJSONObject(seel).getString("sugang_class"),
                                            "rollbook",//구분 태그
                                            code+"-"+detailarray[11]+"-"+order,
                                            policy,//todaycode
                                            detail,//todaytitle
                                            tmpproid,
                                            tmpdevicegubun,//기기 구분정보
                                            tmpdeviceid,
                                            tmpmacid,//mac id
                                            tmpmacname//mac name
                                    };
                                    Log.e("qq",dbquery);
                                    db.execSQL(dbquery, dbargs);
                                }
                            }
                            db.close();
                            // Same rule as the local branch: the list refresh and beconechk
                            // message need an unfinished lecture, but gettimetable always runs.
                            if(tcount!=0){//아직 끝나지 않은 강의가 있을 경우
                                listshow_stu();
                                beconechk.sendEmptyMessage(0);
                            }
                            gettimetable();
                        }
                    } catch (JSONException e) {
                        Log.e("shin",e.getMessage());
                    }
                }
            });
        }

    }
}
