/*
 * Registers an unlock pattern, drawn twice on a PatternLockView, and stores it in table twopasssub
 * of the xid_menu database. onComplete handles every finished drawing: the first is kept as a
 * string in ptno, and the second is compared with it. On a match the pattern is saved under subno
 * '2', row subno '0' is set to '2' and further drawing is disabled. On a mismatch ptno is cleared
 * and registration restarts. The back and ok buttons only close the screen.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

public class twopass_sub2 extends Activity implements View.OnTouchListener {
    ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;
    static PatternLockView mPatternLockView;
    /**
     * ptno holds the first drawing's string, and empty means no first drawing has been taken yet;
     * as an instance field it starts empty for every new screen.
     */
    String ptno = "";
    static Button backbutton, okbutton;
    static TextView mtext1, mtext2;
    /**
     * One toast per class, reused so repeated mismatch messages replace each other instead of
     * queuing.
     */
    static Toast cachedToast;

    //토스트 메시지 함수
    public void toastshow(String msg) {
        if (cachedToast == null) {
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
        setContentView(R.layout.twopass_sub2);
        backbutton = findViewById(R.id.backbutton);
        okbutton = findViewById(R.id.okbutton);
        mPatternLockView = findViewById(R.id.pattern_lock_view);
        // mPatternLockViewListener is a field initializer, so it already exists when onCreate
        // attaches it here.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        mPatternLockView.setNormalStateColor(Color.parseColor("#000000"));
        mPatternLockView.setCorrectStateColor(Color.parseColor("#3F51B5"));
        mPatternLockView.setWrongStateColor(Color.parseColor("#a61a1d"));
        mtext1 = findViewById(R.id.mtext1);
        mtext2 = findViewById(R.id.mtext2);
        mtext2.setText("패턴을 등록해 주세요");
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
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Only id 1 builds the cancelable spinner dialog; other ids go to the base Activity.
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

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d(getClass().getName(), "Pattern progress: " +
                    progressPattern.size() + " dots");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The first completion stores the drawing and clears the view, so the confirmation is
            // drawn on an empty grid.
            if (ptno.equals("")) {
                ptno = PatternLockUtils.patternToString(mPatternLockView, pattern);
                mtext2.setText("동일한 패턴을 한번더 등록해 주세요");
                mPatternLockView.clearPattern();
            } else {
                String ptno2 = PatternLockUtils.patternToString(mPatternLockView, pattern);
                // Both drawings pass through the same patternToString call, so an identical path
                // gives an identical string.
                if (ptno.equals(ptno2)) {
                    mtext2.setText("패턴이 등록 되었습니다.");
                    SQLiteDatabase xid_menu = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    // Creating the table if absent lets the first registration on a device
                    // succeed.
                    xid_menu.execSQL("create table if not exists twopasssub(" +
                            "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "subno TEXT," +
                            "subvalue TEXT," +
                            "gita TEXT" +
                            ");"
                    );
                    Cursor tpread = xid_menu.rawQuery("select * from twopasssub where subno='2'",null);
                    tpread.moveToFirst();
                    // Any old subno '2' rows are deleted and one new row is inserted; the pattern
                    // check screen reads this row's subvalue column.
                    if (tpread.getCount()>0){
                        xid_menu.execSQL("delete from twopasssub where subno='2'");
                        xid_menu.execSQL("insert into twopasssub(subno,subvalue) values('2','" + ptno + "');");
                    } else {
                        xid_menu.execSQL("insert into twopasssub(subno,subvalue) values('2','" + ptno + "');");
                    }
                    tpread.close();
                    // Row subno '0' is set to '2', replacing the '1' written by password
                    // registration.
                    xid_menu.execSQL("delete from twopasssub where subno='0'");
                    xid_menu.execSQL("insert into twopasssub(subno,subvalue) values('0','2');");
                    xid_menu.close();
                    // Input is turned off so a further drawing cannot start another confirmation
                    // after the pattern is saved.
                    mPatternLockView.setInputEnabled(false);
                } else {
                    toastshow("패턴이 일치하지 않습니다. 다시 등록해주세요");
                    mtext2.setText("패턴을 등록해 주세요");
                    mPatternLockView.clearPattern();
                    // Resetting ptno sends the next drawing back to the first-drawing branch.
                    ptno = "";
                }
            }
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
