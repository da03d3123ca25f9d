/*
 * Drives the app's main screen: it loads the saved login from the local SQLite database
 * "xid_menu", draws the profile QR code, the badge buttons and the slide menu, and, depending on
 * the role in studentgubun (0, 2 or any other value), fetches menus, lecture times and attendance
 * state from the server. Requests carry a JSON body encrypted by shinc.sencrypt in the "key"
 * parameter, and replies are decoded by shinc.sdecrypt. getstudenttime, getclasstime2 and
 * gettimetable rebuild local tables, listshow_stu and listshow_pro turn those tables into the
 * stu_orders and pro_orders lists, and the main-looper handler beconechk re-scans them every 10
 * seconds to show the class in progress. onResume also requests runtime permissions and tries to
 * keep the Bluetooth adapter on and discoverable. Most state is held in public static fields that
 * other screens read and write, so the order of onCreate, onResume and the async callbacks
 * matters.
 */
package com.renvitro.pcu_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity; it also serves as the slide-menu click listener, as the click listener for the
 * buttons built by dynamicnewline (their view ids are drawable resource ids), and as the
 * orientation-sensor listener that opens the student card when the phone is turned face down.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener,View.OnClickListener,SensorEventListener {
    /**
     * Set to 1 by onSensorChanged the first time the device is flipped, so the student card opens
     * only once; nothing in this class sets it back to 0.
     */
    public static int cardchk = 0;
	public static String durl = "";
    static String chatfsize = "16";
    static String pushsound = "0";
    static String onpup = "0";
    static String message;
    public static String mainmode = "newsfeed";

    /**
     * Default user agent; onCreate replaces it with "versionName-model-release" when the package
     * info can be read, and every AsyncHttpClient in this class sends it.
     */
    public static String useragentstr = "androidv2.65";   //유저에이젼트
	static int startchk = 0;
    public static String viewgubun = "text";

    static String autooff = "2";
    static String logwrite = "0";

    static String autosugang = "0";
    static String autotime = "2";
    public static String pop_message = "0";

    public static String loginKey = "";
    public static String psokchk="";  // "1"이면 시간표조회를 막는다
    /**
     * Device token; onCreate overwrites it with the messaging token when that arrives, and
     * onResume reloads it from column xid_reid of xid_log2.
     */
    public static String did = "";
    /**
     * Logged-in user id, loaded in onResume from the first xid_log2 row; an empty value makes
     * onResume send the user to the login screen, and most server calls return early while it is
     * empty.
     */
    public static String xidid = "";
    public static String xidname = "";
    public static String xidpass = "";//로그인 정보 넣는 곳
    public static String xiddeptnm = "";
    public static String xidtelno = "";
    public static String xidename = "";
    public static String xidshinname = "";
    public static String pdid = "";
    public static int edujabgubun;

    public static String[] classlist ;
    public static ArrayList<String> list=null;
    public static ArrayList<String> list1 ;
    private PopupWindow mPopupWindow;

    /* BLE */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Bluetooth status strings shared with other screens; nothing in this class writes them.
     */
    static String blestatus = "";
    static String blerstatus = "";

    /**
     * Main-looper handler whose message 0 recomputes the class-in-progress panel and then posts
     * itself again 10 seconds later; callers use removeMessages(0) before sending so that only one
     * pending message is kept.
     */
    Handler beconechk;
    /**
     * Polls every 300 ms until the Bluetooth adapter reports enabled, then sets the adapter name
     * and tries to make it discoverable.
     */
    Handler bthandler;

    //kisa
    kisa shinc;


	/**
	 * Shared database handle reused by several methods; each of them opens "xid_menu" into it and
	 * closes it before returning, so it is not valid between calls.
	 */
	SQLiteDatabase db;
	/**
	 * Spinner created by onCreateDialog; the async callbacks dismiss it and call removeDialog so
	 * that the next showDialog creates a fresh one.
	 */
	ProgressDialog dlgProgress;
	public static String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	static long chtime = 0l;

	public static String[] classrno;
	/**
	 * Time of the last timetable request; gettimetable skips any call made within 5 minutes of
	 * this value.
	 */
	public static long timetabletime = 0l;
	   	//리스트 array

		static ArrayList<STUFeed> stu_orders = null;
		/**
		 * Entries for the professor panel built by listshow_pro, just as stu_orders is built by
		 * listshow_sub for students; sub1btn and beconechk read these lists, and both stay null
		 * until their first build.
		 */
		static ArrayList<STUFeed> pro_orders = null;
        public static ArrayList<String> pblist = null;

		/**
		 * Counts resumes without a valid login: the first opens the login screen in "auto" mode
		 * and the second finishes the activity and resets the count to 0.
		 */
		static int maincount = 0;

    static ImageButton backbutton,homebutton;
    static Button homebutton1;
    static BadgeButton subbtn1;
    static BadgeButton subbtn2;
    static BadgeButton subbtn3;
    static BadgeButton subbtn4;
    static Button subbtn5;
    static Button subbtn7;
    static Button sub1btn,sub2btn;
    static Button menuabtn,menubbtn;
    static Button covidbtn;
    static TextView main_profile_title1,main_profile_title2,maintext55,maintext66,subtext5,maintext77;
    static TextView maintext6,maintext7;
    static LinearLayout sai1,sai2,sai3,sai4;
    static String mac_id = "";
    /**
     * Time of the last redirect to the login screen; every "NoLogin" reply checks it so that
     * replies arriving within 10 seconds of each other open only one login screen.
     */
    public static long logouttime = 0l;
    public static String l_time = "";
    public static String ipyear = "";
    public static String ipmonth = "";
    public static String ipday = "";
    //img
    static ArrayList<String> img_url ;
    static ArrayList<String> img_id ;
    public static ImageLoader imageLoader;
    /**
     * 0 and 2 have their own routing branches; any other value, such as 1, takes the last branch.
     */
	/// 학생구분
    public static int studentgubun=0;// 슬라이드메뉴에서 학생/교수를 구분할때 필요함
    /**
     * When 1 together with studentgubun 1, menus, labels and the slide menu use the
     * professor-style entries (main_menu11, getpromenu) instead of the student ones.
     */
    public static int studentgubun2 = -1;
    /**
     * Academic year and semester shown in the header; maindatechk also uses hyear to move January
     * and early-February dates into the next year.
     */
    public static String hyear = "";
    public static String hsemester = "";

    static TextView subtext1,subtext2,subtext3,subtext4,maintext,maintext1,maintext2,maintext3,maintext4,maintext5;

    /**
     * Dialog id passed to showDialog/removeDialog and matched in onCreateDialog.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
  //sensor
    Sensor sensor;
    SensorManager manager;
    //맥 아드레스
	public static String mac_name = "";

    // 슬라이드 계열
    public static SlideMenu slidemenu;  //슬라이딩메뉴
    /**
     * Set to 1 by onActivityResult for any result other than cancel; while it is 0, a failed
     * discoverable call in onResume is written to the debug log.
     */
    int btdiscoverchk = 0;
    /**
     * Single shared toast reused by toastshow so that a new message replaces the one on screen
     * instead of queuing behind it.
     */
    static Toast t;
    /**
     * Number of in-progress class groups shown during the current beconechk pass; only the first
     * one (value 1) triggers getchchk, and refresh, resume and the broadcast receiver reset it to
     * 0.
     */
    static int chksu = 0;
    /**
     * Set to today's yyyyMMdd after a successful lecture download; getstudenttime uses only the
     * local tables when studentdate equals "1111", and otherwise asks the server.
     */
    static String studentdate = "",studentdate2 = "",studentdate3 = "";

    /**
     * Set to 1 after the first check in onResume so that the test-server notice is shown at most
     * once per process.
     */
    static int testservercon = 0;
    public static Context arg1;
    static AlertDialog adialog;
    //옵션조절
    public static int optionmidify = 0;

    /**
     * 0 when the xidoption row 'time' holds "ptime", otherwise 1; menureload reads it for the
     * professor menu.
     */
    public static int totclass = 0;
    public static String dpam = "";
    //user permission
    static int chkPermission = 0;

    /**
     * Set to 1 once the permission explanation dialog has been shown, so that later denials do not
     * stack more dialogs; CALLDialog's settings button clears it.
     */
    static int pchk;
    /**
     * pchk1..pchk5 and pchk7 mark permission requests still waiting for an answer (location,
     * background location, scan, connect, advertise, notifications); while any is 1, onResume
     * skips its work. pchk6 marks that the help page has already been opened.
     */
    static int pchk1=0;
    static int pchk2=0;
    static int pchk3=0;
    static int pchk4=0;
    static int pchk5=0;
    static int pchk6=0;
    static int pchk7=0;

    public static PersistentCookieStore tempCookieStoremain;
	/**
	 * Cookie store of the logged-in session set by the login code; a null value means not logged
	 * in, which makes onResume redirect and the server calls return early.
	 */
	public static PersistentCookieStore myCookieStoremain = null;
    public static PersistentCookieStore earlycookiestore;

    //상위 메뉴바 view
    LinearLayout topmainline,topmainlinetwo;
//학생 학년/학기데이터

    public static String sugang_semester = "";
    public static String msugang_semester = "";
    public static String msugang_year = "";
    public static int menupos = 0;
    static String[] sclasslist ;
    static int groupmodi = 1;
    public static String sitename = "PCU";
    static String sfrun;
    public MovableImage refreshbtn;
    public static String Lurl;public static String  Ltitle;public static String  Lgubun;public static String  Lglnum;public static String  Lgnum;
    /**
     * m_time holds the EditTimeClass rows with is_interlock "1" from the last getclasstime2 reply;
     * listshow_pro keeps today's entries, and a non-empty list makes getclasstime2 skip the server
     * unless optionmidify is 1.
     */
    static ArrayList<EditRuleClass> m_edit;
    static ArrayList<EditTimeClass> m_time;



    public static String  viewchk;

    static ListView mylistview;

    /**
     * Receives the package-local "stucall" broadcast; for students it shows the spinner,
     * re-downloads today's lectures and restarts the panel scan after 100 ms with a "refreshing"
     * label.
     */
    private BroadcastReceiver XidCallReceiver3 = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent iw) {
	        if(Xidstory_main.studentgubun==1) {
	            showDialog(DEFAULT_PROGRESS_BAR);
                getstudenttime();
                chksu = 0;
                subtext5.setText("갱신중.....");
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0,100);
            }
	    }
	  };

	  // reuse a single toast so a new message replaces the one shown
	  public void toastshow(String s)
	  {
		  // The first call creates the toast with this activity as context; later calls only
		  // change its text, so the same toast object is shown again.
		  Toast current = Xidstory_main.t;
		  if(current==null) {
			  Xidstory_main.t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		  } else {
			  current.setText(s);
		  }
		  Xidstory_main.t.show();
	  }

	  /**
	   * Saves the static login fields to the bundle because static values are lost when the system
	   * recreates the process; onRestoreInstanceState puts them back.
	   */
	  @Override
	  protected void onSaveInstanceState(Bundle saveInstanceState)
	  {
		  super.onSaveInstanceState(saveInstanceState);
		  if(saveInstanceState!=null) {
			  saveInstanceState.putString("did",did);
			  saveInstanceState.putString("xidid",xidid);
			  saveInstanceState.putString("xidname",xidname);
			  saveInstanceState.putString("xidpass",xidpass);
			  saveInstanceState.putString("xiddeptnm",xiddeptnm);
			  saveInstanceState.putInt("studentgubun",studentgubun);
			  saveInstanceState.putString("hyear",hyear);
			  saveInstanceState.putString("hsemester",hsemester);
		  }
	  }

	  @Override
	  protected void onRestoreInstanceState(Bundle savedInstanceState)
	  {
		  // A failing super restore is logged and the static fields are still restored from the
		  // bundle below.
		  try {
			  super.onRestoreInstanceState(savedInstanceState);
		  }catch(Exception e){
			  Log.e("restore-error",e.getMessage());
		  }
		  if(savedInstanceState!=null) {
			  did = savedInstanceState.getString("did");
			  xidid = savedInstanceState.getString("xidid");
			  xidname = savedInstanceState.getString("xidname");
			  xidpass = savedInstanceState.getString("xidpass");
			  xiddeptnm = savedInstanceState.getString("xiddeptnm");
			  studentgubun = savedInstanceState.getInt("studentgubun");
			  hyear = savedInstanceState.getString("hyear");
			  hsemester = savedInstanceState.getString("hsemester");
		  }
	  }

    /**
     * Builds the screen once: inflates the layout, starts the token request, reads option rows,
     * finds views, wires all click listeners and creates the two handlers. Login data and server
     * calls are left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_main);

        // A local loader whose only job here is to clear the image cache; the static imageLoader
        // field is not assigned.
        ImageLoader imageLoader = new ImageLoader(getApplicationContext());
        imageLoader.clearCache();

        backbutton = (ImageButton) findViewById(R.id.backbutton);

        FirebaseApp.initializeApp(this);
        // Token retrieval is asynchronous, so did may still hold the value loaded from the
        // database when onResume runs; when the token arrives it replaces did and is written into
        // xid_reid of every xid_log2 row, but only if the table already has a row.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {

                return;
            }
            // token = 디바이스 토큰
            did = task.getResult();
            SQLiteDatabase xiddb2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            xiddb2.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
            Cursor idchk = xiddb2.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
            idchk.moveToFirst();
            if (idchk.getCount() > 0) {
                xiddb2.execSQL("update xid_log2 set xid_reid=?", new Object[]{did});
            }
            idchk.close();
            xiddb2.close();

            Log.e("token",did);
        });

        // The version name is appended to the device model and OS release to form the user agent;
        // if the package lookup fails the default string is kept.
        PackageInfo info = null;
        try {
            info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null) {
            useragentstr = info.versionName + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
        }

        img_id = new ArrayList<String>(1);
        img_url = new ArrayList<String>(1);

        // The presence of this file on external storage switches xidshinname between a fixed name
        // and a single space.
        File check1 = new File("/sdcard/SmartCheckHongGildong.txt");

        if(check1.exists()){
            xidshinname="honggildong";
        }else{
            xidshinname=" ";
        }

        // shinc encrypts every request body (sencrypt) and decrypts every reply (sdecrypt) in this
        // class; it must exist before any server call.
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


        // Both profile buttons open the student card screen.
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

        // The top home button opens the options screen rather than a home page.
        homebutton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MyOption_New.class);
                startActivity(intent);
            }
        });

        homebutton1 = (Button) findViewById(R.id.homebutton1);

        // Opens an external help page in the browser.
        homebutton1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.vendor.example/index.html?scCode=10002"));
                startActivity(intent);

            }
        });

        // Fresh lists on every onCreate; m_time being empty is what lets the next getclasstime2
        // call reach the server.
        m_edit = new ArrayList<EditRuleClass>(1);
        m_time = new ArrayList<EditTimeClass>(1);
        //블루투스
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //블루투스가 켜져있지 않으면 무조건 켜주기 요청
        //권한 획득과 관련하여
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // From API 31, enable() needs BLUETOOTH_CONNECT; without it the adapter is left off.
            // getDefaultAdapter returns null on a device without Bluetooth, which asks nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter.enable();

                }
            } else {
                mBluetoothAdapter.enable();
            }
        }


        // Key/value options in moptions: a missing key is inserted with its default, and an
        // existing key is read into the static field. For example, on first run 'autooff2' is
        // inserted as "2" and autooff keeps its default "2"; later runs copy the stored value.
        SQLiteDatabase xiddbx = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        xiddbx.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        // The stored key is 'autooff2' while the field is autooff; onBackPressed and onDestroy
        // turn Bluetooth off only when it is "0" or "1".
        Cursor askctime = xiddbx.rawQuery("select * from moptions where okey='autooff2'", null);
        askctime.moveToFirst();
        if (askctime.getCount() == 0) {
            xiddbx.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");");
        } else {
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

        // autotime here is the stored code ("0" to "3"); getclasstime2 maps it to minutes before
        // class end for reminder alarms.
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
        // Orientation sensor used for the face-down gesture; onResume registers it only after a
        // valid login and onPause unregisters it.
        manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // topmainline is the default header and topmainlinetwo the class-in-progress panel;
        // beconechk and onResume switch between them.
        topmainline = (LinearLayout) findViewById(R.id.topmainline);
        topmainlinetwo = (LinearLayout) findViewById(R.id.topmainlinetwo);



        subtext1 = (TextView) findViewById(R.id.subtext1);
        subtext2 = (TextView) findViewById(R.id.subtext2);
        subtext3 = (TextView) findViewById(R.id.subtext3);
        subtext4 = (TextView) findViewById(R.id.subtext4);

        subtext5 = (TextView) findViewById(R.id.subtext5);
        sub1btn = (Button) findViewById(R.id.sub1btn);
        sub2btn = (Button) findViewById(R.id.sub2btn);

        // Hidden by default; onResume shows it only for roles other than 0 and 2.
        refreshbtn = (MovableImage) findViewById(R.id.refreshbtn);
        refreshbtn.setVisibility(View.GONE);


        // Opens the attendance screen for the class happening now. The window is now minus 5
        // minutes to now plus 5 minutes, written as HHmm numbers.
        sub1btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 10:03, imsi is "0958" and atime0 is "1008"; a class with st "1000"
                // and et "1050" overlaps because 1000 <= 1008 and 1050 >= 958.
                long tmNow = System.currentTimeMillis();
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

                // Student path: a feed inside its Sugang_Time_Chk window with policy "12" opens
                // chsangstunew1 and stops the loop; otherwise each feed overlapping the ±5 minute
                // window opens chsangstunew2 (policy "1" or "12") or chsangstunew3 (policy "17"),
                // and the loop goes on to the next feed.
                if(studentgubun==1){
                    for(int i=0;i<stu_orders.size();i++) {
                        STUFeed feed = stu_orders.get(i);
                        String timet=feed.getst();
                        String timee=feed.getet();
                        String timepolicy=feed.getpolicy();
                        String timedetail=feed.getdetail();

                        // An empty day argument means today; any non-zero result means some
                        // attendance window of the feed is open.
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
                    // Professor path: each feed overlapping the window refreshes the four panel
                    // labels and opens chsangpronew with the feed's code list, time list, policy,
                    // detail and sno list.
                    for(int i=0;i<pro_orders.size();i++) {
                        STUFeed feed = pro_orders.get(i);
                        String timet=feed.getst();
                        String timee=feed.getet();

                        if(Integer.parseInt(timet) <= Integer.parseInt(atime0) && Integer.parseInt(timee) >= Integer.parseInt(imsi)) {
                            String stime1 = feed.getst();
                            String etime1 = feed.getet();

                            subtext1.setText(feed.getclassname());
                            // st and et must be at least four-digit HHmm strings; "0900" and
                            // "0950" are shown as "09:00~09:50".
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

        // Same refresh as the "stucall" receiver: spinner, re-download and a fresh panel scan 100
        // ms later.
        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DEFAULT_PROGRESS_BAR);
                getstudenttime();
                chksu=0;
                subtext5.setText("갱신중.....");
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0,100);
            }
        });

        // The panel logic runs on the main looper because it updates views directly.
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

                // Student branch: rows of roll_book_subject_stu are grouped by sdcode and detail
                // (one group per lecture), each group's rows are read in start order, and any row
                // inside its Sugang_Time_Chk window puts that group on the panel.
                if (studentgubun == 1) {

                    int okchk=0;

                    SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    xiddb.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                    xiddb.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
                    // The pair (sdcode, detail) identifies a lecture and its attendance rule; a
                    // null column is bound as the text "null" by String.valueOf below.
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


                                // Within a group, tlist keeps the first row's sno and tstime its
                                // start, while tetime and the name, professor and room columns end
                                // up with the last row's values.
                                for (int t = 0; t < subjectdata1.getCount(); t++) {
                                    policy=subjectdata1.getString(15);
                                    subjectdata1.getString(16).split(",");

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

                                    // Column 16 is the comma-separated attendance detail; okchk
                                    // counts matching rows over all groups, timechk only for this
                                    // group.
                                    int chk=Sugang_Time_Chk("",subjectdata1.getString(8),subjectdata1.getString(9),subjectdata1.getString(16));
                                    if(chk!=0){
                                        timechk=timechk+1;
                                        okchk=okchk+1;
                                    }


                                    subjectdata1.moveToNext();
                                }

                                subjectdata1.close();


                                // Times shorter than four characters become empty; for example
                                // "0900"/"1050" is shown as "09:00~10:50".
                                if(timechk>0){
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
                                    // chksu grows with each matching group in this pass, so only
                                    // the first in-progress lecture asks the server for its
                                    // attendance state through getchchk with its first sno.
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

                    // No row in any window shows the default header; otherwise the class panel is
                    // shown.
                    if(okchk==0){
                        topmainline.setVisibility(View.VISIBLE);
                        topmainlinetwo.setVisibility(View.GONE);
                    }else{
                        topmainline.setVisibility(View.GONE);
                        topmainlinetwo.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Professor branch: only feeds with policy "17" overlapping now ±5 minutes
                    // count; when pro_orders has not been built yet the header state is left
                    // unchanged.
                    int okchk=0;

                    if(pro_orders!=null) {
                        for(int i=0;i<pro_orders.size();i++) {
                            STUFeed feed = pro_orders.get(i);
                            String timet=feed.getst();
                            String timee=feed.getet();
                            String timepolicy=feed.getpolicy();


                            if(Integer.parseInt(timet) <= Integer.parseInt(atime0) && Integer.parseInt(timee) >= Integer.parseInt(imsi)) {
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
                            // A professor panel hides the attendance-state button and the status
                            // text used by students.
                            sub2btn.setVisibility(View.GONE);
                            subtext5.setVisibility(View.GONE);

                            topmainline.setVisibility(View.GONE);
                            topmainlinetwo.setVisibility(View.VISIBLE);
                        }
                    }


                }

                // Reposts itself so the panel follows the clock every 10 seconds for as long as
                // the handler holds messages.
                beconechk.sendEmptyMessageDelayed(0,10000);
            }
        };

        btdiscoverchk = 0;

        // Created without a looper argument, so it uses the looper of the thread running onCreate,
        // the main thread.
        bthandler=new Handler(){
            @Override
            public void handleMessage(Message msg3)
            {
                // Returns to the 300 ms poll below until the adapter is on, then removes pending
                // polls so this runs once per enable.
                boolean bluetoothOn = mBluetoothAdapter.isEnabled();

                if(bluetoothOn){
                    bthandler.removeMessages(0);

                    // When the stored mac_id is one of these three values the adapter name is set
                    // to the user id; from API 31 this needs BLUETOOTH_CONNECT.
                    if(mac_id.equals("02:00:00:00:00:00")||mac_id.equals("Android")||mac_id.equals("")){

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                BluetoothAdapter.getDefaultAdapter().setName(xidid);
                            }
                        }else{
                            BluetoothAdapter.getDefaultAdapter().setName(xidid);
                        }
                    }

                    // From API 31 the discoverable attempt runs only with BLUETOOTH_CONNECT
                    // granted; setDiscoverableTimeout(0) and setScanMode are called by reflection
                    // because they are not in the public SDK.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                                try {
                                    // getMethod throws when a method is missing rather than
                                    // returning null, so a missing or blocked method ends in the
                                    // catch block.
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
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
                                        }
                                    }
                                }

                            }
                        }
                    }else{
                        // Below API 31 the same reflection calls run without a permission check
                        // and any failure is ignored.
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
                    bthandler.sendEmptyMessageDelayed(0,300);
                }
            }
        };

        // Role 0 opens hgrouptab, role 2 opens classtab with gubun "1" unless psokchk is "1", and
        // any other role opens the student card.
        subbtn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Role 2 opens classtab with gubun "2"; any other non-zero role opens the timetable; role
        // 0 does nothing. psokchk "1" shows the blocked message instead.
        subbtn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        Intent intent = new Intent(getApplicationContext(), timetable.class);
                        startActivity(intent);
                    }

                }

            }
        });

        // Both role 1 and role 2 open classtab with gubun "3" unless psokchk blocks it; role 0
        // does nothing.
        subbtn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Roles 1 and 2 open hgrouptab; role 0 does nothing.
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

        // Closes an open popup first (onpup "1"), then shows the slide menu, building it with
        // menurload when it does not exist yet.
        backbutton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onpup.equals("1")){
                    mPopupWindow.dismiss();
                    onpup="0";
                }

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


        // The refresh broadcast is registered only on API 26 and later, with RECEIVER_NOT_EXPORTED
        // so other apps cannot send it; on older versions no receiver is registered.
        IntentFilter abf = new IntentFilter("com.renvitro.pcu_abookn.stucall");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            registerReceiver(XidCallReceiver3, abf,RECEIVER_NOT_EXPORTED);
        }


    }

    /**
     * Back does not finish the activity: it sends the task to the background, and when autooff is
     * "0" or "1" it turns Bluetooth off first.
     */
    @Override

    public void onBackPressed() {

        if(mBluetoothAdapter!=null) {

            if(autooff.equals("0")||autooff.equals("1")) {

                // From API 31, disable() needs BLUETOOTH_CONNECT; without it the method returns
                // before moveTaskToBack, so back has no effect.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    //Android 12 버전 이상일 때
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                }

                mBluetoothAdapter.disable();

            }
        }

        moveTaskToBack(true);

    }


    // 슬라이드 메뉴

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * itemId is the id that menurload gave the item: the xid_menu row's sun for clickable rows, a
     * non-positive bgl_num for section headers. Headers only hide the menu; clickable rows are
     * routed by sun_num.
     */
    @Override
    public void onSlideMenuItemClick(int itemId) {

        if (itemId >= 0)
        {
            Log.e("itemID",Integer.toString(itemId));
            // The menu is re-initialised with the same resource each time; its items are added
            // again by menurload when an entry leads nowhere.
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);




            // menuXML 에서 슬라이드 메뉴로 사용될 메뉴 리소스 XML 을 지정한 값을 메모리로 읽는다.
            slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
            slidemenu.init(this, R.menu.slide, this, 150);



            // Column order used below: 0 sun_num (route code), 1 g_num, 2 g_name, 3 bgl_num, 4
            // gl_name, 5 pushlist, 6 sun, 7 gl_num.
            Cursor cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun="+Integer.toString(itemId), null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {

                Log.e("itemID11",cursor.getString(3));
                //웹페이지 체크!!!!

                db.execSQL("create table if not exists pcumenu"+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,mainmenuname TEXT,snum TEXT,display_name TEXT,url TEXT);");
                // Server menu rows get bgl_num equal to the pcumenu snum in menureload, so a match
                // means the entry is a web link; for example the first server entry has snum
                // "100000" and opens its url in the browser.
                Cursor cursor3 = db.rawQuery("select * from pcumenu where snum='"+cursor.getString(3)+"'", null);
                cursor3.moveToFirst();

                if(cursor3.getCount()>0)
                {

                    Log.e("url",cursor.getString(4));

                    Intent urlitnet=new Intent(Intent.ACTION_VIEW, Uri.parse(cursor3.getString(4)));
                    startActivity(urlitnet);

                    cursor3.close();
                    cursor.close();
                    db.close();

                    slidemenu.festhide();
                    return;
                }

                cursor3.close();

                Intent intent=null;


                // Role 0 handles only codes "0" (student card) and "4" (hgrouptab); other codes
                // fall through to the shared checks below.
                if(studentgubun==0)
                {

                    Log.e("getstring",cursor.getString(0));



                    if(cursor.getString(0).equals("0"))
                    {
                        intent = new Intent(getApplicationContext(), studentcard.class);
                        intent.putExtra("gubun", cursor.getString(0)); //정보 추가

                    }
                    else if(cursor.getString(0).equals("4"))
                    {
                        intent = new Intent(getApplicationContext(), hgrouptab.class);
                        intent.putExtra("gubun", cursor.getString(0)); //정보 추가

                    }

                }
                else if(studentgubun==2)
                {
                    // Role 2: codes "1" to "3" open classtab with the same number as gubun, "20"
                    // and "21" start the note and intranet forwards, and unknown codes open sub3.
                    // A later shared check replaces that intent; for example code "6" first gets
                    // sub3 and then the student card.
                    if(cursor.getString(0).equals("0"))
                    {
                        intent = new Intent(getApplicationContext(), studentcard.class);
                        intent.putExtra("gubun", cursor.getString(0)); //정보 추가
                    }
                    else if(cursor.getString(0).equals("1"))
                    {
                        intent = new Intent(getApplicationContext(), classtab.class);
                        intent.putExtra("gubun", "1"); //정보 추가
                    }
                    else if(cursor.getString(0).equals("2"))
                    {
                        intent = new Intent(getApplicationContext(), classtab.class);
                        intent.putExtra("gubun", "2"); //정보 추가
                    }
                    else if(cursor.getString(0).equals("3"))
                    {
                        intent = new Intent(getApplicationContext(), classtab.class);
                        intent.putExtra("gubun", "3"); //정보 추가

                    }
                    else if(cursor.getString(0).equals("4"))
                    {
                        intent = new Intent(getApplicationContext(), hgrouptab.class);
                        intent.putExtra("gubun", cursor.getString(0)); //정보 추가
                    }
                    else if(cursor.getString(0).equals("20"))
                    {
                        forwardpcnote();
                    }

                    else if(cursor.getString(0).equals("21"))
                    {
                        forwardintra();
                    }
                    else
                    {
                        intent = new Intent(getApplicationContext(), sub3.class);
                        intent.putExtra("gubun", cursor.getString(0)); //정보 추가
                    }

                }
                else
                {
                    // Any other role: "0" and "1" open the student card, "2" the timetable unless
                    // psokchk is "1", "4" hgrouptab, and "3" uses g_num to choose between classtab
                    // ("0") and Absence_Status ("1").
                    if(cursor.getString(0).equals("1")||cursor.getString(0).equals("0"))
                    {
                        Log.e("shin1","신분증임돠");
                        intent = new Intent(getApplicationContext(), studentcard.class);
                        intent.putExtra("gubun", cursor.getString(0)); //정보 추가
                    }
                    else if(cursor.getString(0).equals("2"))
                    {

                        if(!psokchk.equals("1"))
                        {

                            intent = new Intent(getApplicationContext(), timetable.class);
                            intent.putExtra("gubun", cursor.getString(0)); //정보 추가
                        }
                    }
                    else if(cursor.getString(0).equals("4"))
                    {
                        intent = new Intent(getApplicationContext(), hgrouptab.class);
                        intent.putExtra("gubun", cursor.getString(0)); //정보 추가
                    }
                    else if(cursor.getString(0).equals("3"))
                    {
                        if(cursor.getString(1).equals("0"))
                        {
                            intent = new Intent(getApplicationContext(), classtab.class);
                            intent.putExtra("gubun", "3"); //정보 추가
                        }
                        else if(cursor.getString(1).equals("1"))
                        {
                            intent = new Intent(getApplicationContext(), Absence_Status.class);

                        }
                    }
                    else if(cursor.getString(0).equals("20"))
                    {
                        forwardpcnote();
                    }

                    else if(cursor.getString(0).equals("21"))
                    {
                        forwardintra();
                    }



                }



                // The health-check entry needs a name and department; without them it opens the
                // personal-info screen and returns, otherwise it adds a covidpri row with a blank
                // phone on every tap and opens CovidView.
                if(cursor.getString(0).equals("858"))
                {

                    if(xidname.equals("")||xiddeptnm.equals(""))
                    {

                        intent = new Intent(getApplicationContext(), CovidPri.class);
                        startActivity(intent);
                        return;
                    }


                    String xid="insert into covidpri"+"(sugang_student_id,sugang_student_name,department_name,tel_no) values(?,?,?,' ')";


                    SQLiteDatabase database_two = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

                    database_two.execSQL("create table if not exists covidpri"+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,department_name TEXT,tel_no TEXT,memo TEXT);");

                    database_two.execSQL(xid, new Object[]{xidid, xidname, xiddeptnm});



                    database_two.close();

                    intent = new Intent(getApplicationContext(), CovidView.class);
                    intent.putExtra("gubun", "5"); //정보 추가




                }

                if(cursor.getString(0).equals("859"))
                {
                    intent = new Intent(getApplicationContext(), CovidSuc.class);
                    intent.putExtra("gubun", "5"); //정보 추가
                }



                // The two-factor screen opens only when both twopass and twopasssub already hold
                // rows; otherwise the SMS registration screen opens.
                if(cursor.getString(0).equals("666"))
                {

                    SQLiteDatabase database_two = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

                    database_two.execSQL("create table if not exists twopass"+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,did TEXT,sid TEXT,date TEXT,time TEXT,chk TEXT);");
                    database_two.execSQL("create table if not exists twopasssub"+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,subno TEXT,subvalue TEXT,gita TEXT);");


                    Cursor cursor2 = database_two.rawQuery("select* from twopasssub", null);
                    cursor2.moveToFirst();
                    boolean chksub=false;


                    if(cursor2.getCount()>0)
                    {
                        chksub=true;
                    }
                    cursor2.close();


                    Cursor cursor4 = database_two.rawQuery("select* from twopass", null);
                    cursor4.moveToFirst();



                    if(cursor4.getCount()>0&&chksub==true)
                    {

                        intent = new Intent(getApplicationContext(), twopass_main.class);

                    }
                    else
                    {
                        intent = new Intent(getApplicationContext(), twopass_sms.class);

                    }
                    cursor4.close();


                    database_two.close();
                }





                if(cursor.getString(0).equals("19"))
                {
                    intent = new Intent(getApplicationContext(), GNotice.class);
                }


                if(cursor.getString(0).equals("5"))
                {
                    intent =new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl)));
                }

                if(cursor.getString(0).equals("6"))
                {
                    Log.e("shin","신분증임돠");
                    intent = new Intent(getApplicationContext(), studentcard.class);
                    intent.putExtra("gubun", cursor.getString(0)); //정보 추가
                }

                // Code "7" opens the BLE check screen for roles 1 and 2; role 0 gets no intent and
                // the menu is rebuilt.
                if(cursor.getString(0).equals("7"))
                {

                    if(studentgubun==1)
                    {

                        intent = new Intent(getApplicationContext(), ble_stu_check.class);


                    }
                    else if(studentgubun==2)
                    {
                        intent = new Intent(getApplicationContext(), ble_pro_check.class);

                    }

                }


                // Code "8" opens the login screen in logout mode.
                if(cursor.getString(0).equals("8"))
                {

                    intent = new Intent(getApplicationContext(), loginActivity.class);
                    intent.putExtra("mode","logout");

                }



                if(cursor.getString(0).equals("77"))
                {

                    intent =new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.university.example/www/06_etc/privacy-policy/privacy.html"));

                }

                // Every routed intent gets gl_num as classid and g_name as classname, whatever its
                // target screen.
                if(intent!=null)
                {


                   intent.putExtra("classid", cursor.getString(7)); //정보 추가
                   intent.putExtra("classname", cursor.getString(2)); //정보 추가
                   startActivity(intent);

                }
                else
                {

                    // No intent (for example code "20" or "21", or role 0 with an unknown code)
                    // rebuilds the slide menu instead.
                    menurload();

                }

            }
            cursor.close();
            db.close();


            slidemenu.festhide();



        } else {
            // Negative ids belong to section headers, which only close the menu.
            slidemenu.hide();
        }

    }






    // 위치/블루투스 권한을 체크한다.
    private void checkPermission()
    {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 권한 ACCESS_FINE_LOCATION 있는지 여부 체크

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_DENIED) {
                // permission Not Granted!
                Log.e("check1","권한없음");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
            }
            else
            {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 99);
                    }

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 99);
                        }

                        if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 99);
                        }

                        if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
                            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADVERTISE}, 99);
                        }

                    }

                }
                else
                {

                    if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                    {
                        toastshow("비콘지원안함");
                        finish();
                    }
                }

            }

        }

    }

    /**
     * Runs on every return to the screen: reloads login and options from the database, redirects
     * to login when needed, redraws the role-specific UI and starts the server requests, requests
     * missing permissions, and finally handles Bluetooth, the test-server notice, the panel scan
     * and the GPS prompt. Several early returns skip the later steps.
     */
    @Override
    public void onResume() {
        super.onResume();
        chksu=0;
        // Permission dialogs pause and resume the activity; while any request flag is still 1, the
        // whole refresh is skipped so that it does not restart behind the dialog.
        if(pchk1 != 1 && pchk2 != 1 && pchk3 != 1 && pchk4 != 1 && pchk5 != 1 && pchk7 != 1)
        {
            try {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                // Column 1 of xid_logwrite becomes logwrite; "1" turns on the file log written by
                // writedata.
                db.execSQL("create table if not exists xid_logwrite(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_sgubun TEXT);");

                Cursor cursor1 = db.rawQuery("select * from xid_logwrite",
                        null);
                cursor1.moveToFirst();
                if(cursor1.getCount() > 0){
                    logwrite = cursor1.getString(1);
                }
                cursor1.close();

                // Login row written by the login screen: id, password, name, token, and the role
                // as text in column 5.
                Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
                        null);

                cursor.moveToFirst();

                if(cursor.getCount() > 0) {
                    xidid = cursor.getString(0);
                    xidpass = cursor.getString(1);
                    xidname = cursor.getString(2);
                    did = cursor.getString(3);
                    try {
                        // A role that is not a number keeps the previous studentgubun.
                        studentgubun = Integer.parseInt(cursor.getString(5));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();


                // Stored Bluetooth id and name; bthandler renames the adapter when mac_id is one
                // of its listed values.
                db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                Cursor cursor2 = db.rawQuery("select * from xid_log3", null);

                cursor2.moveToFirst();

                if (cursor2.getCount() != 0) {
                    mac_id = cursor2.getString(1);
                    mac_name = cursor2.getString(2);
                }
                cursor2.close();

                db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");

                // Missing 'time' and 'view' option rows are inserted with defaults "ttime" and
                // "text"; only "ptime" gives totclass 0.
                Cursor cursor0 = db.rawQuery("select * from xidoption where optname='time'", null);
                cursor0.moveToFirst();
                String classtime = "ttime";
                if (cursor0.getCount() > 0) {
                    classtime = cursor0.getString(2);
                } else {
                    db.execSQL("insert into xidoption(optname,optvalue) values('time','ttime');");
                }
                cursor0.close();

                Cursor cursor3 = db.rawQuery("select * from xidoption where optname='view'", null);
                cursor3.moveToFirst();

                if (cursor3.getCount() > 0) {
                    viewgubun = cursor3.getString(2);
                } else {
                    db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
                    viewgubun = "text";
                }
                cursor3.close();

                db.close();

                if (classtime.equals("ptime")) {
                    totclass = 0;
                } else {
                    totclass = 1;
                }


            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }

            // Any language other than Korean uses the alternate image for the health-check button.
            if(!getResources().getConfiguration().locale.getLanguage().equals("ko"))
            {
                covidbtn.setBackgroundResource(R.drawable.covid_mainbtneng);
            }


            // A session needs both a user id and a cookie store; after a process restart the
            // cookie store is null even if the id was restored.
            if (!xidid.equals("") && myCookieStoremain != null) {

                menurload();

                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                maincount++;

                // The first failed check opens the login screen in "auto" mode; if the user comes
                // back still logged out, the activity finishes and the counter resets.
                if (maincount <= 1) {
                    Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                    intent.putExtra("mode", "auto");
                    startActivity(intent);
                    return;
                } else {
                    maincount = 0;
                    finish();
                    return;
                }
            }

            // Without a year and semester the header shows today's date in Korean format;
            // otherwise it shows year and semester with localized suffixes.
            if (hyear.equals("") || hsemester.equals("")) {
                long now = System.currentTimeMillis();
                Date CurDate = new Date(now);

                SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
                String strYearCurDate = CurYearFormat.format(CurDate);
                maintext1.setText(strYearCurDate);

            } else {
                maintext1.setText(hyear + getText(R.string.main_string2) + " " + hsemester + getText(R.string.main_string3));
            }

            String profiletitle="";

            // Pure students get one profile title; professors and students with studentgubun2 1
            // get the other.
            if(studentgubun == 1 && studentgubun2 != 1) {
                profiletitle = profiletitle+getText(R.string.chword_str48);
            } else {
                profiletitle = profiletitle+getText(R.string.chword_str47);
            }
            main_profile_title1.setText(profiletitle);
            main_profile_title2.setText(profiletitle);

            ImageLoader  imgLoader = new ImageLoader(getApplicationContext());
            imgLoader.clearCache();

            ImageView imageView = (ImageView) findViewById(R.id.main_profile);

            // The profile QR code encodes the user id in a 300x300 matrix.
            final QRCodeWriter writer = new QRCodeWriter();

            String url = xidid;


            try {
                // Re-decoding the UTF-8 bytes as ISO-8859-1 turns each byte into one character, so
                // the QR writer's default Latin-1 encoding puts the original UTF-8 bytes in the
                // code.
                url = new String(url.getBytes("UTF-8"), "ISO-8859-1");
                BitMatrix encode = writer.encode(url, BarcodeFormat.QR_CODE, 300, 300);

                int width = encode.getWidth();
                int height = encode.getHeight();

                // Pixels are stored row by row, so module (x, y) goes to index y*width + x; dark
                // modules become black and the rest white.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        pixels[y * width + x] = encode.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }

// 얻어진 pixels[] 배열을 이용해서 Bitmap을 정의해준다.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                Bitmap reduced = Bitmap.createScaledBitmap(bitmap, 300, 300, true);

                imageView.setImageBitmap(reduced);
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("test", e.getMessage());
            } catch (WriterException e) {
                Log.e("test", e.getMessage());
            }

            maintext5.setText(xidname);
            maintext6.setText(xidid);
            maintext7.setText(xiddeptnm);

            maintext55.setText(xidname);
            maintext66.setText(xiddeptnm);
            maintext77.setText("");

            // Only the maintext5 to maintext7 set stays visible; the 55/66/77 copies are filled
            // but hidden.
            maintext55.setVisibility(View.GONE);
            maintext66.setVisibility(View.GONE);
            maintext77.setVisibility(View.GONE);


            // Role 0: a single labelled button and the server-provided menu.
            if (studentgubun == 0) {
                maintext.setText(getText(R.string.main_name2));
                subbtn1.setText(getText(R.string.main_menu4) + "\n");
                subbtn2.setText("");
                subbtn3.setText("");
                subbtn4.setText("");
                subbtn1.setBackgroundshin(R.drawable.mainbtn111);
                subbtn2.setBackgroundshin(R.drawable.mainbtn222);
                subbtn3.setBackgroundshin(R.drawable.mainbtn333);
                subbtn4.setBackgroundshin(R.drawable.mainbtn444);

                Log.e("url11",1+"");
                getpromenu();


            } else if (studentgubun == 2) {

                // Role 2 with pop_message "1": the advising dialog appears at most once per day,
                // because the first showing stores today's yyyyMMdd in pop_messaged and later
                // resumes find that row.
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                if(pop_message.equals("1")) {

                    SimpleDateFormat standardDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                    long now = System.currentTimeMillis();
                    Date CurDate = new Date(now);
                    String sugcDateFormat = standardDate.format(CurDate);
                        db.execSQL("create table if not exists pop_messaged(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_date TEXT,gubun TEXT);");

                        Cursor curstb = db.rawQuery("select * from pop_messaged where sugang_date='" + sugcDateFormat + "'", null);
                        curstb.moveToFirst();
                        if (curstb.getCount() == 0) {
                            db.execSQL("insert into pop_messaged(sugang_date,gubun) values('" + sugcDateFormat + "','1');");
                            AlertDialog.Builder builderq = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("지도학생 집중관리").setMessage("지도학생 집중관리기간 입니다.\n지도학생 관리메뉴로 이동 하시겠습니까?")
                                    .setIcon(R.drawable.icon)
                                    .setPositiveButton("이동", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            Intent i1 = new Intent(getApplicationContext(), Jidomain.class);
                                            startActivity(i1);

                                        }
                                    });
                            builderq.show();
                        }
                        curstb.close();
                }
                db.close();

                maintext.setText(getText(R.string.main_name1));
                subbtn1.setText(getText(R.string.main_menu1) + "\n");
                subbtn2.setText(getText(R.string.main_menu2) + "\n");
                subbtn3.setText(getText(R.string.main_menu3) + "\n");
                subbtn4.setText(getText(R.string.main_menu4) + "\n");
                subbtn1.setBackgroundshin(R.drawable.mainbtn1);
                subbtn2.setBackgroundshin(R.drawable.mainbtn2);
                subbtn3.setBackgroundshin(R.drawable.mainbtn3);
                subbtn4.setBackgroundshin(R.drawable.mainbtn4);
                Log.e("url111",2+"");
                // Professors load class times (which in turn rebuild pro_orders and the panel) and
                // the staff menu.
                getclasstime2();
                getpromenu();

            } else {

                // Any other role is treated as a student: refresh button visible, today's lectures
                // downloaded, and the student or professor menu chosen by studentgubun2.
                refreshbtn.setVisibility(View.VISIBLE);

                maintext.setText(getText(R.string.main_name1));
                if (studentgubun2 == 1) {
                    subbtn1.setText(getText(R.string.main_menu11) + "\n");
                } else {
                    subbtn1.setText(getText(R.string.main_menu5) + "\n");
                }
                subbtn2.setText(getText(R.string.main_menu6) + "\n");
                subbtn3.setText(getText(R.string.main_menu7) + "\n");
                subbtn4.setText(getText(R.string.main_menu4) + "\n");
                subbtn1.setBackgroundshin(R.drawable.mainbtn1);
                subbtn2.setBackgroundshin(R.drawable.mainbtn22);
                subbtn3.setBackgroundshin(R.drawable.mainbtn3);
                subbtn4.setBackgroundshin(R.drawable.mainbtn4);
                getstudenttime();

                if(xidid!=null&&!xidid.equals(""))
                {
                    if (studentgubun2 == 1) {
                        Log.e("url11",3+"");
                        getpromenu();
                    } else {
                        getstumenu();
                    }
                }
            }
            // Profile-button images follow the same pure-student test as the profile title.
            if (studentgubun == 1 && studentgubun2 != 1) {
                menuabtn.setBackgroundResource(R.drawable.rn_main_mh_btn);
                menubbtn.setBackgroundResource(R.drawable.rn_main_mh_btn);
            } else {
                menuabtn.setBackgroundResource(R.drawable.rn_main_ms_btn);
                menubbtn.setBackgroundResource(R.drawable.rn_main_ms_btn);
            }

            final LinearLayout parentLayout = (LinearLayout) findViewById(R.id.mainmenuparent);


            // The button grid is rebuilt on every resume, so old rows are removed before
            // dynamicnewline adds three buttons per row that report to this activity's onClick.
            if (parentLayout != null && parentLayout.getChildCount() > 0) {
                parentLayout.removeAllViewsInLayout();
            }
            dynamicnewline("", this.getApplicationContext(), parentLayout, this, 3);


            // Debug lines written only when logwrite is "1".
            writedata("xidstory_main", "resume");
            writedata("xidstory_main", "device_id" + did);
            writedata("xidstory_main", "mac_name" + mac_name);
            writedata("xidstory_main", "mac_id" + mac_id);


            // Unread notice count drives the menu badge and the launcher badge
            if (!xidid.equals("")) {

                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                Cursor noticecursor = db.rawQuery("select * from hnoticedbs1 where read_state = '0' and userid=?", new String[]{xidid});
                noticecursor.moveToFirst();
                int notising = noticecursor.getCount();
                noticecursor.close();

                db.close();

                // Unread notice count from hnoticedbs1: role 0 shows it on subbtn1, other roles on
                // subbtn4.
                if (studentgubun == 0) {
                    if (notising != 0) {
                        subbtn1.setBadgeText(Integer.toString(notising));
                        subbtn1.showBadge();
                        subbtn4.setBadgeText("");
                        subbtn4.hideBadge();
                    } else {
                        subbtn1.setBadgeText("");
                        subbtn1.hideBadge();
                        subbtn4.setBadgeText("");
                        subbtn4.hideBadge();
                    }
                } else {
                    if (notising != 0) {
                        subbtn4.setBadgeText(Integer.toString(notising));
                        subbtn4.showBadge();
                    } else {
                        subbtn4.setBadgeText("");
                        subbtn4.hideBadge();
                    }
                }
                // The same count is broadcast with package and class names for launchers that
                // listen for this badge action.
                Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                badgeIntent.putExtra("badge_count_package_name", "com.renvitro.pcu_abookn");
                badgeIntent.putExtra("badge_count_class_name", "com.renvitro.pcu_abookn.Xidstory_main");
                badgeIntent.putExtra("badge_count", notising);
                sendBroadcast(badgeIntent);
            }
            // Non-zero roles ask for fine location first; only when it is already granted, on API
            // 29+, are background location (students only), then on API 31+ scan, connect and
            // advertise, and on API 33+ notifications requested. Each request sets its flag and
            // uses code 93 to 99.
            if (studentgubun != 0) {

                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

                    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    requestPermissions(permissions, 95);
                    pchk1 = 1;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        if (studentgubun == 1) {
                            String[] permissions = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                            requestPermissions(permissions, 96);
                            pchk2 = 1;
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                        if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                            String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN};
                            requestPermissions(permissions, 97);
                            pchk3 = 1;
                        }
                        if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                            String[] permissions = new String[]{Manifest.permission.BLUETOOTH_CONNECT};
                            requestPermissions(permissions, 98);
                            pchk4 = 1;
                        }

                        if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
                            String[] permissions = new String[]{Manifest.permission.BLUETOOTH_ADVERTISE};
                            requestPermissions(permissions, 99);
                            pchk5 = 1;
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                            String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                            requestPermissions(permissions, 93);
                            pchk7 = 1;
                        }
                    }
                }
                // With any request outstanding the help page opens once (pchk6) and the rest of
                // onResume waits for a later resume; with none, a leftover explanation dialog is
                // dismissed.
                if (pchk1 == 1 || pchk2 == 1 || pchk3 == 1 || pchk4 == 1 || pchk5 == 1 || pchk7 == 1) {
                    if (pchk6 == 0) {
                        startActivity(new Intent(getApplicationContext(), helppage.class));
                        pchk6 = 1;
                    }
                    return;
                } else {
                    if (adialog != null) {
                        adialog.dismiss();
                    }
                }


            } else {
                // Role 0 asks only for notifications on API 33+, and stops here while that request
                // is pending.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                        String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                        requestPermissions(permissions, 93);
                        pchk7 = 1;
                    }
                    if (pchk7 == 1) {
                        return;
                    } else {
                        if (adialog != null) {
                            adialog.dismiss();
                        }
                    }
                }
            }

            // From API 31, enable() and getScanMode() need BLUETOOTH_CONNECT. Without that grant
            // the rest of onResume is skipped. A device without Bluetooth skips both branches.
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                // enable() is asynchronous, so bthandler polls until the adapter is on before
                // renaming it and making it discoverable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                mBluetoothAdapter.enable();

                bthandler.sendEmptyMessage(0);
                writedata("xidstory_main", "mBluetoothAdapter.isEnabled()=false");
            } else if (mBluetoothAdapter != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                // Discoverable mode without a timeout is set through reflection; a failure is
                // logged only while btdiscoverchk is 0.
                if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                    try {
                        writedata("xidstory_main", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=false");
                        Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                        if (setDiscoverableTimeout != null) {
                            setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                        }
                        Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                        if (setScanMode != null) {
                            setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                        }
                        writedata("xidstory_main", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=end");
                    } catch (Exception e) {

                        if(btdiscoverchk==0) {
                            writedata("xidstory_main", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=error");

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            // Demo ids are routed by MainURL to the test server; the notice is shown only the
            // first time in the process.
            if (xidid != null && !xidid.equals("") && testservercon==0) {
                testservercon=1;
                if (MainURL(getApplicationContext(), xidid).equals(getResources().getString(R.string.rollserverurl3))) {

                    AlertDialog.Builder builderq = new AlertDialog.Builder(Xidstory_main.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("테스트 서버").setMessage("테스트 서버로 접속 되었습니다.").setIcon(R.drawable.icon)
                            .setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    AlertDialog dialogq = builderq.show();
                    Button messageText = dialogq.getButton(DialogInterface.BUTTON_POSITIVE);
                    messageText.setWidth(300);
                }
            }

            // For students the scan restarts only while the class panel is showing; other roles
            // always restart it after 100 ms and reset to the default header.
            if (studentgubun == 1 ) {
                if(topmainlinetwo.getVisibility()==View.VISIBLE)
                {
                    chksu=0;
                    if(studentgubun==1) {
                        subtext5.setText("갱신중.....!");
                    }
                    else
                    {
                        subtext5.setText("");
                    }
                    beconechk.removeMessages(0);
                    beconechk.sendEmptyMessageDelayed(0,100);
                }
            }
            else
            {
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0, 100);
                topmainline.setVisibility(View.VISIBLE);
                topmainlinetwo.setVisibility(View.GONE);
            }
            // Attendance checks need GPS; with the provider off a dialog offers the location
            // settings screen.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

                AlertDialog.Builder builderq = new AlertDialog.Builder(Xidstory_main.this,AlertDialog.THEME_HOLO_LIGHT).setTitle("위치")
                        .setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)").setIcon(R.drawable.icon)
                        .setPositiveButton("확 인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                Intent gpsOptionsIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                gpsOptionsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivity(gpsOptionsIntent);
                            }
                        });
                AlertDialog dialogq = builderq.show();

            }
        }
    }

    /**
     * Downloads the staff menu JSON, replaces pcumenu with its entries and rebuilds the slide
     * menu. Each entry gets snum 100000 plus its index, so two entries become "100000" and
     * "100001", numbers menureload and onSlideMenuItemClick match on.
     */
    public void getpromenu() {
        Log.e("url", "1");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.setUserAgent(useragentstr);
        client.get("https://university.example/apps/inhouse/attend/menu_worker.txt", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject mainjson = new JSONObject(new String(response));
                    String mainmenu = mainjson.getString("mainmenuname");
                    JSONArray menuarr = mainjson.getJSONArray("menu");

                    SQLiteDatabase promenu = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    // The table is dropped before inserting, so a successful reply fully replaces
                    // the previous menu; a parse error after this point leaves the table partly
                    // filled.
                    promenu.execSQL("drop table if exists pcumenu");
                    promenu.execSQL("create table if not exists pcumenu(sun INTEGER PRIMARY KEY AUTOINCREMENT,mainmenuname TEXT,snum TEXT,display_name TEXT,url TEXT);");
                    for(int i=0; i<menuarr.length(); i++) {
                        String dpname = menuarr.getJSONObject(i).getString("display_name");
                        String urlstr = menuarr.getJSONObject(i).getString("url");
                        String insertstatement = "insert into pcumenu(" +"mainmenuname,snum,display_name,url)" +" values(?,?,?,?);";
                        promenu.execSQL(insertstatement, new Object[] {mainmenu, Integer.toString(100000+i), dpname, urlstr});
                        Log.e("sql", insertstatement);
                    }
                    promenu.close();
                    menurload();
                }
                catch(JSONException e) {
                    Log.e("dev", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed download only logs; the previous pcumenu stays in place.
                Log.e ("url", "222222222");

            }
        });
    }

    /**
     * Same as getpromenu but for the student menu file; a failure is silent.
     */
    public void getstumenu() {
        Log.e ("url", "2");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.setUserAgent(useragentstr);
        client.get("https://university.example/apps/inhouse/attend/menu_student.txt", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject mainjson = new JSONObject(new String(response));
                    String mainmenu = mainjson.getString("mainmenuname");
                    JSONArray menuarr = mainjson.getJSONArray("menu");

                    SQLiteDatabase promenu = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    promenu.execSQL("drop table if exists pcumenu");
                    promenu.execSQL("create table if not exists pcumenu(sun INTEGER PRIMARY KEY AUTOINCREMENT,mainmenuname TEXT,snum TEXT,display_name TEXT,url TEXT);");
                    for(int i=0; i<menuarr.length(); i++) {
                        String dpname = menuarr.getJSONObject(i).getString("display_name");
                        String urlstr = menuarr.getJSONObject(i).getString("url");
                        String insertstatement = "insert into pcumenu(" +"mainmenuname,snum,display_name,url)" +" values(?,?,?,?);";
                        promenu.execSQL(insertstatement, new Object[] {mainmenu, Integer.toString(100000+i), dpname, urlstr});
                    }
                    promenu.close();
                    menurload();
                }
                catch(JSONException e) {
                    Log.e("dev", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }
        });
    }

