/*
 * Lets the user enter a name and department, prefilled from the Xidstory_main statics, and on OK
 * saves them as one row of the covidpri table in the xid_menu database, then closes. send() is a
 * separate path that posts the name and phone fields as JSON to a server endpoint. When the reply
 * says "Ok", it reveals the hidden verification section and keeps the returned otp. The views live
 * in static fields, so the network callback and the click handlers all work on whichever instance
 * last ran onCreate.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CovidPri extends Activity {
    /**
     * Container for the verification section. onCreate hides it, and only a successful "Ok" reply
     * in send() makes it visible again.
     */
    static LinearLayout centermainlined611;
    kisa shinc;
    /**
     * Code taken from the server reply in send(). It stays empty until such a reply arrives.
     */
    String otp="";

    // 화면 UI
    static Button backbutton, okbutton;
    static EditText medit1,medit2,medit3,medit4;
    static CheckBox sortchk1;
    Toast t=null;
    /**
     * Reuses one Toast per activity instance, so a second message replaces the text of the first
     * instead of queueing a new toast. The toast sits centred, 100 px below the middle.
     */
    public void toastshow(String msg){
        if(t==null) {
            t=Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        }else{
            t.setText(msg);
        }
        t.setGravity(Gravity.CENTER,0,100);
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.covidpri);

        backbutton=findViewById(R.id.backbutton);
        okbutton=findViewById(R.id.okbutton);
        medit1=findViewById(R.id.medit1);
        medit2=findViewById(R.id.medit2);
        medit3=findViewById(R.id.medit3);
        medit4=findViewById(R.id.medit4);

        centermainlined611=findViewById(R.id.centermainlined611);
        // Hides the verification section and its input at start. The reply handler in send() makes
        // both visible again.
        centermainlined611.setVisibility(View.GONE);
        medit4.setVisibility(View.GONE);

        // A field is prefilled only when the stored value is non-empty. Otherwise the layout's own
        // text is kept.
        if(!Xidstory_main.xidname.equals("")){
            medit1.setText(Xidstory_main.xidname);
        }
        if(!Xidstory_main.xiddeptnm.equals("")){
            medit2.setText(Xidstory_main.xiddeptnm);
        }

        okbutton.setText("확  인");

        // =========================== 클릭 이벤트 ===========================
        // 뒤로 가기 버튼 클릭시
        backbutton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okbutton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Checks the name first, then the department, so only the first empty field is
                // reported and nothing is saved.
                if(medit1.getText().toString().equals("")){
                    toastshow("이름을 입력하세요");
                }else if(medit2.getText().toString().equals("")){
                    toastshow("소속을 입력하세요");
                }else {
                    // Three placeholders bind the id, name and department. tel_no is always
                    // written as a single space.
                    String insstr="insert into covidpri(sugang_student_id,sugang_student_name,department_name,tel_no) " +
                            "values(?,?,?,' ')";
                    SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    // Creating the table on demand lets the first save work on a fresh database.
                    // The schema matches the one CovidStart creates, and memo is left null.
                    db.execSQL("create table if not exists covidpri(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,department_name TEXT,tel_no TEXT,memo TEXT);");
                    // Xidstory_main.xidid goes through String.valueOf to fill the TEXT id column.
                    // Both form values are read at click time.
                    db.execSQL(insstr, new Object[]{String.valueOf(Xidstory_main.xidid), medit1.getText().toString(), medit2.getText().toString()});
                    db.close();
                    finish();
                }
            }
        });
        // -------------------------- 클릭 이벤트 ---------------------------
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    // 인증번호 전송
    public void send() {
        shinc=new kisa();
        JSONObject xparam = new JSONObject();
        try {
            xparam.put("sugang_student_name",medit1.getText());
            xparam.put("phone",medit3.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the rollserverurl string resource with a fixed path appended.
        String berurl=getResources().getString(R.string.rollserverurl)+"e_p_new/en_m_building_in_out_send_sms";
        RequestParams params = new RequestParams();
        Log.e("보낸값",xparam.toString());
        String xpobsstr;
        try {
            // If encoding fails, the request still goes out with an empty key.
            xpobsstr = shinc.sencrypt(xparam.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            xpobsstr = "";
        }
        params.put("key", xpobsstr);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent(Xidstory_main.useragentstr);
        // Requests time out after 25000 ms, that is 25 seconds.
        client.setTimeout(25000);
        client.post(berurl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // On a network or HTTP failure, shows the generic message and closes the screen.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response="";
                if(responseBody!=null){
                    try {
                        response = (shinc.sdecrypt(new String(responseBody)));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty response shows the message but does not return. new JSONObject("") then
                // throws, and the catch shows the same message, which the shared Toast simply
                // replaces.
                if(response.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                try {
                    JSONObject jModel = new JSONObject(response);
                    // Expects the reply as {"xidedu":{"xmsg":...},"result":{"otp":...}}. "result"
                    // is read only when xmsg is "Ok".
                    JSONObject jModel1 = jModel.getJSONObject("xidedu");
                    String xmsg=jModel1.getString("xmsg");
                    if(xmsg.toString().equals("Ok")){
                        jModel1 = jModel.getJSONObject("result");
                        String xotp=jModel1.getString("otp");
                        medit4.setVisibility(View.VISIBLE);
                        centermainlined611.setVisibility(View.VISIBLE);
                        otp=xotp;
                        okbutton.setText("확 인");
                    }else if(xmsg.toString().equals("Http403")){
                        toastshow("3분후에 다시 시도 할 수 있습니다.");
                    }else if(xmsg.toString().equals("Http410")){
                        toastshow("재시도 횟수를 초과 하였습니다.");
                    }
                } catch (JSONException e) {
                    toastshow(getText(R.string.all_message1).toString());
                }
            }
        });
    }
}
