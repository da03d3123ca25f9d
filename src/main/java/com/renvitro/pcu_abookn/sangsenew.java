package com.renvitro.pcu_abookn;

import android.app.Activity;

public class sangsenew extends Activity {
}