//권한처리부분

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("ff", Integer.toString(requestCode));
        // Codes 93 to 99 are the ones used by onResume. Only the first result is read: a grant
        // clears every pending flag so that the next resume runs in full; a denial shows the
        // explanation dialog once.
        if (requestCode >= 93 && requestCode <= 99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pchk1 = 0;
                pchk2 = 0;
                pchk3 = 0;
                pchk4 = 0;
                pchk5 = 0;
                pchk7 = 0;
            } else {
                if (pchk == 0) {
                    pchk = 1;
                    CALLDialog(requestCode);
                }
            }
        }
    }

    /**
     * Explains a denied permission. The settings button opens this app's details page and clears
     * the flags; the cancel button closes the app and kills its process.
     */
    public void CALLDialog(int code) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String packageName = "";
        if (packageInfo != null) {
            packageName = packageInfo.packageName;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(Xidstory_main.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("앱 권한");
        builder.setCancelable(false);
        // 95 and 96 are location, 93 is notifications, and the remaining codes (97 to 99) are
        // nearby-device access.
        if (code == 95 || code == 96) {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " + getText(R.string.app_name).toString() + "-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
        } else if (code == 93) {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " + getText(R.string.app_name).toString() + "-> 알림 -> 알림허용 으로 설정해주세요");
        } else {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " + getText(R.string.app_name).toString() + "-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요");
        }

        String finalPackageName = packageName;
        builder.setPositiveButton("권한설정", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + finalPackageName));
                startActivity(intent);
                pchk = 0;
                pchk1 = 0;
                pchk2 = 0;
                pchk3 = 0;
                pchk4 = 0;
                pchk5 = 0;
                pchk7 = 0;
                dialog.cancel();
            }
        });
        builder.setNegativeButton("취소",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        moveTaskToBack(true);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        adialog = builder.create();
        adialog.show();

    }

    //권한처리부분
    public static void writedata(String perm_act, String s_perm) {
        // Appends a line such as "yyyy-MM-dd HH:mm:ss : act message" to a text file on external
        // storage, only while logwrite is "1"; any write error is ignored.
        if (logwrite.equals("1")) {
            long now = System.currentTimeMillis();

            String strnowtime;
            Date nday = new Date(now);
            SimpleDateFormat sdfnowday = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            SimpleDateFormat sdfnowtime = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
            strnowtime = sdfnowday.format(nday) + " " + sdfnowtime.format(nday);
            try {
                String filename = "/sdcard/SmartCheck.txt";
                s_perm = strnowtime + " : " + perm_act + " " + s_perm;
                BufferedWriter out = new BufferedWriter(new FileWriter(filename, true));
                out.write(s_perm, 0, s_perm.length());
                out.newLine();
                out.close();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled result on API 31+ returns after a permission check whose result is not used;
        // any other result sets btdiscoverchk to 1.
        if (resultCode == RESULT_CANCELED) {
            Log.e("request", "CANCEL");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.BLUETOOTH_CONNECT");
                return;
            }
        } else {
            btdiscoverchk=1;
        }
    }


//블루투스설정부분
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("on","Destory");
        // Turning Bluetooth off is delayed by 500 ms; it happens only when autooff is "0" or "1"
        // and, on API 31+, only with BLUETOOTH_CONNECT.
        if (mBluetoothAdapter != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autooff.equals("0") || autooff.equals("1")) {  //== 종료시 블루투스 체크상태

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            int perchk = ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.BLUETOOTH_CONNECT");
                            if (perchk != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        mBluetoothAdapter.disable();

                    }


                    Log.e("bluetooth", "Close");


                }
            }, 500); //0.5 second

        }
    }

    //블루투스설정부분

    @Override
    protected void onPause() {
        super.onPause();
        // Stops orientation updates while the screen is not visible; onResume registers them
        // again.
        manager.unregisterListener(this);

    }

    /**
     * values[1] of the orientation sensor is the pitch in degrees; beyond +165 or below -165 the
     * phone is lying face down, which opens the student card once while cardchk is 0.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // device turned over: pitch beyond +/-165 degrees
            if (cardchk==0) {
                if(event.values[1]>165||event.values[1]<-165){
                    cardchk=1;
                    startActivity(new Intent(getApplicationContext(), studentcard.class));

                }

            }
        }

    }

    /**
     * Rebuilds xid_menu through menureload and then turns every row into a slide-menu item, so the
     * menu always matches the current role and the cached server menu.
     */
    public void menurload() {
        menureload();
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // xid_menu already exists after menureload, so this statement does not change its columns.
        db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,gl_num TEXT)");

        slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
        slidemenu.init(Xidstory_main.this, R.menu.slide, Xidstory_main.this, 150);

        Cursor cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu ", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            int valid = 0;
            // Rows with a positive bgl_num are clickable and get their row id sun; headers keep
            // their negative bgl_num as id. For example, a row with sun 5 and bgl_num "110" gets
            // id 5, and a header with bgl_num "-2" gets id -2.
            if (Integer.parseInt(cursor.getString(3)) > 0) {
                valid = Integer.parseInt(cursor.getString(6));

            } else {

                valid = Integer.parseInt(cursor.getString(3));
            }
            SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
            item.id = valid;
            item.gubun = cursor.getString(0);
            item.icon = getResources().getDrawable(R.drawable.lmenu_2);
            item.imageyn = cursor.getString(1);
            item.pushlist = cursor.getString(5);
            item.label = cursor.getString(4);
            item.viewo = "1";
            slidemenu.addMenuItem(item);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
    }

	/**
	 * Drops and refills xid_menu inside one transaction. Each row carries a route code in sun_num,
	 * a section marker or key in bgl_num (negative for headers), a label in gl_name and a value in
	 * gl_num that is passed on as classid.
	 */
	public void menureload(){
    	db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		  db.beginTransaction();
          	db.execSQL("drop table if exists xid_menu");
            db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    	"sun_num TEXT,"+	"g_num TEXT,"+	"g_name TEXT,"+	"bgl_num TEXT,"+
                    	"gl_name TEXT,"+	"pushlist TEXT,"+ "admin_id TEXT,"+ "admin_name TEXT,"+ "gl_num TEXT)");
           
		  	db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,"
                  +"spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,"
                  +"senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sdcodesub TEXT);");
           
            // Rollbook subjects ordered by day and start time; the role branches below walk this
            // cursor, and it is closed only at the end of the method.
            Cursor c = db.rawQuery("select scode,sname,sstarttime,sendtime,sclass,sweek from roll_book_subject  where sgubun='rollbook' " +
            		"order by sweek,sstarttime", null);
            
            Calendar cal = Calendar.getInstance();
            int day  = cal.get(Calendar.DAY_OF_WEEK);
            
            // Role 0 gets one section with a single clickable entry (bgl_num 110, route "0").
            if(studentgubun==0){

            	String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name," +
   						"pushlist,gl_num) values(\"0\",\"0\",\""+getText(R.string.main_menu11)+"\",\"-2\",\""+getText(R.string.main_menu11)+"\",\"0\",\"-2\");";
     		 	db.execSQL(str);
     		 	

     		String str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name," +"pushlist,gl_num) values(\"0\",\"1\",\""+getText(R.string.main_menu11)+
     				"\",\"110\",\""+getText(R.string.main_menu11)+"\",\"0\",\"110\");";
     		db.execSQL(str2);
            }else if(studentgubun==2){
            String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\""+
            					getText(R.string.main_menu11)+"\",\"-2\",\""+getText(R.string.main_menu11)+"\",\"0\",\"-2\");";
            	db.execSQL(str);
            	String str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name," +"pushlist,gl_num) values(\"0\",\"1\",\""+getText(R.string.main_menu11)+
            			"\",\"110\",\""+getText(R.string.main_menu11)+"\",\"0\",\"110\");";
            	db.execSQL(str2);

            	for(int i=0;i<3;i++){
            		if(i==0){
            			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
                            					getText(R.string.main_menu1)+"\",\"-2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"-2\");";
                            	db.execSQL(str);
                            	str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
                            					getText(R.string.main_menu1)+"\",\"2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"2\");";
                            	db.execSQL(str2);
            					
            				}
	            			if(i==1){
	            				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\""+
            					getText(R.string.main_menu2)+"\",\"-3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"-3\");";
            					db.execSQL(str);
            					str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\""+
            					getText(R.string.main_menu2)+"\",\"3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"3\");";
            					db.execSQL(str2);
	            				
	            			}
	            			if(i==2){
	            				
	            				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            					getText(R.string.main_menu3)+"\",\"-4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"-4\");";
            					db.execSQL(str);
            					str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            					getText(R.string.main_menu3)+"\",\"4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"4\");";
            					db.execSQL(str2);
	            				
	            			}
	            			
	            			String k=null;
	            			if(totclass==1 && i==0){

	            				
	            				Cursor c2 = db.rawQuery("select sdcode,count(*) from roll_book_subject where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
				             	c2.moveToFirst();
				             	for(int j=0;j<c2.getCount();j++)
				             	{	
				             		Cursor c3 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject" +
				             				" where sgubun='rollbook' and sdcode='"+c2.getString(0)+"' " +
				             				"order by sweek,sstarttime", null);
					             	c3.moveToFirst();
				             		
					             	String subcode=null;
				             		if(c3.getCount()==1){

				             				String str6 = c3.getString(2);
							             	String starttimeh2 = c3.getString(3).substring(0,2);
							             	String startstimem2 = c3.getString(3).substring(2,4);
							             	
							             	String endtimeh2 = c3.getString(4).substring(0,2);
							             	String endtimem2 = c3.getString(4).substring(2,4);
							             	
							             	String str_week = "";
							             	
							             	if(str6.equals("1"))
												str_week=getText(R.string.sub3_string1).toString();
											if(str6.equals("2"))
												str_week=getText(R.string.sub3_string2).toString();
											if(str6.equals("3"))
												str_week=getText(R.string.sub3_string3).toString();
											if(str6.equals("4"))
												str_week=getText(R.string.sub3_string4).toString();
											if(str6.equals("5"))
												str_week=getText(R.string.sub3_string5).toString();
											if(str6.equals("6"))
												str_week=getText(R.string.sub3_string6).toString();
											if(str6.equals("7"))
												str_week=getText(R.string.sub3_string7).toString();
										
											sclasslist = new String[1];
											sclasslist[0] = c3.getString(0);
											
											String csc[]=c3.getString(0).split("-");

											subcode="";
											
											if(csc.length==6){
												subcode = csc[3];
											}
										String menuIndex = Integer.toString(i+1)+"-1";
										String subjectName = c3.getString(1);
										int menuNumber = i+1;
										String menuNumberText = Integer.toString(i+1);
										String subjectTitle = c3.getString(1);
										String subjectClass = c3.getString(5);
										String mainLabel = getText(R.string.main_string1)+"";
										String subjectCode = c3.getString(0);
										
				             		}else{
				             			
				             			k = c3.getString(0);
			             				String k2 = c3.getString(1);
							             	String str62 = c3.getString(2);

							             	String starttimeh22 = c3.getString(3).substring(0,2);
							             	String startstimem22 = c3.getString(3).substring(2,4);
							             	
							             	String endtimeh22 = c3.getString(4).substring(0,2);
							             	String endtimem22 = c3.getString(4).substring(2,4);
							             	
							             	String subclass2=c3.getString(5)+"";

							             	
							             	String str_week2 = "";
							             	
							             	if(str62.equals("1"))
												str_week2=getText(R.string.sub3_string1).toString();
											if(str62.equals("2"))
												str_week2=getText(R.string.sub3_string2).toString();
											if(str62.equals("3"))
												str_week2=getText(R.string.sub3_string3).toString();
											if(str62.equals("4"))
												str_week2=getText(R.string.sub3_string4).toString();
											if(str62.equals("5"))
												str_week2=getText(R.string.sub3_string5).toString();
											if(str62.equals("6"))
												str_week2=getText(R.string.sub3_string6).toString();
											if(str62.equals("7"))
												str_week2=getText(R.string.sub3_string7).toString();
							             	
											sclasslist = new String[c3.getCount()];
											
											for(int ik=0;ik<c3.getCount();ik++){
												String starttimeh22x = c3.getString(4).substring(0,2);
												String startstimem22x = c3.getString(4).substring(2,4);
								             	
								             	
												sclasslist[ik] = c3.getString(0);

												c3.moveToNext();
											}
											
											String csc2[]=k.split("-");
											subcode="";
											if(csc2.length==6){
												subcode = csc2[3];
												
											}
											String menuIndex = Integer.toString(i+1)+"-2";
											String subjectName = k2+"";
											int menuNumber = i+1;
											String menuNumberText = Integer.toString(i+1);
											String subjectTitle = k2+"";
											String mainLabel = getText(R.string.main_string1)+"";
				             		}
				             		
				             		c3.close();
				             		c2.moveToNext();
				             	}
				             	c2.close();
	            				
	            			} else{
	            				
	            				  c.moveToFirst();
		            	            for(int j=0;j<c.getCount();j++)
		            	            {	
		            	            	String subcode=null;
			            				String csc[] = c.getString(0).split("-");
						             	if(csc.length==6){
											subcode = csc[3];
										}
						             	String starttimeh = c.getString(2).substring(0,2);
						             	String startstimem = c.getString(2).substring(2,4);
						             	
						             	String endtimeh = c.getString(3).substring(0,2);
						             	String endtimem = c.getString(3).substring(2,4);
						             	
						             	int menuIndex = i+1;
										String subjectName = c.getString(1)+"";
										int menuNumber = i+1;
										String menuNumberText = Integer.toString(i+1);
										String subjectTitle = c.getString(1)+"";
										String subjectClass = c.getString(4)+"";
										
										String mainLabel = getText(R.string.main_string1)+"";
										String subjectCode = c.getString(0)+"";
			            				
			            				c.moveToNext();
		            	            }
	            			} 
	            			  
            			}
           
            }
            else {
            	// Students get their own first section (route "1"), students with studentgubun2 1
            	// the professor one (route "0"); both then get a timetable entry (route "2") and
            	// two entries under route "3" told apart by g_num "0" and "1".
            	if(studentgubun2!=1){

    				String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
    						getText(R.string.main_menu5)+"\",\"-2\",\""+getText(R.string.main_menu5)+"\",\"0\",\"-2\");";
    				db.execSQL(str);
    				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"1\",\""+
    						getText(R.string.main_menu5)+"\",\"110\",\""+getText(R.string.main_menu5)+"\",\"0\",\"110\");";
    				db.execSQL(str);
            	}
            	else{
            		String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\""+
    						getText(R.string.main_menu11)+"\",\"-2\",\""+getText(R.string.main_menu11)+"\",\"0\",\"-2\");";
    				db.execSQL(str);
    				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"1\",\""+
    						getText(R.string.main_menu11)+"\",\"110\",\""+getText(R.string.main_menu11)+"\",\"0\",\"110\");";
    				db.execSQL(str);
            	}
            		String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            		getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");";
            		db.execSQL(str);
            		str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"2\",\""+
            		getText(R.string.main_menu6)+"\",\"111\",\""+getText(R.string.main_menu6)+"\",\"0\",\"111\");";
            		db.execSQL(str);

            		str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            		getText(R.string.main_menu7)+"\",\"-4\",\""+getText(R.string.main_menu7)+"\",\"0\",\"-4\");";
            		db.execSQL(str);
            		
            		c.moveToFirst();
            		for(int i=0;i<c.getCount();i++)
            		{	
            			String starthour,startmin,endhour,endmin;
            			starthour= c.getString(2).substring(0, 2);
            			startmin= c.getString(2).substring(2, 4);
            			endhour= c.getString(3).substring(0, 2);
            			endmin= c.getString(3).substring(2, 4);
            			c.moveToNext();
            		}
            		
            		str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            		getText(R.string.main_menu7)+"\",\"3\",\""+getText(R.string.main_menu7)+"\",\"0\",\"\");";
            		db.execSQL(str);
            		str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"1\",\""+
            		getText(R.string.main_menu12)+"\",\"3\",\""+getText(R.string.main_menu12)+"\",\"0\",\"\");";
            		db.execSQL(str);
			}
    		// Shared section for every role: a header (-5) and the notice box entry (route "4",
    		// bgl_num 112).
    		String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
					getText(R.string.main_menu4)+"\",\"-5\",\""+getText(R.string.main_menu4)+"\",\"0\",\"-5\");";
			db.execSQL(str);
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"4\",\"0\",\""+
					getText(R.string.main_menu4)+"\",\"112\",\""+getText(R.string.main_menu4)+"\",\"0\",\"112\");";
			db.execSQL(str);
			
			
			db.execSQL("create table if not exists pcumenu(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+"mainmenuname TEXT,"+"snum TEXT,"+
	                	"display_name TEXT,"+"url TEXT);");
			Cursor cs2 = db.rawQuery("select * from pcumenu order by snum",null);
			cs2.moveToFirst();
			if(cs2.getCount()>0){
				// Server menu: a header named after mainmenuname, then one row per pcumenu entry
				// with route "123" and bgl_num equal to its snum, which makes onSlideMenuItemClick
				// open the entry's url.
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
						cs2.getString(1)+"\",\"-5\",\""+cs2.getString(1)+"\",\"0\",\"-5\");";
				db.execSQL(str);

				for(int k=0;k<cs2.getCount();k++){
					str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"123\",\"0\",\""+
							cs2.getString(3)+"\",\""+cs2.getString(2)+"\",\""+cs2.getString(3)+"\",\"0\",\""+cs2.getString(2)+"\");";
					db.execSQL(str);
					cs2.moveToNext();
				}
				
			}
			cs2.close();

						// Two-factor authentication entry: route "666" and bgl_num 666.
						str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"2차인증\",\"-5\",\"2차인증\",\"0\",\"-5\");";
				db.execSQL(str);
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"666\",\"0\",\"2차인증\",\"666\",\"2차인증\",\"0\",\"666\");";
				db.execSQL(str);
				
		  	// appver stays null when the package lookup fails, and the version row label then ends
		  	// in "null".
		  	String appver = null;
			try {
			    PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			    appver= info.versionName;
			} catch(PackageManager.NameNotFoundException e) { }
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
						getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");";
			db.execSQL(str);

			// The notification box (route "19") is added only for pure students; the note and
			// intranet entries (routes "20" and "21") only for everyone else.
			if(studentgubun==1 && studentgubun2!=1){
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"19\",\"0\",\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");";
				db.execSQL(str);
			
			} 
			if(studentgubun!=1 || studentgubun2==1){
				
				//배재수첩
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"20\",\"0\",\"배재수첩\",\"128\",\"배재수첩\",\"0\",\"212\");";
				db.execSQL(str);
			
			} 

			//인트라넷
			if(studentgubun!=1 || studentgubun2==1){
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"21\",\"0\",\"인트라넷\",\"129\",\"인트라넷\",\"0\",\"213\");";
				db.execSQL(str);
			}
			// Health-check entries use the same number (858, 859) as route code, bgl_num and
			// gl_num.
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"858\",\"0\",\""+getText(R.string.covid_str21)+"\",\"858\",\""+getText(R.string.covid_str21)+"\",\"0\",\"858\");";
			db.execSQL(str);
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"859\",\"0\",\""+getText(R.string.covid_str20)+"\",\"859\",\""+getText(R.string.covid_str20)+"\",\"0\",\"859\");";
			db.execSQL(str);
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"5\",\"0\",\""+
					getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");";
			db.execSQL(str);
			// checkid is the first character of the user id, or empty for ids shorter than two
			// characters.
			String checkid="";
			if(xidid==null||xidid.equals("")||xidid.length()<2)
				checkid="";
			else{
				checkid=xidid.substring(0,1);
			}
			Log.e("acut","acut");
			Log.e("acut",checkid);
			
			// 아이디가 숫자로 시작하지 않을 때만 추가한다
			if(checkid.equals("")||checkid.equals("1")||checkid.equals("2")||checkid.equals("3")||checkid.equals("4")||checkid.equals("5")
					||checkid.equals("6")||checkid.equals("7")||checkid.equals("8")||checkid.equals("9")||checkid.equals("0")){

			}else{
				//도움말
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"8\",\"0\",\"도움말\",\"117\",\"LOGOUT\",\"0\",\"201\");";
				db.execSQL(str);	
			}
				// The version entry uses route "7", which opens the BLE check screen for roles 1
				// and 2.
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"7\",\"0\",\""+
						getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+appver+"\",\"0\",\"202\");";
				db.execSQL(str);

			//개인정보처리방침
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"77\",\"0\",\"개인정보처리방침\",\"112\",\"개인정보처리방침\",\"0\",\"222\");");
			

				
		
            	
        // The transaction is committed only if every insert above succeeded; an exception before
        // this point leaves the previous menu as it was.
        c.close();
        
   	 /* Set the transaction as successful. */
      db.setTransactionSuccessful();

   	/* End the transaction. */
      db.endTransaction();
      db.close();
    }


	// 1월과 2월 20일 무렵까지의 날짜는 hyear 다음 해로 맞춘다
	public static String maindatechk(String dataday){
		// Without hyear the date is returned unchanged, and a non-numeric hyear throws
		// NumberFormatException.
		if(hyear==null||hyear.equals(""))
			return dataday;
		else{
			
			// Eight-character form: with hyear N, "xxxx0105" becomes (N+1) followed by "0105", and
			// "xxxx0219" is moved too, but "xxxx0220" is not because the day test is strictly
			// below 20.
			if(dataday.length()==8){
				if(dataday.substring(4, 6).equals("01"))
					dataday=Integer.toString(Integer.parseInt(hyear)+1)+dataday.substring(4, 8);
				else if(dataday.substring(4, 6).equals("02")){
					if(Integer.parseInt(dataday.substring(6, 8))<20)
					dataday=Integer.toString(Integer.parseInt(hyear)+1)+dataday.substring(4, 8);
				}
			}else if(dataday.length()==10){
			// Ten-character form keeps the separators: "xxxx-01-05" becomes (N+1) followed by
			// "-01-05", and here February 20 itself is also moved because the test is <= 20.
			if(dataday.substring(5, 7).equals("01"))
				dataday=Integer.toString(Integer.parseInt(hyear)+1)+dataday.substring(4, 10);
			else if(dataday.substring(5, 7).equals("02")){
				if(Integer.parseInt(dataday.substring(8, 10))<=(20))
					dataday=Integer.toString(Integer.parseInt(hyear)+1)+dataday.substring(4, 10);}
			}
			return dataday;
		}
	}

    /**
     * 학생의 강의시간을 서버에서 가져와 로컬 DB에 저장하고 출석 목록을 갱신함
     */
    public void getstudenttime(){// 강의시간을 계산하는 함수

        // Skips the download when timetable access is blocked, nobody is logged in or no session
        // cookie exists.
        if(psokchk.equals("1")) return;
        if(xidid.equals("")) return;
        if(myCookieStoremain==null) return;
        long sembmill = System.currentTimeMillis();                
        Date sembdate = new Date(sembmill);
        java.text.SimpleDateFormat sssdf = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
        String sdate=sssdf.format(sembdate);
        // Local path: counts stored lectures whose end time (HHmm) has not passed; if any remain,
        // it rebuilds stu_orders and scans the panel, and it always ends with gettimetable.
        if("1111".equals(studentdate)){//로컬 DB에 저장된 강의시간으로 판단한다.
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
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
                if(seminttime<=tmpendtime){
                    tcount++;
                }
                c.moveToNext();
            }
            c.close();
            db.close();
            if(tcount!=0){//아직 끝나지 않은 강의가 있을 경우
                listshow_stu();
                beconechk.sendEmptyMessage(0);
            }
            gettimetable();
        }else{
            // Server path: posts an encrypted empty JSON object and stores the reply's "rollbook"
            // lectures in roll_book_subject_stu.
            String url = MainURL(getApplicationContext(), "") + "today_week_attend_detail";
            RequestParams params = new RequestParams();
            JSONObject jso = new JSONObject();  
            String sres = "";
            try {
                sres = shinc.sencrypt(jso.toString());
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.e("jso",jso.toString());
            params.put("key", sres);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setCookieStore(myCookieStoremain);
            client.setTimeout(25000);
            client.setUserAgent(useragentstr);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // The spinner is closed in both callbacks whether or not the request
                    // succeeded.
                    if (dlgProgress != null && dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                    }
                    toastshow(getText(R.string.all_message1).toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (dlgProgress != null && dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                    }
                    JSONArray sugangins = null;
                    String categoryST = "";
                    String replyText = "";
                    if(response!=null){
                        try {
                            String sresult=new String(response);
                            replyText=shinc.sdecrypt(sresult);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty reply shows the error toast and then fails to parse as JSON, ending
                    // in the catch block below.
                    if(replyText.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    try {
                        JSONObject json = new JSONObject(replyText);
                        JSONObject tmpss=json.getJSONObject("xidedu");
                        categoryST=tmpss.getString("xmsg");
                        // A "NoLogin" reply opens the login screen in "prelogin" mode at most once
                        // per 10 seconds, because the other requests do the same check against
                        // logouttime.
                        if(categoryST.equals("NoLogin")){//로그인이 풀릴시
                            if((System.currentTimeMillis()-logouttime)>10000) {//10초 이내에 같이 다른 호출이 오면 안된다.
                                logouttime = System.currentTimeMillis();
                                Log.e("loginactivity3","3333");
                                Intent loginintent = new Intent(getApplicationContext(), loginActivity.class);
                                loginintent.putExtra("mode", "prelogin");
                                startActivity(loginintent);
                            }
                        }
                        if(categoryST.equals("Ok")){//로그인이 되어 있을때
                            sugangins = json.getJSONArray("rollbook");//강의목록
                            int slength = sugangins.length();
                            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                            // Both tables are dropped on every successful reply, so they hold only
                            // today's server list.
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
                            Log.e("shin_stu",replyText);
                            String tmpproid="";
                            String tmpdevicegubun="";
                            String tmpdeviceid="";
                            String tmpmacid="";
                            String tmpmacname="";
                            Calendar calendar = Calendar.getInstance();
                            // DAY_OF_WEEK is 1 for Sunday, so the stored sweek runs from 0
                            // (Sunday) to 6 (Saturday).
                            int momdaynumber = calendar.get(Calendar.DAY_OF_WEEK) - 1;//0일~6;
                            long sembmill = System.currentTimeMillis();
                            Date sembdate = new Date(sembmill);
                            java.text.SimpleDateFormat sdf;
                            sdf = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
                            String shortTime = new java.text.SimpleDateFormat("HHmm", java.util.Locale.KOREA).format(sembdate);
                            // studentdate now holds today's yyyyMMdd, which never equals "1111",
                            // so later calls keep using the server path.
                            studentdate=sdf.format(sembdate);
                            Log.e("length_stu",Integer.toString(slength));
                            int lectureIndex = 0;
                            int tcount=0;
                            for(;lectureIndex <slength; lectureIndex++) {//강의 목록을 DB에 저장
                                String policy = sugangins.getJSONObject(lectureIndex).getString("week_attend_policy");//출석 정책
                                String detail = sugangins.getJSONObject(lectureIndex).getString("week_attend_detail");//쉼표로 구분된 출석 세부값
                                String detailarray[]=new String[1];
                                Log.e("sugang_date",sugangins.getJSONObject(lectureIndex).getString("sugang_date"));
                                // Lectures whose sugang_date is "0000" are not stored.
                                if(!sugangins.getJSONObject(lectureIndex).getString("sugang_date").equals("0000")){//수업 날짜가 있는 강의만 저장
                                    String tmpstarttime = sugangins.getJSONObject(lectureIndex).getString("sugang_starttime");
                                    String tmpendtime = sugangins.getJSONObject(lectureIndex).getString("sugang_endtime");
                                    // A modified start or end time other than "0000" replaces the
                                    // regular one.
                                    if(!sugangins.getJSONObject(lectureIndex).getString("sugang_modified_starttime").equals("0000")){//변경된 강의시간이 있는 경우
                                        tmpstarttime=sugangins.getJSONObject(lectureIndex).getString("sugang_modified_starttime");
                                    }
                                    if(!sugangins.getJSONObject(lectureIndex).getString("sugang_modified_endtime").equals("0000")){//변경된 강의시간이 있는 경우
                                        tmpendtime=sugangins.getJSONObject(lectureIndex).getString("sugang_modified_endtime");
                                    }
                                    String tmpno= sugangins.getJSONObject(lectureIndex).getString("sugang_week_info_num");
                                    String order= sugangins.getJSONObject(lectureIndex).getString("sugang_order");
                                    String code = sugangins.getJSONObject(lectureIndex).getString("sugang_code");
                                    String codearray[]=code.split("-");
                                    String sugang_info_num = sugangins.getJSONObject(lectureIndex).getString("sugang_info_num");//device id를 선별하기 위해 필요한 값
                                    int nowtimei = Integer.parseInt(shortTime);
                                    int tmpendtimei = Integer.parseInt(tmpendtime);
                                    // tcount counts lectures that end now or later; for example at
                                    // 10:00 a lecture ending at "1050" counts and one ending at
                                    // "0950" does not.
                                    if(nowtimei<=tmpendtimei){//아직 끝나지 않은 강의
                                        tcount++;
                                    }
                                    // The last dash-separated part of the code is removed, so
                                    // "A-B-C-D" becomes "A-B-C".
                                    if(codearray.length>0){//이 코드로 교과구분 값을 가져와야 한다.
                                        code=codearray[0];
                                        for(int tt=1;tt<codearray.length-1;tt++){//마지막이 분반이기때문에 그 전까지만 다시 코드를 만들면서 교과구분코드를 만들어야 한다.
                                            code=code+"-"+codearray[tt];
                                        }
                                    }
                                    // A detail with fewer than 12 comma-separated values is
                                    // replaced by twelve zeros, so detailarray[11] and the detail
                                    // fields read by Sugang_Time_Chk always exist.
                                    if (detail == null) {//기본값으로 대체
                                        detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    if(detail!=null){//detail 값이 이상한 값이 들어와도 꺼지지 않게 한다.
                                        detailarray=detail.split(",");
                                        if(detailarray.length<12){
                                            detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                    }
                                    detailarray=detail.split(",");
                                    JSONArray deviceins =null;
                                    // Professor device info comes from the first deviceInfoList
                                    // entry of the rollbookuser item with the same
                                    // sugang_info_num; a later matching item overwrites it, and no
                                    // match leaves the fields empty.
                                    deviceins=json.getJSONArray("rollbookuser");
                                    int tlength = deviceins.length();
                                    tmpproid="";
                                    tmpdevicegubun="";
                                    tmpdeviceid="";
                                    tmpmacid="";
                                    tmpmacname="";
                                    for(int tt=0;tt<tlength;tt++){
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
                                    // The room comes from the last matching roll_book_subject row
                                    // and is replaced by the modified room unless that value is
                                    // the text "null".
                                    Cursor clist = db.rawQuery("select sclassroom from roll_book_subject where scode=?", new String[]{sugangins.getJSONObject(lectureIndex).getString("sugang_code")});
                                    clist.moveToFirst();
                                    String sclassroom="";
                                    for (int i = 0; i <clist.getCount() ; i++) {
                                        sclassroom=clist.getString(0);
                                        clist.moveToNext();
                                    }
                                    clist.close();
                                    if(sugangins.getJSONObject(lectureIndex).getString("sugang_modified_class_room")!=null&&!sugangins.getJSONObject(lectureIndex).getString("sugang_modified_class_room").equals("null")) {//강의실 변경이 있을때
                                        sclassroom = sugangins.getJSONObject(lectureIndex).getString("sugang_modified_class_room");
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
                                    // sdcode joins the trimmed code, detail value 11 and the
                                    // order; for example "A-B-C", "0" and "3" give "A-B-C-0-3".
                                    // listshow_stu shows its last part as the week number, and
                                    // beconechk groups rows by it.
                                    Object[] dbargs = new Object[]{
                                            tmpno,
                                            sugangins.getJSONObject(lectureIndex).getString("sugang_code"),
                                            sugangins.getJSONObject(lectureIndex).getString("sugang_name"),
                                            sugangins.getJSONObject(lectureIndex).getString("professor_id"),
                                            sugangins.getJSONObject(lectureIndex).getString("professor_name"),
                                            sclassroom,
                                            Integer.toString(momdaynumber),
                                            tmpstarttime,
                                            tmpendtime,
                                            "",
                                            "",//종료날짜는 정해진 날짜 없이 무조건 공백으로 지정
                                            sugangins.getJSONObject(lectureIndex).getString("sugang_class"),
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
                            // The list and panel are rebuilt only while a lecture is still ahead;
                            // the timetable refresh always follows.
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

	/**
	 * Runs at most once per day, on the first call that finds no studenttimechk row for today. It
	 * downloads every attendance record, adds up attendance kinds per subject code in
	 * jido_student, and opens Absence_Status when any subject reaches absence level 2 or more.
	 */
	public void getstudenttime2() {
		String urls = "";
		int onlyonecntonly = 0;
		if (!xidid.equals("") && myCookieStoremain != null) {
			long mNow = System.currentTimeMillis();
			Date mReDate = new Date(mNow);
			SimpleDateFormat mFormat;
			mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			String today = mFormat.format(mReDate);
			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			db.execSQL("create table if not exists studenttimechk("
					+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_date TEXT," + "sugang_chk TEXT);");
			Cursor rchk = db.rawQuery("select * from studenttimechk"
					+ " where sugang_date='" + today + "'", null);
			rchk.moveToFirst();
			// Today's marker is written before the request is sent, so a request that fails is not
			// repeated until the next day.
			if (rchk.getCount() == 0) {
				String sql = "insert into studenttimechk(sugang_date)" + " values(" + "'"
						+ today + "');";

				db.execSQL(sql);
			} else {
				onlyonecntonly = rchk.getCount();
			}
			rchk.close();
			db.close();
			// only fetch once per day
			if (onlyonecntonly == 0) {
				// Posts an encrypted empty JSON object to fetch attendance for every subject.
				urls = MainURL(getApplicationContext(), "") + "e_c_new/my_attend_kind_all";
				RequestParams params = new RequestParams();
				String result = "";
				JSONObject selectdealing = new JSONObject();
				try {
					result = shinc.sencrypt(selectdealing.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.put("key", result);
				AsyncHttpClient client = new AsyncHttpClient();
				client.setCookieStore(myCookieStoremain);// 쿠키 쓴다
				client.setTimeout(25000);
				client.setUserAgent(useragentstr);
				client.post(urls, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
												  Throwable arg3) {
								Log.e("main", "main3");
								toastshow(getText(R.string.all_message1).toString());
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								String result2 = "";
								if (arg2 != null) {
									try {

										result2 = shinc.sdecrypt(new String(arg2));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								// An empty reply shows the toast and then fails to parse; the JSON
								// error is swallowed.
								if (result2.equals("")) {

									Log.e("main", "main4");
									toastshow(getText(R.string.all_message1).toString());
								}
								try {
									JSONObject jo;
									jo = new JSONObject(result2);
									JSONObject job;

									job = jo.getJSONObject("xidedu");
									String xmsgs = job.getString("xmsg").toString();
									if (xmsgs.equals("Ok")) {
										JSONArray selectjo;

										selectjo = jo.getJSONArray("rollbook");
										int jsonsize = 0;
										jsonsize = selectjo.length();
										int i = 0;
										ArrayList<String> il = new ArrayList<String>();
										ArrayList<String> cl = new ArrayList<String>();
										ArrayList<String> gl = new ArrayList<String>();
										ArrayList<String> gl2 = new ArrayList<String>();
										ArrayList<String> ml = new ArrayList<String>();
										// jido_student is rebuilt from scratch on every successful
										// reply, inside one transaction.
										db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
										db.execSQL("drop table if exists jido_student");
										db.execSQL("create table if not exists jido_student("
												+ "sun INTEGER PRIMARY KEY AUTOINCREMENT," + "sugang_dcode TEXT,"
												+ "sugang_code TEXT," + "sugang_name TEXT," + "sugang_professor_name TEXT,"
												+ "totsu TEXT," + "chsu TEXT," + "ggsu TEXT," + "ghsu TEXT,"
												+ "misu TEXT," + "gubun TEXT);");
										db.beginTransaction();
										int totalabsencecount = 0;
										for (i = 0; i < jsonsize; i++) {// 과목별접근
											String sugangcode = "";
											if (selectjo.getJSONObject(i).has("sugang_code")) {
												sugangcode = selectjo.getJSONObject(i).getString("sugang_code");
											}
											// The key keeps the first four dash-separated parts,
											// so "00-11-22-33-44" becomes "00-11-22-33"; shorter
											// codes keep all their parts.
											String dcodeParts[] = sugangcode.split("-");// 00-11-22-33-44
											String moesucode = "";
											if (dcodeParts.length > 0) {
												// join the first four parts of the code
												moesucode = dcodeParts[0];
												for (int ix = 1; ix < 4 && ix < dcodeParts.length; ix++) {
													moesucode += ("-" + dcodeParts[ix]);
												}
											} else {
												moesucode = sugangcode;
											}

											int xc = 0;
											for (xc = 0; xc < il.size(); xc++) {
												if (moesucode.equals(il.get(xc))) {

												}
											}
											// Name and professor come from the first
											// roll_book_subject row with the full code, or stay
											// empty when no row exists.
											Cursor rcx = db.rawQuery(
													"select sname,spname from roll_book_subject where  "
															+ "scode=?", new String[] { sugangcode });
											rcx.moveToFirst();

											String sugname = "";
											String sugproname = "";
											if (rcx.getCount() > 0) {
												sugname = rcx.getString(0);
												sugproname = rcx.getString(1);
											}

											rcx.close();
											int totsu = 0;// 전체 수업 개수
											int chsu = 0;
											int ggsu = 0;
											int ghsu = 0;
											int misu = 0;// 미입력 수
											// Reads sugang_order_1 to sugang_order_16; an order
											// whose value is not empty and not "0" counts toward
											// totsu, and its "_kind" value goes into one group:
											// 2/12/22/92 into chsu, 3/13/23/4/14/24 into ggsu,
											// 0/1/11/21 into ghsu, "NONE" into misu.
											for (int dd = 0; dd < 16; dd++) {
												long time = System.currentTimeMillis();
												Date nowDate = new Date(time);
												SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
												studentdate3 = dayFormat.format(nowDate);
												String orderKey = "sugang_order_";
												orderKey += (Integer.toString(dd + 1));
												String akinds = "";
												if (selectjo.getJSONObject(i).has(orderKey + "_kind")) {
													akinds = selectjo.getJSONObject(i).getString(orderKey + "_kind");
												}

												String orderValue = "";
												if (selectjo.getJSONObject(i).has(orderKey)) {
													orderValue = selectjo.getJSONObject(i).getString(orderKey);
												}

												if (orderValue != null && !orderValue.equals("0") && !(orderValue.equals(""))) {
													totsu++;
													if (akinds.equals("2") || akinds.equals("12") || akinds.equals("22")
															|| akinds.equals("92")) {
														chsu++;
													}
													if (akinds.equals("3") || akinds.equals("13") || akinds.equals("23")
															|| akinds.equals("4") || akinds.equals("14")
															|| akinds.equals("24")) {
														ggsu++;
													}
													if (akinds.equals("0") || akinds.equals("1") || akinds.equals("11")
															|| akinds.equals("21")) {
														ghsu++;
													}
													if (akinds.equals("NONE")) {
														misu++;
													}
												}
											}
											// level from ghsu relative to the total count; 2 or more opens Absence_Status
											int gubun = 0;

											// Codes with the same first four parts share one row:
											// the counts of an earlier row are added before the
											// level is computed.
											Cursor rcd = db.rawQuery(
													"select totsu,chsu,ggsu,ghsu,misu from jido_student where  "
															+ "sugang_dcode=?", new String[] { moesucode });
											rcd.moveToFirst();
											if (rcd.getCount() > 0) {// 동일한 과목이 이미 존재할때
												// Levels are defined only for totals that are
												// multiples of 15 up to 150, and rise with ghsu; for
												// example a total of 30 with ghsu 5 falls in [4, 6)
												// and gives level 2. Any other total leaves level 0.
												if ((rcd.getInt(0) + totsu) == 15) {
													if ((rcd.getInt(3) + ghsu) == 1) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) == 2) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) == 3) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 4) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 30) {
													if ((rcd.getInt(3) + ghsu) >= 2
															&& (rcd.getInt(3) + ghsu) < 4) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 4
															&& (rcd.getInt(3) + ghsu) < 6) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 6
															&& (rcd.getInt(3) + ghsu) < 8) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 8) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 45) {
													if ((rcd.getInt(3) + ghsu) >= 3
															&& (rcd.getInt(3) + ghsu) < 6) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 6
															&& (rcd.getInt(3) + ghsu) < 9) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 9
															&& (rcd.getInt(3) + ghsu) < 12) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 12) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 60) {
													if ((rcd.getInt(3) + ghsu) >= 4
															&& (rcd.getInt(3) + ghsu) < 8) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 8
															&& (rcd.getInt(3) + ghsu) < 12) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 12
															&& (rcd.getInt(3) + ghsu) < 15) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 15) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 75) {
													if ((rcd.getInt(3) + ghsu) >= 5
															&& (rcd.getInt(3) + ghsu) < 10) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 10
															&& (rcd.getInt(3) + ghsu) < 15) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 15
															&& (rcd.getInt(3) + ghsu) < 19) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 19) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 90) {
													if ((rcd.getInt(3) + ghsu) >= 6
															&& (rcd.getInt(3) + ghsu) < 12) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 12
															&& (rcd.getInt(3) + ghsu) < 18) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 18
															&& (rcd.getInt(3) + ghsu) < 23) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 23) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 105) {
													if ((rcd.getInt(3) + ghsu) >= 7
															&& (rcd.getInt(3) + ghsu) < 14) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 14
															&& (rcd.getInt(3) + ghsu) < 21) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 21
															&& (rcd.getInt(3) + ghsu) < 27) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 27) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 120) {
													if ((rcd.getInt(3) + ghsu) >= 8
															&& (rcd.getInt(3) + ghsu) < 16) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 16
															&& (rcd.getInt(3) + ghsu) < 24) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 24
															&& (rcd.getInt(3) + ghsu) < 30) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 30) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 135) {
													if ((rcd.getInt(3) + ghsu) >= 9
															&& (rcd.getInt(3) + ghsu) < 18) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 18
															&& (rcd.getInt(3) + ghsu) < 27) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 27
															&& (rcd.getInt(3) + ghsu) < 34) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 34) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 150) {
													if ((rcd.getInt(3) + ghsu) >= 10
															&& (rcd.getInt(3) + ghsu) < 20) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 20
															&& (rcd.getInt(3) + ghsu) < 30) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 30
															&& (rcd.getInt(3) + ghsu) < 38) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 38) {
														gubun = 4;
													}
												}
												if (gubun >= 2) {

													totalabsencecount += 1;

												}
												// The merged row stores the summed counts and the
												// level of the merged totals.
												String sql = "update jido_student set totsu=?,chsu=?,ggsu=?,ghsu=?,misu=?,gubun=?"
														+ " where sugang_dcode=?";

												db.execSQL(sql, new Object[] {
														Integer.toString(rcd.getInt(0) + totsu),
														Integer.toString(rcd.getInt(1) + chsu),
														Integer.toString(rcd.getInt(2) + ggsu),
														Integer.toString(rcd.getInt(3) + ghsu),
														Integer.toString(rcd.getInt(4) + misu),
														Integer.toString(gubun), moesucode });

											} else {// 동일한 과목이 없을때
												// A first row for this code: for example a total of
												// 15 with ghsu 2 gives level 2 and counts toward
												// opening Absence_Status.
												if (totsu == 15) {
													if (ghsu == 1) {
														gubun = 1;
													}
													if (ghsu == 2) {
														gubun = 2;
													}
													if (ghsu == 3) {
														gubun = 3;
													}
													if (ghsu >= 4) {
														gubun = 4;
													}
												} else if (totsu == 30) {
													if (ghsu >= 2 && ghsu < 4) {
														gubun = 1;
													}
													if (ghsu >= 4 && ghsu < 6) {
														gubun = 2;
													}
													if (ghsu >= 6 && ghsu < 8) {
														gubun = 3;
													}
													if (ghsu >= 8) {
														gubun = 4;
													}
												} else if (totsu == 45) {
													if (ghsu >= 3 && ghsu < 6) {
														gubun = 1;
													}
													if (ghsu >= 6 && ghsu < 9) {
														gubun = 2;
													}
													if (ghsu >= 9 && ghsu < 12) {
														gubun = 3;
													}
													if (ghsu >= 12) {
														gubun = 4;
													}
												} else if (totsu == 60) {
													if (ghsu >= 4 && ghsu < 8) {
														gubun = 1;
													}
													if (ghsu >= 8 && ghsu < 12) {
														gubun = 2;
													}
													if (ghsu >= 12 && ghsu < 15) {
														gubun = 3;
													}
													if (ghsu >= 15) {
														gubun = 4;
													}
												} else if (totsu == 75) {
													if (ghsu >= 5 && ghsu < 10) {
														gubun = 1;
													}
													if (ghsu >= 10 && ghsu < 15) {
														gubun = 2;
													}
													if (ghsu >= 15 && ghsu < 19) {
														gubun = 3;
													}
													if (ghsu >= 19) {
														gubun = 4;
													}
												} else if (totsu == 90) {
													if (ghsu >= 6 && ghsu < 12) {
														gubun = 1;
													}
													if (ghsu >= 12 && ghsu < 18) {
														gubun = 2;
													}
													if (ghsu >= 18 && ghsu < 23) {
														gubun = 3;
													}
													if (ghsu >= 23) {
														gubun = 4;
													}
												} else if (totsu == 105) {
													if (ghsu >= 7 && ghsu < 14) {
														gubun = 1;
													}
													if (ghsu >= 14 && ghsu < 21) {
														gubun = 2;
													}
													if (ghsu >= 21 && ghsu < 27) {
														gubun = 3;
													}
													if (ghsu >= 27) {
														gubun = 4;
													}
												} else if (totsu == 120) {
													if (ghsu >= 8 && ghsu < 16) {
														gubun = 1;
													}
													if (ghsu >= 16 && ghsu < 24) {
														gubun = 2;
													}
													if (ghsu >= 24 && ghsu < 30) {
														gubun = 3;
													}
													if (ghsu >= 30) {
														gubun = 4;
													}
												} else if (totsu == 135) {
													if (ghsu >= 9 && ghsu < 18) {
														gubun = 1;
													}
													if (ghsu >= 18 && ghsu < 27) {
														gubun = 2;
													}
													if (ghsu >= 27 && ghsu < 34) {
														gubun = 3;
													}
													if (ghsu >= 34) {
														gubun = 4;
													}
												} else if (totsu == 150) {
													if (ghsu >= 10 && ghsu < 20) {
														gubun = 1;
													}
													if (ghsu >= 20 && ghsu < 30) {
														gubun = 2;
													}
													if (ghsu >= 30 && ghsu < 38) {
														gubun = 3;
													}
													if (ghsu >= 38) {
														gubun = 4;
													}
												}
												if (gubun >= 2) {
													totalabsencecount += 1;
												}
												String sql = "insert into jido_student("
														+ "sugang_dcode,sugang_code,sugang_name,sugang_professor_name,"
														+ "totsu,chsu,ggsu,ghsu,misu,gubun" + ") values("
														+ "?,?,?,?,?,?,?,?,?,?);";

												db.execSQL(sql, new Object[] {
														moesucode, sugangcode, sugname, sugproname,
														Integer.toString(totsu), Integer.toString(chsu),
														Integer.toString(ggsu), Integer.toString(ghsu),
														Integer.toString(misu), Integer.toString(gubun) });

											}

											rcd.close();
										}
										// Committed only after every subject has been written; a
										// JSON error inside the loop skips the commit and is
										// swallowed.
										db.setTransactionSuccessful();
										db.endTransaction();
										db.close();
										// Opens the absence screen when at least one subject row
										// was written with level 2 or more.
										if (totalabsencecount > 0) {
											Intent intent2 = new Intent(getApplicationContext(),
													Absence_Status.class);
											startActivity(intent2);
										}
									}

								} catch (JSONException e) {
								}

							}
						});
			}

		}
	}

    /**
     * Downloads upcoming class sessions for all subjects in roll_book_subject, stores them in
     * classtime2/classtime3, moption4 and chktime, fills m_time, sets reminder alarms, and then
     * rebuilds the professor panel through listshow_pro.
     */
    public void getclasstime2() {
        if (psokchk.equals("1")) return;

        if (xidid.equals("") || myCookieStoremain == null) return;


        // optionmidify 1 forces a single download and is reset here; otherwise a filled m_time
        // means the data is already loaded and the call returns.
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

            String chkcode1 = "";
            // All subject codes are sent in one comma-separated "dclass" value, for example
            // "c1,c2".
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

            // No subjects means nothing to ask for, and the method returns before any request is
            // sent.
            if (chkcode1.equals("")) return;
            certJSON.put("dclass", chkcode1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("classtime2", certJSON.toString());

        String encJSONStr = "";
        try {
            encJSONStr = shinc.sencrypt(certJSON.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", encJSONStr);

        AsyncHttpClient client = new AsyncHttpClient();


        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);
        // The dialog is built by onCreateDialog. Both callbacks call removeDialog(DEFAULT_PROGRESS_BAR) so the next
        // showDialog builds it fresh.
        showDialog(DEFAULT_PROGRESS_BAR);
        client.setUserAgent(useragentstr);
        client.post(URL1, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }


                String response = "";

                if (responseBody != null) {
                    try {
                        response = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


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

                    // "NoLogin" opens the login screen at most once per 10 seconds; any reply
                    // other than "Ok" then stops here.
                    if (xmsg.toString().equals("NoLogin") && System.currentTimeMillis() - logouttime > 10000) {
                        logouttime = System.currentTimeMillis();
                        Intent returnIntent = new Intent(getApplicationContext(), loginActivity.class);
                        returnIntent.putExtra("mode", "prelogin");
                        startActivity(returnIntent);
                    }


                    if (!xmsg.toString().equals("Ok")) return;

                    // m_time is replaced only after an "Ok" reply, so a failure keeps the previous
                    // list.
                    m_time = new ArrayList<EditTimeClass>(1);

                    certJSON2 = certJSON.getJSONObject("rollbooksang");

                    xid1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    xid1.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");

                    xid1.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");


                    // classtime2 and classtime3 are rebuilt on every successful reply, while
                    // moption4 and chktime keep their rows and are updated in place.
                    xid1.execSQL("drop table if exists classtime2");
                    xid1.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");

                    xid1.execSQL("drop table if exists classtime3");
                    xid1.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");

                    xid1.beginTransaction();

                    Cursor chk1 = xid1.rawQuery("select scode,sdcode,sname from roll_book_subject", null);
                    chk1.moveToFirst();

                    Cursor cu4 = xid1.rawQuery("select ovalue from moptions where okey='autotime'", null);
                    cu4.moveToFirst();

                    // Maps the stored option to minutes before class end: "1" to 5, "2" to 10, "3"
                    // to 20; "0", a missing row or any other value gives 0, which disables
                    // reminders. This local variable hides the static autotime field.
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


                    // Cancels earlier reminders by rebuilding their PendingIntents with request
                    // codes 230001 to 230000 plus twice the subject count; FLAG_UPDATE_CURRENT
                    // returns a matching intent so it can be cancelled.
                    int alarmcount = 230000;
                    for (int i = 0; i < chk1.getCount() * 2; i++) {
                        alarmcount += 1;
                        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                        Intent service_intent = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), alarmcount, service_intent, PendingIntent.FLAG_MUTABLE
                                | PendingIntent.FLAG_UPDATE_CURRENT);

                        if (pendingIntent != null) {
                            alarmManager.cancel(pendingIntent);
                            pendingIntent.cancel();
                        }
                    }

                    // New reminders take request codes 230001 upward, at most two per subject,
                    // which stays inside the range cancelled above while the subject count is
                    // unchanged.
                    int nal = 230000;

                    for (int i = 0; i < chk1.getCount(); i++) {
                        // The reply holds one session array per subject code; a missing code
                        // throws JSONException and the catch block rolls back the transaction.
                        JSONArray jsonArray = certJSON2.getJSONArray(chk1.getString(0));
                        // number of alarms scheduled for this subject (at most two)
                        int alarmsSet = 0;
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

                            // Sessions with is_interlock "0" or "1" go to classtime3; only "1"
                            // sessions also reach m_time, classtime2, moption4, chktime and the
                            // reminders.
                            if (schk.equals("0") || schk.equals("1")) {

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

                                // classtime2 keeps one row per sugang_week_info_num: a new session
                                // is inserted and a known one gets its date, times, policy and
                                // detail updated.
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

                                // The twelve detail values of the last session processed for a
                                // subject are kept in moption4 columns ovalue1 to ovalue12.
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


                                // Each subject gets at most two alarms. alarmsSet only counts scheduled
                                // alarms, so classes that already ended do not use up the two. The
                                // chktime upsert still runs for them while alarmsSet is below 2.
                                if (autotime != 0 && alarmsSet < 2) {

                                    // As in getstudenttime, the last dash-separated part of the
                                    // code is dropped before it is stored as sugang_dcode in
                                    // chktime.
                                    String scode1 = chk1.getString(0);

                                    // drop the last "-" separated part of the subject code
                                    String[] codeParts = scode1.split("-");
                                    if (codeParts.length > 0) {
                                        scode1 = codeParts[0];
                                        for (int i1 = 1; i1 < codeParts.length - 1; i1++) {
                                            scode1 += "-" + codeParts[i1];
                                        }
                                    }


                                    // chktime is keyed by sugang_week_info_num; a new row starts
                                    // with chchk '0', and updates leave chchk as it is.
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
                                    // Dates are compared as yyyyMMddHHmm numbers; a session whose
                                    // date and end time are at or before now gets no reminder.
                                    long yyyymmddtt = Long.parseLong(sdfNow.format(nowDate));

                                    long yyyymmddtt2 = Long.parseLong(sdate + etime);

                                    if (yyyymmddtt >= yyyymmddtt2) {

                                    } else {

                                        alarmsSet += 1;
                                        nal += 1;
                                        // alarm fires autotime minutes before the class ends
                                        Calendar calendar = Calendar.getInstance();
                                        // The reminder time is the session's end minus autotime
                                        // minutes; for example an end of "1050" with autotime 10
                                        // fires at 10:40 that day.
                                        calendar.set(Calendar.YEAR, Integer.parseInt(sdate.substring(0, 4)));
                                        calendar.set(Calendar.MONTH, Integer.parseInt(sdate.substring(4, 6)) - 1);
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sdate.substring(6, 8)));
                                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(etime.substring(0, 2)));
                                        calendar.set(Calendar.MINUTE, Integer.parseInt(etime.substring(2, 4)));

                                        calendar.set(Calendar.SECOND, 0);
                                        calendar.add(Calendar.MINUTE, autotime * -1);


                                        Intent alarmIntent = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), nal, alarmIntent, PendingIntent.FLAG_MUTABLE);
                                        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);

                                        // Alarms are handed to AlarmManager only below API 30;
                                        // from API 30 the reminder is counted in alarmsSet but
                                        // nothing is scheduled.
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
                    // The commit happens only after every subject has been processed without a
                    // JSON error.
                    xid1.setTransactionSuccessful();
                    xid1.endTransaction();
                    xid1.close();
                    // pro_orders is rebuilt from today's m_time entries and the panel scan is
                    // started.
                    listshow_pro();
                    beconechk.sendEmptyMessage(0);

                } catch (JSONException e) {
                    // A reply that fails to parse after the transaction began rolls it back.
                    if (xid1 != null) {
                        if (xid1.inTransaction()) xid1.endTransaction();
                        xid1.close();
                    }
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }

                toastshow("2 - " + getText(R.string.all_message1).toString());
            }
        });

    } // 수강정보

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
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

    // Returns the attendance window state of a class: 0 none, 1..4 current window, +10 when the closing window is open.
    public static int Sugang_Time_Chk(String ddd,String starttime,String endtime,String sugangjosun){
        // sugangjosun must hold at least 11 comma-separated values: index 9 is a dot-separated
        // list of window bounds in minutes and index 10 is "1" when a closing check exists. Fewer
        // values throw before the try block.
        String tmp[]=sugangjosun.split(",");
        String sugang_order_1_date=tmp[9];
        if(sugang_order_1_date.equals(""))sugang_order_1_date="0";
        String[] items = sugang_order_1_date.split("\\.");
        // Fewer than eight bounds means the short rule: 4 when the class overlaps now ±5 minutes,
        // plus 10 when the closing check is on and the end is between 10 minutes ahead and 5
        // minutes past.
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

            // In the short rule a day other than today gives 0; an empty day means today.
            if(!ddd.equals("")&&!ddd.equals(strNow3))return 0;

            int k= 0;

            // Example: a class from "0900" to "0950" at 08:57 gives 900 <= 902 and 950 >= 852, so
            // k is 4.
            if(Integer.parseInt(starttime)<=Integer.parseInt(strNow2)&&Integer.parseInt(endtime)>=Integer.parseInt(strNow))k=4;


            if(tmp[10].equals("1")) {
                now = System.currentTimeMillis();
                date = new Date(now);
                sdfNow = new SimpleDateFormat("HHmmss", Locale.KOREA);
                String now_site = sdfNow.format(date);

                // Minutes left until the end; for example an end of "1050" at 10:45 gives 5, which
                // is inside [-5, 10] and adds 10.
                int now_min=Integer.parseInt(endtime.substring(0,2))*60+Integer.parseInt(endtime.substring(2,4))-(Integer.parseInt(now_site.substring(0,2))*60+Integer.parseInt(now_site.substring(2,4)));
                if(now_min<=10&&now_min>=-5){
                    k+=10;
                }
            }

            return k;
        }
        try{
            // Bounds come in pairs: pairs 1 to 3 are opening windows measured from the start, pair
            // 4 is the closing window measured from the end and is read only when the closing
            // check is on.
            int sugang_order_1_1=Integer.parseInt(items[0]);
            int sugang_order_1_2=Integer.parseInt(items[1]);

            int sugang_order_2_1=Integer.parseInt(items[2]);
            int sugang_order_2_2=Integer.parseInt(items[3]);

            int sugang_order_3_1=Integer.parseInt(items[4]);
            int sugang_order_3_2=Integer.parseInt(items[5]);
            int sugang_order_4_1=0;
            int sugang_order_4_2=0;
            if(tmp[10].equals("1")) {
                sugang_order_4_1 = Integer.parseInt(items[6]);
                sugang_order_4_2 = Integer.parseInt(items[7]);
            }


            long now = System.currentTimeMillis();
            Date date = new Date(now);

            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            String today = dayFormat.format(date);

            String startdackey = today + " " + starttime.substring(0, 2) + ":" + starttime.substring(2, 4) + ":00";
            String enddackey = today + " " + endtime.substring(0, 2) + ":" + endtime.substring(2, 4) + ":00";

            // A day given as yyyyMMdd replaces today's date in both timestamps.
            if(!ddd.equals("")&&ddd.length()>=8){
                startdackey = ddd.substring(0, 4)+"-"+ddd.substring(4, 6)+"-"+ddd.substring(6, 8) +" "+ starttime.substring(0, 2) + ":" + starttime.substring(2, 4) + ":00";
                enddackey =   ddd.substring(0, 4)+"-"+ddd.substring(4, 6)+"-"+ddd.substring(6, 8) + " " + endtime.substring(0, 2) + ":" + endtime.substring(2, 4) + ":00";
            }



            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            java.util.Date startTime=null;
            java.util.Date endTime= null;
            startTime = sdf.parse(startdackey);
            endTime = sdf.parse(enddackey);


            // Differences are turned into whole minutes with truncation toward zero; for example
            // 7.5 minutes after the start gives pre_started 7.
            long pre_now = date.getTime() - startTime.getTime();
            long time_now = date.getTime() - endTime.getTime();
            long dif = endTime.getTime() - startTime.getTime();

            int pre_started = (int) (pre_now / 60 / 1000);
            int finished = (int) (time_now / 60 / 1000);

            int classtime = (int) (dif / 60 / 1000);
            // An upper bound of 60 for the third window stands for the whole class length; for
            // example a class from 09:00 to 10:15 makes it 75.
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

            // Windows exclude their lower bound and include their upper one. Example with bounds
            // -10.10.10.20.20.60.0.10 and a 09:00 to 10:15 class: at 09:05 the result is 1, at
            // 09:40 it is 3, and at 10:20 with the closing check on it is 10.
            if(finished>sugang_order_4_1&&finished<=sugang_order_4_2){
                k+=10;
            }

            return k;
        }catch(Exception e){}
        // Any parse error in the bound list or the times gives 0.
        return 0;
    }
    void gettimetable(){
        if(psokchk.equals("1"))return;
        // At most one download per 5 minutes; the timestamp is set before the request, so a failed
        // request also waits 5 minutes.
        if(timetabletime!=0&&System.currentTimeMillis()-timetabletime<5*1000*60)return;
        timetabletime=System.currentTimeMillis();
        String url=MainURL(getApplicationContext(), "")+"timetable";
        // Professors use a separate endpoint; both endpoints return a "rollbook" array of
        // subjects.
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
                // An empty reply shows the toast and then fails to parse; JSON errors are
                // swallowed.
                if(reasons.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("timetable", reasons);
                try {
                    JSONObject json = new JSONObject(reasons);
                    String reasonx = json.getJSONObject("xidedu").getString("xmsg");
                    if (reasonx.toString().equals("NoLogin")){
                        if(System.currentTimeMillis()-logouttime>10000){
                            logouttime=System.currentTimeMillis();
                            Intent i_p = new Intent(getApplicationContext(), loginActivity.class);
                            i_p.putExtra("mode","prelogin");

                            startActivity(i_p);
                        }
                    }
                    if (reasonx.toString().equals("Ok")){
                        JSONArray scanarray = json.getJSONArray("rollbook");

                        final int count = scanarray.length();

                        SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        // newtimetable3 is rebuilt on every successful reply, inside one
                        // transaction.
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
                            // Each subject can hold sessions sugang_order_1 to sugang_order_19;
                            // only those with a "_date" key are stored.
                            for(int j=1;j<20;j++){

                                {
                                    if(scanarray.getJSONObject(i).has("sugang_order_" + Integer.toString(j) + "_date")){
                                        String startTime = scanarray.getJSONObject(i).getString("sugang_starttime");
                                        String endTime = scanarray.getJSONObject(i).getString("sugang_endtime");

                                        String room = scanarray.getJSONObject(i).getString("class_room");
                                        String rollweek = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j));
                                        String rolldate = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_date");

                                        String rolldate2 = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_modify_date");
                                        String modifiedStartTime = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_modify_stime");
                                        String modifiedEndTime = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_modify_etime");
                                        String modifiedRoom = scanarray.getJSONObject(i).getString("sugang_order_" + Integer.toString(j) + "_modify_room");
                                        // Modified values replace the regular ones: date
                                        // "00000000" and start "0000" keep the regular value,
                                        // while any end other than "0000" and any room other than
                                        // the text "null" replace it.
                                        if(rolldate2.equals("00000000"))rolldate2=rolldate;
                                        if(modifiedStartTime.equals("0000"))modifiedStartTime=startTime;
                                        if(!modifiedEndTime.equals("0000"))endTime=modifiedEndTime;
                                        if(modifiedRoom!=null&&!modifiedRoom.equals("null"))room=modifiedRoom;

                                        // Sessions whose resolved date is "0000" or "null" are
                                        // skipped.
                                        if(rolldate2.equals("0000")||rolldate2.equals("null"))continue;

                                        sqlstr=
                                                "insert into newtimetable3(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day ) values(?,?,?,?,?,?,?,?,?,?,?);";
                                        // The day column stores the subject's index in the reply,
                                        // and sugang_week_info_num stores the session's order
                                        // value.
                                        db1.execSQL(sqlstr, new Object[]{
                                                scanarray.getJSONObject(i).getString("sugang_code"),
                                                scanarray.getJSONObject(i).getString("sugang_name"),
                                                scanarray.getJSONObject(i).getString("professor_id"),
                                                scanarray.getJSONObject(i).getString("professor_name"),
                                                room,
                                                rollweek,
                                                scanarray.getJSONObject(i).getString("sugang_string_time"),
                                                modifiedStartTime,
                                                endTime,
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
                        // After the timetable is stored, the daily attendance summary is
                        // refreshed.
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

    /**
     * Builds stu_orders from roll_book_subject_stu, one STUFeed per (sdcode, detail) group in day
     * and start order. A single-row group has type "1"; a multi-row group has type "2" with the
     * first row's start and the last row's end.
     */
    public void listshow_stu(){
        stu_orders = new ArrayList<Xidstory_main.STUFeed>(1);
        stu_orders.clear();
        Log.e("mmm","1");
        Calendar cal = Calendar.getInstance();
        int sweekru = cal.get(Calendar.DAY_OF_WEEK);
        sweekru=sweekru-1;

        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Groups come from rollbook rows only, so every group has at least one row for the inner
        // query.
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
                String sdcode=newc.getString(6);
                String[] tmparray = sdcode.split("-");
                Log.e("sdcode",newc.getString(6));
                String sweek = newc.getString(2);
                String starttime = newc.getString(3).substring(0, 2) + ":" + newc.getString(3).substring(2, 4);
                String endtime = newc.getString(4).substring(0, 2) + ":" + newc.getString(4).substring(2, 4);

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
                sclasslist = new String[1];
                String[] sclasslist2 = new String[1];
                String[] timestring=new String[1];

                setall.add(newc.getString(7));
                // Lecture ids are "scode-sno", and the title shows the last part of sdcode (the
                // order) before the week label, for example "3주차 (09:00 ~ 09:50)".
                sclasslist[0] = "" + newc.getString(0)+"-"+newc.getString(7);
                sclasslist2[0] = newc.getString(0);
                timestring[0]=starttime+" ~ "+endtime;
                if(!chkck.equals(newc.getString(0))){
                    chkck=newc.getString(0);
                }
                STUFeed stu_order1 = new STUFeed("" + newc.getString(0)+"-"+newc.getString(7), newc.getString(1), sweekname, tmparray[tmparray.length-1]+"주차 (" + starttime + " ~ " + endtime + ")", newc.getString(5),  "1", sclasslist, 0,
                        sweek,sclasslist2,timestring,newc.getString(8),newc.getString(9),newc.getString(3),newc.getString(4),setall);
                stu_orders.add(stu_order1);
            }else{
                String sdcode=newc.getString(6);
                String[] tmparray = sdcode.split("-");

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
                // For a multi-row group every row adds its own "scode-sno", code, time string and
                // sno, while policy, detail and the start come from the first row and the end from
                // the last row.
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
                    endtime = newc.getString(4).substring(0, 2) + ":" + newc.getString(4).substring(2, 4);

                    String rowStartTime = newc.getString(3).substring(0, 2) + ":" + newc.getString(3).substring(2, 4);
                    String rowEndTime = newc.getString(4).substring(0, 2) + ":" + newc.getString(4).substring(2, 4);
                    sclasslist[j] = "" + newc.getString(0)+"-"+newc.getString(7);
                    sclasslist2[j] = newc.getString(0);
                    timestring[j]=rowStartTime+" ~ "+rowEndTime;
                    tmpstr5=newc.getString(4);
                    newc.moveToNext();

                }
                if(!chkck.equals(sclass)){
                    chkck=sclass;
                }
                // The feed id uses the first row's code and sno.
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
    /**
     * Chooses the server base address: an empty id means the current user, and ids made of the
     * lower-cased sitename plus "prof" or "stud1" to "stud10" (for example "pcuprof") use the test
     * server.
     */
    public static String MainURL(Context c,String id){
        String url=c.getResources().getString(R.string.rollserverurl2);
        if(id.equals(""))id=xidid;
        String site=sitename;
        site=site.toLowerCase();
        if(id.equals(site+"prof")||id.equals(site+"stud1")||id.equals(site+"stud2")||
                id.equals(site+"stud3")||id.equals(site+"stud4")||id.equals(site+"stud5")||
                id.equals(site+"stud6")||id.equals(site+"stud7")||id.equals(site+"stud8")||
                id.equals(site+"stud9")||id.equals(site+"stud10")) {
            url=c.getResources().getString(R.string.rollserverurl3);
        }

        return url;
    }

    /**
     * Builds pro_orders for the professor panel. roll_book_subject rows are paired with today's
     * m_time sessions of the same code and copied into roll_book_subject2 with the session's
     * times; those rows are then grouped into STUFeeds and the panel scan is started.
     */
    public void listshow_pro(){
        Locale currentLocale = Locale.KOREA;
        SimpleDateFormat simple = new SimpleDateFormat("yyyyMMdd", currentLocale);
        long mnow = System.currentTimeMillis();
        Date mReDate = new Date(mnow);
        String mMonthNday = simple.format(mReDate);
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // roll_book_subject2 is rebuilt on every call, so it holds only today's sessions.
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
                // Only sessions dated today (yyyyMMdd, after maindatechk) with the row's subject
                // code are copied; a subject with several sessions today gets several rows.
                if(pt1.getrdate().equals(mMonthNday) && pt1.getsugang_code().equals(c_time.getString(1))){
                    String no_num=pt1.getsugang_order();
                    String r_stime=pt1.getrstime();
                    String r_etime=pt1.getretime();
                    String week_attend_detail2=pt1.getweek_attend_detail();
                    String[] sugang_attend_detail=week_attend_detail2.split(",");
                    // Detail value 11 needs 12 values; getclasstime2 stores only details with 12
                    // or more, so the length test passes for them.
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

                    // sdcode gets the order and detail value 11 appended, for example "X-Y"
                    // becomes "X-Y-3-0", so sessions with different orders form separate groups.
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
        db.close();

        pro_orders = new ArrayList<STUFeed>(1);
        pro_orders.clear();


        String retstr="";
        int i_cal_week= Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        i_cal_week=i_cal_week-1;
        int chk_week=-1;
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Groups by the extended sdcode, so each group is one session of today.
        Cursor c1=db.rawQuery("select sdcode,count(*) from roll_book_subject2 where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
        c1.moveToFirst();
        for (int i=0;i<c1.getCount();i++){
            Cursor c2=db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,sclassroom from roll_book_subject2 where sgubun='rollbook' and sdcode=? order by sweek,sstarttime", new String[]{String.valueOf(c1.getString(0))});
            c2.moveToFirst();
            ArrayList<String> spinnera=new ArrayList<String>();
            // The second-last part of sdcode is the order, so "X-Y-3-0" shows "3주차"; policy and
            // detail come from classtime2 by sno and stay empty when no row exists.
            if(c2.getCount()==1){
                String sub2week="";
                String sweek="";
                String[] att_detail=c2.getString(6).split("-");
                sweek=c2.getString(2);
                String sstime=(c2.getString(3).substring(0,2))+":"+(c2.getString(3).substring(2,4));
                String setime=(c2.getString(4).substring(0,2))+":"+(c2.getString(4).substring(2,4));

                if(Integer.parseInt(sweek)==i_cal_week && chk_week==-1){
                    chk_week=i;
                }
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

                    // The same array is passed as classids and clist, so both views of the feed
                    // share it.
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


                // A multi-row session takes its end time and et from the last row, while policy
                // and detail come from the first row's sno.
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
        // The panel scan starts only when at least one session for today was found.
        if(pro_orders.size()>0) {
            beconechk.sendEmptyMessage(0);
        }

    }

    /**
     * Asks the server for the student's attendance state for one lecture row (drno is its sno) and
     * updates the status button and check button; a network failure closes the activity. The
     * second parameter is not used.
     */
    public void getchchk(String idid,String semesterid){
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
            snedjson = shinc.sencrypt(obj.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("key" ,snedjson);
        Log.e("보낸값",obj.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);
        client.setUserAgent(useragentstr);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                toastshow(getText(R.string.all_message1).toString());
                Xidstory_main.this.finish();


            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String getstr="";
                if(arg2!=null){
                    try {
                        getstr = shinc.sdecrypt(new String(arg2));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty reply shows the toast and then fails to parse, ending in the catch
                // block.
                if(getstr.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("받은값",getstr);

                try {

                    JSONObject json = new JSONObject(getstr);
                    String sub9name=json.getJSONObject("xidedu").getString ("xmsg");
                    if(sub9name.toString().equals("NoLogin")){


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
                        // The local row with this sno provides the detail used for the
                        // closing-window check.
                        Cursor c2=db.rawQuery("select * from roll_book_subject_stu where  sno=?", new String[]{String.valueOf(idid)});
                        c2.moveToFirst();
                        String timeck="";
                        String classswin_pclass_detail="";
                        String classswin_pmax_time="";
                        boolean checkon=false;
                        if(c2.getCount()>0){
                            timeck=c2.getString(16);
                            String[] class_det=timeck.split(",");
                            // The check button may be shown only when detail value 0 is "12" or
                            // "17", or detail value 5 is "1".
                            if(class_det[0].equals("12") || class_det[0].equals("17") || class_det[5].equals("1")){
                                checkon=true;
                            }
                            // Earliest start and latest end of the whole lecture group, used as
                            // the span for Sugang_Time_Chk.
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

                        // The status text records the time of this check, for example "10시 03분".
                        subtext5.setText("출석현황은 "+mNowTime+" 기준입니다.");
                        if(checkon==false) {
                            sub1btn.setVisibility(View.GONE);
                        }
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
                            // Present kinds (2, 12, 22, 92 and 5) hide the check button; kind 5 is
                            // a first-phase present that re-enables it once Sugang_Time_Chk
                            // reports the closing window open (a result of 10 or more).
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
                                // Late kinds behave the same, with kind 35 as the first-phase late
                                // that can be checked again in the closing window.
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
                                // Absent kinds (0, 1, 11, 21) and "NONE" enable the check button,
                                // and show it only when checkon allows it; any other kind leaves
                                // the buttons unchanged.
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
                    Log.e("shin",e.getMessage());
                }


            }
        });

    }

    /**
     * Health-check flow: without consent it opens the consent screen; without a stored profile it
     * either asks for name and department or stores them; then today's questionnaire decides
     * between writing one, showing a block notice or checking the entry configuration.
     */
    public void covidon(){
        Boolean isok=false;
        int covidcnt=0;
        SQLiteDatabase cdb;
        cdb = this.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        cdb.execSQL("CREATE TABLE if not exists privacycovid(privacy TEXT,gita TEXT)");
        cdb.execSQL("create table if not exists covidpri(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT," +
                "department_name TEXT,tel_no TEXT,memo TEXT);");
        Cursor cur2 = cdb.rawQuery("select * from covidpri", null);

        // covidcnt 1 means no personal row exists yet, so the user's name and department are
        // stored before continuing.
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
        if(!isok){
            startActivity(new Intent(getApplicationContext(), CovidStart.class));
            return;
        }
        if(covidcnt==1) {
            if(xidname.equals("") || xiddeptnm.equals("")) {
                Intent intent = new Intent(getApplicationContext(), CovidPri.class);
                startActivity(intent);
                return;
            }else{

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
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat shh = new SimpleDateFormat("HH", Locale.KOREA);
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        String nowdate = sdf.format(mReDate);

        Integer nhh=Integer.parseInt(shh.format(mReDate));
        boolean isbad=false;



        SQLiteDatabase db;
        db = this.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        db.execSQL("create table if not exists covid(sun INTEGER PRIMARY KEY AUTOINCREMENT,cdate TEXT,ctime TEXT,ex_num1 TEXT,ex_num2 TEXT,ex_num3 TEXT," +
                "ex_num4 TEXT,ex_num5 TEXT,ex_num6 TEXT,ex_num7 TEXT,ex_num8 TEXT,ex_num9 TEXT,ex_num10 TEXT,temp_01 TEXT,temp_02 TEXT);");

        Cursor cur3 = db.rawQuery("select * from covid where cdate='"+nowdate+"'", null);
        cur3.moveToFirst();

        // Columns 3 to 12 hold today's ten answers; any "1" blocks entry, otherwise column 2 (the
        // time it was written) goes on to chkqruse.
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

                    todayt=cur3.getString(2);
                    v=1;
                }
        }else{
            v=2;
        }
        cur3.close();
        db.close();


        // No questionnaire today (v 2) opens the questionnaire screen.
        if(v==2){
            Intent intent = new Intent(getApplicationContext(), CovidView.class);
            startActivity(intent);
        }else{
            if(isbad){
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
     * Builds the grid of square badge buttons for the current role inside parentView. It runs
     * after layout through post because the row width is needed to size the buttons; a width of 0
     * adds nothing.
     */
    public void dynamicnewline(String subgubunvallist,Context parentcontext,ViewGroup parentView,final View.OnClickListener listener,int btncnt){




        Log.e("jj","create textview");
        parentView.post(new Runnable() {
            int sidemargin = 0;
            LinearLayout[] linearLayouts = null;
            BadgeButton[] buttons = null;


            @Override
            public void run() {
                int cnt=3;
                int wdrt=parentView.getWidth();
                cnt=btncnt;
                int cnts=cnt;
                // Square size: width minus the 10-pixel gaps, divided by the count; for example
                // width 1000 with 3 per row gives (1000 - 20) / 3 = 326.
                int hh=(wdrt-((cnts-1)*10))/cnts;
                ArrayList<Integer> items=new ArrayList<Integer>();
                Integer[] itemback={R.drawable.rn_btn_1_btn,R.drawable.rn_btn_2_btn,R.drawable.rn_btn_3_btn,R.drawable.rn_btn_4_btn,R.drawable.rn_btn_5_btn,
                R.drawable.rn_btn_6_btn,R.drawable.rn_btn_6_btn,R.drawable.rn_btn_7_btn,R.drawable.rn_btn_7_btn,R.drawable.rn_btn_8_btn,R.drawable.rn_btn_9_btn,R.drawable.rn_btn_9_btn,
                R.drawable.rn_btn_10_btn,R.drawable.rn_btn_11_btn,R.drawable.rn_btn_12_btn,R.drawable.rn_btn_13_btn,R.drawable.rn_btn_14_btn,
                R.drawable.rn_btn_15_btn,R.drawable.rn_btn_15_btn,R.drawable.rn_btn_16_btn,R.drawable.rn_btn_17_btn,R.drawable.rn_btn_18_btn,
                R.drawable.rn_btn_19_btn,R.drawable.rn_btn_19_btn,R.drawable.rn_btn_20_btn,R.drawable.rn_btn_21_btn,R.drawable.rn_btn_22_btn,R.drawable.rn_btn_22_btn,R.drawable.rn_btn_23_btn};
                // Each role has its own button list; role 2 adds the advising, leave and professor
                // buttons only when early_pro_user, early_bojik_user or roll_book_subject has
                // rows, and these tables must exist for the queries to work.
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

                buttons = new BadgeButton[size];




                for (int i = 0; i < size; i++) {

                        buttons[i] = new BadgeButton(Xidstory_main.this);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hh, hh);
                        buttons[i].setLayoutParams(layoutParams);
                        buttons[i].setBackgroundshin(items.get(i));
                        // The drawable id doubles as the view id, which is what the onClick switch
                        // matches on.
                        buttons[i].setId(items.get(i));
                    buttons[i].setOnClickListener(listener);
                    // unread notice count is shown as a badge on the notice button
                    if(items.get(i)==R.drawable.rn_btn_7_btn){
                        db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                        int unreadCount=0;
                        Cursor cur3 = db.rawQuery("select * from hnoticedbs1 where read_state = '0' and userid=?", new String[]{String.valueOf(xidid)});
                        cur3.moveToFirst();
                        unreadCount=cur3.getCount();
                        cur3.close();
                        if(unreadCount>0){
                            buttons[i].setBadgeText(Integer.toString(unreadCount));
                            buttons[i].showBadge();
                        }
                    }
                    // Every button except the last in its row gets a 10-pixel right margin, the
                    // gap assumed in the size formula.
                    if(i%cnt!=cnt-1){
                        layoutParams.setMargins(0,0,10,0);
                    }




                }

                if (parentView.getWidth()!=0) {

                    // Integer division makes Math.ceil a no-op, so the +1 covers a partial last
                    // row; for example 9 buttons in rows of 3 allocate 4 rows, and only the 3 that
                    // were filled are added.
                    int rowCnt = (int) Math.ceil(size / cnt) + 1;
                    linearLayouts = new LinearLayout[rowCnt];

                    for (int r = 0; r < rowCnt; r++) {
                        linearLayouts[r] = new LinearLayout(parentcontext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

                        layoutParams.setMargins(sidemargin, 5, sidemargin, 5);
                        linearLayouts[r].setLayoutParams(layoutParams);
                        linearLayouts[r].setOrientation(LinearLayout.HORIZONTAL);

                    }



                    int row = 0;
                    for (int r = 0; r < size; r++) {
                        if (r != 0 && r % cnt == 0) {
                            row++;
                        }
                        linearLayouts[row].addView(buttons[r]);
                    }

                    for (int r = 0; r < row + 1; r++) {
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
            // Same two-factor routing as route "666": the main screen only when both twopass and
            // twopasssub hold rows.
            case R.drawable.rn_btn_6_btn:
            {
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
                Intent intent11 = new Intent(getApplicationContext(), classtab.class);
                intent11.putExtra("gubun","3");
                startActivity(intent11);
                break;
            }
            case R.drawable.rn_btn_12_btn:
            {
                intent = new Intent(getApplicationContext(), timetable.class);
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * Posts the user id and the URL-decoded stored password, encrypted, to obtain a one-time key,
     * then opens the forward page in the browser with that key and the note page as target. A
     * network failure closes the activity.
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

        client.setCookieStore(myCookieStoremain);

        client.setTimeout(25000);
        client.setUserAgent(useragentstr);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String replyText = "";
                if (responseBody != null) {

                    try {
                        replyText = new String(responseBody);
                        replyText=shinc.sdecrypt(replyText);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        replyText = "";
                    }

                }


                if (replyText.equals("")) {
                    toastshow(getText(R.string.all_message1) + "");
                }
                Log.e("받은값", "" + replyText);

                try {
                    String xmsgv="";
                    String keyv="";
                    JSONObject jsonObject = new JSONObject(replyText);

                    String jqData = jsonObject.getJSONObject("xidedu").getString("xmsg");
                    xmsgv=jqData.toString();
                    // "NoLogin" opens the login screen at most once per 10 seconds; only "Ok"
                    // carries result.key.
                    if(xmsgv.toString().equals("NoLogin")){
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
               finish();

            }
        });

    }

    /**
     * Same key exchange as forwardpcnote, but the forward target is the intranet login page.
     */
    public void forwardintra() {
        Context de = getApplicationContext();
        String forwardapi = "e_p_new/en_my_id_security";
        String UrlText = MainURL(de, "") + forwardapi;
        RequestParams params2 = new RequestParams();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("sugang_student_id", xidid);
            jObject.put("b_cd", URLDecoder.decode(xidpass));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encstring = "";

        try {
            encstring = shinc.sencrypt(jObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params2.put("key", encstring);

        AsyncHttpClient client2 = new AsyncHttpClient();
        client2.setCookieStore(myCookieStoremain);
        client2.setTimeout(25000);
        client2.setUserAgent(useragentstr);
        client2.post(UrlText, params2, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = "";
                if (responseBody != null) {
                    try {
                        response = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if (response.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("받은값", response);
                String xmsg = "";
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject xidedu = jsonObject.getJSONObject("xidedu");
                    xmsg = xidedu.getString("xmsg");
                    //에러 체크 부분
                    if (xmsg.toString().equals("NoLogin")) {// 로그아웃 상태로 로그인 하는 부분으로 튕긴다
                        if (System.currentTimeMillis() - logouttime > 10000) {
                            logouttime = System.currentTimeMillis();
                            Intent todintent = new Intent(getApplicationContext(), loginActivity.class);
                            todintent.putExtra("mode", "prelogin");
                            startActivity(todintent);
                        }
                    }
                    if (xmsg.toString().equals("Ok")) {//정상작동시
                        JSONObject result = jsonObject.getJSONObject("result");
                        String authkey = result.getString("key");

                        String forwardapi = "e_p_new/en_forward";
                        String Urlw = MainURL(getApplicationContext(), "") + forwardapi;
                        String tarint = "https://intra.campus.example/intraLogin.do";
                        String fsUrl = Urlw + "?key=" + authkey + "&target=" + tarint;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fsUrl));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                toastshow(getText(R.string.all_message1).toString());
                Xidstory_main.this.finish();
            }
        });
    }


    /**
     * Returns 1 for any input; the argument is not read.
     */
    public static int maineditchk(String remsg) {
        return 1;
    }


    /**
     * Fetches the attendance configuration from rollserverurl, which is not chosen by MainURL; the
     * first "att_qr_use" entry decides between the QR scanner ("1") and a notice about today's
     * questionnaire ("0"). A network failure closes the activity.
     */
    public void chkqruse(final String todayt) {
        String serverurl = getResources().getString(R.string.rollserverurl);
        String replyurl = serverurl + "e_p_new/attend_config_list";
        AsyncHttpClient client2re = new AsyncHttpClient();
        client2re.setUserAgent(useragentstr);
        client2re.setTimeout(25000);
        client2re.post(replyurl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = "";
                if (responseBody != null) {
                    try {
                        response = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if (response.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("aa", response);

                JSONObject jResult = null;
                try {
                    jResult = new JSONObject(response);
                    JSONObject xidedu = jResult.getJSONObject("xidedu");
                    String xmsg = xidedu.getString("xmsg");
                    if (xmsg.toString().equals("Ok")) {

                        JSONObject result = jResult.getJSONObject("result");
                        JSONArray jArraycon = result.getJSONArray("configList");
                        for (int j = 0; j < jArraycon.length(); j++) {
                            if (jArraycon.getJSONObject(j).getString("config_type").equals("att_qr_use")) {
                                String alphatext = jArraycon.getJSONObject(j).getString("alpha");
                                if (alphatext.equals("1")) {
                                    Intent intent = new Intent(getApplicationContext(), CovidScaner.class);
                                    startActivity(intent);
                                } else if (alphatext.equals("0")) {
                                    // todayt is an HHmm string; for example "0930" is shown as 09시
                                    // 30분.
                                    String h = todayt.substring(0, 2);
                                    String m = todayt.substring(2, 4);
                                    String message = "금일 " + h + "시 " + m + "분에 작성한 문진표가 있습니다." + "\n문진표를 다시 작성하기를 원한다면 문진표 재작성을" + "\n눌러 새로운 문진표를 작성하세요";
                                    new AlertDialog.Builder(Xidstory_main.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("안 내").setMessage(message).setIcon(R.drawable.icon).setPositiveButton("확 인", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setNegativeButton("문진표 재작성", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getApplicationContext(), CovidView.class);
                                            startActivity(intent);
                                        }
                                    }).show();
                                }
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                toastshow(getText(R.string.all_message1).toString());
                Xidstory_main.this.finish();
            }
        });
    }

    /**
     * Returning false leaves touch events to the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * One entry of stu_orders or pro_orders. classid is "scode-sno", stime is the display title
     * rather than a time, gubun is "1" for one row and "2" for several, classids and tlist hold
     * per-row codes and time strings, st and et are the raw HHmm start and end, and rnolist holds
     * the rows' sno values.
     */
    class STUFeed {

        private String classid;
        private String classname;
        private String wday;
        private String stime;
        private String sclass;
        private String gubun;
        private String[] classids;
        private int count;
        private String windex;
        private String[] clist;
        private String[] tlist;
        private String policy;
        private String detail;
        private String st;
        private String et;
        private ArrayList<String> rnolist;

        /**
         * Every builder in this class passes 0 for count; windex is the day number (0 for Sunday).
         */
        public STUFeed(String classid, String classname, String wday, String stime, String sclass, String gubun, String[] classids, int count, String windex, String[] clist, String[] tlist, String policy, String detail, String st, String et, ArrayList<String> rnolist) {
            this.classid = classid;
            this.classname = classname;
            this.wday = wday;
            this.stime = stime;
            this.sclass = sclass;
            this.gubun = gubun;
            this.classids = classids;
            this.count = count;
            this.windex = windex;
            this.clist = clist;
            this.tlist = tlist;
            this.policy = policy;
            this.detail = detail;
            this.st = st;
            this.et = et;
            this.rnolist = rnolist;
        }

        public String getclassid() {
            return classid;
        }

        public String getclassname() {
            return classname;
        }

        public String getwday() {
            return wday;
        }

        public String getstime() {
            return stime;
        }

        public String getsclass() {
            return sclass;
        }

        public String getgubun() {
            return gubun;
        }

        public String[] getclassids() {
            return classids;
        }

        public int getcount() {
            return count;
        }

        public String getwindex() {
            return windex;
        }

        public String[] getclist() {
            return clist;
        }

        public String[] gettlist() {
            return tlist;
        }

        public String getpolicy() {
            return policy;
        }

        public String getdetail() {
            return detail;
        }

        /**
         * HHmm start of the first row, compared as an integer by sub1btn and beconechk.
         */
        public String getst() {
            return st;
        }

        /**
         * HHmm end of the last row in the group.
         */
        public String getet() {
            return et;
        }

        public ArrayList<String> getrnolist() {
            return rnolist;
        }

        public void setclassid(String classid) {
            this.classid = classid;
        }

        public void setclassname(String classname) {
            this.classname = classname;
        }

        public void setwday(String wday) {
            this.wday = wday;
        }

        public void setstime(String stime) {
            this.stime = stime;
        }

        public void setsclass(String sclass) {
            this.sclass = sclass;
        }

        public void setgubun(String gubun) {
            this.gubun = gubun;
        }

        public void setclassids(String[] classids) {
            this.classids = classids;
        }

        public void setcount(int count) {
            this.count = count;
        }

        public void setwindex(String windex) {
            this.windex = windex;
        }

        public void setclist(String[] clist) {
            this.clist = clist;
        }

        public void settlist(String[] tlist) {
            this.tlist = tlist;
        }

        public void setpolicy(String policy) {
            this.policy = policy;
        }

        public void setdetail(String detail) {
            this.detail = detail;
        }

        public void setst(String st) {
            this.st = st;
        }

        public void setet(String et) {
            this.et = et;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
