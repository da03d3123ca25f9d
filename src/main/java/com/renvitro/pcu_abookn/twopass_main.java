/*
 * Runs a second-factor approval screen. onCreate loads the saved login from SQLite and reads or
 * creates a single twopass row holding a random 32-digit key and a chk flag, then calls login.
 * From there a chain of asynchronous POSTs runs. If chk is "1", login leads to deviceget, then to
 * deviceupdate when the device ids differ, then to otpget; otherwise login goes straight to
 * otpget, which fetches a waiting request and starts the local check chosen in twopasssub. A
 * successful check raises a broadcast with check "ok", which drives getotp and then otpsend to
 * answer the request. Every request after login shares the static cookie store, and a one-second
 * handler loop opens the logout screen once ten minutes pass without logintime being refreshed.
 */
package com.renvitro.pcu_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.fingerprint.FingerprintManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class twopass_main extends Activity {
	/**
	 * Filled from the first xid_log2 row in onCreate. An empty xidid means no saved login, and
	 * onCreate then opens loginActivity in auto mode instead of calling login.
	 */
	public static String xiddid="",xidid="",xidpass="";
	static String site,role;
	/**
	 * Views are held in static fields so the HTTP callbacks below can update them; each onCreate
	 * binds them again to its own layout.
	 */
	static TextView maintext,msgtext,jetext;
	static Button okbutton,homebutton;
	static ImageView fingerimage;
	/**
	 * id, did, sid, date, time and chk mirror the twopass row, with sid as the random key. chk "1"
	 * is written only after devicesend succeeds. waitingKey is set by otpget and sent back by
	 * otpsend.
	 */
	static String chk,id,did,sid,date,time,waitingKey;
	private KeyGenerator keyGenerator;
	private FingerprintManager.CryptoObject cryptoObject;
	private KeyguardManager keyguardManager;
	private FingerprintManager fingerprintManager;
	private Cipher cipher;
	private KeyStore keyStore;
	kisa shinc;
	/**
	 * Alias under which generateKey creates the AndroidKeyStore key and from which cipherInit
	 * reads it back; both must use the same name.
	 */
	private static final String KEY_NAME = "example_key";
	/**
	 * HMAC key used by optcreate; onCreate replaces it with the bytes of sid once the twopass row
	 * is known.
	 */
	private static byte[] SECRET_KEY = "12345678901234567890123456789012".getBytes();
	private static final long DISTANCE = 30*1000;
	private static final String ALGORITHM = "HmacSHA1";
	/**
	 * Created in login and reused by every later request, so the server session set up by login
	 * carries through the whole chain.
	 */
	public static PersistentCookieStore twocookiestore;
	/**
	 * systime is overwritten in two places: login's success callback stores a clock offset in it,
	 * and each handler tick stores the elapsed time since logintime. A logintime of 0 switches the
	 * timeout check off.
	 */
	static long systime=0;
	static long logintime=0;
	/**
	 * A single static Toast is reused, so a new message replaces the text of the one on screen
	 * instead of queueing behind it.
	 */
	public void toastshow(String msg){
		if(t==null){
			t= Toast.makeText(twopass_main.this,msg,Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
		}
		t.show();
	}
	/**
	 * Dispatches on the "check" extra. "ok" comes from onActivityResult after a successful auth
	 * activity and leads to getotp; "get" plays the default notification sound and fetches the
	 * waiting request; "rfinger" restarts the fingerprint check. Any other value is ignored.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String check   = bundle.getString("check");
			if(check.equals("ok")) {
				Log.e("od","OK");
				getotp();
			}else if(check.equals("get")) {
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(context, notification);
				r.play();
				otpget();
			}
			else if(check.equals("rfinger")){
				redyfinger();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twopass_main);
		maintext=(TextView)findViewById(R.id.maintext);
		msgtext=(TextView)findViewById(R.id.msgtext);
		jetext=(TextView)findViewById(R.id.jetext);
		fingerimage=(ImageView)findViewById(R.id.fingerimage);
		okbutton=(Button)findViewById(R.id.okbutton);
		okbutton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		homebutton=(Button)findViewById(R.id.homebutton);
		homebutton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), twopass_sms.class);
				startActivity(intent);
			}
		});
		// The OK button stays hidden until a final state (success, failure, timeout or no request)
		// shows it.
		okbutton.setVisibility(View.GONE);
		shinc=new kisa();
		// Default device id; it is replaced by the stored value when a twopass row exists.
		did=Xidstory_main.did;
		// Both tables are created if missing so the queries below work on first run.
		SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		mydb.execSQL("create table if not exists twopass("
				+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT,"
				+ "did TEXT,"
				+ "sid TEXT,"
				+ "date TEXT,"
				+ "time TEXT,"
				+ "chk TEXT"
				+ ");");
		mydb.execSQL("create table if not exists xid_log2("
				+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "xid_id TEXT,"
				+ "xid_pass TEXT,"
				+ "xid_reid TEXT,xid_name TEXT,xid_gubun TEXT,xid_sgubun TEXT"
				+ ");");
		//초기로딩
		Cursor iniCursor = mydb.rawQuery("select xid_id,xid_pass,xid_reid from xid_log2", null);
		iniCursor.moveToFirst();
		if(iniCursor.getCount() > 0){
			xidid = iniCursor.getString(0);
			// The password is stored URL-encoded and is decoded before login sends it.
			xidpass = URLDecoder.decode(iniCursor.getString(1));
			xiddid = iniCursor.getString(2);
		}
		iniCursor.close();
		// With no saved login, the login screen opens and no server login happens here, but the
		// receiver and handler below are still registered.
		if(xidid.equals("")){
			Intent intent = new Intent(getApplicationContext(), loginActivity.class);
			intent.putExtra("mode","auto");
			startActivity(intent);
		}else{
			Cursor logCursor = mydb.rawQuery("select* from twopass", null);
			logCursor.moveToFirst();
			// A stored row restores the whole state, and the HMAC key follows the stored sid so
			// later codes use the same key.
			if(logCursor.getCount() > 0){
				id=logCursor.getString(1);
				did=logCursor.getString(2);
				sid=logCursor.getString(3);
				date=logCursor.getString(4);
				time=logCursor.getString(5);
				chk=logCursor.getString(6);
				SECRET_KEY=sid.getBytes();
			}else{
				// First run: builds a 32-character key from SecureRandom digits 0–9. The row is
				// saved with chk '0', so login takes the otpget path rather than deviceget.
				String authenticationKey="";
				SecureRandom random = new SecureRandom();
				for(int i = 0; i < 32; i++) {
					authenticationKey=authenticationKey+Integer.toString(random.nextInt(10));
				}
				long mNow=System.currentTimeMillis();
				Date mReDate = new Date(mNow);
				// Date and time are stored as text, e.g. "yyyy-MM-dd" and "HH:mm:ss", formatted
				// with the Korean locale.
				SimpleDateFormat mFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
				SimpleDateFormat mFormat2 = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
				String datestr = mFormat1.format(mReDate);
				String timestr = mFormat2.format(mReDate);
				mydb.execSQL("insert into twopass"
						+ "("
						+ "id,"
						+ "did,"
						+ "sid,"
						+ "date,"
						+ "time,"
						+ "chk"
						+ ") values(?,?,?,?,?,'0');",
						new Object[]{Xidstory_main.xidid, Xidstory_main.did, authenticationKey, datestr, timestr});
				id=Xidstory_main.xidid;
				did=Xidstory_main.did;
				sid=authenticationKey;
				date=datestr;
				time=timestr;
				SECRET_KEY=authenticationKey.getBytes();
				chk="0";
			}
			logCursor.close();
			// login runs only after chk is set, because its success callback branches on chk.
			login();
		}
		mydb.close();
		// The receiver listens only for this action. On Android O and later it is registered as
		// not exported; onActivityResult also sets the package on its broadcast.
		IntentFilter intentFilter = new IntentFilter("com.renvitro.pcu_abookn.twopass");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(XidCallReceiver , intentFilter , RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(XidCallReceiver , intentFilter);
		}
		// The first tick is sent by login's success callback, and each tick schedules the next one
		// a second later. Example: if logintime was last refreshed at T, the tick at T+600001 ms
		// exceeds 600000 (ten minutes), zeroes logintime and opens the logout screen once; the
		// loop keeps running. Each network step refreshes logintime, which pushes the limit back.
		bthandler= new Handler(Looper.getMainLooper()){
			public void handleMessage(Message msg){
				if(logintime!=0){
					systime=System.currentTimeMillis()-logintime;
					if(systime>600000){
						logintime=0;
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","logout");
						startActivity(intent);
					}
				}
				bthandler.sendEmptyMessageDelayed(0, 1000);
			}
		};
	}
	/**
	 * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the key under
	 * KEY_NAME. It relies on generateKey having set keyStore first. It returns false when the key
	 * was permanently invalidated, for example after a change in enrolled fingerprints or the lock
	 * screen, and any other keystore or key error is rethrown as a RuntimeException.
	 */
	public boolean cipherInit(){
		try {
			cipher=Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
					+ KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}
		try {
			keyStore.load(null);
			SecretKey key = (SecretKey)keyStore.getKey(KEY_NAME,null);
			cipher.init(Cipher.ENCRYPT_MODE,key);
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			return false;
		}catch (KeyStoreException | CertificateException | UnrecoverableKeyException
				| IOException | NoSuchAlgorithmException | InvalidKeyException e){
			throw new RuntimeException("Failed to init Cipher", e);
		}
	}
	/**
	 * Creates an AES key in AndroidKeyStore under KEY_NAME whose use requires user authentication,
	 * with the same CBC mode and PKCS7 padding that cipherInit asks for. redyfinger calls it on
	 * every pass, so a new key is generated under the same alias each time.
	 */
	protected void generateKey() {
		try {
			keyStore=KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			keyGenerator=KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,"AndroidKeyStore");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			throw new RuntimeException("Failed to get KeyGenerator instance",e);
		}
		try {
			keyStore.load(null);
			keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,KeyProperties.PURPOSE_ENCRYPT|KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException |InvalidAlgorithmParameterException |CertificateException |IOException exc) {
			throw new RuntimeException(exc);
		}
	}
	/**
	 * Created in onCreate. onDestroy clears its queue, which ends the timeout loop.
	 */
	Handler bthandler;
	static Toast t=null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(XidCallReceiver);
		bthandler.removeCallbacksAndMessages(null);
		logintime=0;
	}
	@Override
	public void onResume() {
		super.onResume();
		if(!xidid.equals("")){
			SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
			mydb.execSQL("create table if not exists twopass("
					+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "id TEXT,"
					+ "did TEXT,"
					+ "sid TEXT,"
					+ "date TEXT,"
					+ "time TEXT,"
					+ "chk TEXT"
					+ ");");
			mydb.execSQL("create table if not exists twopasssub("
					+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "subno TEXT,"
					+ "subvalue TEXT,"
					+ "gita TEXT"
					+ ");");
			boolean subex=false;
			Cursor subCursor = mydb.rawQuery("select* from twopasssub", null);
			subCursor.moveToFirst();
			if(subCursor.getCount() > 0){
				subex=true;
			}
			subCursor.close();
			boolean goex=false;
			Cursor logCursor = mydb.rawQuery("select* from twopass", null);
			logCursor.moveToFirst();
			if(logCursor.getCount() > 0 && subex==true){
				goex=true;
			}
			logCursor.close();
			mydb.close();
			if(goex==false){
				Intent intent = new Intent(getApplicationContext(), twopass_sms.class);
				startActivity(intent);
			}else{
				jetext.setText("");
				msgtext.setText("인증정보가 없습니다.");
				fingerimage.setImageResource(R.drawable.noin);
				fingerimage.setVisibility(View.VISIBLE);
				okbutton.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Returns with a toast when offline, since get_internet returns true in that case. The JSON
	 * credentials are encrypted by shinc and posted as "key". A new persistent cookie store is
	 * created here and becomes the shared session for every later request. A network failure
	 * closes the screen.
	 */
	public void login(){
		if(get_internet()){
			toastshow(getText(R.string.all_message2).toString());
			return;
		}
		String  url = getResources().getString(R.string.twoserver)+"en_p_init_otp";
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		String send_key="";
		try {
			obj.put("strValue",xidid);
			obj.put("strValue2",xidpass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			send_key = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", send_key);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
			twocookiestore = new PersistentCookieStore(getApplicationContext());
			client.setCookieStore(twocookiestore);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setTimeout(60000);
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				String result="";
				// A null body leaves result empty. The toast then shows, new JSONObject("") throws
				// a JSONException, the catch swallows it, and nothing else happens. The other
				// response handlers in this class follow the same pattern.
				if(response!=null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject objbase= obj.getJSONObject("base");

					String xmsg=objbase.getString("xmsg");
					// An unknown session or bad credentials sends the user to the login screen in
					// prelogin mode.
					if(xmsg.toString().equals("NoLogin")||xmsg.toString().equals("NoIdPass")){
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");
						startActivity(intent);
					}
					if(xmsg.toString().equals("Ok")){
						try{
							// Starts the ten-minute timeout clock and the one-second handler loop.
							logintime=System.currentTimeMillis();
							bthandler.sendEmptyMessage(0);
							if(obj.has("result")) {
								JSONObject objresult = obj.getJSONObject("result");
								if(objresult.has("current")) {
									String current = objresult.getString("current");
									// Stores the gap between the local clock and the server's
									// "current" value, e.g. local 1000500 minus current 1000000
									// gives 500. The next handler tick overwrites it.
									systime=System.currentTimeMillis()-Long.parseLong(current);
									Log.e("차이",Long.toString(systime));
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						// chk "1" means this device was registered earlier, so its id is checked
						// against the server first.
						if(chk.equals("1")){
							deviceget();
						}else{
							otpget();
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * Posts no parameters, so the session cookie from login identifies the user. A DVC_ID
	 * different from did goes to deviceupdate, and a matching one goes to otpget. JSON nulls
	 * arrive as the string "null": when both DVC_ID and DVC_GB are "null", both local tables are
	 * dropped and recreated empty and the screen closes, so the next onCreate generates a new key.
	 * A "null" DVC_ID with a non-null DVC_GB takes no action.
	 */
	public void deviceget(){// 디바이스 id를 가져오는 함수
		// logintime is refreshed before the offline check, so it moves even when no request is
		// sent.
		logintime=System.currentTimeMillis();
		if(get_internet()){
			toastshow(getText(R.string.all_message2).toString());
			return;
		}
		String  url = getResources().getString(R.string.twoserver)+"en_m_get_dvc_id";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(twocookiestore);
		client.setTimeout(60000);
		client.post(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
			}
				
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				String result="";
				if(response!=null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject objbase= obj.getJSONObject("base");
	
					String xmsg=objbase.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");
						startActivity(intent);
					}
					if(xmsg.toString().equals("Ok")){
						logintime=System.currentTimeMillis();
						JSONObject objresult= obj.getJSONObject("result");
						String dvc_id=objresult.getString("DVC_ID");
						String dvc_gb=objresult.getString("DVC_GB");
						if(dvc_id!=null&&!dvc_id.equals("null")){
							if(!dvc_id.equals(did)){
								deviceupdate();
							}else{
								otpget();
							}
						}else if(dvc_gb==null||dvc_gb.equals("null")){
							SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
							mydb.execSQL("drop table if exists twopass");
							mydb.execSQL("drop table if exists twopasssub");
							mydb.execSQL("create table if not exists twopass("
									+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "id TEXT,"
									+ "did TEXT,"
									+ "sid TEXT,"
									+ "date TEXT,"
									+ "time TEXT,"
									+ "chk TEXT"
									+ ");");
							mydb.execSQL("create table if not exists twopasssub("
									+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "subno TEXT,"
									+ "subvalue TEXT,"
									+ "gita TEXT"
									+ ");");
							mydb.close();
							finish();
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * Posts a fixed value to the feedback endpoint and, on "Ok", continues to devicesend to
	 * register the device.
	 */
	public void secondsend(){
		if(get_internet()){
			toastshow(getText(R.string.all_message2).toString());
			return;
		}
		String  url = getResources().getString(R.string.twoserver)+"en_m_second_feedback";
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		String send_key="";
		try {
			obj.put("strValue","123456");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			send_key = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", send_key);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(twocookiestore);
		client.setTimeout(60000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
				
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				String result="";
				if(response!=null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject objbase= obj.getJSONObject("base");
	
					String xmsg=objbase.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");
						startActivity(intent);
					}
					if(xmsg.toString().equals("Ok")){
						devicesend();
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * Registers sid, the platform name and did with the server. On "Ok" it marks every twopass row
	 * with chk '1', both in the database and in memory, so later logins go through deviceget; then
	 * it requests the waiting item.
	 */
	public void devicesend(){
		logintime=System.currentTimeMillis();
		if(get_internet()){
			toastshow(getText(R.string.all_message2).toString());
			return;
		}
		String  url = getResources().getString(R.string.twoserver)+"en_m_save_otp_dvc";
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		String send_key="";
		try {
			obj.put("strValue",sid);
			obj.put("strValue2","Android");
			obj.put("strValue3",did);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			send_key = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", send_key);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(twocookiestore);
		client.setTimeout(60000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
					
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				String result="";
				if(response!=null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject objbase= obj.getJSONObject("base");
					
					String xmsg=objbase.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");
						startActivity(intent);
					}
					if(xmsg.toString().equals("Ok")){
						logintime=System.currentTimeMillis();
						SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
						mydb.execSQL("create table if not exists twopass("
							+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "id TEXT,"
							+ "did TEXT,"
							+ "sid TEXT,"
							+ "date TEXT,"
							+ "time TEXT,"
							+ "chk TEXT"
							+ ");");
						mydb.execSQL("update twopass set chk='1';");
						mydb.close();
						chk="1";
						otpget();
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * Fetches the pending request. When the result holds waitingKey, it stores waitingKey, site
	 * and role, then reads the chosen method from twopasssub subno '0': "1" opens twopass_auth1,
	 * "2" opens twopass_auth2, "3" starts the fingerprint check, and "4", "5", any other value or
	 * no row does nothing. Without waitingKey, the "no authentication information" state and the
	 * OK button are shown.
	 */
	public void otpget(){
		logintime=System.currentTimeMillis();
		if(get_internet()){
			toastshow(getText(R.string.all_message2).toString());
			return;
		}
		String  url = getResources().getString(R.string.twoserver)+"en_m_waiting_otp";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(twocookiestore);
		client.setTimeout(60000);
		client.post(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
			}
				
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				String result="";
				if (response != null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (result.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject objbase = obj.getJSONObject("base");
					String xmsg = objbase.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");
						startActivity(intent);
					}
					if (xmsg.toString().equals("Ok")) {
						logintime=System.currentTimeMillis();
						JSONObject objbasesub = obj.getJSONObject("result");
						if(objbasesub.has("waitingKey")) {
							waitingKey=objbasesub.getString("waitingKey");
							site=objbasesub.getString("site");
							role=objbasesub.getString("role");
							jetext.setText("지문 인증");
							SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
							mydb.execSQL("create table if not exists twopasssub("
									+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "subno TEXT,"
									+ "subvalue TEXT,"
									+ "gita TEXT"
									+ ");");
							String nowchk="";
							// Column index 2 is subvalue, given the column order sun, subno,
							// subvalue, gita.
							Cursor subCursor = mydb.rawQuery("select * from twopasssub where subno='0'", null);
							subCursor.moveToFirst();
							if(subCursor.getCount() > 0){
								nowchk = subCursor.getString(2);
							}
							subCursor.close();
							mydb.close();
							if(nowchk.equals("1")){
								Intent intent = new Intent(getApplicationContext(), twopass_auth1.class);
								startActivityForResult(intent, 0);
							}else if(nowchk.equals("2")){
								Intent intent = new Intent(getApplicationContext(), twopass_auth2.class);
								startActivityForResult(intent, 0);
							}else if(nowchk.equals("3")){
								msgtext.setText("지문 로그인을 위해\n지문센서에 손가락을 올려주세요");
								fingerimage.setImageResource(R.drawable.finger);
								fingerimage.setVisibility(View.VISIBLE);
								redyfinger();
							}else if(nowchk.equals("4")){

							}else if(nowchk.equals("5")){

							}
						}else{
							jetext.setText("");
							msgtext.setText("인증정보가 없습니다.");
							fingerimage.setImageResource(R.drawable.noin);
							fingerimage.setVisibility(View.VISIBLE);
							okbutton.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK) {
			String packageName = getApplicationContext().getPackageName();
			Intent intent = new Intent();
			intent.setAction("com.renvitro.pcu_abookn.twopass");
			intent.putExtra("check", "ok");
			intent.setPackage(packageName);
			sendBroadcast(intent);
		}
	}
	/**
	 * Asks the server, within the shared session, for the current code as the "result" string and
	 * passes it to otpsend. There is no offline check here, and a network failure does nothing.
	 */
	public void getotp(){
		String  url = getResources().getString(R.string.twoserver)+"en_m_my_otp";
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(twocookiestore);
		client.setTimeout(60000);
		client.post(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {

			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				String result="";
				if(response!=null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject objbase= obj.getJSONObject("base");

					String xmsg=objbase.getString("xmsg");
					if(xmsg.toString().equals("Ok")){
						String resultotp=obj.getString("result");
						otpsend(resultotp);
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * Answers the waiting request with waitingKey and the code. "Ok" shows the success image and
	 * text, "ParamError" a retry message, "ResearchClosed" a timeout message, and each of these
	 * shows the OK button; any other reply leaves the screen unchanged.
	 */
	public void otpsend(String otpnum){
		logintime=System.currentTimeMillis();
		if(get_internet()){
			toastshow(getText(R.string.all_message2).toString());
			return;
		}
		String  url = getResources().getString(R.string.twoserver)+"en_m_response_otp";
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		String send_key="";
		try {
			obj.put("strValue",waitingKey);
			obj.put("strValue2",otpnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			send_key = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", send_key);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(twocookiestore);
		client.setTimeout(60000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {

			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				String result="";
				if(response!=null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa",result);
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject objbase= obj.getJSONObject("base");

					String xmsg=objbase.getString("xmsg");
					if(xmsg.toString().equals("Ok")){
						logintime=System.currentTimeMillis();
						fingerimage.setVisibility(View.VISIBLE);
						msgtext.setTextColor(ContextCompat.getColor(twopass_main.this, R.color.colorPrimaryDark));
						msgtext.setText("인증이 완료되었습니다");
						fingerimage.setImageResource(R.drawable.fingersuc);
						okbutton.setVisibility(View.VISIBLE);
					}else if(xmsg.toString().equals("ParamError")){
						msgtext.setText("인증이 실패하였습니다. \n잠시후에 다시 시도해주세요");
						okbutton.setVisibility(View.VISIBLE);
					}else if(xmsg.toString().equals("ResearchClosed")){
						msgtext.setText("인증시간이 초과 되었습니다.");
						okbutton.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * Builds a 6-digit code from a counter with HmacSHA1 over SECRET_KEY. The low 4 bits of
	 * hash[19] give an offset from 0 to 15, so reading four bytes stays within the 20-byte hash.
	 * Those bytes form a big-endian int, the sign bit is cleared, and the value is reduced modulo
	 * 1000000. Example: hash[19]=0x5A gives offset 10; bytes 0x12 0x34 0x56 0x78 give 305419896,
	 * which leaves 419896. Leading zeros are not kept, so "000042" comes back as 42.
	 */
	private static long optcreate(long counter) throws Exception {
		byte[] data = new byte[8];
		long value = counter;
		// Fills data from index 7 down to 0, writing the lowest byte and then shifting right, so
		// the counter is stored big-endian with data[7] least significant.
		for (int i = 8; i-- > 0; value >>>= 8) {
			data[i] = (byte) value;
		}
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(new SecretKeySpec(SECRET_KEY, ALGORITHM));
		byte[] hash = mac.doFinal(data);
		int offset = hash[19] & 0xf;
		long truncatedHash = 0;
		for (int i = 0; i < 4; ++i) {
			truncatedHash <<= 8;
			truncatedHash |= (hash[offset + i] & 0xff);
		}
		truncatedHash &= 0x7FFFFFFF;
		truncatedHash %= 1000000;
		return truncatedHash;
	}
	@SuppressLint("InlinedApi")
	public void redyfinger(){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
		}
		else
		{
			fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			if (fingerprintManager==null || !fingerprintManager.isHardwareDetected()) {
				msgtext.setText("지문을 사용할 수 없는 디바이스 입니다.");
			}else{
				if (ContextCompat.checkSelfPermission(twopass_main.this, Manifest.permission.USE_FINGERPRINT)!= PackageManager.PERMISSION_GRANTED) {
					msgtext.setText("지문사용을 허용해 주세요.");
				}else{
					if (!keyguardManager.isKeyguardSecure()) {
						msgtext.setText("잠금화면을 설정해 주세요.");
					}else if(!fingerprintManager.hasEnrolledFingerprints()){
						msgtext.setText("등록된 지문이 없습니다.");
					}else{
						generateKey();
						if(cipherInit()){
							cryptoObject=new FingerprintManager.CryptoObject(cipher);
							FingerprintHandler helper = new FingerprintHandler(this);
							helper.startAutho(fingerprintManager, cryptoObject);
						}
					}
				}
			}
		}
	}
	/**
	 * Sends the local did so the server record matches this device; on "Ok" it continues to
	 * otpget. A network failure closes the screen.
	 */
	public void deviceupdate(){//디바이스 id는 있지만 서버와 다를때 디바이스 정보를 업데이트
		logintime=System.currentTimeMillis();
		if(get_internet()){
			toastshow(getText(R.string.all_message2).toString());
			return;
		}
		String  url = getResources().getString(R.string.twoserver)+"en_m_save_dvc_id";
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		String send_key="";
		try {
			obj.put("strValue3",did);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			send_key = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", send_key);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(twocookiestore);
		client.setTimeout(60000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
					
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				String result="";
				if(response!=null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject objbase= obj.getJSONObject("base");
	
					String xmsg=objbase.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");
						startActivity(intent);
					}
					if(xmsg.toString().equals("Ok")){
						logintime=System.currentTimeMillis();
						otpget();
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * Returns true when offline. If mobile network info or its state is missing, only Wi-Fi
	 * decides; otherwise a connected mobile or Wi-Fi network counts as online. Any exception, such
	 * as a null Wi-Fi NetworkInfo, returns false, so the caller goes ahead with its request.
	 */
	public boolean get_internet(){//인터넷에 연결되어 있지 않으면 true
    	try {
		    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null){
		    	return !(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
		    }
		    return !(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);	
    	} catch (Exception e) {
    		return false;
    	}
	}
}
