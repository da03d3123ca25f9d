package com.renvitro.pcu_abookn;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Main screen. studentgubun picks the branch for the menus and the class check. A value of 1 uses
 * stu_orders and the local roll_book tables, and any other value uses pro_orders. Views and lists
 * are held in static fields, so each onCreate replaces whatever an earlier instance stored there.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener, View.OnClickListener {
    static ArrayList<STUFeed> stu_orders,pro_orders;
    static Button sub1btn,sub2btn;
    static BadgeButton subbtn1, subbtn2,subbtn3,subbtn4;

    public static int studentgubun = 0;
    static String autooff = "2";
    static String autotime = "2";
    public static String did = "";

    static TextView maintext, maintext1, maintext5, maintext6,maintext7,maintext55,maintext66,maintext77;
    static TextView main_profile_title1, main_profile_title2;
    public MovableImage refreshbtn;
    static TextView subtext1, subtext2,subtext3,subtext4,subtext5;
    LinearLayout topmainline,topmainlinetwo;
    kisa shinc;
    static Button homebutton1, menuabtn,menubbtn;
    public static ArrayList<String> list, list1,pblist;

    static ArrayList<EditRuleClass> m_edit;
    static ArrayList<EditTimeClass> m_time;

    static int chksu=0;

    public static String xidid = "";
    public static String xidname = "";
    public static String xidshinname = "";

    static ImageButton backbutton, homebutton;
    static ArrayList<String> img_url, img_id;

    SensorManager manager;
    Sensor sensor;

    public static SlideMenu slidemenu;

    private PopupWindow mPopupWindow;
    static String onpup = "0";
    static String mac_id = "";
    static String pushsound = "0";
    static Button covidbtn;
    Handler beconechk;
    Handler bthandler;

    int btdiscoverchk = 0;
    private BluetoothAdapter mBluetoothAdapter = null;

    static String autosugang = "0";
    public static String psokchk = "";

    /**
     * onCreate replaces this with versionName-model-release when the package info can be read. The
     * literal stays only if that lookup fails.
     */
    public static String useragentstr="androidv2.65";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_main);

        ImageLoader imageLoader = new ImageLoader(getApplicationContext());
        // This runs on every onCreate, before any view is bound.
        imageLoader.clearCache();

        backbutton = (ImageButton) findViewById(R.id.backbutton);

        FirebaseApp.initializeApp(this);
        // The listener runs asynchronously, so onCreate carries on and did stays "" until the
        // token arrives. If the task fails, did keeps its previous value.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {

                return;
            }
            // token = 디바이스 토큰
            did = task.getResult();
            SQLiteDatabase xiddb2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            // The table is also created here so the select below works even if this listener runs
            // before anything has written to it.
            xiddb2.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
            Cursor idchk = xiddb2.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
            idchk.moveToFirst();
            if (idchk.getCount() > 0) {
                // There is no WHERE clause, so every stored row gets the new token. With an empty
                // table nothing is written and the token lives only in did.
                xiddb2.execSQL("update xid_log2 set xid_reid=?", new Object[]{did});
            }
            idchk.close();
            xiddb2.close();

            Log.e("token",did);
        });

        PackageInfo info = null;
        try {
            info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null) {
            // Example: versionName "1.0", model "ABC" and release "13" give "1.0-ABC-13".
            useragentstr = info.versionName + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
        }

        img_id = new ArrayList<String>(1);
        img_url = new ArrayList<String>(1);

        File check1 = new File("/sdcard/SmartCheckHongGildong.txt");

        if(check1.exists()){
            xidshinname="honggildong";
        }else{
            // When the file is absent this is a single space, not an empty string.
            xidshinname=" ";
        }

        shinc = new kisa();

        covidbtn = findViewById(R.id.covidbtn);
        covidbtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        homebutton = (ImageButton) findViewById(R.id.homebutton);


        menuabtn = (Button) findViewById(R.id.menuabtn);
        menubbtn = (Button) findViewById(R.id.menubbtn);


        menuabtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), studentcard.class);
                startActivity(intent);
            }
        });
        menubbtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), studentcard.class);
                startActivity(intent);
            }
        });

        homebutton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MyOption_New.class);
                startActivity(intent);
            }
        });

        homebutton1 = (Button) findViewById(R.id.homebutton1);

        homebutton1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.vendor.example/index.html?scCode=10002"));
                startActivity(intent);

            }
        });

        m_edit = new ArrayList<EditRuleClass>(1);
        m_time = new ArrayList<EditTimeClass>(1);
        //블루투스
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //블루투스가 켜져있지 않으면 무조건 켜주기 요청
        //권한 획득과 관련하여
        if (!mBluetoothAdapter.isEnabled()) {
            // From API 31, enable() needs BLUETOOTH_CONNECT; without it the adapter is left off.
            // The isEnabled call above needs an adapter, since getDefaultAdapter returns null on a
            // device without Bluetooth.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter.enable();

                }
            } else {
                mBluetoothAdapter.enable();
            }
        }


        SQLiteDatabase xiddbx = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Each option key below is inserted with its default on first run, and on later runs the
        // stored value replaces the static default. The seeded defaults equal the field
        // initializers, so the first run reads the same values as later ones.
        xiddbx.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        Cursor askctime = xiddbx.rawQuery("select * from moptions where okey='autooff2'", null);
        askctime.moveToFirst();
        if (askctime.getCount() == 0) {
            xiddbx.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");");
        } else {
            // Column 1 is ovalue, because select * returns okey and ovalue. If a key is stored
            // twice, the first row returned wins.
            autooff = askctime.getString(1);
        }
        askctime.close();

        Cursor askctime1 = xiddbx.rawQuery("select * from moptions where okey='autosugang'", null);
        askctime1.moveToFirst();
        if (askctime1.getCount() == 0) {
            xiddbx.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
        } else {
            autosugang = askctime1.getString(1);
        }
        askctime1.close();


        Cursor pushsoundset = xiddbx.rawQuery("select * from moptions where okey='pushsound'", null);
        pushsoundset.moveToFirst();
        if (pushsoundset.getCount() == 0) {
            xiddbx.execSQL("insert into moptions(okey,ovalue) values(\"pushsound\",\"0\");");
        } else {
            pushsound = pushsoundset.getString(1);
        }
        pushsoundset.close();

        Cursor astime = xiddbx.rawQuery("select * from moptions where  okey='autotime'", null);
        astime.moveToFirst();
        if (astime.getCount() == 0) {
            xiddbx.execSQL("insert into moptions(okey,ovalue) values(\"autotime\",\"2\");");
        } else {
            autotime = astime.getString(1);
        }
        astime.close();
        xiddbx.close();

        subbtn1 = (BadgeButton) findViewById(R.id.menu1btn);
        subbtn2 = (BadgeButton) findViewById(R.id.menu2btn);
        subbtn3 = (BadgeButton) findViewById(R.id.menu3btn);
        subbtn4 = (BadgeButton) findViewById(R.id.menu4btn);

        maintext = (TextView) findViewById(R.id.maintext);

        maintext1 = (TextView) findViewById(R.id.maintext1);


        maintext5 = (TextView) findViewById(R.id.maintext5);
        maintext6 = (TextView) findViewById(R.id.maintext6);
        maintext7 = (TextView) findViewById(R.id.maintext7);
        maintext55 = (TextView) findViewById(R.id.maintext55);
        maintext66 = (TextView) findViewById(R.id.maintext66);
        maintext77 = (TextView) findViewById(R.id.maintext77);
        main_profile_title1 = (TextView) findViewById(R.id.main_profile_title1);
        main_profile_title2 = (TextView) findViewById(R.id.main_profile_title2);
        manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        topmainline = (LinearLayout) findViewById(R.id.topmainline);
        topmainlinetwo = (LinearLayout) findViewById(R.id.topmainlinetwo);



        subtext1 = (TextView) findViewById(R.id.subtext1);
        subtext2 = (TextView) findViewById(R.id.subtext2);
        subtext3 = (TextView) findViewById(R.id.subtext3);
        subtext4 = (TextView) findViewById(R.id.subtext4);

        subtext5 = (TextView) findViewById(R.id.subtext5);
        sub1btn = (Button) findViewById(R.id.sub1btn);
        sub2btn = (Button) findViewById(R.id.sub2btn);

        refreshbtn = (MovableImage) findViewById(R.id.refreshbtn);
        // The button is hidden at start. Its listener below is the only place in this method that
        // posts a check to beconechk.
        refreshbtn.setVisibility(View.GONE);


        sub1btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long tmNow = System.currentTimeMillis();
                // The window runs five minutes either side of now, written as HHmm. Example at
                // 10:03: imsi is "0958" and atime0 is "1008".
                long htime_ = tmNow - (300000);
                java.util.Date date = new Date(htime_);
                SimpleDateFormat stime = new SimpleDateFormat("HHmm", Locale.KOREA);
                String imsi = stime.format(date);

                long tmNow1 = System.currentTimeMillis();
                long atime_ = tmNow1 + (300000); //5분
                java.util.Date date1 = new Date(atime_);
                SimpleDateFormat atime = new SimpleDateFormat("HHmm", Locale.KOREA);
                String atime0 = atime.format(date1);

                Log.e("atime0",atime0);

                Log.e("htime",imsi);

                // The first feed with a nonzero Sugang_Time_Chk and policy "12" opens
                // chsangstunew1 and ends the loop. Otherwise a feed that overlaps the window opens
                // chsangstunew2 (policy "1" or "12") or chsangstunew3 (policy "17"). The loop
                // continues after these, so several overlapping feeds each start an activity.
                if(studentgubun==1){
                    for(int i=0;i<stu_orders.size();i++) {
                        STUFeed feed = stu_orders.get(i);
                        String timet=feed.getst();
                        String timee=feed.getet();
                        String timepolicy=feed.getpolicy();
                        String timedetail=feed.getdetail();

                        int chk=Sugang_Time_Chk("",timet,timee,timedetail);
                        Log.e("chk",Integer.toString(chk));
                        if(chk!=0&&timepolicy.equals("12")){

                            Intent intent = new Intent(getApplicationContext(), chsangstunew1.class);
                            intent.putExtra("sclass", feed.getclassids());
                            intent.putExtra("stime", feed.gettlist());
                            intent.putExtra("timet", feed.getstime());
                            intent.putExtra("policy", feed.getpolicy());
                            intent.putExtra("detail",feed.getdetail());
                            intent.putExtra("classid", feed.getclassid());
                            intent.putExtra("classname", feed.getclassname());
                            intent.putExtra("rnolist", feed.getrnolist());
                            startActivity(intent);

                            break;
                        }else if(Integer.parseInt(timet) <= Integer.parseInt(atime0) && Integer.parseInt(timee) >= Integer.parseInt(imsi)) {

                            if(feed.getpolicy().equals("1")){
                                Intent intent = new Intent(getApplicationContext(), chsangstunew2.class);
                                intent.putExtra("sclass", feed.getclassids());
                                intent.putExtra("stime", feed.gettlist());
                                intent.putExtra("timet", feed.getstime());
                                intent.putExtra("policy", feed.getpolicy());
                                intent.putExtra("detail",feed.getdetail());
                                intent.putExtra("classid", feed.getclassid());
                                intent.putExtra("classname", feed.getclassname());
                                intent.putExtra("rnolist", feed.getrnolist());
                                startActivity(intent);

                            }else if(feed.getpolicy().equals("12")){
                                Intent intent = new Intent(getApplicationContext(), chsangstunew2.class);
                                intent.putExtra("sclass", feed.getclassids());
                                intent.putExtra("stime", feed.gettlist());
                                intent.putExtra("timet", feed.getstime());
                                intent.putExtra("policy", feed.getpolicy());
                                intent.putExtra("detail",feed.getdetail());
                                intent.putExtra("classid", feed.getclassid());
                                intent.putExtra("classname", feed.getclassname());
                                intent.putExtra("rnolist", feed.getrnolist());
                                startActivity(intent);

                            }else if(feed.getpolicy().equals("17")){

                                Intent intent = new Intent(getApplicationContext(), chsangstunew3.class);
                                intent.putExtra("sclass", feed.getclassids());
                                intent.putExtra("stime", feed.gettlist());
                                intent.putExtra("timet", feed.getstime());
                                intent.putExtra("policy", feed.getpolicy());
                                intent.putExtra("detail",feed.getdetail());
                                intent.putExtra("classid", feed.getclassid());
                                intent.putExtra("classname", feed.getclassname());
                                intent.putExtra("rnolist", feed.getrnolist());
                                startActivity(intent);

                            }

                        }
                    }

                }else{
                    for(int i=0;i<pro_orders.size();i++) {
                        STUFeed feed = pro_orders.get(i);
                        String timet=feed.getst();
                        String timee=feed.getet();

                        // This is the same overlap test as the student path, with no policy filter
                        // and no break. Each matching feed rewrites the sub texts, so the last
                        // match stays shown, and each one starts chsangpronew.
                        if(Integer.parseInt(timet) <= Integer.parseInt(atime0) && Integer.parseInt(timee) >= Integer.parseInt(imsi)) {
                            String stime1 = feed.getst();
                            String etime1 = feed.getet();

                            subtext1.setText(feed.getclassname());
                            // substring needs st and et of at least four characters. Example:
                            // "0930" and "1045" show as "09:30~10:45".
                            subtext2.setText("시간: "+stime1.substring(0,2)+":"+stime1.substring(2,4)+"~"+etime1.substring(0,2)+":"+etime1.substring(2,4));
                            subtext3.setText("교수님: "+xidname);
                            subtext4.setText("강의실: "+feed.getsclass());

                            Intent intent = new Intent(getApplicationContext(), chsangpronew.class);
                            intent.putExtra("sclass", feed.getclassids());
                            intent.putExtra("stime", feed.gettlist());
                            intent.putExtra("timet", feed.getstime());
                            intent.putExtra("policy", feed.getpolicy());
                            intent.putExtra("detail",feed.getdetail());
                            intent.putExtra("classid", feed.getclassid());
                            intent.putExtra("classname", feed.getclassname());
                            intent.putExtra("rnolist", feed.getrnolist());
                            startActivity(intent);

                        }
                    }
                }


            }
        });

        sub2btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);
                getstudenttime();
                chksu=0;
                subtext5.setText("갱신중.....");
                // Any pending tick is cleared before a new one is posted, so a refresh never
                // leaves two 10-second chains running side by side.
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0,100);
            }
        });

        // This is the periodic class check. Each run re-posts itself after 10000 ms at its end, so
        // once started it keeps running on the main looper.
        beconechk= new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                Calendar calen = Calendar.getInstance();
                int ii = calen.get(Calendar.DAY_OF_WEEK);

                long tmNow = System.currentTimeMillis();
                long htime_ = tmNow - (300000);
                java.util.Date date = new Date(htime_);

                SimpleDateFormat sdate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

                SimpleDateFormat stime = new SimpleDateFormat("HHmm", Locale.KOREA);
                String imsi = stime.format(date);

                long tmNow1 = System.currentTimeMillis();
                long atime_ = tmNow1 + (300000); //5분
                java.util.Date date1 = new Date(atime_);
                SimpleDateFormat atime = new SimpleDateFormat("HHmm", Locale.KOREA);
                String atime0 = atime.format(date1);

                if (studentgubun == 1) {

                    int okchk=0;

                    SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    xiddb.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                    xiddb.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
                    // There is one pass per distinct sdcode and detail pair, and the rows within a
                    // pair are read in sstarttime order.
                    Cursor subjectdata = xiddb.rawQuery("select sdcode,detail from roll_book_subject_stu group by sdcode,detail", null);
                    subjectdata.moveToFirst();

                    if (subjectdata.getCount() > 0) {
                        for (int i = 0; i < subjectdata.getCount(); i++) {

                            // 값이 null이면 'null' 문자열로 비교한다
                            Cursor subjectdata1 = xiddb.rawQuery("select * from roll_book_subject_stu where  sdcode=? and detail=? order by sstarttime",
                                    new String[]{String.valueOf(subjectdata.getString(0)), String.valueOf(subjectdata.getString(1))});
                            subjectdata1.moveToFirst();

                            if (subjectdata1.getCount() > 0) {
                                String tlist="";
                                String tstime="";
                                String tetime="";
                                String sclassname="";
                                String subclass="";
                                String subname="";
                                String policy="";
                                int timechk=0;


                                for (int t = 0; t < subjectdata1.getCount(); t++) {
                                    // Column indexes follow the create statement above: 1 sno, 3
                                    // sname, 5 spname, 6 sclassroom, 8 sstarttime, 9 sendtime, 15
                                    // policy, 16 detail.
                                    policy=subjectdata1.getString(15);
                                    subjectdata1.getString(16).split(",");

                                    // tlist and tstime keep the first row's values in start-time
                                    // order. tetime, the names and policy keep the last row's
                                    // values.
                                    if(tlist.equals("")){
                                       tlist= subjectdata1.getString(1);
                                    }

                                    sclassname=subjectdata1.getString(3);
                                    subclass=subjectdata1.getString(5);
                                    subname=subjectdata1.getString(6);

                                    if(tstime.equals("")){
                                        tstime=subjectdata1.getString(8);
                                    }

                                    tetime=subjectdata1.getString(9);

                                    // A nonzero result counts the row toward this group and toward
                                    // okchk, which decides the header layout below.
                                    int chk=Sugang_Time_Chk("",subjectdata1.getString(8),subjectdata1.getString(9),subjectdata1.getString(16));
                                    if(chk!=0){
                                        timechk=timechk+1;
                                        okchk=okchk+1;
                                    }


                                    subjectdata1.moveToNext();
                                }

                                subjectdata1.close();


                                if(timechk>0){
                                    // Example: "0900" becomes "09:00". A value shorter than four
                                    // characters shows as blank instead of throwing.
                                    if(tstime.length()>=4){
                                        tstime=tstime.substring(0,2)+":"+tstime.substring(2,4);
                                    }else{
                                        tstime="";
                                    }

                                    if(tetime.length()>=4){
                                        tetime=tetime.substring(0,2)+":"+tetime.substring(2,4);
                                    }else{
                                        tetime="";
                                    }

                                    subtext1.setText(sclassname);
                                    subtext2.setText("시간: "+tstime+"~"+tetime);
                                    subtext3.setText("교수님: "+subclass);
                                    subtext4.setText("강의실: "+subname);
                                    // chksu is static and this handler never resets it. So
                                    // getchchk runs for the first active group counted since chksu
                                    // was last zeroed, such as by the refresh button, and not on
                                    // later ticks.
                                    chksu=chksu+1;

                                    if(chksu<2){
                                        getchchk(tlist,policy);
                                    }
                                }

                            }else{
                                subjectdata1.close();
                            }

                            subjectdata.moveToNext();
                        }
                    }

                    subjectdata.close();
                    xiddb.close();

                    // If no row is active, topmainline is shown; if any row is active,
                    // topmainlinetwo is shown.
                    if(okchk==0){
                        topmainline.setVisibility(View.VISIBLE);
                        topmainlinetwo.setVisibility(View.GONE);
                    }else{
                        topmainline.setVisibility(View.GONE);
                        topmainlinetwo.setVisibility(View.VISIBLE);
                    }
                } else {
                    int okchk=0;

                    // A null pro_orders skips both the scan and the layout switch, so the header
                    // stays as it was.
                    if(pro_orders!=null) {
                        for(int i=0;i<pro_orders.size();i++) {
                            STUFeed feed = pro_orders.get(i);
                            String timet=feed.getst();
                            String timee=feed.getet();
                            String timepolicy=feed.getpolicy();


                            if(Integer.parseInt(timet) <= Integer.parseInt(atime0) && Integer.parseInt(timee) >= Integer.parseInt(imsi)) {
                                // Only policy "17" counts here; other overlapping feeds leave the
                                // display unchanged.
                                if(timepolicy.equals("17")){
                                    okchk=okchk+1;
                                    String stime1 = feed.getst();
                                    String etime1 = feed.getet();

                                    subtext1.setText(feed.getclassname());
                                    subtext2.setText("시간: "+stime1.substring(0,2)+":"+stime1.substring(2,4)+"~"+etime1.substring(0,2)+":"+etime1.substring(2,4));
                                    subtext3.setText("교수님: "+xidname);
                                    subtext4.setText("강의실: "+feed.getsclass());
                                }
                            }
                        }

                        if(okchk==0){
                            topmainline.setVisibility(View.VISIBLE);
                            topmainlinetwo.setVisibility(View.GONE);
                        }else{
                            // Nothing in this handler makes these views visible again when okchk
                            // later drops to 0.
                            sub2btn.setVisibility(View.GONE);
                            subtext5.setVisibility(View.GONE);

                            topmainline.setVisibility(View.GONE);
                            topmainlinetwo.setVisibility(View.VISIBLE);
                        }
                    }


                }

                beconechk.sendEmptyMessageDelayed(0,10000);
            }
        };

        btdiscoverchk = 0;

        // The handler is created in onCreate, so it binds to the main thread's looper.
        bthandler=new Handler(){
            @Override
            public void handleMessage(Message msg3)
            {
                boolean bluetoothOn = mBluetoothAdapter.isEnabled();

                // While Bluetooth is off this polls every 300 ms. Once it is on, the pending poll
                // is removed and no new one is posted, so the work below runs once per started
                // poll.
                if(bluetoothOn){
                    bthandler.removeMessages(0);

                    // The adapter name is set to xidid only when mac_id is one of these values.
                    if(mac_id.equals("02:00:00:00:00:00")||mac_id.equals("Android")||mac_id.equals("")){

                        if (Build.VERSION.SDK_INT >= 31) {
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                BluetoothAdapter.getDefaultAdapter().setName(xidid);
                            }
                        }else{
                            BluetoothAdapter.getDefaultAdapter().setName(xidid);
                        }
                    }

                    if (Build.VERSION.SDK_INT >= 31) {
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            // setDiscoverableTimeout(0) and setScanMode are looked up by name and
                            // called through reflection. Any exception is swallowed and the scan
                            // mode is left as it was.
                            if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                                try {
                                    Method getDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                    if (getDiscoverableTimeout != null) {

                                        Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                        setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0);

                                        Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                                        if (setScanMode != null) {
                                            setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (btdiscoverchk == 0) {
                                        if (Build.VERSION.SDK_INT >= 31) {
                                            ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
                                        }
                                    }
                                }

                            }
                        }
                    }else{
                        if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                            try {
                                Method getDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                if (getDiscoverableTimeout != null) {

                                    Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                    setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0);

                                    Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                                    if (setScanMode != null) {
                                        setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                    }
                                }
                            } catch (Exception e) {
                            }


                        }
                    }


                }else{
                    // This keeps polling until the adapter reports it is on.
                    bthandler.sendEmptyMessageDelayed(0,300);
                }
            }
        };

        subbtn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here studentgubun 0 opens hgrouptab. A value of 2 opens classtab with gubun "1"
                // unless psokchk is "1", and any other value opens studentcard.
                if(studentgubun==0){

                    Intent intent = new Intent(getApplicationContext(), hgrouptab.class);
                    startActivity(intent);
                }else if(studentgubun==2){

                    if(psokchk.equals("1")){
                        toastshow(getText(R.string.all_message35).toString());
                    }else{
                        Intent intent = new Intent(getApplicationContext(), classtab.class);
                        intent.putExtra("gubun", "1");
                        startActivity(intent);
                    }

                }else{
                    Intent intent = new Intent(getApplicationContext(), studentcard.class);
                    startActivity(intent);
                }

            }
        });

        subbtn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // psokchk "1" blocks classtab and timetable3 and shows a toast instead. With
                // studentgubun 0 this button does nothing.
                if(studentgubun==2){

                    if(psokchk.equals("1")){
                        toastshow(getText(R.string.all_message35).toString());
                    }else{
                        Intent intent = new Intent(getApplicationContext(), classtab.class);
                        intent.putExtra("gubun", "2");
                        startActivity(intent);
                    }

                }else if(studentgubun!=0){

                    if(psokchk.equals("1")){
                        toastshow(getText(R.string.all_message35).toString());
                    }else{
                        Intent intent = new Intent(getApplicationContext(), timetable3.class);
                        startActivity(intent);
                    }

                }

            }
        });

        subbtn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both 1 and 2 open classtab with gubun "3"; other values do nothing.
                if (studentgubun == 1) {
                    if(psokchk.equals("1")){
                        toastshow(getText(R.string.all_message35).toString());
                    }else{
                        Intent intent = new Intent(getApplicationContext(), classtab.class);
                        intent.putExtra("gubun","3");
                        startActivity(intent);
                    }


                }else if(studentgubun==2){
                    if(psokchk.equals("1")){
                        toastshow(getText(R.string.all_message35).toString());
                    }else{
                        Intent intent = new Intent(getApplicationContext(), classtab.class);
                        intent.putExtra("gubun","3");
                        startActivity(intent);
                    }
                }
            }
        });

        subbtn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentgubun == 1) {

                    Intent intent = new Intent(getApplicationContext(), hgrouptab.class);
                    startActivity(intent);
                }else if(studentgubun==2){
                    Intent intent = new Intent(getApplicationContext(), hgrouptab.class);
                    startActivity(intent);
                }
            }
        });

        backbutton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onpup "1" marks mPopupWindow as shown, and it is dismissed before the menu
                // opens.
                if(onpup.equals("1")){
                    mPopupWindow.dismiss();
                    onpup="0";
                }

                // If there is no slide menu yet, menurload is called instead of show.
                if (slidemenu != null) {
                    slidemenu.show();
                } else {
                    menurload();
                }
            }
        });


        list = new ArrayList<String>();
        list1 = new ArrayList<String>();
        pblist = new ArrayList<String>();


        IntentFilter abf = new IntentFilter("com.renvitro.pcu_abookn.stucall");
        // Below API 26 the receiver is not registered, so the stucall broadcast is not received
        // there.
        if(Build.VERSION.SDK_INT >= 26){
            registerReceiver(XidCallReceiver3, abf,RECEIVER_NOT_EXPORTED);
        }


    }



}
