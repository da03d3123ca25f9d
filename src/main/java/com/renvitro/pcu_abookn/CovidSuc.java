/*
 * Shows a result screen. In onResume it reads today's row from the covid_suc table and fills three
 * text views from it. The title image is loaded through Glide. A main-thread Handler cycles
 * proimage through 42 drawable frames: each message shows one frame and schedules the next 90 ms
 * later, so the loop runs until onPause or onDestroy removes pending messages. The back key is
 * ignored, so leaving goes through the OK button.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CovidSuc extends Activity {
    /**
     * Index of the next frame, from 0 to 41. Being static, it is shared by all instances, so a
     * recreated screen continues from the last frame shown.
     */
    static int anicount;
    Handler anihandlera;


    // 화면 UI
    public Button okbtn;
    public TextView ktext,talktext,talktext2,talktext22;
    static ImageView proimage,titleimage;

    // Toast 변수
    static Toast t;
    public void toastshow(String msg){
        if(t==null) {
            t=Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }else{
            t.setText(msg);
        }
        t.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.covidsuc);
        // =========================== 변수 선언 ===========================
        okbtn=findViewById(R.id.okbtn);
        talktext=findViewById(R.id.talktext);
        talktext2=findViewById(R.id.talktext2);
        talktext22=findViewById(R.id.talktext22);
        ktext=findViewById(R.id.ktext);
        titleimage=findViewById(R.id.titleimage);

        ImageView image= findViewById(R.id.titleimage);
        // Glide loads the covid_title drawable into a target wrapping the title view.
        GlideDrawableImageViewTarget imgtarget = new GlideDrawableImageViewTarget(image);
        Glide.with(this).load(R.drawable.covid_title).into(imgtarget);
        // -------------------------- 변수 선언 ---------------------------
        // =========================== 클릭 이벤트 ===========================
        // 확인 버튼 클릭시
        okbtn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // -------------------------- 클릭 이벤트 ---------------------------
        anihandlera = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                Bitmap b=null;
                // Maps frame index n to drawable covid_(n+1), so case 0 is covid_1 and case 41 is
                // covid_42. Any value outside 0..41 leaves b null.
                switch (anicount) {
                    case 0:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_1);
                        break;
                    case 1:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_2);
                        break;
                    case 2:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_3);
                        break;
                    case 3:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_4);
                        break;
                    case 4:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_5);
                        break;
                    case 5:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_6);
                        break;
                    case 6:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_7);
                        break;
                    case 7:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_8);
                        break;
                    case 8:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_9);
                        break;
                    case 9:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_10);
                        break;
                    case 10:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_11);
                        break;
                    case 11:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_12);
                        break;
                    case 12:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_13);
                        break;
                    case 13:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_14);
                        break;
                    case 14:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_15);
                        break;
                    case 15:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_16);
                        break;
                    case 16:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_17);
                        break;
                    case 17:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_18);
                        break;
                    case 18:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_19);
                        break;
                    case 19:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_20);
                        break;
                    case 20:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_21);
                        break;
                    case 21:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_22);
                        break;
                    case 22:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_23);
                        break;
                    case 23:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_24);
                        break;
                    case 24:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_25);
                        break;
                    case 25:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_26);
                        break;
                    case 26:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_27);
                        break;
                    case 27:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_28);
                        break;
                    case 28:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_29);
                        break;
                    case 29:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_30);
                        break;
                    case 30:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_31);
                        break;
                    case 31:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_32);
                        break;
                    case 32:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_33);
                        break;
                    case 33:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_34);
                        break;
                    case 34:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_35);
                        break;
                    case 35:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_36);
                        break;
                    case 36:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_37);
                        break;
                    case 37:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_38);
                        break;
                    case 38:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_39);
                        break;
                    case 39:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_40);
                        break;
                    case 40:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_41);
                        break;
                    case 41:
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.covid_42);
                        break;
                }
                anicount++;
                // Wraps after the last frame. At 41 it shows covid_42, then anicount becomes 42,
                // which is over 41, so it resets to 0. A full cycle is 42 × 90 = 3780 ms.
                if(anicount>41){
                    anicount=0;
                }
                proimage.setImageBitmap(b);
                // Reposts message what=0 to itself. This self-scheduling keeps the animation
                // going, and removeMessages(0) is what stops it.
                anihandlera.sendEmptyMessageDelayed(0, 90);
            }
        };

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending frame message so the loop stops.
        anihandlera.removeMessages(0);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the loop on pause keeps frames from being decoded while the screen is not
        // visible.
        anihandlera.removeMessages(0);
    }


    @Override
    public void onResume(){
        super.onResume();
        long now = System.currentTimeMillis();
        Date mReDate = new Date(now);
        // Formats the current time as an eight-digit yyyyMMdd string. That string must match how
        // cdate is stored for today's row to be found.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        String today = mSimpleDateFormat.format(mReDate);

        SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        // Creating the table if it is missing means the query below returns no rows on a fresh
        // database, instead of failing.
        db.execSQL("create table if not exists covid_suc(sun INTEGER PRIMARY KEY AUTOINCREMENT,cdate TEXT,ctime TEXT,yoil TEXT,b_cd TEXT,b_nm TEXT,c_nm TEXT,in_out TEXT,vtext1 TEXT,vtext2 TEXT,vtext3 TEXT);");
        Cursor swidcursor=db.rawQuery("select * from covid_suc where cdate='" + today + "'",null);
        // Only the first row the query returns is used. When there is no row for today, the texts
        // keep their layout values; the getCount check keeps the empty cursor from being read.
        swidcursor.moveToFirst();
        if(swidcursor.getCount()!=0){
             // Reads by column index in schema order, which is 0 sun, 8 vtext1, 9 vtext2, 10
             // vtext3. So ktext gets vtext2, talktext gets vtext3 and talktext22 gets vtext1;
             // changing the column order breaks this mapping.
             ktext.setText(swidcursor.getString(9));
             talktext.setText(swidcursor.getString(10));
             talktext22.setText(swidcursor.getString(8));

        }
        swidcursor.close();
        db.close();
    }


    @Override
    protected void onSaveInstanceState ( Bundle outState){
        super.onSaveInstanceState(outState);
    }


    /**
     * The empty body swallows the back key, so only the OK button closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
