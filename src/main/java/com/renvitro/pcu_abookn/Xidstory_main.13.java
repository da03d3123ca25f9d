package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
        View.OnTouchListener, SensorEventListener, View.OnClickListener {

    /**
     * Sent as the User-Agent header on both requests in this class.
     */
    public static String useragentstr = "androidv2.65";
    public static PersistentCookieStore myCookieStoremain;
    public static String xidid = "";
    public static String xidpass = "";//로그인 정보 넣는 곳
    public static long logouttime;
    kisa shinc;



    /**
     * Asks the server for a one-time key for the current login and then opens the intranet login
     * page in an external viewer. Opening only happens when the reply's xmsg is "Ok".
     */
    public void forwardintra() {
        Context de = getApplicationContext();
        String forwardapi = "e_p_new/en_my_id_security";
        String UrlText = MainURL(de, "") + forwardapi;
        RequestParams params2 = new RequestParams();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("sugang_student_id", xidid);
            // The stored password is URL-decoded before encryption, so xidpass is expected to hold
            // a URL-encoded value.
            jObject.put("b_cd", URLDecoder.decode(xidpass));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encstring = "";

        try {
            // The whole JSON payload goes out encrypted as the single "key" parameter. If
            // encryption throws, an empty key is sent.
            encstring = shinc.sencrypt(jObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params2.put("key", encstring);

        AsyncHttpClient client2 = new AsyncHttpClient();
        // Uses the shared cookie store so this request carries the session cookies kept there.
        // chkqruse sets no store.
        client2.setCookieStore(myCookieStoremain);
        // 25000 ms, which is 25 s. chkqruse uses the same value.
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
                // An empty or undecryptable reply shows the error message but processing goes on.
                // new JSONObject("") then throws and lands in the catch below.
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
                        // Redirect to login at most once every 10000 ms (10 s). logouttime is
                        // static, so the window is shared by every instance of this screen, and
                        // repeated NoLogin replies inside it start no new login screen.
                        if (System.currentTimeMillis() - logouttime > 10000) {
                            logouttime = System.currentTimeMillis();
                            Intent todintent = new Intent(getApplicationContext(), loginActivity.class);
                            todintent.putExtra("mode", "prelogin");
                            startActivity(todintent);
                        }
                    }
                    if (xmsg.toString().equals("Ok")) {//정상작동시
                        JSONObject result = jsonObject.getJSONObject("result");
                        // The returned key is passed on to en_forward together with the intranet
                        // target URL.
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
                // Any transport failure closes this screen after the message. The same applies in
                // chkqruse.
                toastshow(getText(R.string.all_message1).toString());
                Xidstory_main.this.finish();
            }
        });
    }


    /**
     * Ignores remsg and always returns 1.
     */
    public static int maineditchk(String remsg) {
        return 1;
    }


    /**
     * Fetches the attendance config list from the roll server, then uses the att_qr_use flag to
     * pick between the scanner and the notice about today's form.
     */
    public void chkqruse(final String todayt) {
        String serverurl = getResources().getString(R.string.rollserverurl);
        String replyurl = serverurl + "e_p_new/attend_config_list";
        AsyncHttpClient client2re = new AsyncHttpClient();
        client2re.setUserAgent(useragentstr);
        client2re.setTimeout(25000);
        // Posted with no parameters. The reply is decrypted the same way as in forwardintra.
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
                            // Only the first entry whose config_type is att_qr_use is used,
                            // because the break below ends the loop whatever its alpha is.
                            if (jArraycon.getJSONObject(j).getString("config_type").equals("att_qr_use")) {
                                String alphatext = jArraycon.getJSONObject(j).getString("alpha");
                                // alpha "1" opens the scanner and "0" shows the existing-form
                                // notice. Any other value does nothing.
                                if (alphatext.equals("1")) {
                                    Context sget = getApplicationContext();
                                    Intent scannor = new Intent(sget, CovidScaner.class);
                                    startActivity(scannor);
                                } else if (alphatext.equals("0")) {
                                    // todayt must have at least four characters, hour then minute,
                                    // or substring throws. For example, "0930" gives h "09" and m
                                    // "30".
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so other handlers still receive it.
        return false;
    }

    /**
     * Plain holder for one class entry. The arrays and the list are stored as the references
     * passed in, with no copy made. rnolist has a getter but no setter.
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

        public String getst() {
            return st;
        }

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
