package com.renvitro.pcu_abookn;

import android.app.Activity;

public class Absence_Status extends Activity {
}
