/*
 * Restarts whichever charger-related alert services the stored flags mark as on, shows a warning
 * toast for each, then stops itself. onStartCommand opens the preferences, and
 * M_ReactivateChargeService loads the flags through M_LoadChargeServiceStatus before acting on
 * them.
 */
package com.quavivo.qantitheftalarmpro;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

public class ReactivateChargerService extends Service {
	public SharedPreferences settings;
	SharedPreferences.Editor editor;

	private boolean motionserviceOn, MotionchargerServiceOn, chargerServiceOn;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		settings = getSharedPreferences("PREFS_NAME", 0);
		editor = settings.edit();
		M_ReactivateChargeService();
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the two flags that decide which services restart; a missing key reads as false, so
	 * that service is left alone.
	 */
	private void M_LoadChargeServiceStatus() {
		chargerServiceOn = settings.getBoolean("chargerServiceOn", false);
		MotionchargerServiceOn = settings.getBoolean(
				"MotionchargerServiceOn", false);
	}

	private void M_ReactivateChargeService() {
		M_LoadChargeServiceStatus();

		// Stopping before starting makes the service go through onCreate again, not only get
		// another onStartCommand.
		if (chargerServiceOn) {
			stopService(new Intent(ReactivateChargerService.this,
					chargerService.class));
			startService(new Intent(ReactivateChargerService.this,
					chargerService.class));
			Toast.makeText(
					getApplicationContext(),
					"Charger Alert Re-activated\n Dont Plug off the Charger when Charger alert is active",
					Toast.LENGTH_LONG).show();
		}
		
		// Checked on its own, so when both flags are true both services restart and two toasts
		// show.
		if (MotionchargerServiceOn) {
			stopService(new Intent(ReactivateChargerService.this, BothAlertService.class));
			startService(new Intent(ReactivateChargerService.this,
					BothAlertService.class));
			
			
			
			Toast.makeText(getApplicationContext(), "Alert Re-activated\nDont Plug off the Charger\nDont Move the mobile when alert is active", Toast.LENGTH_LONG).show();
			
		}
		
		stopSelf();
		
		
	}
}
