/*
 * An Activity subclass with no members, so it adds no behavior.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;

public class ble_pro_check extends Activity {
}
