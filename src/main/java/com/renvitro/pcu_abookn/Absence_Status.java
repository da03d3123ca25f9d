package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.os.Bundle;

/**
 * The absence warning: each subject of jido_student, as the main screen's refresh stores it, with its
 * professor, counts and warning level (gubun 1-4).
 */
public class Absence_Status extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sangsenew.show(this, getString(R.string.main_menu12), R.string.absence_string1,
                "select sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun from jido_student order by sun");
    }
}
