package com.renvitro.pcu_abookn;

import android.app.Activity;

public class bojik_student_list3 extends Activity {
}
