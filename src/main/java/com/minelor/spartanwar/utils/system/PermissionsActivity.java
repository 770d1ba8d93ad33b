/*
 * Runs a runtime-permission request in its own activity: startActivityForResult passes the
 * permission names as an extra, onCreate either finishes at once or prompts, and the prompt's
 * callback turns the answers into one result code for the caller's requestCode.
 */
package com.minelor.spartanwar.utils.system;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the given runtime permissions and hands PERMISSIONS_GRANTED or PERMISSIONS_DENIED
 * back to the caller's onActivityResult.
 */
public class PermissionsActivity extends Activity {
	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;

	private static final int PERMISSION_REQUEST_CODE = 0;
	private static final String EXTRA_PERMISSIONS = "extra_permission";

	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// When nothing is missing the user sees no prompt and the result is GRANTED straight away.
		if (new PermissionsChecker(this).lacksPermissions(permissions)) {
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		} else {
			setResult(PERMISSIONS_GRANTED);
			finish();
		}
	}

	/**
	 * An empty result means the request was interrupted, which counts as denied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Starts true only for a non-empty array, then any single non-granted entry flips it;
		// [GRANTED, DENIED] gives PERMISSIONS_DENIED.
		boolean allGranted = grantResults != null && grantResults.length > 0;
		if (allGranted) {
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
		}
		setResult(allGranted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
		// finish hands the result back to the caller.
		finish();
	}
}
