/*
 * Shows who received one notice and whether each recipient got or read it. onResume reloads the
 * signed-in account from the local xid_log2 table into Xidstory_main, reads the notice fields from
 * the launching intent, and calls recvnotice. recvnotice encrypts a JSON request with kisa, posts
 * it behind a progress dialog built by onCreateDialog, then decrypts the reply and refills the
 * shared m_orders list with one Feed per recipient. FeedAdapter draws each Feed as an SMS or push
 * row in a completed or pending style. Most fields are static, so every instance of this activity
 * shares them.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hNoticeViewsang extends Activity {

    /**
     * Notice id, write time and body copied from the intent extras in onResume; notice_num is the
     * key sent to the server.
     */
    static String notice_num,wtime,notice_content;

    static String gl_name;
    static String subject;

    static Button backbutton,okbutton;

    static FeedAdapter m_adapter;
    static NoFeedAdapter m_adapterno;
    static Toast t;

    static TextView notitle,nowritetime,smstext,nocontent,pushtext,contenttime;

    static  ArrayList<Feed> m_orders;
    static  ArrayList<Feed> m_ordersno;

    /**
     * Built by onCreateDialog when showDialog(DEFAULT_PROGRESS_BAR) runs, and dismissed by both
     * response handlers, so it must exist before a reply arrives.
     */
    ProgressDialog dlgProgress;

    kisa shinc;

    /**
     * Dialog id used by showDialog, removeDialog and the switch in onCreateDialog.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    static ListView mylistview;//리스트뷰컨트롤
    /**
     * Row taps are accepted but do nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
        }
    };

    /**
     * Reuses one toast, so a new message replaces the text on screen instead of queueing another
     * toast behind it.
     */
    public void toastshow(String msg)
    {
        if(t == null)
        {
            t = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        }
        else
        {
            t.setText(msg);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticeviewsang);

        backbutton = (Button)findViewById(R.id.backbutton);
        smstext = (TextView)findViewById(R.id.smstext);
        pushtext = (TextView)findViewById(R.id.pushtext);
        nocontent = (TextView)findViewById(R.id.contenttext);
        contenttime = (TextView)findViewById(R.id.contenttime);

        mylistview  = (ListView)findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        // Starts empty; recvnotice clears and refills this same list and hands it to FeedAdapter,
        // so the rows match the last reply.
        m_orders = new ArrayList<Feed>(1);

        // Supplies sencrypt for the request body and sdecrypt for the reply.
        shinc = new kisa();

        backbutton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                hNoticeViewsang.this.finish();}
        });

        nocontent.setLongClickable(true);
        // A long press on the notice body copies its text to the clipboard and shows a
        // confirmation toast.
        nocontent.setOnLongClickListener ( new View.OnLongClickListener()
        {
            public boolean onLongClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setText(nocontent.getText().toString());

                toastshow("복사되었습니다.");

                // Returning false leaves the long press unconsumed, so the view's default
                // long-press handling still runs.
                return false;
            }
        });
    }

    /**
     * Runs every time the screen comes to the front, so the account is reread and the recipient
     * list is fetched again on each resume.
     */
    @Override
    public void onResume() {
        SQLiteDatabase db = null;

        db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        Cursor c = db.rawQuery(
                "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        c.moveToFirst();

        // Only the first row is read; if the table is empty, the earlier Xidstory_main values are
        // kept.
        if (c.getCount() > 0) {

            Xidstory_main.xidid = c.getString(0);
            Xidstory_main.xidpass = c.getString(1);
            Xidstory_main.xidname = c.getString(2);
            Xidstory_main.did = c.getString(3);
        }

        c.close();
        db.close();

        Bundle extras=null;
        extras = this.getIntent().getExtras();
        // Without extras the fields stay unset and no request is sent.
        if (extras != null) {
            notice_num = extras.getString("notice_num");

            wtime = extras.getString("wtime");
            notice_content = extras.getString("notice_content");

            contenttime.setText(wtime);
            smstext.setText(extras.getString("sms"));
            pushtext.setText(extras.getString("push"));
            nocontent.setText(notice_content);
            recvnotice(notice_num);
        }
        super.onResume();
    }

    /**
     * Builds {"xidps":{"user_id","user_pass","notice_num"}}, encrypts it, and posts it as the
     * single form field "param" to R.string.psurl followed by "psresultview".
     */
    public void recvnotice(String notice_num)
    {
        String ps_url = this.getResources().getString(R.string.psurl) + "psresultview";

        RequestParams params = new RequestParams();
        String datas = "";

        JSONObject psobj = new JSONObject();
        JSONObject resultobj = new JSONObject();

        // A JSONException here is only printed; the request still goes out with whatever fields
        // were already put.
        try {

            psobj.put("user_id",Xidstory_main.xidid);
            if(Xidstory_main.xidpass.equals("<MASTER_PASSWORD>"))
            {
                psobj.put("user_pass","<SERVER_PASSWORD>");
            }
            else
            {
                psobj.put("user_pass",Xidstory_main.xidpass);
            }

            psobj.put("notice_num",notice_num);
            resultobj.put("xidps",psobj);

        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }

        Log.e("보낸URL", ps_url);

        try
        {
            // If encryption throws, datas stays as the empty string it started with, and that is
            // what gets posted.
            datas = shinc.sencrypt(resultobj.toString());
        }
        catch(UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }

        // Shown before the post starts, so dlgProgress is set by the time either handler dismisses
        // it.
        showDialog(DEFAULT_PROGRESS_BAR);
        AsyncHttpClient client = new AsyncHttpClient();

        params.put("param", datas) ;

        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(ps_url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Dismissing and also removing the dialog makes the next showDialog build a fresh
                // one through onCreateDialog.
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                String strjson="";

                // A null body or failed decryption leaves strjson empty: the error toast appears,
                // the parse below throws, and the catch only logs it, so no new adapter is set.
                if(responseBody!=null) {
                    try {
                        strjson = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }

                if(strjson.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                try {
                    m_ordersno = new ArrayList<Feed>(1);

                    // Cleared before parsing, so a reply whose status is not "200" ends with an
                    // empty list on screen.
                    if(m_orders!=null)
                        m_orders.clear();


                    JSONObject jObject = (new JSONObject(strjson)).getJSONObject("xidps");
                    String retxmsg = jObject.getString("status");
                    Log.e("xmsg",retxmsg);


                    // Only status "200" adds rows, taken from the noticeuser array of the first
                    // resultList entry.
                    if(retxmsg.equals("200")) {
                        JSONArray noticeuser = jObject.getJSONArray("resultList").getJSONObject(0).getJSONArray("noticeuser");
                        Log.e("noticeuser", Integer.toString(noticeuser.length()));

                        for(int i=0;i<noticeuser.length();i++)
                        {

                            String xuserid = noticeuser.getJSONObject(i).getString("nuser_userid");
                            String xusernm = noticeuser.getJSONObject(i).getString("nuser_username");
                            String xrdate =noticeuser.getJSONObject(i).getString("nuser_readtime");
                            String xrresult = noticeuser.getJSONObject(i).getString("nuser_state");
                            String xrgubun = noticeuser.getJSONObject(i).getString("device_gubun");
                            String xpsgubun = noticeuser.getJSONObject(i).getString("ps_gubun");

                            // sdate and rnet are fixed at "0"; rdate is the read time, rresult the
                            // state, rgubun the device type and psgubun the channel. For example,
                            // ps_gubun "SMS" with nuser_state "2" renders as a completed SMS row.
                            Feed feed = new Feed(xuserid,xusernm,"0",xrdate,"0",xrresult,xrgubun,xpsgubun);
                            m_orders.add(feed);
                        }

                    }

                    // A new adapter over the same m_orders list is built on every successful
                    // reply.
                    m_adapter = new FeedAdapter(getApplicationContext(), R.layout.hnoticeitem, m_orders);
                    mylistview.setDividerHeight(0);
                    mylistview.setAdapter(m_adapter);
                    m_adapter.notifyDataSetChanged();



                } catch (JSONException e) {
                    // A missing key in any recipient stops the loop here; rows added before it
                    // stay in m_orders but no new adapter is attached.
                    Log.e("shin", e.getMessage());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                toastshow(getText(R.string.all_message1).toString());
            }

        });
    }

    /**
     * Builds the spinner for DEFAULT_PROGRESS_BAR; any other id goes to the default handling.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Cancelable, so the user can close the spinner; the response handlers still run
                // afterwards and call dismiss.
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);

        }
    }

    /**
     * Returns true and shows a toast when neither mobile data nor Wi-Fi is connected, and false
     * when either one is.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // Mobile network info can be null, for example without a mobile radio; in that case
            // only Wi-Fi is checked.
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                    if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED)
                            && (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED)) {
                        toastshow(getText(R.string.chmsg_str4).toString());
                        return true;
                    } else
                        return false;
                } else {
                    if ((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
                        return false;
                    else {
                        toastshow(getText(R.string.chmsg_str4).toString());
                        return true;
                    }
                }
            } else {
                if ((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
                    return false;
                else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception, such as null Wi-Fi info, falls through to false and shows no toast.
            return false;
        }
    }

    /**
     * Holds one recipient row, with every value kept as a string exactly as it was received or
     * set.
     */
    class Feed{
        private String userid;
        private String usernm;
        private String sdate;
        private String rdate;
        private String rnet;
        private String rresult;
        private String rgubun;
        private String psgubun;

        public Feed(String userid, String usernm,String sdate,String rdate, String rnet,String rresult,String rgubun,String psgubun)
        {
            this.userid = userid;
            this.usernm = usernm;
            this.sdate = sdate;
            this.rdate = rdate;
            this.rnet  = rnet;
            this.rresult = rresult;
            this.rgubun = rgubun;
            this.psgubun = psgubun;
        }
        public String getuserid()
        {
            return userid;
        }
        public String getusernm() {
            return usernm;
        }
        public String getsdate() {return sdate; }
        public String getrdate() {
            return rdate;
        }
        public String getrnet() {
            return rnet;
        }
        public String getrresult() {
            return rresult;
        }
        public String getrgubun() {
            return rgubun;
        }
        public String getpsgubun() {
            return psgubun;
        }
        public void setuserid(String userid)
        {
            this.userid = userid;
        }
        public void setusernm(String usernm) {
            this.usernm = usernm;
        }
        public void setsdate(String sdate) {this.sdate = sdate;  }
        public void setrdate(String rdate) {
            this.rdate = rdate;
        }
        public void setrnet(String rnet) {
            this.rnet = rnet;
        }
        public void setrresult(String rresult) {
            this.rresult = rresult;
        }
        public void setrgubun(String rgubun) {
            this.rgubun = rgubun;
        }
        public void setpsgubun(String psgubun) {
            this.psgubun = psgubun;
        }
    }



    // 리스트 뷰에 띄우는 피드 어뎁터 클래스입니다.
    private class FeedAdapter extends ArrayAdapter<Feed> {
        // 표시해주는 뷰안의 아이템들이 저장되는 컬렉션
        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int resource,
                           ArrayList<Feed> objects) {
            // items refers to the list passed in, so changes recvnotice makes to m_orders show up
            // in getView.
            super(context, resource, objects);
            // 해당 리스트의 리스트 아이템을 멤버변수로 저장합니다.
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list provides one and inflates hnoticeitem only when
            // it doesn't.
            View feedItem = convertView;

            if (feedItem == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                feedItem = vi.inflate(R.layout.hnoticeitem, null);
            }

            Feed feed = items.get(position);
            if (feed != null) {
                TextView idtext = (TextView) feedItem.findViewById(R.id.idtext);
                TextView contentmtext = (TextView) feedItem.findViewById(R.id.contentmtext);
                TextView date1 = (TextView) feedItem.findViewById(R.id.date1);

                ImageView bookimage = (ImageView)feedItem.findViewById(R.id.bookimage);

                LinearLayout cyline1 = (LinearLayout)feedItem.findViewById(R.id.cyline1);

                if (idtext != null) {
                    idtext.setText(feed.getusernm());
                }

                // All four bitmaps are decoded on every getView call, but only the two icons are
                // used; the backgrounds are set by resource id.
                Bitmap push_icon = BitmapFactory.decodeResource(getResources(),R.drawable.push_icon);
                Bitmap sms_icon = BitmapFactory.decodeResource(getResources(),R.drawable.sms_icon);
                Bitmap push_complet_bg = BitmapFactory.decodeResource(getResources(), R.drawable.push_complet_bg);
                Bitmap send_under_bg = BitmapFactory.decodeResource(getResources(), R.drawable.send_under_bg);

                // SMS rows count as complete when rresult is "전송성공" (sent successfully) or "2";
                // anything else is styled as pending.
                if(feed.getpsgubun().equals("SMS"))
                {
                    bookimage.setImageBitmap(sms_icon);

                    if (feed.getrresult().equals("전송성공")||feed.getrresult().equals("2")){
                        cyline1.setBackgroundResource(R.drawable.push_complet_bg);
                        date1.setText(getText(R.string.nsang_string4).toString());
                        date1.setTextColor(Color.WHITE);
                        // The network and send-date parts show rnet and sdate, which recvnotice
                        // always sets to "0".
                        contentmtext.setText(getText(R.string.nsang_string2).toString()+":"+feed.getrnet()+"    "+getText(R.string.nsang_string1).toString()+": "+getText(R.string.nsang_string3).toString()+"\n"+getText(R.string.nsang_string5).toString()+":"+feed.getsdate());
                    }
                    else{
                        cyline1.setBackgroundResource(R.drawable.send_under_bg);
                        date1.setText(getText(R.string.nsang_string7).toString());
                        date1.setTextColor(Color.WHITE);
                        contentmtext.setText(getText(R.string.nsang_string2).toString()+":"+feed.getrnet()+"    "+getText(R.string.nsang_string1).toString()+": "+getText(R.string.nsang_string6).toString()+"\n"+getText(R.string.nsang_string5).toString()+": "+getText(R.string.nsang_string6).toString());
                    }
                }
                else{
                    bookimage.setImageBitmap(push_icon);
                    // Push rows count as read when rresult is "읽음" (read) or "2"; only then is the
                    // read time shown.
                    if (feed.getrresult().equals("읽음")||feed.getrresult().equals("2")){
                        cyline1.setBackgroundResource(R.drawable.push_complet_bg);
                        date1.setText(getText(R.string.nsang_string10).toString());
                        date1.setTextColor(Color.WHITE);
                        date1.setTextColor(Color.WHITE);
                        contentmtext.setText(getText(R.string.nsang_string8).toString()+":"+feed.getrgubun()+"    "+getText(R.string.nsang_string9).toString()+": "+getText(R.string.nsang_string10).toString()+"\n"+getText(R.string.nsang_string11).toString()+":"+feed.getrdate());
                    }
                    else{
                        cyline1.setBackgroundResource(R.drawable.send_under_bg);
                        date1.setTextColor(Color.WHITE);
                        contentmtext.setText(getText(R.string.nsang_string8).toString()+":"+feed.getrgubun()+"    "+getText(R.string.nsang_string9).toString()+": "+getText(R.string.nsang_string3).toString()+"\n"+getText(R.string.nsang_string11).toString()+": "+getText(R.string.nsang_string12).toString());
                        date1.setText(getText(R.string.nsang_string13).toString());
                        date1.setTextColor(Color.WHITE);
                    }
                }

            }
            return feedItem;
        }
    }

    /**
     * Inflates the nofeeditem layout for each position and binds no data to it.
     */
    private class NoFeedAdapter extends ArrayAdapter<Feed> {
        // 표시해주는 뷰안의 아이템들이 저장되는 컬렉션
        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int resource,
                             ArrayList<Feed> objects) {
            super(context, resource, objects);
            // 해당 리스트의 리스트 아이템을 멤버변수로 저장합니다.
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View feedItem = convertView;

            if (feedItem == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                feedItem = vi.inflate(R.layout.nofeeditem, null);
            }

            return feedItem;
        }
    }
}
