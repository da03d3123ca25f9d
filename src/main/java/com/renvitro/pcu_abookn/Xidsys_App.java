package com.renvitro.pcu_abookn;

import android.app.Application;
import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

/**
 * The application: hands out the one RxBleClient that the Bluetooth scans share.
 */
public class Xidsys_App extends Application {
	private static RxBleClient rxBleClient;

	public static synchronized RxBleClient getRxBleClient(Context context) {
		if (rxBleClient == null) {
			rxBleClient = RxBleClient.create(context.getApplicationContext());
		}
		return rxBleClient;
	}
}
