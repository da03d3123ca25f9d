package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. It loads menus into a local database, builds the slide menu, asks again for denied
 * permissions, reads the orientation sensor and may turn Bluetooth off after it is destroyed.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener, View.OnClickListener {
	static AlertDialog adialog;
    static int pchk1;
    static int pchk2;
    static int pchk3;
    static int pchk4;
    static int pchk5;
    static int pchk7;
    public static int cardchk;
    static String logwrite = "0";
    public static SlideMenu slidemenu;  //슬라이딩메뉴
    SQLiteDatabase db;
    SensorManager manager;
    static String autooff ="2";
    public static String useragentstr = "androidv2.65";   //유저에이젼트
    int btdiscoverchk=0;

    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Fetches the worker menu JSON and rebuilds the pcumenu table from it, then reloads the slide
     * menu. Both menu fetches write the same table, so whichever response arrives last wins.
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

                    SQLiteDatabase promenu = openOrCreateDatabase("xid_menu", 0, null);
                    // Dropping first means the table holds only the latest response. If an item
                    // lacks display_name or url, the JSONException stops the loop: rows already
                    // inserted stay, and menurload is not called.
                    promenu.execSQL("drop table if exists pcumenu");
                    promenu.execSQL("create table if not exists pcumenu(sun INTEGER PRIMARY KEY AUTOINCREMENT,mainmenuname TEXT,snum TEXT,display_name TEXT,url TEXT);");
                    for(int i=0; i<menuarr.length(); i++) {
                        String dpname = menuarr.getJSONObject(i).getString("display_name");
                        String urlstr = menuarr.getJSONObject(i).getString("url");
                        String insertstatement = "insert into pcumenu(" +"mainmenuname,snum,display_name,url)" +" values(?,?,?,?);";
                        // snum is 100000 plus the array index, so item 0 gets "100000" and item 3
                        // gets "100003". It stays six digits while there are fewer than 900000
                        // items.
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
                Log.e ("url", "222222222");

            }
        });
    }

    /**
     * Same as getpromenu but for the student menu URL. Failures are ignored, so the previous table
     * stays.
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

                    SQLiteDatabase promenu = openOrCreateDatabase("xid_menu", 0, null);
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

    static int pchk;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("ff", Integer.toString(requestCode));
        // Codes 93 to 99 are this screen's permission requests. Only the first grant result is
        // checked.
        if (requestCode >= 93 && requestCode <= 99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pchk1 = 0;
                pchk2 = 0;
                pchk3 = 0;
                pchk4 = 0;
                pchk5 = 0;
                pchk7 = 0;
            } else {
                // pchk keeps a second dialog from opening while one is showing. Only the settings
                // button resets it.
                if (pchk == 0) {
                    pchk = 1;
                    CALLDialog(requestCode);
                }
            }
        }
    }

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


        AlertDialog.Builder builder = new AlertDialog.Builder(Xidstory_main.this, 3);
        builder.setTitle("앱 권한");
        builder.setCancelable(false);
        // 95 and 96 ask for location, 93 for notifications, and every other code for nearby
        // devices.
        if (code == 95 || code == 96) {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " + getText(R.string.app_name).toString() + "-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
        } else if (code == 93) {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " + getText(R.string.app_name).toString() + "-> 알림 -> 알림허용 으로 설정해주세요");
        } else {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " + getText(R.string.app_name).toString() + "-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요");
        }

        // The inner listener can only capture an effectively final local. packageName is
        // reassigned above, so it is copied here.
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
                        // Refusing ends the app outright: back to background, finish, then kill
                        // the process.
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
        // Lines are written only when logwrite is "1". With the default "0" nothing is written.
        if (logwrite.equals("1")) {
            long now = System.currentTimeMillis();

            String strnowtime;
            Date nday = new Date(now);
            SimpleDateFormat sdfnowday = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            SimpleDateFormat sdfnowtime = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
            // The timestamp is built as "yyyy-MM-dd HH:mm:ss" from two formatters.
            strnowtime = sdfnowday.format(nday) + " " + sdfnowtime.format(nday);
            try {
                String filename = "/sdcard/SmartCheck.txt";
                s_perm = strnowtime + " : " + perm_act + " " + s_perm;
                // FileWriter in append mode adds one line per call. Any exception is swallowed, so
                // logging never interrupts the caller.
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

        // Any result other than RESULT_CANCELED sets btdiscoverchk to 1.
        if (resultCode == RESULT_CANCELED) {
            Log.e("request", "CANCEL");

            if (Build.VERSION.SDK_INT >= 31) {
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
        if (mBluetoothAdapter != null) {
            // Runs 500 ms after destruction. Only autooff "0" or "1" turns the adapter off; the
            // default "2" leaves Bluetooth as it is.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autooff.equals("0") || autooff.equals("1")) {  //== 종료시 블루투스 체크상태

                        // From API 31, disabling needs BLUETOOTH_CONNECT. Without it the runnable
                        // returns before logging "Close".
                        if (Build.VERSION.SDK_INT >= 31) {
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
        // manager must already be set by the first pause, or this throws a NullPointerException.
        manager.unregisterListener(this);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // device turned over: pitch beyond +/-165 degrees
            if (cardchk==0) {
                if(event.values[1]>165||event.values[1]<-165){
                    // cardchk only moves from 0 to 1 here and is never reset in this class.
                    cardchk=1;

                }

            }
        }

    }

    /**
     * Calls menureload first, then rebuilds the slide menu from the xid_menu table, creating the
     * table if it does not exist.
     */
    public void menurload() {
        menureload();
        db = openOrCreateDatabase("xid_menu", 0, null);
        db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,gl_num TEXT)");

        slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
        slidemenu.init(Xidstory_main.this, R.menu.slide, Xidstory_main.this, 150);

        Cursor cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu ", null);
        // On an empty table getCount() is 0, so no items are added.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            int valid = 0;
            // When bgl_num (column 3) is positive, the item id is the row's sun key; otherwise it
            // is bgl_num itself. For example, bgl_num "5" with sun 12 gives id 12, and bgl_num "0"
            // gives id 0. A null or non-numeric bgl_num throws NumberFormatException.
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
        // The cursor is closed before its database.
        cursor.close();
        db.close();
    }
}
