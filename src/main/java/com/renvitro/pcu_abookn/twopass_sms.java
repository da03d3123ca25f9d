/*
 * Runs a two-step verification screen: it logs in to the configured server, asks the server to
 * send an SMS code, submits the code the user types, and then registers this device with a freshly
 * generated 32-digit key. The static status field drives the single OK button: 0 requests the SMS,
 * 1 submits the code, and 2 closes the screen. Each request body goes through shinc.sencrypt, and
 * each response goes through shinc.sdecrypt before it is parsed as JSON with a "base"."xmsg"
 * result. All requests share the cookie store kept in twopass_main.twocookiestore. The local
 * xid_menu database supplies the stored credentials, receives the device registration, and keeps
 * the chosen verification method, which onResume reads back.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds its view references and session values in static fields, so every instance
 * of this screen shares them and each onCreate rebinds them.
 */
public class twopass_sms extends Activity {

    /**
     * Static view references are reassigned in every onCreate, so async callbacks always touch the
     * views of the most recently created screen.
     */
    static TextView mtext1,mtext2;
    static EditText medit;
    static Button backbutton,okbutton;

    static Button optbtn1,optbtn2,optbtn3,optbtn4,optbtn5;

    static LinearLayout bline,centermainlined61,centermainlined62;

    /**
     * Login id from the first row of xid_log2; it keeps its previous static value (initially null)
     * when that table has no rows.
     */
    static String id;
    /**
     * Password from xid_log2 column xid_pass, URL-decoded before use; sent together with id by
     * login().
     */
    static String pass;
    /**
     * Device key of 32 random decimal digits made in onCreate, sent by devicesend() and stored in
     * the twopass table.
     */
    static String sid;
    /**
     * did comes from xid_log2.xid_reid and is sent as strValue3 when the device is registered; chk
     * has no assignment in this class.
     */
    static String did,chk;
    static String date,time;
    static String waitingKey;
    static String role,site;
    /**
     * Used only through sencrypt and sdecrypt, once on every request body and once on every
     * response body.
     */
    kisa shinc;

    /**
     * Step selector read by the OK button: 0 and 1 pick send_sms() and number_send(), 2 calls
     * finish(), and any other value does nothing.
     */
    static int status=-1;

    private static final long DISTANCE = 30000;
    private static final String ALGORITHM = "HmacSHA1";
    private static final String KEY_NAME = "example_key";
    private KeyStore keyStore;
    private Cipher cipher;
    private KeyguardManager keyguardManager;
    private KeyGenerator keyGenerator;
    private static byte[] SECRET_KEY = "12345678901234567890123456789012".getBytes();
    /**
     * One shared Toast, built with the application context, so that a new message replaces the
     * visible one instead of queueing behind it.
     */
    static Toast cachedToast = null;

