/*
 * Consent screen in front of the covidpri flow. With the checkbox ticked, the send button records
 * an "ok" row in privacycovid, closes this screen, and checks whether covidpri holds any rows. If
 * covidpri is empty it opens CovidPri, and otherwise CovidView. With the box unticked, it only
 * shows a prompt.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

public class CovidStart extends Activity {
    static CheckBox sortchk1;
    // 화면 UI
    static Button backbutton,sendbtn;
    kisa shinc;
    Toast t=null;
    /**
     * Keeps one Toast per instance, so repeated taps without consent update a single centred
     * message.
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
        setContentView(R.layout.covidstart);

        backbutton=findViewById(R.id.backbutton);
        sendbtn=findViewById(R.id.sendbtn);

        // =========================== 클릭 이벤트 ===========================
        // 뒤로 가기 버튼 클릭시
        backbutton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Looked up before the send listener is set, since the listener reads it on every tap.
        sortchk1=findViewById(R.id.checkm1);
        sendbtn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(sortchk1.isChecked()){
                    SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    db.execSQL("CREATE TABLE if not exists privacycovid(privacy TEXT,gita TEXT)");
                    // Each accepted tap inserts another consent row. Nothing checks for an
                    // existing one, and gita stays null.
                    db.execSQL("insert into privacycovid(privacy) values(\"ok\")");

                    boolean rflag=false;
                    // Uses the same schema as CovidPri, so the count query below works even before
                    // CovidPri has ever saved.
                    db.execSQL("create table if not exists covidpri(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,department_name TEXT,tel_no TEXT,memo TEXT);");
                    Cursor covidpricursor=db.rawQuery("select * from covidpri",null);
                    // Zero rows means no profile has been saved yet, so rflag routes to CovidPri.
                    if(covidpricursor.getCount()==0){
                        rflag=true;
                    }
                    covidpricursor.close();
                    db.close();
                    // finish() only schedules closing, so the startActivity call below still runs,
                    // and this screen is left out of the back stack.
                    finish();
                    if(rflag){
                        Intent intent = new Intent(getApplicationContext(), CovidPri.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getApplicationContext(), CovidView.class);
                        startActivity(intent);
                    }
                }else{
                    toastshow("개인정보 수집이용에 동의 해주세요");
                }
            }
        });
        // -------------------------- 클릭 이벤트 ---------------------------
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
