package com.renvitro.pcu_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.PersistentCookieStore;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Main screen. onResume reloads the saved login, options and menu state from the "xid_menu"
 * database, fills the profile card and QR code, and then asks for location, Bluetooth and
 * notification permissions.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener , View.OnClickListener {
    static BadgeButton subbtn1;
    static BadgeButton subbtn2;
    static BadgeButton subbtn3;
    static BadgeButton subbtn4;

    static Button menuabtn;
    static Button menubbtn;

    static TextView subtext5;
    Handler bthandler;

    int btdiscoverchk = 0;

    static int chksu=0;

    public MovableImage refreshbtn;
    public static PersistentCookieStore myCookieStoremain;

    Handler beconechk;

    Sensor sensor;
    SensorManager manager;

    static int testservercon=0;

    static AlertDialog adialog;

    /**
     * Each flag is set to 1 when a permission request is sent. While pchk1 to pchk5 or pchk7 is 1,
     * onResume skips its whole refresh. pchk6 only makes the permission guide show once per
     * process.
     */
    static int pchk1=0;
    static int pchk2=0;
    static int pchk3=0;
    static int pchk4=0;
    static int pchk5=0;
    static int pchk6=0;
    static int pchk7=0;

    LinearLayout topmainline;
    LinearLayout topmainlinetwo;
    static Button covidbtn;


    private BluetoothAdapter mBluetoothAdapter = null;

    public static String xidid="";
    public static String xidname="";
    public static String xidpass="";
    public static String did = "";
    public static String xiddeptnm="";

    public static String hyear ="";
    public static String hsemester ="";

    public static int studentgubun=0;
    public static int studentgubun2=-1;

    public static String pop_message = "0";

    static String mac_id = "";
    public static String mac_name = "";
    public static String viewgubun = "text";
    static String logwrite = "0";

    /**
     * Counts resumes that found no usable login. It picks between opening the login screen and
     * finishing the activity.
     */
    static int maincount = 0;

    public static int totclass = 0;

    static TextView maintext;
    static TextView maintext1;

    static TextView main_profile_title1,main_profile_title2;

    static TextView  maintext5;
    static TextView  maintext55;
    static TextView  maintext6;
    static TextView  maintext66;
    static TextView  maintext7;
    static TextView  maintext77;

    /**
     * The permission dialog pauses and resumes this activity. The pchk guard below keeps that
     * resume from repeating the refresh and the permission requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        chksu=0;
        // pchk6 is not part of this guard, so showing the guide screen does not block later
        // refreshes.
        if(pchk1 != 1 && pchk2 != 1 && pchk3 != 1 && pchk4 != 1 && pchk5 != 1 && pchk7 != 1)
        {
            try {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                // Each table is created if missing before it is read, so a first run on an empty
                // database reads zero rows instead of failing.
                db.execSQL("create table if not exists xid_logwrite(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_sgubun TEXT);");

                Cursor cursor1 = db.rawQuery("select * from xid_logwrite",
                        null);
                cursor1.moveToFirst();
                if(cursor1.getCount() > 0){
                    logwrite = cursor1.getString(1);
                }
                cursor1.close();

                // Only the first row is used. If the table has no rows, the static login fields
                // keep their previous values.
                Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
                        null);

                cursor.moveToFirst();

                if(cursor.getCount() > 0) {
                    xidid = cursor.getString(0);
                    xidpass = cursor.getString(1);
                    xidname = cursor.getString(2);
                    did = cursor.getString(3);
                    try {
                        // A non-numeric value is logged and studentgubun keeps its previous value.
                        studentgubun = Integer.parseInt(cursor.getString(5));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();


                db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                Cursor cursor2 = db.rawQuery("select * from xid_log3", null);

                cursor2.moveToFirst();

                if (cursor2.getCount() != 0) {
                    mac_id = cursor2.getString(1);
                    mac_name = cursor2.getString(2);
                }
                cursor2.close();

                db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");

                Cursor cursor0 = db.rawQuery("select * from xidoption where optname='time'", null);
                cursor0.moveToFirst();
                // Defaults to "ttime" and stores that default when no 'time' row exists. Only
                // "ptime" gives totclass 0, and every other value gives 1.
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
                // A failure anywhere in this block skips the remaining reads. Any value not yet
                // read keeps what an earlier resume stored.
                Log.e("error", e.getMessage());
            }

            if(!getResources().getConfiguration().locale.getLanguage().equals("ko"))
            {
                covidbtn.setBackgroundResource(R.drawable.covid_mainbtneng);
            }


            // A stored id alone is not enough: the cookie store must also exist before the menus
            // load.
            if (!xidid.equals("") && myCookieStoremain != null) {

                menurload();

                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                maincount++;

                // The first resume without a login opens auto-login and returns. The next one
                // resets the counter and finishes this activity.
                if (maincount <= 1) {
                    Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                    intent.putExtra("mode", "auto");
                    startActivity(intent);
                    return;
                } else {
                    maincount = 0;
                    finish();
                }
            }

            // When the academic year or semester is unknown, today's date is shown in Korean
            // format instead.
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

            // The same condition picks the menu button backgrounds further down, so the title and
            // the buttons change together.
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

            final QRCodeWriter writer = new QRCodeWriter();

            String url = xidid;


            try {
                // The id is re-read as ISO-8859-1 so that each UTF-8 byte becomes one character.
                // ZXing's default byte-mode charset then writes those bytes into the QR code
                // unchanged.
                url = new String(url.getBytes("UTF-8"), "ISO-8859-1");
                // The width and height are read back from the matrix rather than assumed to be
                // 300.
                BitMatrix encode = writer.encode(url, BarcodeFormat.QR_CODE, 300, 300);

                int width = encode.getWidth();
                int height = encode.getHeight();

                // Row-major layout: with width 300, the module at x=5, y=2 is stored at index
                // 2*300+5 = 605.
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

            maintext55.setVisibility(View.GONE);
            maintext66.setVisibility(View.GONE);
            maintext77.setVisibility(View.GONE);


            // studentgubun 0, 2 and any other value (1 included) each get their own headline,
            // button texts, backgrounds and menu loaders.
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

                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                // This popup appears at most once per calendar day. The day is stored as an
                // eight-digit yyyyMMdd string in pop_messaged. The row is inserted before the
                // dialog opens, so closing the dialog without moving still counts as shown.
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
                            AlertDialog.Builder builderq = new AlertDialog.Builder(this, 3).setTitle("지도학생 집중관리").setMessage("지도학생 집중관리기간 입니다.\n지도학생 관리메뉴로 이동 하시겠습니까?")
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
                getclasstime2();
                getpromenu();

            } else {

                refreshbtn.setVisibility(View.VISIBLE);

                maintext.setText(getText(R.string.main_name1));
                // studentgubun2 == 1 switches this branch to the first button label and menu
                // loader of the studentgubun 0 branch.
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
            if (studentgubun == 1 && studentgubun2 != 1) {
                menuabtn.setBackgroundResource(R.drawable.rn_main_mh_btn);
                menubbtn.setBackgroundResource(R.drawable.rn_main_mh_btn);
            } else {
                menuabtn.setBackgroundResource(R.drawable.rn_main_ms_btn);
                menubbtn.setBackgroundResource(R.drawable.rn_main_ms_btn);
            }

            final LinearLayout parentLayout = (LinearLayout) findViewById(R.id.mainmenuparent);


            // Old menu rows are removed first so that repeated resumes do not stack duplicate rows
            // under the parent layout.
            if (parentLayout != null && parentLayout.getChildCount() > 0) {
                parentLayout.removeAllViewsInLayout();
            }
            dynamicnewline("", this.getApplicationContext(), parentLayout, this, 3);


            writedata("xidstory_main", "resume");
            writedata("xidstory_main", "device_id" + did);
            writedata("xidstory_main", "mac_name" + mac_name);
            writedata("xidstory_main", "mac_id" + mac_id);


            // Unread notice count drives the menu badge and the launcher badge
            if (!xidid.equals("")) {

                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                Cursor noticecursor = db.rawQuery("select * from hnoticedbs1 where read_state = '0' and userid=?", new String[]{xidid});
                noticecursor.moveToFirst();
                // The count is the number of unread rows for this user. Zero hides the badge.
                int notising = noticecursor.getCount();
                noticecursor.close();

                db.close();

                // For studentgubun 0 the count goes on the first button. For every other value it
                // goes on the fourth.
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
                // This is sent even when the count is 0, so a launcher that reads it can clear a
                // stale badge.
                Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                badgeIntent.putExtra("badge_count_package_name", "com.renvitro.pcu_abookn");
                badgeIntent.putExtra("badge_count_class_name", "com.renvitro.pcu_abookn.Xidstory_main");
                badgeIntent.putExtra("badge_count", notising);
                sendBroadcast(badgeIntent);
            }
            if (studentgubun != 0) {

                // Each request uses its own request code (93, 95 to 99) and sets its own pchk
                // flag. Background location, Bluetooth and notifications are only checked once
                // fine location is granted, because they sit in the else branch.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

                    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    requestPermissions(permissions, 95);
                    pchk1 = 1;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        // Background location is requested only for studentgubun 1.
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
                // A pending request returns here before the Bluetooth, server and location steps.
                // Those steps run on a later resume once every flag is clear.
                if (pchk1 == 1 || pchk2 == 1 || pchk3 == 1 || pchk4 == 1 || pchk5 == 1 || pchk7 == 1) {
                    if (pchk6 == 0) {
                        startActivity(new Intent(getApplicationContext(), PermissionGuide.class));
                        pchk6 = 1;
                    }
                    return;
                } else {
                    // With nothing pending, adialog is dismissed if it exists.
                    if (adialog != null) {
                        adialog.dismiss();
                    }
                }


            } else {
                // studentgubun 0 only needs the notification permission. Below API 33 it goes
                // straight on to the Bluetooth step.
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
            // the rest of onResume is skipped.
            if (!mBluetoothAdapter.isEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                mBluetoothAdapter.enable();

                // bthandler gets message 0 after the adapter is asked to turn on.
                bthandler.sendEmptyMessage(0);
                writedata("xidstory_main", "mBluetoothAdapter.isEnabled()=false");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                    try {
                        writedata("xidstory_main", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=false");
                        // setDiscoverableTimeout and setScanMode are reached by reflection, not
                        // direct calls. The timeout is set to 0 before the discoverable scan mode
                        // is requested.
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

                        // The reflection failure is written to the log only while btdiscoverchk is
                        // 0.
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

            // testservercon is static and set before the check, so the test-server notice appears
            // at most once per process.
            if (xidid != null && !xidid.equals("") && testservercon==0) {
                testservercon=1;
                if (MainURL(getApplicationContext(), xidid).equals(getResources().getString(R.string.rollserverurl3))) {

                    AlertDialog.Builder builderq = new AlertDialog.Builder(Xidstory_main.this, 3).setTitle("테스트 서버").setMessage("테스트 서버로 접속 되었습니다.").setIcon(R.drawable.icon)
                            .setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    AlertDialog dialogq = builderq.show();
                    Button messageText = (Button) dialogq.getButton(DialogInterface.BUTTON_POSITIVE);
                    messageText.setWidth(300);
                }
            }

            if (studentgubun == 1 ) {
                // For studentgubun 1 the check restarts only while the second header line is
                // visible. Every other value always restarts it and shows the first line instead.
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
                    // Pending message 0 is removed before the new one is queued, so repeated
                    // resumes keep only one beacon check due 100 ms later.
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
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // This check runs on every full resume, so the dialog returns each time until the GPS
            // provider is turned on.
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

                AlertDialog.Builder builderq = new AlertDialog.Builder(Xidstory_main.this,3).setTitle("위치")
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
}
