/*
 * Reacts to the charger being plugged in by opening the alertcharger screen when the stored
 * settings allow it, while unplugging is only logged. Each connect broadcast reloads every flag
 * from the "PREFS_NAME" preferences, so the static fields hold only the values read on the last
 * broadcast.
 */
package com.quavivo.qantitheftalarmpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class PlugInControlReceiver extends BroadcastReceiver {

	private static boolean chargerNotificationStatus = true;
	private static boolean motionserviceOn = false;
	private static boolean MotionchargerServiceOn = false;
	private static boolean chargerServiceOn = false;
	private static boolean licenseChecked = false;

	SharedPreferences settings;

	Context pluginContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		settings = context.getSharedPreferences("PREFS_NAME", 0);

		String action = intent.getAction();

		if (action.equals(Intent.ACTION_POWER_CONNECTED)) {

			licenseChecked = settings.getBoolean("licenseChecked", false);
			chargerServiceOn = settings.getBoolean("chargerServiceOn", false);
			MotionchargerServiceOn = settings.getBoolean(
					"MotionchargerServiceOn", false);
			motionserviceOn = settings.getBoolean("motionserviceOn", false);

			chargerNotificationStatus = settings.getBoolean(
					"chargerNotificationStatus", false);

			Log.v("chargerNotificationSt", "mainOn" + chargerNotificationStatus);

			// The screen opens only when charger notifications are on, none of the three
			// alert-service flags is set and licenseChecked is true; e.g. with chargerServiceOn
			// true nothing opens.
			if (chargerNotificationStatus) {

				if (!motionserviceOn)
					if (!MotionchargerServiceOn)
						if (!chargerServiceOn)
							if(licenseChecked){
						Intent CIntent = new Intent(Intent.ACTION_MAIN);
						CIntent.setClass(context, alertcharger.class);
						// A receiver context has no activity task, so starting an activity from it
						// needs FLAG_ACTIVITY_NEW_TASK.
						CIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(CIntent);

						Log.v("Power Connected", "" + action);

					}

			}

		} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {

			Log.v("Power DisConnected", "" + action);

		}
	}

}
