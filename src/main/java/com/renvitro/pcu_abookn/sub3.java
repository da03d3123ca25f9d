/*
 * An empty Activity subclass with no members of its own.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;

public class sub3 extends Activity {
}
