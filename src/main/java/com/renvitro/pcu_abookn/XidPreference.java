/*
 * Writes values into the private preferences file "xidpreference". Each put method applies all of
 * its keys in one edit.
 */
package com.renvitro.pcu_abookn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's cookies and main values in the app's SharedPreferences.
 */
public class XidPreference {
	SharedPreferences pref;

	public XidPreference(Context context) {
		pref = context.getSharedPreferences("xidpreference", Context.MODE_PRIVATE);
	}

	/**
	 * Each cookie takes three keys. For example, name "sid" gives cookie_sid, cookie_sid_domain
	 * and cookie_sid_path. apply writes asynchronously.
	 */
	public void put_cookie(String name, String value, String domain, String path) {
		pref.edit()
				.putString("cookie_" + name, value)
				.putString("cookie_" + name + "_domain", domain)
				.putString("cookie_" + name + "_path", path)
				.apply();
	}

	/**
	 * The password is stored under "pw" exactly as the caller passes it.
	 */
	public void put_main_value(String id, String encPw, String name, String did, String studentgubun, String deptnm, String macId, String macName) {
		pref.edit()
				.putString("id", id)
				.putString("pw", encPw)
				.putString("name", name)
				.putString("did", did)
				.putString("studentgubun", studentgubun)
				.putString("deptnm", deptnm)
				.putString("mac_id", macId)
				.putString("mac_name", macName)
				.apply();
	}
}