    /**
     * Creates the Toast on first use and afterwards only swaps its text, then shows it; because
     * the field is static the same Toast is reused across instances of this screen.
     */
    public void toastshow(String str) {
        if(cachedToast == null){
            cachedToast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        }else {
            cachedToast.setText(str);
        }
        cachedToast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // 상위멤버호출(실행이 되려면 반드시 있어야함.)
        setContentView(R.layout.twopass_sms1);

        mtext1=(TextView)findViewById(R.id.mtext1);
        mtext2=(TextView)findViewById(R.id.mtext2);
        medit=(EditText)findViewById(R.id.medit);
        backbutton=(Button)findViewById(R.id.backbutton);
        okbutton=(Button)findViewById(R.id.okbutton);
        bline=(LinearLayout)findViewById(R.id.centermainlined61);

        optbtn1=(Button)findViewById(R.id.optbtn1);
        optbtn2=(Button)findViewById(R.id.optbtn2);
        optbtn3=(Button)findViewById(R.id.optbtn3);
        optbtn4=(Button)findViewById(R.id.optbtn4);
        optbtn5=(Button)findViewById(R.id.optbtn5);

        // Options 4 and 5 start hidden, so only options 1 to 3 can be tapped unless another part
        // of the layout shows them.
        optbtn4.setVisibility(View.GONE);
        optbtn5.setVisibility(View.GONE);

        // Options 1 and 2 open separate screens; when one returns, onResume runs again and
        // restyles the buttons from the stored choice.
        optbtn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent newActivity = new Intent(getApplicationContext(), twopass_sub1.class);
                startActivity(newActivity);
            }
        });

        optbtn2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent newActivity = new Intent(getApplicationContext(), twopass_sub2.class);
                startActivity(newActivity);
            }
        });

        optbtn3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Deleting every subno '0' row before inserting keeps exactly one stored choice,
                // which onResume reads as column subvalue; here it is '3'.
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                db.execSQL("create table if not exists twopasssub(sun INTEGER PRIMARY KEY AUTOINCREMENT,subno TEXT,subvalue TEXT,gita TEXT);");
                db.execSQL("delete from twopasssub where subno='0'");
                db.execSQL("insert into twopasssub(subno,subvalue) values('0','3');");

                db.close();

                // Restyles all five buttons so that only the tapped one uses the selected drawable
                // with white text.
                optbtn1.setBackgroundResource(R.drawable.twopass_btn);
                optbtn1.setTextColor(Color.parseColor("#00a0e9"));
                optbtn2.setBackgroundResource(R.drawable.twopass_btn);
                optbtn2.setTextColor(Color.parseColor("#00a0e9"));
                optbtn3.setBackgroundResource(R.drawable.twopass_btn2);
                optbtn3.setTextColor(Color.parseColor("#ffffff"));
                optbtn4.setBackgroundResource(R.drawable.twopass_btn);
                optbtn4.setTextColor(Color.parseColor("#00a0e9"));
                optbtn5.setBackgroundResource(R.drawable.twopass_btn);
                optbtn5.setTextColor(Color.parseColor("#00a0e9"));
            }
        });

        // Same store-and-restyle pattern as option 3, but it writes subvalue '4'.
        optbtn4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                db.execSQL("create table if not exists twopasssub(sun INTEGER PRIMARY KEY AUTOINCREMENT,subno TEXT,subvalue TEXT,gita TEXT);");
                db.execSQL("delete from twopasssub where subno='0'");
                db.execSQL("insert into twopasssub(subno,subvalue) values('0','4');");

                db.close();

                optbtn1.setBackgroundResource(R.drawable.twopass_btn);
                optbtn1.setTextColor(Color.parseColor("#00a0e9"));
                optbtn2.setBackgroundResource(R.drawable.twopass_btn);
                optbtn2.setTextColor(Color.parseColor("#00a0e9"));
                optbtn3.setBackgroundResource(R.drawable.twopass_btn);
                optbtn3.setTextColor(Color.parseColor("#00a0e9"));
                optbtn4.setBackgroundResource(R.drawable.twopass_btn2);
                optbtn4.setTextColor(Color.parseColor("#ffffff"));
                optbtn5.setBackgroundResource(R.drawable.twopass_btn);
                optbtn5.setTextColor(Color.parseColor("#00a0e9"));
            }
        });

        // Same pattern again, storing subvalue '5' and highlighting option 5.
        optbtn5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                db.execSQL("create table if not exists twopasssub(sun INTEGER PRIMARY KEY AUTOINCREMENT,subno TEXT,subvalue TEXT,gita TEXT);");
                db.execSQL("delete from twopasssub where subno='0'");
                db.execSQL("insert into twopasssub(subno,subvalue) values('0','5');");

                db.close();

                optbtn1.setBackgroundResource(R.drawable.twopass_btn);
                optbtn1.setTextColor(Color.parseColor("#00a0e9"));
                optbtn2.setBackgroundResource(R.drawable.twopass_btn);
                optbtn2.setTextColor(Color.parseColor("#00a0e9"));
                optbtn3.setBackgroundResource(R.drawable.twopass_btn);
                optbtn3.setTextColor(Color.parseColor("#00a0e9"));
                optbtn4.setBackgroundResource(R.drawable.twopass_btn);
                optbtn4.setTextColor(Color.parseColor("#00a0e9"));
                optbtn5.setBackgroundResource(R.drawable.twopass_btn2);
                optbtn5.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        centermainlined61=(LinearLayout)findViewById(R.id.centermainlined61);
        centermainlined62=(LinearLayout)findViewById(R.id.centermainlined62);

        // centermainlined61 is the verification-code panel and centermainlined62 is the
        // method-choice panel; only one of them is visible at a time.
        centermainlined61.setVisibility(View.VISIBLE);
        centermainlined62.setVisibility(View.GONE);

        // Resets the step so the first OK tap requests the SMS, even when a previous instance left
        // status at 1 or 2.
        status=0;

        // The back button is hidden, so the OK button in state 2 or the system back key is how
        // this screen gets closed.
        backbutton.setVisibility(View.GONE);

        backbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
            finish();
            }
        });

        // The branch runs when tapped, so a server reply that changes status between taps changes
        // what the next tap does.
        okbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(status==0){
                    send_sms();
                }else if(status==1){
                    number_send();
                }else if(status==2){
                    finish();
                }
            }
        });

        shinc=new kisa();

        // 32-digit device authentication key
        SecureRandom random = new SecureRandom();
        // Each pass appends one digit from 0 to 9, giving a 32-character string; for example
        // "0719..." keeps its leading zero because it is never parsed as a number.
        String authenticationKey = "";
        for(int i = 0; i< 32; i++){
            authenticationKey += Integer.toString(random.nextInt(10));
        }


        // The key is made once per onCreate, so a recreated screen registers a different sid than
        // an earlier one.
        sid=authenticationKey;

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Creates the twopass table that devicesend() inserts into; it is created again there, so
        // the statement is harmless to repeat.
        db.execSQL("create table if not exists twopass(sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,did TEXT,sid TEXT,date TEXT,time TEXT,chk TEXT);");
        // Reads only the first row of xid_log2; this code does not create that table, so it has to
        // exist already or rawQuery throws.
        Cursor c = db.rawQuery("select xid_id,xid_pass,xid_reid from xid_log2", null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            id = c.getString(0);
            // Stored passwords are URL-encoded, so they are decoded here before login() puts them
            // into JSON.
            pass = URLDecoder.decode(c.getString(1));
            did = c.getString(2);
        }
        c.close();
        db.close();

        Log.e("yjj","sms did="+did);

        // bline was bound to the same view id as centermainlined61, so this hides the code panel
        // that was just made visible; send_sms() shows it again on success.
        bline.setVisibility(View.GONE);

        mtext2.setText("인증번호 전송을 눌러주세요");
        okbutton.setText("인증번호 전송");

        // Logs in only when no cookie store exists yet; otherwise the session already in
        // twopass_main is reused.
        if (twopass_main.twocookiestore == null) {
            login();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return from another screen; when a stored method choice
        // exists, the screen skips straight to the choice panel.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists twopasssub(sun INTEGER PRIMARY KEY AUTOINCREMENT,subno TEXT,subvalue TEXT,gita TEXT);");
        Cursor c2 = db.rawQuery("select * from twopasssub where subno='0'", null);
        c2.moveToFirst();
        if (c2.getCount() > 0) {
            // With "select *" the columns are sun, subno, subvalue, gita, so index 2 is subvalue;
            // for example '3' highlights optbtn3.
            String subvalue=c2.getString(2);

            // Every button is reset to the unselected style first, so at most one highlight
            // remains after the checks below.
            optbtn1.setBackgroundResource(R.drawable.twopass_btn);
            optbtn1.setTextColor(Color.parseColor("#00a0e9"));
            optbtn2.setBackgroundResource(R.drawable.twopass_btn);
            optbtn2.setTextColor(Color.parseColor("#00a0e9"));
            optbtn3.setBackgroundResource(R.drawable.twopass_btn);
            optbtn3.setTextColor(Color.parseColor("#00a0e9"));
            optbtn4.setBackgroundResource(R.drawable.twopass_btn);
            optbtn4.setTextColor(Color.parseColor("#00a0e9"));
            optbtn5.setBackgroundResource(R.drawable.twopass_btn);
            optbtn5.setTextColor(Color.parseColor("#00a0e9"));

            if(subvalue.equals("1")){
                optbtn1.setBackgroundResource(R.drawable.twopass_btn2);
                optbtn1.setTextColor(Color.parseColor("#ffffff"));
            }

            if(subvalue.equals("2")){
                optbtn2.setBackgroundResource(R.drawable.twopass_btn2);
                optbtn2.setTextColor(Color.parseColor("#ffffff"));
            }

            if(subvalue.equals("3")){
                optbtn3.setBackgroundResource(R.drawable.twopass_btn2);
                optbtn3.setTextColor(Color.parseColor("#ffffff"));
            }

            if(subvalue.equals("4")){
                optbtn4.setBackgroundResource(R.drawable.twopass_btn2);
                optbtn4.setTextColor(Color.parseColor("#ffffff"));
            }

            if(subvalue.equals("5")){
                optbtn5.setBackgroundResource(R.drawable.twopass_btn2);
                optbtn5.setTextColor(Color.parseColor("#ffffff"));
            }

            // A stored choice means verification was already done, so OK now just closes the
            // screen and the method panel replaces the code panel.
            status=2;
            centermainlined61.setVisibility(View.GONE);
            centermainlined62.setVisibility(View.VISIBLE);
            mtext1.setText("인증방법 선택");
            mtext2.setText("인증방법을 선택해 주세요");
            okbutton.setText("확  인");
        }
        c2.close();
        db.close();
    }
    /**
     * Starts the server session: it posts the encrypted id and password and stores the cookies
     * that send_sms, number_send and devicesend reuse.
     */
    public void login() {
        // get_internet() returns true when there is no connection, so a true value shows the
        // no-network message and skips the request.
        boolean conne = get_internet();

        if (conne) {
            toastshow(this.getText(R.string.all_message2).toString());
        } else {

            String posturl = this.getResources().getString(R.string.twoserver) + "en_p_init_otp";
            RequestParams params = new RequestParams();
            JSONObject data=new JSONObject();

            try {
                // The credentials are sent as strValue and strValue2, then the whole JSON text is
                // encrypted into the single "key" parameter.
                data.put("strValue", id);
                data.put("strValue2", pass);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String key="";
            try {
                // If encryption throws, key stays empty and the request is still sent with an
                // empty "key".
                key=shinc.sencrypt(data.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("key", key);
            AsyncHttpClient client = new AsyncHttpClient();
            try {
                // The store is assigned synchronously before the post, so
                // twopass_main.twocookiestore is no longer null when the OK button is later
                // tapped.
                twopass_main.twocookiestore = new PersistentCookieStore(getApplicationContext());
                client.setCookieStore(twopass_main.twocookiestore);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 접속시간 TimeOut 설정.
            client.setTimeout(60 * 1000);

            client.post(posturl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response="";
                    if (responseBody != null) {
                        try {
                            response=shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty body shows the error toast, and the JSON parse that follows then
                    // throws and is caught silently, so nothing else changes.
                    if(response.equals("")){
                        toastshow(twopass_sms.this.getText(R.string.all_message1).toString());
                    }

                    try {
                        JSONObject RtdJson = new JSONObject(response);
                        JSONObject resultData = RtdJson.getJSONObject("base");
                        String xmsg=resultData.getString("xmsg").toString();

                        // Only "Ok" records the login time; any other xmsg leaves the state
                        // untouched.
                        if(xmsg.equals("Ok")){
                            twopass_main.logintime = System.currentTimeMillis();
                            status=0;
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    toastshow(twopass_sms.this.getText(R.string.all_message1).toString());
                    // Any HTTP failure or timeout closes the screen after the message.
                    finish();
                }
            });
        }
    }

    /**
     * Asks the server to send the SMS code; it sends no parameters and relies on the session
     * cookies from login().
     */
    public void send_sms() {
        boolean conne = get_internet();

        if (conne) {
            toastshow(this.getText(R.string.all_message2).toString());
        } else {


            String posturl = this.getResources().getString(R.string.twoserver) + "en_m_send_sms_message";
            AsyncHttpClient client = new AsyncHttpClient();
            // Uses the shared store, so this request carries whatever cookies the login response
            // set.
            client.setCookieStore(twopass_main.twocookiestore);
            // 접속시간 TimeOut 설정.
            client.setTimeout(60 * 1000);

            client.post(posturl, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response="";
                    if (responseBody != null) {
                        try {
                            response=shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if(response.equals("")){
                        toastshow(twopass_sms.this.getText(R.string.all_message1).toString());
                    }

                    try {
                        JSONObject RtdJson = new JSONObject(response);
                        JSONObject resultData = RtdJson.getJSONObject("base");
                        String xmsg=resultData.getString("xmsg").toString();

                        // "Ok" shows the code panel and moves to status 1, so the next OK tap
                        // submits the typed code through number_send().
                        if(xmsg.equals("Ok")){
                            bline.setVisibility(View.VISIBLE);
                            mtext1.setText("인증번호 입력");
                            mtext2.setText("수신된 인증번호를 입력해주세요");
                            okbutton.setText("확 인");
                            status=1;
                        }else if(xmsg.equals("CheckMessgages") ){
                            toastshow("인증번호 전송이 실패하였습니다. 관리자에게 문의 하세요");
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    toastshow(twopass_sms.this.getText(R.string.all_message1).toString());
                    finish();
                }
            });
        }
    }

    /**
     * Submits the code typed into medit; on success it registers the device and moves to status 2.
     */
    public void number_send() {
        boolean conne = get_internet();

        if (conne) {
            toastshow(this.getText(R.string.all_message2).toString());
        } else {

            String posturl = this.getResources().getString(R.string.twoserver) + "en_m_second_feedback";
            RequestParams params = new RequestParams();
            JSONObject data=new JSONObject();

            try {
                // The typed code is the only field, strValue, in the encrypted JSON.
                data.put("strValue", medit.getText());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String key="";
            try {
                key=shinc.sencrypt(data.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params.put("key", key);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setCookieStore(twopass_main.twocookiestore);
            // 접속시간 TimeOut 설정.
            client.setTimeout(60 * 1000);

            client.post(posturl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response="";
                    if (responseBody != null) {
                        try {
                            response=shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if(response.equals("")){
                        toastshow(twopass_sms.this.getText(R.string.all_message1).toString());
                    }

                    try {
                        JSONObject RtdJson = new JSONObject(response);
                        JSONObject resultData = RtdJson.getJSONObject("base");
                        String xmsg=resultData.getString("xmsg").toString();

                        // On "Ok" the device registration request starts right away, and status
                        // becomes 2 without waiting for its reply.
                        if(xmsg.toString().equals("Ok")){
                            twopass_main.logintime = System.currentTimeMillis();
                            devicesend();
                            // Because devicesend() is asynchronous, a quick OK tap can close the
                            // screen before the registration reply arrives.
                            status=2;
                        }else if(xmsg.toString().equals("Http410")){
                            toastshow("인증이 실패 하였습니다.");
                        }else if(xmsg.toString().equals("ParamError")){

                            String alpha=resultData.getString("alpha").toString();

                            if(alpha.equals("time over")){
                                toastshow("인증시간을 초과하였습니다.");
                            }else if(alpha.equals("Invalidated OTP")){
                                toastshow("인증번호가 틀렸습니다.");
                            }
                        }

                    } catch (JSONException e) {

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    toastshow(twopass_sms.this.getText(R.string.all_message1).toString());
                    finish();
                }
            });
        }
    }

    /**
     * Registers this device after the code is accepted by sending sid, the fixed platform string
     * "Android" and did; on success it also records the registration locally.
     */
    public void devicesend() {
        boolean conne = get_internet();

        if (conne) {
            toastshow(this.getText(R.string.all_message2).toString());
        } else {

            String posturl = this.getResources().getString(R.string.twoserver) + "en_m_save_otp_dvc";
            RequestParams params = new RequestParams();
            JSONObject data=new JSONObject();

            try {
                // The same sid generated in onCreate is both sent here and written into the
                // twopass row below, so the server and local records match.
                data.put("strValue", sid);
                data.put("strValue2", "Android");
                data.put("strValue3", did);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String key="";
            try {
                key=shinc.sencrypt(data.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("key", key);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setCookieStore(twopass_main.twocookiestore);
            // 접속시간 TimeOut 설정.
            client.setTimeout(60 * 1000);

            client.post(posturl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response="";
                    if (responseBody != null) {
                        try {
                            response=shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if(response.equals("")){
                        toastshow(twopass_sms.this.getText(R.string.all_message1).toString());
                    }

                    try {
                        JSONObject RtdJson = new JSONObject(response);
                        JSONObject resultData = RtdJson.getJSONObject("base");
                        String xmsg=resultData.getString("xmsg").toString();

                        // "NoLogin" opens the login screen in prelogin mode and leaves this screen
                        // open behind it.
                        if(xmsg.toString().equals("NoLogin")){
                            Intent newActivity = new Intent(getApplicationContext(), loginActivity.class);
                            newActivity.putExtra("mode", "prelogin");
                            startActivity(newActivity);
                        }

                        // "Ok" refreshes the login time and records the device before the
                        // method-choice panel is shown.
                        if(xmsg.toString().equals("Ok")){

                            twopass_main.logintime = System.currentTimeMillis();

                            medit.setVisibility(View.VISIBLE);
                            bline.setVisibility(View.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // Hides the soft keyboard that is still open from typing the code.
                            imm.hideSoftInputFromWindow(medit.getWindowToken(), 0);
                            SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                            db.execSQL("create table if not exists twopass(sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,did TEXT,sid TEXT,date TEXT,time TEXT,chk TEXT);");

                            // These date and time values are locals that shadow the static fields
                            // of the same name, which stay unchanged.
                            long times = System.currentTimeMillis();
                            Date day = new Date(times);
                            // Formats as "yyyy-MM-dd" and "HH:mm:ss", for example 2-digit month
                            // and 24-hour time, in the device's default time zone.
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.KOREA);
                            SimpleDateFormat sdfNow2 = new SimpleDateFormat("HH:mm:ss", java.util.Locale.KOREA);
                            String date = sdfNow.format(day);
                            String time = sdfNow2.format(day);

                            // The values are bound as arguments; id and did come from
                            // Xidstory_main rather than from this class's fields, and chk is
                            // always '1'.
                            db.execSQL("insert into twopass(id,did,sid,date,time,chk) values(?,?,?,?,?,'1');",
                                    new Object[]{Xidstory_main.xidid, Xidstory_main.did, sid, date, time});
                            db.close();

                            // Shows the method-choice panel; status was already set to 2 by
                            // number_send(), so OK now closes the screen.
                            centermainlined61.setVisibility(View.GONE);
                            centermainlined62.setVisibility(View.VISIBLE);
                            mtext1.setText("인증방법 선택");
                            mtext2.setText("인증방법을 선택해 주세요");
                        }

                    } catch (JSONException e) {

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    toastshow(twopass_sms.this.getText(R.string.all_message1).toString());
                    finish();
                }
            });
        }
    }

    // Returns true when neither mobile data nor Wi-Fi is connected
    public boolean get_internet() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // When the device reports mobile network info, the result is true only if both mobile
            // and Wi-Fi are disconnected.
            if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                return manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
                        && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED;
            }
            // Without mobile network info, for example on a Wi-Fi-only device, only the Wi-Fi
            // state decides the result.
            return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            // Any exception returns false, which callers treat as connected, so the request still
            // goes ahead.
            return false;
        }
    }

    /**
     * Inner holder of three strings with plain getters and setters; as a non-static inner class,
     * each instance keeps a reference to its activity.
     */
    class T_Sangse {
        private String hno, hid, hname;

        public T_Sangse(String hno, String hid, String hname) {
            this.hno = hno;
            this.hid = hid;
            this.hname = hname;
        }

        public String gethno() {
            return hno;
        }

        public String gethid() {
            return hid;
        }

        public String gethname() {
            return hname;
        }

        public void sethno(String i) {
            this.hno = i;
        }

        public void sethid(String i) {
            this.hid = i;
        }

        public void sethname(String i) {
            this.hname = i;
        }

    }
}
