/*
 * An Activity subclass with no members, so it adds no behavior.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;

public class MyOption_New extends Activity {
}
