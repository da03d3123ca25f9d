package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main menu activity. The static fields hold the signed-in user's id, name, department, password,
 * cookie store and category for other screens to read. studentgubun selects the menu set: 0, 1 and
 * 2 each build a different button list, and any other value builds none.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, SensorEventListener, View.OnTouchListener, View.OnClickListener {

    public static ArrayList<String> list;
    public static String xidid="";
    public static String xidname="";
    public static String xiddeptnm="";
    public static String xidpass="";
    public static int studentgubun=0;
    public static PersistentCookieStore myCookieStoremain;

    public static String useragentstr ="androidv2.65";
    public static long logouttime=0;

    SQLiteDatabase db;
    kisa shinc;

    /**
     * Health questionnaire gate. The first call with an empty covidpri table records the user's
     * details, or opens CovidPri when name or department is missing. After that, today's
     * questionnaire decides whether to open CovidView, show the blocked dialog or continue to
     * chkqruse.
     */
    public void covidon(){
        Boolean isok=false;
        int covidcnt=0;
        SQLiteDatabase cdb;
        // The tables are created first so the selects below do not fail on a fresh database.
        cdb = this.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        cdb.execSQL("CREATE TABLE if not exists privacycovid(privacy TEXT,gita TEXT)");
        cdb.execSQL("create table if not exists covidpri(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT," +
                "department_name TEXT,tel_no TEXT,memo TEXT);");
        Cursor cur2 = cdb.rawQuery("select * from covidpri", null);

        if(cur2.getCount()==0){
            covidcnt=1;
        }
        cur2.close();
        Cursor cur = cdb.rawQuery("select * from privacycovid", null);
        if(cur.getCount()==0){
            isok=false;

        }else{
            isok=true;
        }
        cur.close();
        cdb.close();
        if(covidcnt==1) {
            // Without a name and department there is nothing to store, so the consent screen is
            // opened and the rest of the check is skipped.
            if(xidname.equals("") || xiddeptnm.equals("")) {
                Intent intent = new Intent(getApplicationContext(), CovidPri.class);
                startActivity(intent);
                return;
            }else{

                // The phone column is stored as a single space, not left null.
                String sqlv="insert into covidpri(sugang_student_id,sugang_student_name,department_name,tel_no) values(?,?,?,' ')";
                SQLiteDatabase db;
                db = this.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                db.execSQL("create table if not exists covidpri(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT," +
                        "department_name TEXT,tel_no TEXT,memo TEXT);");
                db.execSQL(sqlv, new Object[]{xidid, xidname, xiddeptnm});
                db.close();

            }
        }

        int v=2;
        String todayt="";
        // The date key is eight digits in year, month, day order. It must match how cdate is
        // written, or today's row is never found and CovidView opens every time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat shh = new SimpleDateFormat("HH", Locale.KOREA);
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        String nowdate = sdf.format(mReDate);

        Integer nhh=Integer.parseInt(shh.format(mReDate));
        boolean isbad=false;



        SQLiteDatabase db;
        db = this.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        // Column positions used below: 0 sun, 1 cdate, 2 ctime, 3 to 12 ex_num1 to ex_num10.
        db.execSQL("create table if not exists covid(sun INTEGER PRIMARY KEY AUTOINCREMENT,cdate TEXT,ctime TEXT,ex_num1 TEXT,ex_num2 TEXT,ex_num3 TEXT," +
                "ex_num4 TEXT,ex_num5 TEXT,ex_num6 TEXT,ex_num7 TEXT,ex_num8 TEXT,ex_num9 TEXT,ex_num10 TEXT,temp_01 TEXT,temp_02 TEXT);");

        // Only the first row for today is examined if several exist.
        Cursor cur3 = db.rawQuery("select * from covid where cdate='"+nowdate+"'", null);
        cur3.moveToFirst();

        // v is 1 when a questionnaire exists for today and 2 when none does.
        if(cur3.getCount()>0){
                // any answer "1" in today's questionnaire blocks entry
                if(cur3.getString(3).equals("1") || cur3.getString(4).equals("1") || cur3.getString(5).equals("1") ||
                    cur3.getString(6).equals("1") || cur3.getString(7).equals("1") ||
                    cur3.getString(8).equals("1") || cur3.getString(9).equals("1") ||
                    cur3.getString(10).equals("1") || cur3.getString(11).equals("1") || cur3.getString(12).equals("1")
                         ){
                    isbad=true;
                    v=1;
                    Log.e("GGG","GGGGG");
                }else{

                    // ctime of today's clean questionnaire is passed on to chkqruse.
                    todayt=cur3.getString(2);
                    v=1;
                }
        }else{
            v=2;
        }
        cur3.close();
        db.close();


        if(v==2){
            Intent intent = new Intent(getApplicationContext(), CovidView.class);
            startActivity(intent);
        }else{
            if(isbad){
                // Cancelling with the negative button is the only path back to a new questionnaire
                // from here.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this,3);
                builder.setTitle("안 내");
                builder.setMessage("문진표 결과 상 이상 소견이 발견되었습니다.\n해당 건물에 출입 할 수 없습니다.\n문진표를 실수로 잘못 작성 하였다면 문진표 재작성을\n눌러 새로운 문진표를 작성하세요");

                builder.setIcon(R.drawable.icon);

                builder.setPositiveButton("확 인",
                        new DialogInterface.OnClickListener() {

                            // 확인 버튼을 클릭하였을때 동작
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                builder.setNegativeButton("문진표 재작성",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), CovidView.class);
                                startActivity(intent);
                            }
                        });

                AlertDialog alert = builder.create();

                alert.show();
            }else {
                chkqruse(todayt);
            }
        }


    }

    /**
     * Builds square menu buttons in rows of btncnt and adds them to parentView. btncnt must be at
     * least 1, since it is used as a divisor.
     */
    public void dynamicnewline(String subgubunvallist,Context parentcontext,ViewGroup parentView,final View.OnClickListener lists,int btncnt){




        Log.e("jj","create textview");
        // Posted so it runs after parentView has been laid out and getWidth() returns a real
        // width.
        parentView.post(new Runnable() {
            int sidemargin = 0;
            LinearLayout[] linearLayouts = null;
            BadgeButton[] dataTextview = null;


            @Override
            public void run() {
                int cnt=3;
                int wdrt=parentView.getWidth();
                cnt=btncnt;
                int cnts=cnt;
                // The square side leaves room for the 10 px right margin set on every button
                // except the last in a row. Example: width 1000 and 3 per row gives (1000 - 20) /
                // 3 = 326.
                int hh=(wdrt-((cnts-1)*10))/cnts;
                ArrayList<Integer> items=new ArrayList<Integer>();
                Integer[] itemback={R.drawable.rn_btn_1_btn,R.drawable.rn_btn_2_btn,R.drawable.rn_btn_3_btn,R.drawable.rn_btn_4_btn,R.drawable.rn_btn_5_btn,
                R.drawable.rn_btn_6_btn,R.drawable.rn_btn_6_btn,R.drawable.rn_btn_7_btn,R.drawable.rn_btn_7_btn,R.drawable.rn_btn_8_btn,R.drawable.rn_btn_9_btn,R.drawable.rn_btn_9_btn,
                R.drawable.rn_btn_10_btn,R.drawable.rn_btn_11_btn,R.drawable.rn_btn_12_btn,R.drawable.rn_btn_13_btn,R.drawable.rn_btn_14_btn,
                R.drawable.rn_btn_15_btn,R.drawable.rn_btn_15_btn,R.drawable.rn_btn_16_btn,R.drawable.rn_btn_17_btn,R.drawable.rn_btn_18_btn,
                R.drawable.rn_btn_19_btn,R.drawable.rn_btn_19_btn,R.drawable.rn_btn_20_btn,R.drawable.rn_btn_21_btn,R.drawable.rn_btn_22_btn,R.drawable.rn_btn_22_btn,R.drawable.rn_btn_23_btn};
                if(studentgubun==0){
                    items.add(R.drawable.rn_btn_7_btn);
                    items.add(R.drawable.rn_btn_22_btn);
                    items.add(R.drawable.rn_btn_6_btn);
                    items.add(R.drawable.rn_btn_15_btn);
                    items.add(R.drawable.rn_btn_19_btn);
                }else if(studentgubun==1){
                    items.add(R.drawable.rn_btn_12_btn);
                    items.add(R.drawable.rn_btn_14_btn);
                    items.add(R.drawable.rn_btn_23_btn);
                    items.add(R.drawable.rn_btn_7_btn);
                    items.add(R.drawable.rn_btn_22_btn);
                    items.add(R.drawable.rn_btn_6_btn);
                    items.add(R.drawable.rn_btn_9_btn);
                    items.add(R.drawable.rn_btn_15_btn);
                    items.add(R.drawable.rn_btn_19_btn);

                }else if(studentgubun==2){
                    // The three optional buttons appear only when their table has at least one
                    // row.
                    db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                    Cursor cur6 = db.rawQuery("select * from early_pro_user", null);
                    Cursor cur7 = db.rawQuery("select * from early_bojik_user", null);
                    Cursor cur8 = db.rawQuery("select * from roll_book_subject", null);
                    cur6.moveToFirst();
                    cur7.moveToFirst();
                    cur8.moveToFirst();

                    items.add(R.drawable.rn_btn_1_btn);
                    items.add(R.drawable.rn_btn_2_btn);
                    items.add(R.drawable.rn_btn_3_btn);
                    if(cur6.getCount()>0){
                        items.add(R.drawable.rn_btn_4_n_btn);
                    }
                    if(cur7.getCount()>0){
                        items.add(R.drawable.rn_btn_13_n_btn);
                    }
                    if(cur8.getCount()>0){
                        items.add(R.drawable.rn_btn_5_n_btn);
                    }
                    items.add(R.drawable.rn_btn_7_btn);
                    items.add(R.drawable.rn_btn_22_btn);
                    items.add(R.drawable.rn_btn_6_btn);
                    items.add(R.drawable.rn_btn_9_btn);
                    items.add(R.drawable.rn_btn_15_btn);
                    items.add(R.drawable.rn_btn_19_btn);

                    cur6.close();
                    cur7.close();
                    cur8.close();

                }

                int size = items.size();

                dataTextview = new BadgeButton[size];




                for (int i = 0; i < size; i++) {

                        dataTextview[i] = new BadgeButton(Xidstory_main.this);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hh, hh);
                        dataTextview[i].setLayoutParams(layoutParams);
                        dataTextview[i].setBackgroundshin(items.get(i));
                        // The drawable id doubles as the view id, so onClick can dispatch on it.
                        // Each list therefore holds a drawable at most once.
                        dataTextview[i].setId(items.get(i));
                    dataTextview[i].setOnClickListener(lists);
                    // unread notice count is shown as a badge on the notice button
                    if(items.get(i)==R.drawable.rn_btn_7_btn){
                        db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                        int batenows=0;
                        Cursor cur3 = db.rawQuery("select * from hnoticedbs1 where read_state = '0' and userid=?", new String[]{String.valueOf(xidid)});
                        cur3.moveToFirst();
                        batenows=cur3.getCount();
                        cur3.close();
                        if(batenows>0){
                            dataTextview[i].setBadgeText(Integer.toString(batenows));
                            dataTextview[i].showBadge();
                        }
                    }
                    // The last button of each row gets no right margin, matching the width formula
                    // above.
                    if(i%cnt!=cnt-1){
                        layoutParams.setMargins(0,0,10,0);
                    }




                }

                // With zero width the buttons are built but nothing is added to parentView.
                if (parentView.getWidth()!=0) {

                    // size / cnt is integer division, so the ceil has no effect and +1 gives one
                    // spare row. Example: 9 buttons, 3 per row gives 4 rows allocated, 3 used. 10
                    // buttons gives 4 allocated, 4 used.
                    int rowCnt = (int) Math.ceil(size / cnt) + 1;
                    linearLayouts = new LinearLayout[rowCnt];

                    for (int r = 0; r < rowCnt; r++) {
                        linearLayouts[r] = new LinearLayout(parentcontext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

                        layoutParams.setMargins(sidemargin, 5, sidemargin, 5);
                        linearLayouts[r].setLayoutParams(layoutParams);
                        linearLayouts[r].setOrientation(LinearLayout.HORIZONTAL);

                    }



                    int a = 0;
                    for (int r = 0; r < size; r++) {
                        // A new row starts after every cnt buttons.
                        if (r != 0 && r % cnt == 0) {
                            a++;
                        }
                        linearLayouts[a].addView(dataTextview[r]);
                    }

                    // Only rows that received buttons are added, except with no buttons, where one
                    // empty row is still added.
                    for (int r = 0; r < a + 1; r++) {
                        parentView.addView(linearLayouts[r]);
                    }

                }else{
                    Log.e("jjj","parentView getWidth fail");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cases are drawable ids because dynamicnewline uses them as view ids.
        switch (v.getId()) {
            case R.drawable.rn_btn_1_btn:
            {
                Intent intent = new Intent(getApplicationContext(), classtab.class);
                intent.putExtra("gubun","1");
                startActivity(intent);
                break;
            }
            case R.drawable.rn_btn_2_btn:
            {
                Intent intent = new Intent(getApplicationContext(), classtab.class);
                intent.putExtra("gubun","2");
                startActivity(intent);
                break;
            }
                case R.drawable.rn_btn_3_btn:
            {
                Intent intent = new Intent(getApplicationContext(), classtab.class);
                intent.putExtra("gubun","3");
                startActivity(intent);
                break;
                }
            case R.drawable.rn_btn_6_btn:
            {
                // Both tables are created first so the selects work on a fresh database.
                SQLiteDatabase db = this.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                db.execSQL("create table if not exists twopass(sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,did TEXT,sid TEXT,date TEXT," +
                        "time TEXT,chk TEXT);");
                db.execSQL("create table if not exists twopasssub(sun INTEGER PRIMARY KEY AUTOINCREMENT,subno TEXT,subvalue TEXT," +
                        "gita TEXT);");
                Cursor cur5 = db.rawQuery("select* from twopasssub", null);
                cur5.moveToFirst();
                boolean isdt=false;
                boolean istwopass=false;
                if(cur5.getCount()>0){
                    isdt=true;
                }
                cur5.close();
                cur5=db.rawQuery("select* from twopass",null);
                cur5.moveToFirst();
                if(cur5.getCount()>0 && isdt==true){
                    istwopass=true;
                }
                cur5.close();
                db.close();
                Intent intent=null;
                // The two-pass main screen opens only when both twopass and twopasssub hold rows.
                // Otherwise the SMS screen opens.
                if(istwopass==true) {
                    intent = new Intent(getApplicationContext(), twopass_main.class);
                }else{
                    intent = new Intent(getApplicationContext(), twopass_sms.class);
                }
                startActivity(intent);
                break;
            }

            case R.drawable.rn_btn_7_btn:
            {

                Intent intent = new Intent(getApplicationContext(), hgrouptab.class);
                startActivity(intent);
                break;
            }
            case R.drawable.rn_btn_9_btn:
            {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.helpurl)+"")));
                break;
            }

            case R.drawable.rn_btn_15_btn:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://qna.vendor.example/index.html?scCode=10002")));
                break;
            case R.drawable.rn_btn_19_btn:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.homepage)+"")));
                break;
            case R.drawable.rn_btn_22_btn:
                covidon();
                break;
            case R.drawable.rn_btn_23_btn:
                // This intent is declared at switch scope and reused by the 4_n and 5_n cases.
                // Wrapping this case in braces would leave those cases without a declaration.
                Intent intent = null;
                intent = new Intent(getApplicationContext(), Absence_Status.class);
                startActivity(intent);
                break;
            case R.drawable.rn_btn_13_n_btn:
                Intent intent2 = new Intent(getApplicationContext(), Bojikmain.class);
                startActivity(intent2);
                break;
            case R.drawable.rn_btn_4_n_btn:
                intent = new Intent(getApplicationContext(), Jidomain.class);
                startActivity(intent);
                break;
            case R.drawable.rn_btn_5_n_btn:
                intent = new Intent(getApplicationContext(), promain.class);
                startActivity(intent);
                break;
            case R.drawable.rn_btn_14_btn:
            {
                // Opens the same classtab mode as button 3.
                Intent intent11 = new Intent(getApplicationContext(), classtab.class);
                intent11.putExtra("gubun","3");
                startActivity(intent11);
                break;
            }
            case R.drawable.rn_btn_12_btn:
            {
                intent = new Intent(getApplicationContext(), timetable3.class);
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * Requests a one-time key for the signed-in user and opens the forward URL with it in a
     * browser. The id and password go as encrypted JSON in the single "key" parameter.
     */
    public void forwardpcnote(){
        String url="";
        RequestParams params = new RequestParams();
        AsyncHttpClient client;
        JSONObject jsonObjectv=new JSONObject();
        String encodedData="";

        url=MainURL(getApplicationContext(),"")+"e_p_new/en_my_id_security";

        try {
            jsonObjectv.put("sugang_student_id", xidid);
            // xidpass is held URL-encoded, so it is decoded before being sent.
            jsonObjectv.put("b_cd",URLDecoder.decode(xidpass));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            encodedData=shinc.sencrypt(jsonObjectv.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", encodedData);

        Log.e("보낸값", "sugang_student_id=" + xidid);

        client = new AsyncHttpClient();

        // The shared cookie store carries the session from login into this request.
        client.setCookieStore(myCookieStoremain);

        // Timeout is 25 seconds.
        client.setTimeout(25000);
        client.setUserAgent(useragentstr);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String genom = "";
                if (responseBody != null) {

                    try {
                        // The body is decrypted with the same kisa instance that encrypted the
                        // request.
                        genom = new String(responseBody);
                        genom=shinc.sdecrypt(genom);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        genom = "";
                    }

                }


                // On an empty reply the toast is shown, and parsing below then throws and is only
                // logged.
                if (genom.equals("")) {
                    toastshow(getText(R.string.all_message1) + "");
                }
                Log.e("받은값", "" + genom);

                try {
                    String xmsgv="";
                    String keyv="";
                    JSONObject jsonObject = new JSONObject(genom);

                    String jqData = jsonObject.getJSONObject("xidedu").getString("xmsg");
                    xmsgv=jqData.toString();
                    if(xmsgv.toString().equals("NoLogin")){
                        // logouttime is static, so the login screen opens at most once per 10
                        // seconds across all screens.
                        if(System.currentTimeMillis()-logouttime>10000) {
                            logouttime=System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if(xmsgv.toString().equals("Ok")){
                        String jqData2 = jsonObject.getJSONObject("result").getString("key");
                        keyv=jqData2.toString();


                        String url="";
                        String vKey="";


                        vKey=keyv;
                        // The key from result.key is appended to the query string as received.
                        url=MainURL(getApplicationContext(),"")+"e_p_new/en_forward"+"?"+"key="+vKey+"&target=https://intra.campus.example/note.do";
                        Log.e("보낸값",url.toString());
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(it);
                    }





                } catch (JSONException e1) {
                    Log.e("app", e1.getMessage());
                }


            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                toastshow(getText(R.string.all_message1) + "");
               // Any transport failure closes this activity.
               finish();

            }
        });

    }



}
