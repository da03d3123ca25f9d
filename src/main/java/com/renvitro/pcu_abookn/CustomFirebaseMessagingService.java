/*
 * Receives push messages, sorts each one by its gubun value, and turns it into a notification, an
 * in-app broadcast, a local SQLite write or a Bluetooth action. For rollbook pushes it also starts
 * a beacon scan. onMessageReceived hands the data map to sendNotification, which URL-decodes the
 * known keys and then picks a branch. With plevel 5, that branch may start a legacy LE scan
 * through scanLeDevice, whose shared callback parses iBeacon records, checks them against the
 * newtimetable3 table and posts a match to the server. All database work here uses the private
 * xid_menu database, and several branches read or write static fields on Xidstory_main.
 */
package com.renvitro.pcu_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanSettings;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields below are written by sendNotification and read later by the scan callback and by Handlers
 * posted to the main looper, so a second push can change them while an earlier scan is still
 * running.
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Instance whose sencrypt method turns the timetable values and the user id plus timestamp
     * into strings; the scan callback replaces it on every matching iBeacon record, so nothing in
     * it carries over between records.
     */
    kisa shinc;
    /**
     * Major/minor value last posted to the server; it starts as "A", which no all-digit value can
     * equal, and it is reset to "A" before each pre-O scan, so the first match of a new scan is
     * always posted.
     */
    String macsearchlist="A";

    /**
     * Set by scanLeDevice to show whether the legacy scan was last started or stopped.
     */
    private boolean mScanning;
    private Handler mHandler;
    /**
     * Length of the pre-O legacy scan window in milliseconds (10 s); the handler message that
     * stops the scan is delayed by this amount.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Assigned only in the pre-O rollbook path, just before scanLeDevice(true); scanLeDevice calls
     * methods on it, so it must be set before either start or stop runs.
     */
    private BluetoothAdapter mBtAdapter;

    /**
     * sfnum of the push that started the current pre-O scan; a repeat push with the same sfnum is
     * ignored until the stop message clears this back to empty.
     */
    String pushchk="";
    int ppchk=0;
    /**
     * Handler on the main looper that gets a delayed message 0 to start or stop a scan; each
     * plevel 5 push replaces it, but messages already queued still reach the Handler they were
     * sent through.
     */
    Handler bthandler;
    XidAdvertise xidad;

    /**
     * Entry point for each message FCM delivers to this service: it logs the data keys and
     * payload, then passes the data map and a body text to sendNotification. An
     * UnsupportedEncodingException from sendNotification is printed and the message is otherwise
     * dropped.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        for (String key : data.keySet()) {
            Log.e("TAG", "key: " + key);
        }
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("TAG", "Message data payload: " + remoteMessage.getData());
        }

        // Uses the notification body when the message carries a notification part and a fixed
        // default text when it is data-only; the data map is passed either way.
        if (remoteMessage.getNotification() != null) {
            try {
                Log.e("TAG", "Message data getNotification: ");
                sendNotification(data, remoteMessage.getNotification().getBody());
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
        } else {
            try {
                Log.e("TAG", "Message data getNotification: ");
                sendNotification(data, "메세지가 도착했습니다.");
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Legacy LE scan callback, registered and removed by scanLeDevice; stopLeScan needs this same
     * instance, which is why it is held in a field.
     */
    BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                // For each advertisement, finds the iBeacon prefix and extracts UUID, major and
                // minor. It then looks up a timetable row whose sugang_week_info_num equals the
                // major/minor value, and posts to the server only when the advertised UUID equals
                // the key computed from that row and the value differs from the last one posted.
                @SuppressLint("NewApi")
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    boolean patternFound = false;
                    // Tries offsets 2 to 5 inclusive; the prefix bytes are expected at startByte+2
                    // and startByte+3, so the four tries test index pairs 4/5 up to 7/8. If none
                    // matches, patternFound stays false and the record is ignored.
                    int startByte = 2;
                    //iBeacon 광고패킷 패턴(0x02, 0x15)을 찾음
                    while (startByte <= 5) {
                        if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                                ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                            patternFound = true;
                            break;
                        }
                        startByte++;
                    }

                    // With startByte fixed, the iBeacon fields sit at fixed distances: 16 UUID
                    // bytes from startByte+4, major at +20/+21 and minor at +22/+23. For startByte
                    // 5 these are indices 9 to 24, 25 to 26 and 27 to 28.
                    if (patternFound == true) {
                        //여기서 startbyte 가지고 뽑아내면됨.
                        byte[] uuidBytes = new byte[16];

                        System.arraycopy(scanRecord, startByte+4, uuidBytes, 0, 16);

                        String hexString = bytesToHex(uuidBytes);

                        // Lays out the 32 uppercase hex characters as 8-4-4-4-12, the same layout
                        // the computed key is put into below, so the two can be compared as
                        // strings.
                        String macHex = hexString.substring(0,8) + "-" + hexString.substring(8,12) + "-" + hexString.substring(12,16) + "-" + hexString.substring(16,20) + "-" + hexString.substring(20,32);

                        // Big-endian 16-bit values: bytes 0x01 and 0x02 give 1*256 + 2 = 258; the
                        // & 0xff keeps a byte such as 0x9C from becoming negative.
                        int majorInt = ((int)scanRecord[ startByte + 20] & 0xff) * 0x100 + ((int)scanRecord[ startByte + 21] & 0xff);
                        int minorInt = ((int)scanRecord[ startByte + 22] & 0xff) * 0x100 + ((int)scanRecord[ startByte + 23] & 0xff);

                        // Packs major and minor into one decimal string by shifting major four
                        // decimal places: major 12 and minor 345 give 120000 + 345 = "120345".
                        // This string is both the lookup value and the value sent to the server.
                        String advMajorMinor = Integer.toString(majorInt * 10000 + minorInt);

                        shinc = new kisa();
                        SQLiteDatabase mydb1 = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                        // Creates the timetable table if missing, so the select below does not
                        // fail on a database where it was never made; this callback only reads it.
                        mydb1.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT);");

                        // Only the first matching row is used; column 0 is professor_id and column
                        // 1 is sugang_week_info_num, which by the where clause equals
                        // advMajorMinor.
                        Cursor c = mydb1.rawQuery("select professor_id,sugang_week_info_num,sugang_starttime,sugang_endtime,sugang_order_date from newtimetable3  where sugang_week_info_num='"+advMajorMinor+"'", null);
                        c.moveToFirst();
                        int icnt = c.getCount();

                        String key = "";
                        String getxidnumer="";

                        if (icnt > 0) {
                            // Timestamp in yyyyMMddHHmmss form, 14 digits from year to second,
                            // joined to the user id before sencrypt.
                            long tss = System.currentTimeMillis();
                            Date da = new Date(tss);
                            SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                            String ndate = dfm.format(da);

                            try {
                                // Expected UUID for this beacon: sencrypt of "<week
                                // info>:<professor id>", taken from columns 1 and 0 of the row.
                                key = shinc.sencrypt(c.getString(1)+":"+c.getString(0));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                key = null;
                            }
                            // Right-pads the key with '0' to 32 characters so the fixed substrings
                            // below stay in range; a 24-character result gains 8 zeros, while a
                            // result of 32 or more characters is cut to its first 32 by the
                            // substrings.
                            if(key.length()<32){
                                for(int i=key.length();i<32;i++){
                                    key+="0";
                                }
                            }

                            key = key.substring(0,8) + "-" + key.substring(8,12) + "-" + key.substring(12,16) + "-" + key.substring(16,20) + "-" + key.substring(20,32);


                            // Joined as "<xidid>-<ndate>" before sencrypt; an exception is logged
                            // and leaves strSucc empty, so the value sent below then has an empty
                            // middle part.
                            String advmacs = Xidstory_main.xidid + "-" + ndate;
                            String strSucc = "";
                            try {
                                strSucc = shinc.sencrypt(advmacs);
                            } catch (UnsupportedEncodingException e) {
                                Log.e("error5", e.getMessage());
                            }

                            // Exact, case-sensitive comparison: the key must match the uppercase
                            // hex UUID from bytesToHex character for character, otherwise
                            // getxidnumer stays empty and nothing is sent.
                            if(key.equals(macHex)){
                                // Value sent as nos_param2, in the form NEWBEACON-<sencrypt of
                                // user id and timestamp>-<major/minor>.
                                getxidnumer = "NEWBEACON" + "-" + strSucc + "-" + advMajorMinor;
                            }else{
                                getxidnumer = "";
                            }
                        } else {
                            getxidnumer = "";
                        }

                        // Cursor and database are closed before any network call; each scan record
                        // opens its own connection.
                        c.close();
                        mydb1.close();

                        // Suppresses only consecutive repeats: a run of records for 120345 posts
                        // once, but alternating beacons 120345, 120346, 120345 post three times,
                        // since only the last posted value is kept.
                        if (!getxidnumer.equals("") && !macsearchlist.equals(advMajorMinor) ) {
                            macsearchlist= advMajorMinor;
                            Log.e("macsearchlist",macsearchlist);
                            // Endpoint is the base URL returned by Xidstory_main.MainURL plus a
                            // fixed path.
                            final String apiurl = Xidstory_main.MainURL(getApplicationContext(), "") + "nos/saveresearchresult";

                            RequestParams params = new RequestParams();
                            params.put("nos_param1", advMajorMinor);
                            params.put("nos_param2", getxidnumer);

                            AsyncHttpClient client= new AsyncHttpClient();
                            // Shares the cookie store held by Xidstory_main, so the request
                            // carries the same session cookies as the app's other requests, with a
                            // 25 s timeout and the app's user agent.
                            client.setCookieStore(Xidstory_main.myCookieStoremain);
                            client.setTimeout(25000);
                            client.setUserAgent(Xidstory_main.useragentstr);
                            // Asynchronous post; the response body is only logged and a failure is
                            // ignored. macsearchlist already holds this value, so the same beacon
                            // is not sent again until a different one is posted.
                            client.post(apiurl, params , new AsyncHttpResponseHandler() {
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    Log.e("res",new String(responseBody));
                                }
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                }
                            });
                        }
                    }
                }
            };

    /**
     * Lookup table indexed by a 4-bit value, 0 to 15, giving its uppercase hex digit.
     */
    final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Converts each byte to two uppercase hex digits, so the result is always twice the input
     * length; an empty array gives an empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns the signed byte into 0 to 255; for byte 0xA7, v is 167, v
            // >>> 4 is 10 giving 'A', and v & 0x0F is 7 giving '7'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Decodes the push data and branches on gubun: attend, research, hnotice, rollbook and twopass
     * each have a branch, and any other gubun, including a missing one, does nothing beyond
     * creating the channel and logging. Each branch posts a notification on xidstory_channel,
     * sends a package-restricted broadcast to a screen already on top, writes to xid_menu, or
     * starts Bluetooth work.
     */
    private void sendNotification(Map<String, String> data,String messageBody) throws UnsupportedEncodingException {
        Log.e("studentgubun",Integer.toString(Xidstory_main.studentgubun));
        String gubun = "";
        String wnum = "";
        String msg = "";
        String plevel = "";
        String scode = "";
        String wtime = "";
        String sname = "";
        String sfnum = "";
        String usernm = "";
        String dgubun = "";
        String pdid = "";
        String glnum="";
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26; the platform accepts creating the same channel id again on
        // every push and keeps the existing channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Notification Channel ID,Channel 이름, 중요도
            NotificationChannel channel = new NotificationChannel("xidstory_channel", "xidstory_channel", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }


        // Each key is decoded in its own iteration, so a bad encoding in one value affects only
        // that value. gubun is taken as sent, without URL decoding, and keys not listed here are
        // ignored.
        for (String key : data.keySet()) {
            if(key.equals("gubun")){ gubun =(data.get(key));}
            try {
                if(key.equals("msg")){msg = URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("plevel")){plevel =URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("w_num")){wnum = URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("s_code")){scode = URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("wdate")){wtime = URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("s_name")){sname = URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("sfnum")){sfnum = URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("usernm")){usernm = URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("device_gubun")){dgubun = URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("pdid")){pdid =URLDecoder.decode(data.get(key),"UTF-8");}
                if(key.equals("glnum")){glnum = URLDecoder.decode(data.get(key),"UTF-8");}
            }catch(Exception e){
                if(key.equals("msg")){msg =(data.get(key));}
                if(key.equals("plevel")){plevel =(data.get(key));}
                if(key.equals("w_num")){wnum =(data.get(key));}
                if(key.equals("s_code")){scode =(data.get(key));}
                if(key.equals("wdate")){wtime =(data.get(key));}
                if(key.equals("s_name")){sname =(data.get(key));}
                if(key.equals("sfnum")){sfnum =(data.get(key));}
                if(key.equals("usernm")){usernm =(data.get(key));}
                if(key.equals("device_gubun")){dgubun =(data.get(key));}
                if(key.equals("pdid")){pdid =(data.get(key));}
                if(key.equals("glnum")){glnum =(data.get(key));}
            }
        }
        Log.e("gubun",gubun);
        Log.e("msg",msg);
        Log.e("plevel",plevel);
        Log.e("wnum",wnum);
        Log.e("scode",scode);
        Log.e("wtime",wtime);
        Log.e("sname",sname);
        Log.e("sfnum",sfnum);
        Log.e("usernm",usernm);
        Log.e("dgubun",dgubun);
        Log.e("pdid",pdid);
        Log.e("glnum",glnum);

        // Default notification sound, used by every notification this method posts.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Attendance notice: plevel 2 opens GNotice and any other plevel opens Xidstory_main, both
        // with extra gubun "5".
        if(gubun.equals("attend")){
            if(plevel != null && plevel.equals("2")){
                long tss = System.currentTimeMillis();
                Intent gdm = new Intent(this, GNotice.class);
                gdm.putExtra("gubun", "5");
                gdm.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier PendingIntent for the
                // same target and action and replaces its extras instead of creating a second one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this,0, gdm,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"xidstory_channel")
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("전자출결:알림")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);
                // Notification id 0 is shared by most branches here, so each new one replaces the
                // previous id 0 notification instead of stacking.
                manager.notify(0, notificationBuilder.build());
            }else if(plevel != null) {
                long tss = System.currentTimeMillis();
                Intent gdm = new Intent(this, Xidstory_main.class);
                gdm.putExtra("gubun", "5");
                gdm.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                PendingIntent pendingIntent = PendingIntent.getActivity(this,0, gdm,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"xidstory_channel")
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("전자출결:알림")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);
                manager.notify(0, notificationBuilder.build());
            }
        }else if(gubun.equals("research")){

            // Lecture evaluation push: first reloads the saved login row from xid_log2 into
            // Xidstory_main's static fields; when the table has no row, those fields keep their
            // previous values.
            SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

            Cursor c = mydb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
            c.moveToFirst();
            int icnt = c.getCount();
            if(icnt>0){
                Xidstory_main.xidid =c.getString(0);
                Xidstory_main.xidpass = c.getString(1);
                Xidstory_main.xidname = c.getString(2);
                Xidstory_main.did=c.getString(3);
                try{
                    // Column 5 is xid_sgubun; if it is not a number, parseInt throws, the error is
                    // printed and studentgubun keeps its old value.
                    Xidstory_main.studentgubun = Integer.parseInt(c.getString(5));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            c.close();
            mydb.close();

            long tss = System.currentTimeMillis();
            // Tapping the notification opens classtab with extra gubun "5".
            Intent gdm = new Intent(this, classtab.class);
            gdm.putExtra("gubun", "5");
            gdm.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            PendingIntent pendingIntent = PendingIntent.getActivity(this,0, gdm,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"xidstory_channel")
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("강의평가")
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);
            manager.notify(0, notificationBuilder.build());
        }else if(gubun.equals("hnotice")){

            // Message push: reloads the login row the same way as the research branch; the insert
            // below stores Xidstory_main.xidid as the owning user.
            SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

            Cursor c = mydb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
            c.moveToFirst();
            int icnt = c.getCount();
            if(icnt>0){
                Xidstory_main.xidid =c.getString(0);
                Xidstory_main.xidpass = c.getString(1);
                Xidstory_main.xidname = c.getString(2);
                Xidstory_main.did=c.getString(3);
                try{
                    Xidstory_main.studentgubun = Integer.parseInt(c.getString(5));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            c.close();
            mydb.close();


            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
            SimpleDateFormat sdfNowtime = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
            long tss = System.currentTimeMillis();
            java.util.Date da = new java.util.Date(tss);

            String formattedDate = sdfNow.format(da);
            String formattedTime = sdfNowtime.format(da);

            openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
            SQLiteDatabase mydb1 = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
            String kds="CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)";
            mydb1.execSQL(kds);
            // Stores each notice once, keyed by notice_num = sfnum; a repeated push with the same
            // sfnum skips the insert, but the broadcasts and notification below still run.
            Cursor c1 = mydb1.rawQuery("select * from hnoticedbs1 where notice_num=?", new String[]{String.valueOf(sfnum)});
            c1.moveToFirst();
            int icnt1 = c1.getCount();
            if(icnt1 == 0) {
                String sql = "insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid) values(?,?,?,?,'0',?);";
                // subject and notice_contents are stored URL-encoded again after decoding, so
                // readers of hnoticedbs1 must decode them; read_state starts as '0' and wtime goes
                // into deadline as received.
                mydb1.execSQL(sql, new Object[]{sfnum, URLEncoder.encode(usernm, "UTF-8"), wtime, URLEncoder.encode(msg, "UTF-8"), Xidstory_main.xidid});
            }
            c1.close();
            // Counts unread rows (read_state '0'); the count is only logged here.
            Cursor c2 = mydb1.rawQuery("select * from hnoticedbs1 where read_state='0'", null);
            c2.moveToFirst();
            int icnt2 = c2.getCount();
            c2.close();
            Log.e("badge",Integer.toString(icnt2));
            mydb1.close();

            boolean noticecklist=false;
            boolean groupcklist=false;

            // getRunningTasks(1) reports the top task, limited since API 21 to the caller's own
            // tasks. The class of its top activity decides whether an open screen gets a broadcast
            // or a notification is posted.
            ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
            List runningTaskInfo = am.getRunningTasks(1);
            if(runningTaskInfo != null && runningTaskInfo.size() > 0){
                ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) runningTaskInfo.get(0);
                ComponentName topActivity = taskInfo.topActivity;
                String className = topActivity.getClassName();
                if(className.equals("com.renvitro.pcu_abookn.hgrouptab")){
                    groupcklist=true;
                }else if(className.equals("com.renvitro.pcu_abookn.hnoticechatsang")){
                    noticecklist=true;
                }
            }

            // Xidstory_main is always told of the message, with usernm as gubun, whichever screen
            // is on top.
            Intent tmessageIntent = new Intent();
            tmessageIntent.setAction("com.renvitro.pcu_abookn.Xidstory_main");
            tmessageIntent.putExtra("gubun", usernm);
            tmessageIntent.setPackage(getApplicationContext().getPackageName());
            sendBroadcast(tmessageIntent);

            if(noticecklist){
                Intent tmessageIntent1 = new Intent();
                tmessageIntent1.setAction("com.renvitro.pcu_abookn.hnoticechatsang.stucall");
                tmessageIntent1.putExtra("gubun", usernm);
                tmessageIntent1.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(tmessageIntent1);
            }else if(groupcklist){
                // When the group screen is on top, Xidstory_main.pdid is set to usernm before the
                // broadcast, and the notice number goes as rno.
                Xidstory_main.pdid=usernm;
                Intent tmessageIntent1 = new Intent();
                tmessageIntent1.setAction("com.xidsys.xidstory_abook.hgrouptab2");
                tmessageIntent1.putExtra("gubun", "getpush");
                tmessageIntent1.putExtra("rno", sfnum);
                tmessageIntent1.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(tmessageIntent1);
            }else{
                long tss1 = System.currentTimeMillis();
                // Otherwise a notification opens hgrouptab with the notice number as sfnum.
                Intent gdm = new Intent(this, hgrouptab.class);
                gdm.putExtra("sfnum", sfnum);
                gdm.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                PendingIntent pendingIntent = PendingIntent.getActivity(this,0, gdm,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"xidstory_channel")
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("스마트체크:쪽지")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);
                manager.notify(0, notificationBuilder.build());
            }
        }else if(gubun.equals("rollbook")) {
            // On API 31 and above, the whole rollbook branch is skipped when BLUETOOTH_CONNECT is
            // not granted, including the plevel 18, 8 and 28 bookkeeping below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            boolean noticecklist = false;
            boolean groupcklist = false;
            // noticecklist is true when the system Bluetooth permission screen or Xidstory_main is
            // on top, and groupcklist is true when one of the chsang screens is; both decide below
            // whether a notification is shown.
            ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = runningTaskInfo.get(0);
                ComponentName topActivity = taskInfo.topActivity;
                String className = topActivity.getClassName();
                if(className.equals("com.android.settings.bluetooth.RequestPermissionActivity")) {
                    noticecklist = true;
                }
                if(className.equals("com.renvitro.pcu_abookn.Xidstory_main")){
                    noticecklist = true;
                }
                if(className.equals("com.renvitro.pcu_abookn.chsang"))  { groupcklist=true; }
                else if(className.equals("com.renvitro.pcu_abookn.chsang1"))  { groupcklist=true;
                }else if(className.equals("com.renvitro.pcu_abookn.chsang11")) { groupcklist=true; }
                else if(className.equals("com.renvitro.pcu_abookn.chsang2"))  { groupcklist=true; }
                else if(className.equals("com.renvitro.pcu_abookn.chsang3"))  { groupcklist=true; }
            }

            // plevel 5 starts attendance: it tells open screens to start, logs the sfnum in
            // stmac_log and starts a beacon scan, using a different scan method below API 26 and
            // from API 26 on.
            if (plevel.equals("5")) {
                Intent tmessageIntent = new Intent();
                tmessageIntent.setAction("com.renvitro.pcu_abookn.stucall");
                tmessageIntent.putExtra("gubun", "start");
                tmessageIntent.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(tmessageIntent);



                //mac_log 백업 업데이트
                SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                // Each plevel 5 push adds one stmac_log row with rno = sfnum; the other columns
                // stay null.
                String kds = "create table if not exists stmac_log(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);";
                mydb.execSQL(kds);
                String insertData = "insert into stmac_log(rno) values(?);";
                mydb.execSQL(insertData, new Object[]{sfnum});
                Log.e("PUSHSQL", insertData);
                mydb.close();

                // Below API 26: a legacy startLeScan runs for SCAN_PERIOD using mLeScanCallback,
                // and its results are handled in onLeScan.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Log.e("PUSH", "새로---0");
                    macsearchlist = "A";
                    // The stop message clears pushchk, so a later push with the same sfnum can
                    // start a new scan, then stops the legacy scan.
                    bthandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            bthandler.removeMessages(0);
                             pushchk="";
                             scanLeDevice(false);
                        }
                    };

                    mBtAdapter = BluetoothAdapter.getDefaultAdapter();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // A push repeating the sfnum of a scan still running is ignored; otherwise
                        // enable() is requested when the adapter is off, the scan starts right
                        // away, and message 0 stops it 10 s later.
                        if (!sfnum.equals(pushchk)) {
                            ppchk=0;
                            pushchk=sfnum;
                            if (!mBtAdapter.isEnabled()) {
                                mBtAdapter.enable();
                            }

                            scanLeDevice(true);
                            bthandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 the scan is a background scan through RxBleClient, which
                    // delivers results to ScanReceiver through a broadcast PendingIntent, so
                    // results do not come back to onLeScan.
                    BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBtAdapter.isEnabled()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            mBtAdapter.enable();
                            // When the adapter was off, it is enabled and the scan is started 2 s
                            // later; if the adapter is still off by then, nothing is started. On
                            // API 31+ without BLUETOOTH_CONNECT, neither step happens.
                            bthandler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    removeMessages(0);
                                    if(!mBtAdapter.isEnabled()) return;
                                    RxBleClient rxBleClient = Xidsys_App.getRxBleClient(getApplicationContext());
                                    PendingIntent pendingIntent;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        // Request code 42 and the same ScanReceiver intent are
                                        // used everywhere here, so start and stop always refer to
                                        // one PendingIntent; FLAG_MUTABLE is set on API 31+, where
                                        // a mutability flag must be given.
                                        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 42, new Intent(getApplicationContext(), ScanReceiver.class), PendingIntent.FLAG_MUTABLE);
                                    } else {
                                        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 42, new Intent(getApplicationContext(), ScanReceiver.class), 0);
                                    }

                                    // Any earlier background scan on this PendingIntent is stopped
                                    // first, so repeated pushes do not stack scans. The filter
                                    // keeps only advertisements with manufacturer id 0x004C and an
                                    // empty data array, in low-latency mode, reporting every
                                    // match.
                                    if (rxBleClient.isScanRuntimePermissionGranted()) {
                                        rxBleClient.getBackgroundScanner().stopBackgroundBleScan(pendingIntent);
                                        rxBleClient.getBackgroundScanner().scanBleDeviceInBackground(
                                                pendingIntent,
                                                new com.polidea.rxandroidble2.scan.ScanSettings.Builder()
                                                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                                        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                                        .build(),
                                                new com.polidea.rxandroidble2.scan.ScanFilter.Builder()
                                                        .setManufacturerData(0x004C, new byte[]{}).build()
                                        );
                                    }
                                }
                            };
                            // Message 0 goes to the Handler just created; reassigning bthandler
                            // below does not cancel it, so this start still runs after 2 s.
                            bthandler.sendEmptyMessageDelayed(0, 2000);
                        }
                    }else{
                        // Adapter already on: the background scan starts at once, with the same
                        // PendingIntent and settings.
                        RxBleClient rxBleClient = Xidsys_App.getRxBleClient(getApplicationContext());
                        PendingIntent pendingIntent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 42, new Intent(getApplicationContext(), ScanReceiver.class), PendingIntent.FLAG_MUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 42, new Intent(getApplicationContext(), ScanReceiver.class), 0);
                        }

                        if (rxBleClient.isScanRuntimePermissionGranted()) {
                            rxBleClient.getBackgroundScanner().stopBackgroundBleScan(pendingIntent);
                            rxBleClient.getBackgroundScanner().scanBleDeviceInBackground(
                                    pendingIntent,
                                    new com.polidea.rxandroidble2.scan.ScanSettings.Builder()
                                            .setScanMode(com.polidea.rxandroidble2.scan.ScanSettings.SCAN_MODE_LOW_LATENCY)
                                            .setCallbackType(com.polidea.rxandroidble2.scan.ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                            .build(),
                                    new com.polidea.rxandroidble2.scan.ScanFilter.Builder()
                                            .setManufacturerData(0x004C, new byte[]{}).build()
                            );
                        }
                    }
                    // Whether or not a scan was started, a new Handler stops the background scan
                    // 30 s after the push; with the 2 s delayed start, this leaves about 28 s of
                    // scanning.
                    bthandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            removeMessages(0);
                            RxBleClient rxBleClient = Xidsys_App.getRxBleClient(getApplicationContext());
                            PendingIntent pendingIntent;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 42, new Intent(getApplicationContext(), ScanReceiver.class), PendingIntent.FLAG_MUTABLE);
                            } else {
                                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 42, new Intent(getApplicationContext(), ScanReceiver.class), 0);
                            }
                            rxBleClient.getBackgroundScanner().stopBackgroundBleScan(pendingIntent);
                        }
                    };
                    bthandler.sendEmptyMessageDelayed(0, 30000);
                }
            }

            // Runs only for plevel 5 when neither the permission screen, Xidstory_main nor a
            // chsang screen is on top.
            if (noticecklist == false && plevel.equals("5") && !groupcklist) {
                // From API 29 a notification is posted and the device is made discoverable; below
                // it, the else branch starts Xidstory_main directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    long tss = System.currentTimeMillis();
                    Intent gdm = new Intent(this, Xidstory_main.class);
                    gdm.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, gdm,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "xidstory_channel")
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle("전자출결")
                            .setContentText("출석체크가 시작 되었습니다.")
                            .setAutoCancel(true)
                            .setSound(soundUri)
                            .setContentIntent(pendingIntent);
                    // Fixed id 5284 lets a later plevel 6 push cancel this notification, and it
                    // does not replace the id 0 notifications.
                    manager.notify(5284, notificationBuilder.build());


                    BluetoothAdapter bleadapter = BluetoothAdapter.getDefaultAdapter();
                    // If the adapter is off, it is enabled and discoverability is requested 2 s
                    // later on a new Timer thread; if it is on, the request is made at once.
                    if (!bleadapter.isEnabled()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            bleadapter.enable();
                        }

                        Timer mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            public void run() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                    // Reflection calls setDiscoverableTimeout with 0 and then
                                    // setScanMode with SCAN_MODE_CONNECTABLE_DISCOVERABLE; any
                                    // exception, such as a missing method or a refused call, is
                                    // swallowed and the scan mode is left as it was.
                                    if (BluetoothAdapter.getDefaultAdapter().getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                                        try {
                                            @SuppressLint("SoonBlockedPrivateApi")
                                            Method m1 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                            if (m1 != null) m1.invoke(BluetoothAdapter.getDefaultAdapter(), 0);

                                            @SuppressLint("SoonBlockedPrivateApi")
                                            Method m2 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                                            if (m2 != null)
                                                m2.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                        } catch (Exception e) {}
                                    }
                                }
                            }
                        }, 2000);
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            if (bleadapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                                try {
                                    @SuppressLint("SoonBlockedPrivateApi")
                                    Method m1 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                    if (m1 != null) m1.invoke(BluetoothAdapter.getDefaultAdapter(), 0);

                                    @SuppressLint("SoonBlockedPrivateApi")
                                    Method m2 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                                    if (m2 != null)
                                        m2.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                } catch (Exception e) {}
                            }
                        }
                    }

                    // Both tables are created if missing, so the two selects below can run on a
                    // fresh database.
                    SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                    String sql = "create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);";
                    mydb.execSQL(sql);
                    String kds2 = "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT)";
                    mydb.execSQL(kds2);

                    String uid = "";
                    String macidcks="";

                    // uid is xid_id of the first login row, or empty when there is none.
                    Cursor report4 = mydb.rawQuery("select xid_id from xid_log2", null);
                    report4.moveToFirst();
                    int iNum4 = report4.getCount();
                    if (iNum4 > 0) uid = report4.getString(0);
                    report4.close();

                    Cursor report5 = mydb.rawQuery("select mac_id from xid_log3", null);
                    report5.moveToFirst();
                    int iNum5 = report5.getCount();
                    if (iNum5 > 0) macidcks = report5.getString(0);
                    report5.close();
                    // The adapter name is set to the user id only when the first stored mac_id is
                    // empty, missing, or one of the two listed literal values; any other stored
                    // value leaves the name unchanged.
                    if (macidcks.equals("02:00:00:00:00:00") || macidcks.equals("Android") || macidcks.equals("")) {
                        BluetoothAdapter ble = BluetoothAdapter.getDefaultAdapter();
                        ble.setName(uid);
                    }
                    mydb.close();
                }else {
                        // NEW_TASK is needed to start an activity from a service context, and
                        // CLEAR_TASK also removes any activities already in that task.
                        startActivity(new Intent(this, Xidstory_main.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }

            // plevel 6 with the permission screen or Xidstory_main on top sends the start
            // broadcast again; otherwise, on API 29+, the branch below removes the attendance
            // notification.
            if (noticecklist == true && plevel.equals("6")) {
                Intent tmessageIntent = new Intent();
                tmessageIntent.setAction("com.renvitro.pcu_abookn.stucall");
                tmessageIntent.putExtra("gubun", "start");
                tmessageIntent.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(tmessageIntent);
            }

            // Cancelling id 5284 removes only the notification posted by the plevel 5 path.
            if (noticecklist == false && plevel.equals("6") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Log.e("asdflk","jalksdfjkl");
                    manager.cancel(5284);
            }

            // plevel 7 reaches only an open screen, passing gubun "planb" and the notice number;
            // with no matching screen on top, the push has no effect.
            if (noticecklist == true && plevel.equals("7")) {
                Intent tmessageIntent = new Intent();
                tmessageIntent.setAction("com.renvitro.pcu_abookn.chsangstu.stucall");
                tmessageIntent.putExtra("gubun", "planb");
                tmessageIntent.putExtra("sfnum", sfnum);
                tmessageIntent.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(tmessageIntent);
            }

            // plevel 18 appends usernm to Xidstory_main.pblist, creating the list on first use;
            // duplicates are kept.
            if (plevel.equals("18")) {
                Log.e("학생이보낸푸시22", usernm);
                if (Xidstory_main.pblist == null) Xidstory_main.pblist = new ArrayList<String>();
                Xidstory_main.pblist.add(usernm);
            }
            // plevel 99 posts a fixed test notification with no content intent, so tapping it only
            // dismisses it.
            if (plevel.equals("99")) {
                long tss = System.currentTimeMillis();
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"xidstory_channel")
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("전자출결:테스트")
                        .setContentText("전자출결을 테스트를 위한 알림 입니다.")
                        .setAutoCancel(true)
                        .setSound(soundUri);
                manager.notify(0, notificationBuilder.build());
            }
            // plevel 8 builds an insert into stmac and only queues the SQL text in
            // Xidstory_main.list; nothing is executed here.
            if (plevel.equals("8")) {
                try {
                    // Double and single quotes are removed from usernm before sqlEscapeString
                    // quotes it, so "AA:BB" wrapped in double quotes ends up as 'AA:BB' in the
                    // SQL.
                    String mac_id = usernm.replaceAll("\"", "");
                    mac_id = mac_id.replaceAll("'", "");
                    if (Xidstory_main.list == null)
                        Xidstory_main.list = new ArrayList<String>();
                    String insertADdData = "insert into stmac(rno ,mac_id) values(" + DatabaseUtils.sqlEscapeString(sfnum) + "," + DatabaseUtils.sqlEscapeString(mac_id) + ");";
                    Xidstory_main.list.add(insertADdData);
                } catch (Exception e) {
                    Log.e("error1", e.getMessage());
                }
            }
            // plevel 28 does the same for stmacs, adds wtime as mac_g1, and queues into
            // Xidstory_main.list1.
            if (plevel.equals("28")) {
                try {
                    String mac_id = usernm.replaceAll("\"", "");
                    mac_id = mac_id.replaceAll("'", "");
                    if (Xidstory_main.list1 == null)
                        Xidstory_main.list1 = new ArrayList<String>();
                    String insertADdData = "insert into stmacs(rno ,mac_id,mac_g1) values(" + DatabaseUtils.sqlEscapeString(sfnum) + "," + DatabaseUtils.sqlEscapeString(mac_id) + "," + DatabaseUtils.sqlEscapeString(wtime) + ");";
                    Xidstory_main.list1.add(insertADdData);
                    Log.e("선푸시", insertADdData);
                } catch (Exception e) {
                    Log.e("error1", e.getMessage());
                }
            }
        }else if(gubun!=null && gubun.equals("twopass")){
            // Second-factor push: if twopass_main is on top, it gets a broadcast with check=get;
            // otherwise a notification opens it with waitingKey from glnum, site from sfnum and
            // role from usernm.
            ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            List runningTaskInfo = am.getRunningTasks(1);
            boolean tpcheck=false;
            if(runningTaskInfo != null && runningTaskInfo.size() > 0){
                ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) runningTaskInfo.get(0);
                ComponentName topActivity = taskInfo.topActivity;
                String className = topActivity.getClassName();
                if(className.equals("com.renvitro.pcu_abookn.twopass_main")){
                    tpcheck=true;
                }
            }
            if(tpcheck == true){
                Intent intent = new Intent();
                intent.setAction("com.renvitro.pcu_abookn.twopass");
                intent.putExtra("check","get");
                intent.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(intent);
            }else{
                long tss = System.currentTimeMillis();
                Intent gdm = new Intent(this, twopass_main.class);
                gdm.putExtra("waitingKey", glnum);
                gdm.putExtra("site", sfnum);
                gdm.putExtra("role", usernm);
                gdm.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                PendingIntent pendingIntent = PendingIntent.getActivity(this,0, gdm,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"xidstory_channel")
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("2차인증")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);
                manager.notify(0, notificationBuilder.build());
            }
        }
    }


    /**
     * Starts or stops the legacy LE scan with mLeScanCallback. On API 31+ it does nothing when
     * BLUETOOTH_CONNECT is missing, and it needs mBtAdapter to be set beforehand.
     */
    private void scanLeDevice(final boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        if (enable) {
            Log.e("시작", "시작2");
            mScanning = true;
            // stopLeScan must receive this same callback instance to end the scan started here.
            mBtAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
    }
}
