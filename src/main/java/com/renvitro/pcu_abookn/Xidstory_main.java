package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.loopj.android.http.PersistentCookieStore;
import java.util.ArrayList;

/**
 * Most state is static, so it outlives a single activity instance within the process.
 * onSaveInstanceState covers the part that must survive a process restart.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener,View.OnClickListener,SensorEventListener {
    public static int cardchk = 0;
	public static String durl = "";
    static String chatfsize = "16";
    static String pushsound = "0";
    static String onpup = "0";
    static String message;
    public static String mainmode = "newsfeed";

	public static String useragentstr = "androidv2.65";
	static int startchk = 0;
    public static String viewgubun = "text";

    static String autooff = "2";
    static String logwrite = "0";

    static String autosugang = "0";
    static String autotime = "2";
    public static String pop_message = "0";

    public static String loginKey = "";
    public static String psokchk = "";
    public static String did = "";
    public static String xidid = "";
    public static String xidname = "";
    public static String xidpass = "";
    public static String xiddeptnm = "";
    public static String xidtelno = "";
    public static String xidename = "";
    public static String xidshinname = "";
    public static String pdid = "";
    public static int edujabgubun;

    public static String[] classlist ;
    public static ArrayList<String> list ;
    public static ArrayList<String> list1 ;
    private PopupWindow mPopupWindow;

    /* BLE */
    private BluetoothAdapter mBluetoothAdapter = null;
    static String blestatus = "";
    static String blerstatus = "";

    Handler beconechk;
    Handler bthandler;

    //kisa
    kisa shinc;


	SQLiteDatabase db;
	ProgressDialog dlgProgress;
	public static String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	static long chtime = 0l;

	public static String[] classrno;
	public static long timetabletime = 0l;
	   	//리스트 array

		static ArrayList<STUFeed> stu_orders = null;
		static ArrayList<STUFeed> pro_orders = null;
        public static ArrayList<String> pblist = null;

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
    public static long logouttime = 0l;
    public static String l_time = "";
    public static String ipyear = "";
    public static String ipmonth = "";
    public static String ipday = "";
    //img
    static ArrayList<String> img_url ;
    static ArrayList<String> img_id ;
    public static ImageLoader imageLoader;
    public static int studentgubun;
    public static int studentgubun2 = -1;
    public static String hyear = "";
    public static String hsemester = "";

    static TextView subtext1,subtext2,subtext3,subtext4,maintext,maintext1,maintext2,maintext3,maintext4,maintext5;

    /**
     * Dialog id passed to showDialog when the student time is refreshed.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
  //sensor
    Sensor sensor;
    SensorManager manager;
    //맥 아드레스
	public static String mac_name = "";

    // 슬라이드 계열
    public static SlideMenu slidemenu;
    int btdiscoverchk = 0;
    static Toast t;
    static int chksu = 0;
    static String studentdate = "",studentdate2 = "",studentdate3 = "";

    static int testservercon = 0;
    public static Context arg1;
    static AlertDialog adialog;
    //옵션조절
    public static int optionmidify = 0;

    public static int totclass;
    public static String dpam = "";
    //user permission
    static int chkPermission = 0;

    static int pchk;
    static int pchk1;
    static int pchk2;
    static int pchk3;
    static int pchk4;
    static int pchk5;
    static int pchk6;
    static int pchk7;

    public static PersistentCookieStore tempCookieStoremain;
    public static PersistentCookieStore myCookieStoremain;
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
    static ArrayList<EditRuleClass> m_edit;
    static ArrayList<EditTimeClass> m_time;



    public static String  viewchk;

    static ListView mylistview;

    /**
     * Reacts only when studentgubun is 1. It opens the progress dialog, reloads the student time,
     * resets chksu and shows the refreshing text before the check runs.
     */
    private BroadcastReceiver XidCallReceiver3 = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent iw) {
	        // Any other studentgubun value leaves the broadcast without effect.
	        if(Xidstory_main.studentgubun==1) {
	            showDialog(DEFAULT_PROGRESS_BAR);
                getstudenttime();
                chksu = 0;
                subtext5.setText("갱신중.....");
                // Drop any pending check before scheduling a new one, so repeated broadcasts leave
                // a single message 0 queued, 100 ms out, instead of a pile of them.
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0,100);
            }
	    }
	  };

	  // reuse a single toast so a new message replaces the one shown
	  public void toastshow(String s)
	  {
		  // The toast lives in a static field, so every instance of this activity shares it. It is
		  // created on the first call only; later calls just swap its text.
		  Toast current = Xidstory_main.t;
		  if(current==null) {
			  Xidstory_main.t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		  } else {
			  current.setText(s);
		  }
		  Xidstory_main.t.show();
	  }

	  @Override
	  protected void onSaveInstanceState(Bundle saveInstanceState)
	  {
		  super.onSaveInstanceState(saveInstanceState);
		  // Only these eight values go into the bundle. Other statics such as loginKey, xidtelno
		  // or pdid keep their declared initial values if the process is recreated.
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
		  // A failure in the framework restore is only logged, so the fields below are still read
		  // from the bundle.
		  try {
			  super.onRestoreInstanceState(savedInstanceState);
		  }catch(Exception e){
			  Log.e("restore-error",e.getMessage());
		  }
		  // The restore is skipped entirely when no bundle was saved, leaving the statics as they
		  // are.
		  if(savedInstanceState!=null) {
			  // Bundle.getString returns null for a missing key, so these fields can come back
			  // null rather than the empty string they start with. getInt gives 0 for a missing
			  // studentgubun.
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
}
