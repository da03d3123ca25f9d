package com.renvitro.pcu_abookn;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.Toast;

/**
 * Runs one fingerprint authentication for twopass_main and tells its receiver the outcome:
 * check "ok" for a match, "rfinger" to listen again after a finger that did not match.
 */
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
	private Context context;
	private CancellationSignal cancellationSignal;

	public FingerprintHandler(Context context) {
		this.context = context;
	}

	public void startAutho(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
		cancellationSignal = new CancellationSignal();
		fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
	}

	private void send(String check) {
		Intent intent = new Intent();
		intent.setAction("com.renvitro.pcu_abookn.twopass");
		intent.putExtra("check", check);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		send("ok");
	}

	@Override
	public void onAuthenticationFailed() {
		Toast.makeText(context, "지문이 일치하지 않습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
		cancellationSignal.cancel();
		send("rfinger");
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		// The cancel above (or a new authentication replacing this one) also ends here.
		if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
			Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
		}
	}
}
