/*
 * Checks a drawn unlock pattern against the one saved in the app-private SQLite database xid_menu.
 * onCreate attaches mPatternLockViewListener to the pattern view, and each completed drawing
 * reaches onComplete. onComplete reads the row with subno '2' from table twopasssub and compares
 * its value with the drawing's string form. A match returns the launching intent, with extra
 * "gubun" set to "2", as RESULT_OK and closes the screen; a mismatch shows a warning, clears the
 * drawing and waits for another try. The back and ok buttons close the screen without setting a
 * result, so the caller receives RESULT_CANCELED.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class twopass_auth2 extends Activity implements View.OnTouchListener {
    ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;
    PatternLockView mPatternLockView;
    String ptno = "";
    Button backbutton, okbutton;
    TextView mtext1, mtext2;
    /**
     * Static, so one toast object per class is kept and reused across calls; it is built on the
     * application context, so it can outlive this activity.
     */
    static Toast cachedToast;

    //토스트 메시지 함수
    public void toastshow(String msg) {
        // Reusing the cached toast replaces the visible text instead of queuing a new toast for
        // every quick retry.
        if (cachedToast == null) {
            cachedToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            cachedToast.setText(msg);
        }
        cachedToast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //레이아웃 적용
        setContentView(R.layout.twopass_auth2);
        backbutton = findViewById(R.id.backbutton);
        okbutton = findViewById(R.id.okbutton);
        mPatternLockView = findViewById(R.id.pattern_lock_view);
        // mPatternLockViewListener is a field initializer, so it is already built when onCreate
        // runs; all checking happens in its onComplete.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        mPatternLockView.setNormalStateColor(Color.parseColor("#000000"));
        mPatternLockView.setCorrectStateColor(Color.parseColor("#3F51B5"));
        mPatternLockView.setWrongStateColor(Color.parseColor("#a61a1d"));
        mtext1 = findViewById(R.id.mtext1);
        mtext2 = findViewById(R.id.mtext2);
        mtext2.setText("등록된 패턴을 그리세요");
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
            // Only id DEFAULT_PROGRESS_BAR (1) yields the indeterminate, cancelable spinner; any
            // other id is passed to the base Activity.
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
            SQLiteDatabase xid_menu = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // Creating the table if absent keeps the query below from failing on a device where no
            // pattern has been registered yet.
            xid_menu.execSQL("create table if not exists twopasssub(" +
                    "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "subno TEXT," +
                    "subvalue TEXT," +
                    "gita TEXT" +
                    ");"
            );
            Cursor tpread = xid_menu.rawQuery("select * from twopasssub where subno='2'", null);
            // getString is only reached when getCount is above zero, so the cursor is on a row;
            // with no row, patchk keeps its empty default.
            tpread.moveToFirst();
            String patchk = "";
            if (tpread.getCount() > 0) {
                // Column index 2 is subvalue in the column order of the create statement (sun,
                // subno, subvalue, gita).
                patchk = tpread.getString(2);
            }
            tpread.close();
            xid_menu.close();
            // The saved value is compared as a plain string, so it must have been produced by the
            // same patternToString encoding when it was stored.
            if (PatternLockUtils.patternToString(mPatternLockView, pattern).equals(patchk)) {
                // The intent that started this screen is reused as the result, so the caller gets
                // back its own extras plus gubun "2".
                Intent iintent = getIntent();
                iintent.putExtra("gubun", "2");
                setResult(RESULT_OK, iintent);
                finish();
            } else {
                toastshow("패턴이 일치하지 않습니다. 다시 그려주세요");
                mtext2.setText("등록된 패턴을 그리세요");
                // Clearing resets the view so the next attempt starts with no dots selected.
                mPatternLockView.clearPattern();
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
