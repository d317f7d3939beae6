package com.selbetix.fingpay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.selbetix.fingpay.utils.Utils;

/**
 * Enables the Samsung iris scanner: asks for the Samsung enterprise iris permission and returns.
 * FingerPrintScreen starts it for a result and checks the permission again when it comes back.
 */
public class Activation extends Activity {

	public static final String IRIS_PERMISSION = "com.sec.enterprise.biometric.permission.IRIS_RECOGNITION";
	private static final int PERMISSION_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Already granted: returns RESULT_OK at once, with no prompt.
		if (ActivityCompat.checkSelfPermission(this, IRIS_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
			setResult(RESULT_OK);
			finish();
		} else {
			Utils.showToast(this, getString(R.string.fp_iris_activation));
			// The activity stays open until the answer reaches onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, new String[]{IRIS_PERMISSION}, PERMISSION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST) {
			// Empty results, as when the request is interrupted, count as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setResult(RESULT_OK);
			} else {
				Utils.showToast(this, getString(R.string.fp_iris_permission_denied));
				setResult(RESULT_CANCELED);
			}
			// Finishes only for its own request code.
			finish();
		}
	}
}
