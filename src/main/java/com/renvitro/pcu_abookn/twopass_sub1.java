/*
 * Registers a six-digit numeric password, entered twice on an on-screen keypad, and stores it in
 * table twopasssub of the xid_menu database. Ten digit buttons append to sutext and subtn11
 * removes its last digit. After every press, chkbtn caps the entry at six digits and shows one dot
 * image per digit. At six digits it either keeps the entry as the first copy in sutext2 or
 * compares it with that copy. On a match the keypad is locked, the password is saved under subno
 * '1' and subno '0' is set to '1'; on a mismatch both copies are dropped and entry starts over.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class twopass_sub1 extends Activity implements View.OnTouchListener {
    ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * sutext holds the digits typed so far, and sutext2 holds the first full six-digit entry,
     * empty until one is made. Both are static, so they outlive an activity instance and are reset
     * at the end of onCreate.
     */
    static String sutext="",sutext2="";
    static Button backbutton, okbutton;
    static TextView mtext1,mtext2;
    static ImageView pimg1,pimg2,pimg3,pimg4,pimg5,pimg6;
    static Button subtn1,subtn2,subtn3,subtn4,subtn5,subtn6,subtn7,subtn8,subtn9,subtn10,subtn11;
    /**
     * One toast per class, reused across calls; it is built on this activity's context the first
     * time toastshow runs.
     */
    static Toast cachedToast;

    //토스트 메시지 함수
    public void toastshow(String msg) {
        if (cachedToast == null) {
            // Reusing the toast swaps its text, so several quick messages replace each other
            // instead of stacking up.
            cachedToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            cachedToast.setText(msg);
        }
        cachedToast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //레이아웃 적용
        setContentView(R.layout.twopass_sub1);
        backbutton = findViewById(R.id.backbutton);
        okbutton = findViewById(R.id.okbutton);
        pimg1 = findViewById(R.id.pimg1);
        pimg2 = findViewById(R.id.pimg2);
        pimg3 = findViewById(R.id.pimg3);
        pimg4 = findViewById(R.id.pimg4);
        pimg5 = findViewById(R.id.pimg5);
        pimg6 = findViewById(R.id.pimg6);
        subtn1 = findViewById(R.id.subtn1);
        subtn2 = findViewById(R.id.subtn2);
        subtn3 = findViewById(R.id.subtn3);
        subtn4 = findViewById(R.id.subtn4);
        subtn5 = findViewById(R.id.subtn5);
        subtn6 = findViewById(R.id.subtn6);
        subtn7 = findViewById(R.id.subtn7);
        subtn8 = findViewById(R.id.subtn8);
        subtn9 = findViewById(R.id.subtn9);
        subtn10 = findViewById(R.id.subtn10);
        subtn11 = findViewById(R.id.subtn11);
        // All six dots start hidden to match the empty entry.
        pimg1.setVisibility(View.GONE);
        pimg2.setVisibility(View.GONE);
        pimg3.setVisibility(View.GONE);
        pimg4.setVisibility(View.GONE);
        pimg5.setVisibility(View.GONE);
        pimg6.setVisibility(View.GONE);
        mtext1 = findViewById(R.id.mtext1);
        mtext2 = findViewById(R.id.mtext2);
        // Back and ok both finish without setting a result, whether or not a password has been
        // saved.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each digit button appends its digit and then calls chkbtn to redraw the dots and act on
        // a full entry.
        subtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "1";
                chkbtn();
            }
        });
        subtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "2";
                chkbtn();
            }
        });
        subtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "3";
                chkbtn();
            }
        });
        subtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "4";
                chkbtn();
            }
        });
        subtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "1";
                chkbtn();
            }
        });
        subtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "5";
                chkbtn();
            }
        });
        subtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "6";
                chkbtn();
            }
        });
        subtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "7";
                chkbtn();
            }
        });
        subtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "8";
                chkbtn();
            }
        });
        subtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sutext = sutext + "9";
                chkbtn();
            }
        });
        subtn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subtn10 supplies the digit 0, so the keypad covers 0 through 9.
                sutext = sutext + "0";
                chkbtn();
            }
        });
        // subtn11 works as backspace rather than as a digit.
        subtn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check keeps backspace on an empty entry from calling substring with
                // an end index of -1; chkbtn still runs so the dots match the shorter entry.
                if (sutext.length()>0) {
                    sutext = sutext.substring(0,sutext.length()-1);
                }
                chkbtn();
            }
        });
        // Clearing here matters because the static values would otherwise carry a partial or first
        // entry over from an earlier visit to this screen.
        sutext = ""; sutext2="";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs after every key press in a fixed order: cap the entry, redraw the dots, then act on a
     * complete entry. The reset branches below can therefore hide the dots the switch has just
     * shown.
     */
    public void chkbtn() {
        // Caps the entry at six characters, so "1234567" would become "123456"; full six-digit
        // entries are consumed below, so this only guards the limit.
        if (sutext.length()>6) {
            sutext = sutext.substring(0,6);
        }
        // For an entry of N digits, dots pimg1 through pimgN are shown and the rest hidden; for
        // example, 3 digits show pimg1 to pimg3.
        switch(sutext.length()) {
            case 0:
                pimg1.setVisibility(View.GONE);
                pimg2.setVisibility(View.GONE);
                pimg3.setVisibility(View.GONE);
                pimg4.setVisibility(View.GONE);
                pimg5.setVisibility(View.GONE);
                pimg6.setVisibility(View.GONE);
                break;
            case 1:
                pimg1.setVisibility(View.VISIBLE);
                pimg2.setVisibility(View.GONE);
                pimg3.setVisibility(View.GONE);
                pimg4.setVisibility(View.GONE);
                pimg5.setVisibility(View.GONE);
                pimg6.setVisibility(View.GONE);
                break;
            case 2:
                pimg1.setVisibility(View.VISIBLE);
                pimg2.setVisibility(View.VISIBLE);
                pimg3.setVisibility(View.GONE);
                pimg4.setVisibility(View.GONE);
                pimg5.setVisibility(View.GONE);
                pimg6.setVisibility(View.GONE);
                break;
            case 3:
                pimg1.setVisibility(View.VISIBLE);
                pimg2.setVisibility(View.VISIBLE);
                pimg3.setVisibility(View.VISIBLE);
                pimg4.setVisibility(View.GONE);
                pimg5.setVisibility(View.GONE);
                pimg6.setVisibility(View.GONE);
                break;
            case 4:
                pimg1.setVisibility(View.VISIBLE);
                pimg2.setVisibility(View.VISIBLE);
                pimg3.setVisibility(View.VISIBLE);
                pimg4.setVisibility(View.VISIBLE);
                pimg5.setVisibility(View.GONE);
                pimg6.setVisibility(View.GONE);
                break;
            case 5:
                pimg1.setVisibility(View.VISIBLE);
                pimg2.setVisibility(View.VISIBLE);
                pimg3.setVisibility(View.VISIBLE);
                pimg4.setVisibility(View.VISIBLE);
                pimg5.setVisibility(View.VISIBLE);
                pimg6.setVisibility(View.GONE);
                break;
            case 6:
                pimg1.setVisibility(View.VISIBLE);
                pimg2.setVisibility(View.VISIBLE);
                pimg3.setVisibility(View.VISIBLE);
                pimg4.setVisibility(View.VISIBLE);
                pimg5.setVisibility(View.VISIBLE);
                pimg6.setVisibility(View.VISIBLE);
                break;
        }
        // Worked flow: typing 123456 with sutext2 empty moves it to sutext2 and clears sutext.
        // Typing 123456 again matches and saves, while typing 123450 instead clears both copies
        // and asks for six digits from the start.
        if (sutext.length()==6){
            if (sutext2.equals("")) {
                sutext2 = sutext;
                sutext = "";
                pimg1.setVisibility(View.GONE);
                pimg2.setVisibility(View.GONE);
                pimg3.setVisibility(View.GONE);
                pimg4.setVisibility(View.GONE);
                pimg5.setVisibility(View.GONE);
                pimg6.setVisibility(View.GONE);
                mtext2.setText("동일한 비밀번호를 한번더 입력해 주세요");
            } else {
                if (sutext2.equals(sutext)) {
                    mtext2.setText("비밀번호가 등록 되었습니다.");
                    // Disabling every key, backspace included, stops further input after a
                    // successful registration; only back and ok still respond.
                    subtn1.setEnabled(false);
                    subtn2.setEnabled(false);
                    subtn3.setEnabled(false);
                    subtn4.setEnabled(false);
                    subtn5.setEnabled(false);
                    subtn6.setEnabled(false);
                    subtn7.setEnabled(false);
                    subtn8.setEnabled(false);
                    subtn9.setEnabled(false);
                    subtn10.setEnabled(false);
                    subtn11.setEnabled(false);
                    // Opening with create-if-absent lets the first registration on a device work
                    // when no table exists yet.
                    SQLiteDatabase xid_menu = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    xid_menu.execSQL("create table if not exists twopasssub(" +
                            "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "subno TEXT," +
                            "subvalue TEXT," +
                            "gita TEXT" +
                            ");"
                    );
                    // Both branches end by inserting one subno '1' row, and the delete beforehand
                    // removes every earlier subno '1' row, so the table ends up with a single
                    // password row.
                    Cursor tpread = xid_menu.rawQuery("select * from twopasssub where subno='1'",null);
                    tpread.moveToFirst();
                    if (tpread.getCount()>0){
                        xid_menu.execSQL("delete from twopasssub where subno='1'");
                        xid_menu.execSQL("insert into twopasssub(subno,subvalue) values('1','" + sutext + "');");
                    } else {
                        xid_menu.execSQL("insert into twopasssub(subno,subvalue) values('1','" + sutext + "');");
                    }
                    tpread.close();
                    // Row subno '0' is replaced with value '1'; the pattern registration screen
                    // writes '2' into the same row, so it holds the value from whichever
                    // registration ran last.
                    xid_menu.execSQL("delete from twopasssub where subno='0'");
                    xid_menu.execSQL("insert into twopasssub(subno,subvalue) values('0','1');");
                    xid_menu.close();
                } else {
                    // A mismatch drops both copies, not just the second, so the user must enter
                    // the password twice again.
                    toastshow("비밀번호가 일치하지 않습니다. 다시 등록해주세요");
                    mtext2.setText("비밀번호 6자리를 입력해 주세요");
                    pimg1.setVisibility(View.GONE);
                    pimg2.setVisibility(View.GONE);
                    pimg3.setVisibility(View.GONE);
                    pimg4.setVisibility(View.GONE);
                    pimg5.setVisibility(View.GONE);
                    pimg6.setVisibility(View.GONE);
                    sutext2="";
                    sutext = "";
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
