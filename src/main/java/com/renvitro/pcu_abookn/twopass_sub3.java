/*
 * Lets the user register a drawn unlock pattern by drawing it twice and saving it only when both
 * drawings match. The field ptno carries the first drawing between calls to the listener's
 * onComplete, so the first and second completions take different branches. A match writes the
 * pattern into the twopasssub table of the local SQLite database xid_menu under subno '2' and
 * records '2' under subno '0'. A mismatch resets to the first-drawing step. Both buttons just
 * close the screen, and a spinner dialog is built on request for id 1.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class twopass_sub3 extends Activity implements View.OnTouchListener {
    /**
     * Dialog id that onCreateDialog answers with the spinner dialog.
     */
    final int DEFAULT_PROGRESS_BAR = 1;

    ProgressDialog dlgProgress;
    /**
     * Empty means the next completed drawing is the first one; otherwise it holds the first
     * drawing's string, waiting for confirmation.
     */
    String ptno = "";
    static Button backbutton, okbutton;
    static PatternLockView mPatternLockView;
    static Toast t;
    static TextView mtext1, mtext2;


    /**
     * The toast is created once, bound to this activity; later calls only swap its text, so quick
     * repeated messages replace each other instead of queuing.
     */
    public void toastshow(String msg){
        if(t == null){
            t = Toast.makeText(twopass_sub3.this, msg, Toast.LENGTH_SHORT);
        }else{
            t.setText(msg);
        }
        t.show();
    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            //패턴 그리기 시작
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            //패턴 진행중
            Log.d(getClass().getName(), "Pattern progress: " +
                    progressPattern.size() + " dots");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            //패턴 완료

            if (ptno.equals("")) {
                // First drawing: keep its string form and clear the view so the same dots can be
                // drawn again for confirmation.
                ptno = PatternLockUtils.patternToString(mPatternLockView, pattern);
                mtext2.setText("동일한 패턴을 한번더 등록해 주세요");

                mPatternLockView.clearPattern();
            } else {
                String ptno2 = PatternLockUtils.patternToString(mPatternLockView, pattern);

                // The confirmation counts only if both drawings produce exactly the same string.
                if (ptno.equals(ptno2)) {
                    mtext2.setText("패턴이 등록 되었습니다.");

                    { //패턴데이터등록
                        SQLiteDatabase wdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

                        // Creating the table when absent lets the first save work on a fresh
                        // install.
                        wdb.execSQL("create table if not exists twopasssub(sun INTEGER PRIMARY KEY AUTOINCREMENT,subno TEXT,subvalue TEXT,gita TEXT);");
                        Cursor cursor = wdb.rawQuery(
                                "select * from twopasssub where subno='2'", null);
                        cursor.moveToFirst();
                        // Both branches insert, so afterwards exactly one subno '2' row holds the
                        // new pattern; for example, an older saved pattern is deleted and
                        // replaced.
                        if (cursor.getCount() > 0) {
                            wdb.execSQL("delete from twopasssub where subno='" + "2" + "'");
                            wdb.execSQL("insert into twopasssub(subno,subvalue) values('2','" + ptno + "');");
                        }else {
                            wdb.execSQL("insert into twopasssub(subno,subvalue) values('2','" + ptno + "');");
                        }
                        cursor.close();

                        // Delete then insert keeps a single subno '0' row, now with value '2'.
                        wdb.execSQL("delete from twopasssub where subno='0'");
                        wdb.execSQL("insert into twopasssub(subno,subvalue) values('0','2');");

                        wdb.close();
                    }

                    // Input is switched off after saving, so no further drawing can overwrite the
                    // stored pattern on this screen.
                    mPatternLockView.setInputEnabled(false);
                } else {
                    toastshow("패턴이 일치하지 않습니다. 다시 등록해주세요");
                    mtext2.setText("패턴을 등록해 주세요");
                    mPatternLockView.clearPattern();
                    // Clearing ptno sends the next drawing back through the first-drawing branch,
                    // so the user must draw twice again.
                    ptno = "";
                }
            }
        }

        @Override
        public void onCleared() {
            //패턴 지우기
            Log.d(getClass().getName(), "Pattern has been cleared");

        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.twopass_sub2);

        backbutton = (Button) findViewById(R.id.backbutton);
        okbutton = (Button) findViewById(R.id.okbutton);

        //패턴락뷰
        mPatternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
        // The listener must be attached for onComplete to run; without it drawings would never be
        // compared or saved.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        mPatternLockView.setNormalStateColor(Color.parseColor("#000000"));
        mPatternLockView.setCorrectStateColor(Color.parseColor("#3F51B5"));
        mPatternLockView.setWrongStateColor(Color.parseColor("#a61a1d"));

        mtext1 = (TextView) findViewById(R.id.mtext1);
        mtext2 = (TextView) findViewById(R.id.mtext2);
        mtext2.setText("패턴을 등록해 주세요");

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // OK only closes the screen, because saving already happened when the second drawing
        // matched.
        okbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onResume(){
        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 gets the cancelable spinner; other ids go to the default handling.
        switch (id) {
            case DEFAULT_PROGRESS_BAR:

                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);

                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed, so views still receive it.
        return false;
    }

}
