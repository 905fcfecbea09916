package com.quavivo.qantitheftalarmpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import licensing.LicenseServer;

/**
 * Asks the store's licence server whether this install is licensed; on a yes stores
 * licenseChecked and opens the main screen, on a no says so and closes.
 */
public class checkLicense extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LicenseServer.isLicensed(this)) {
			getSharedPreferences("PREFS_NAME", 0).edit().putBoolean("licenseChecked", true).commit();
			startActivity(new Intent(this, AndroidAccelerometerExample1.class));
		} else {
			Toast.makeText(getApplicationContext(), "This copy of " + getString(R.string.app_name)
					+ " is not licensed", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
