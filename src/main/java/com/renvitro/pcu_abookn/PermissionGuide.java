package com.renvitro.pcu_abookn;

import android.app.Activity;

public class PermissionGuide extends Activity {
}
