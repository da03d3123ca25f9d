/*
 * An Activity subclass with no members, so it adds no behavior.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;

public class ble_stu_check extends Activity {
}
