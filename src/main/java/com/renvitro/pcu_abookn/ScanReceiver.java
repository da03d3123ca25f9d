package com.renvitro.pcu_abookn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.polidea.rxandroidble2.scan.ScanResult;

/**
 * Receives the results of the background beacon scan that CustomFirebaseMessagingService starts
 * on API 26 and later, and hands each one to that service's own scan callback (mLeScanCallback),
 * which checks the iBeacon against newtimetable3 and posts nos/saveresearchresult.
 */
public class ScanReceiver extends BroadcastReceiver {
	// One checker for the process, so its last reported beacon (macsearchlist) is kept between deliveries.
	static CustomFirebaseMessagingService checker;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (checker == null) {
			checker = new CustomFirebaseMessagingService() {
				{
					attachBaseContext(context.getApplicationContext());
				}
			};
		}
		for (ScanResult result : Xidsys_App.getRxBleClient(context).getBackgroundScanner().onScanResultReceived(intent)) {
			checker.mLeScanCallback.onLeScan(result.getBleDevice().getBluetoothDevice(), result.getRssi(), result.getScanRecord().getBytes());
		}
	}
}
