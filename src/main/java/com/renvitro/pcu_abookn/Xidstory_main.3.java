package com.renvitro.pcu_abookn;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * Main screen that routes slide-menu picks to other screens and keeps the Bluetooth adapter state
 * in step with the autooff setting.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener, SensorEventListener, View.OnClickListener

{



    /**
     * Only "0" or "1" make a back press turn Bluetooth off; the default "2" leaves the adapter as
     * it is.
     */
    static String autooff="2";
    /**
     * 0 and 2 have their own routing branches; any other value, such as 1, takes the last branch.
     */
    public static int studentgubun=0;// 슬라이드메뉴에서 학생/교수를 구분할때 필요함
    public static String psokchk="";  // "1"이면 시간표조회를 막는다
    public static SlideMenu slidemenu;
    public static String  xidid="";
    public static String  xidname="";
    public static String xiddeptnm="";

    SQLiteDatabase db;


    private BluetoothAdapter mBluetoothAdapter = null;




    /**
     * Moves the task to the background instead of finishing the activity, and may switch Bluetooth
     * off first.
     */
    @Override

    public void onBackPressed() {

        if(mBluetoothAdapter!=null) {

            if(autooff.equals("0")||autooff.equals("1")) {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    //Android 12 버전 이상일 때
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                        // On Android 12 and later, disable() needs BLUETOOTH_CONNECT. Without it
                        // this returns before moveTaskToBack, so the back press does nothing.
                        return;
                    }
                }

                mBluetoothAdapter.disable();

            }
        }

        // Keeps this activity alive so the menu state survives a return to the app.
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
     * A negative id only hides the menu. Any other id is looked up as the sun value in xid_menu,
     * which decides the target screen.
     */
    @Override
    public void onSlideMenuItemClick(int itemId) {

        if (itemId >= 0)
        {
            Log.e("itemID",Integer.toString(itemId));
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);




            // menuXML 에서 슬라이드 메뉴로 사용될 메뉴 리소스 XML 을 지정한 값을 메모리로 읽는다.
            slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
            slidemenu.init(this, R.menu.slide, this, 150);



            // Columns by index: 0 sun_num, 1 g_num, 2 g_name, 3 bgl_num, 4 gl_name, 5 pushlist, 6
            // sun, 7 gl_num. Later reads depend on this order.
            Cursor cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun="+Integer.toString(itemId), null);
            cursor.moveToFirst();

            // With no matching row nothing opens, but the menu is still hidden below.
            if (cursor.getCount() > 0) {

                Log.e("itemID11",cursor.getString(3));
                //웹페이지 체크!!!!

                db.execSQL("create table if not exists pcumenu"+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,mainmenuname TEXT,snum TEXT,display_name TEXT,url TEXT);");
                // A pcumenu row whose snum equals this entry's bgl_num turns the entry into a web
                // link and skips all screen routing.
                Cursor cursor3 = db.rawQuery("select * from pcumenu where snum='"+cursor.getString(3)+"'", null);
                cursor3.moveToFirst();

                if(cursor3.getCount()>0)
                {

                    Log.e("url",cursor.getString(4));

                    // With select *, column 4 of pcumenu is url.
                    Intent urlitnet=new Intent(Intent.ACTION_VIEW, Uri.parse(cursor3.getString(4)));
                    startActivity(urlitnet);

                    cursor3.close();
                    cursor.close();
                    db.close();

                    slidemenu.festhide();
                    return;
                }

                cursor3.close();

                // Stays null when no rule matches, and then the menu is reloaded instead.
                Intent intent=null;


                // The first routing pass depends on the user type. The checks from "858" on run
                // for every type, and a later match overwrites an earlier intent.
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
                        // These forward calls leave intent null, so menurload() also runs
                        // afterward.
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
                    if(cursor.getString(0).equals("1")||cursor.getString(0).equals("0"))
                    {
                        Log.e("shin1","신분증임돠");
                        intent = new Intent(getApplicationContext(), studentcard.class);
                        intent.putExtra("gubun", cursor.getString(0)); //정보 추가
                    }
                    else if(cursor.getString(0).equals("2"))
                    {

                        // When psokchk is "1", intent stays null, so the timetable does not open
                        // and the menu reloads.
                        if(!psokchk.equals("1"))
                        {

                            intent = new Intent(getApplicationContext(), timetable3.class);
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
                        // Entry "3" here splits on g_num: "0" opens class tab 3 and "1" opens the
                        // absence screen. Any other value leaves intent null.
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



                if(cursor.getString(0).equals("858"))
                {

                    // Without both a name and a department, the pre-screen opens instead and no
                    // row is inserted.
                    if(xidname.equals("")||xiddeptnm.equals(""))
                    {

                        intent = new Intent(getApplicationContext(), CovidPri.class);
                        startActivity(intent);
                        return;
                    }


                    // The values are bound as parameters, and tel_no is stored as a single space.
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



                    // twopass_main opens only when both twopass and twopasssub hold rows.
                    // Otherwise the SMS setup screen opens.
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

                if(cursor.getString(0).equals("7"))
                {

                    // Only type 1 (student) and type 2 (professor) get a BLE check screen. Other
                    // types leave intent null.
                    if(studentgubun==1)
                    {

                        intent = new Intent(getApplicationContext(), ble_stu_check.class);


                    }
                    else if(studentgubun==2)
                    {
                        intent = new Intent(getApplicationContext(), ble_pro_check.class);

                    }

                }


                if(cursor.getString(0).equals("8"))
                {

                    intent = new Intent(getApplicationContext(), loginActivity.class);
                    intent.putExtra("mode","logout");

                }



                if(cursor.getString(0).equals("77"))
                {

                    intent =new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.university.example/www/06_etc/privacy-policy/privacy.html"));

                }

                if(intent!=null)
                {


                   // Every intent that gets this far receives gl_num and g_name, the ACTION_VIEW
                   // links included.
                   intent.putExtra("classid", cursor.getString(7)); //정보 추가
                   intent.putExtra("classname", cursor.getString(2)); //정보 추가
                   startActivity(intent);

                }
                else
                {

                    menurload();

                }

            }
            cursor.close();
            db.close();


            slidemenu.festhide();



        } else {
            slidemenu.hide();
        }

    }






    // 위치/블루투스 권한을 체크한다.
    private void checkPermission()
    {


        // Below Android 6 nothing is requested, because permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 권한 ACCESS_FINE_LOCATION 있는지 여부 체크

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_DENIED) {
                // permission Not Granted!
                Log.e("check1","권한없음");
                // While fine location is missing, only location is requested. Background and
                // Bluetooth permissions are asked for only on a later call, after this one is
                // granted.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
            }
            else
            {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        // Each remaining permission is requested with its own call under the same
                        // request code 99, so results cannot be told apart by code.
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

                    // Only devices below Android 10 are checked for BLE support. Without it the
                    // activity closes.
                    if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                    {
                        toastshow("비콘지원안함");
                        finish();
                    }
                }

            }

        }

    }





}
