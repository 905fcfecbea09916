/*
 * Starts the GpsSms service when the device finishes booting, and pauses and resumes two alert
 * services around incoming calls. On ringing, each of SensorService and BothAlertService whose
 * "on" flag is set in the "PREFS_NAME" preferences gets a ringing flag saved and is stopped. On
 * idle, each saved ringing flag restarts its service, clears the flag and shows a toast. The flags
 * are kept in preferences so they persist between broadcasts.
 */
package com.quavivo.qantitheftalarmpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class BootReceiver extends BroadcastReceiver{
	private static final String BOOT_ACTION_NAME = "android.intent.action.BOOT_COMPLETED";
	private static final String ACTION_INCOMING = "android.intent.action.PHONE_STATE" ;
	private static boolean isRinging = false;
	private static boolean isMCSRinging = false;
	private static boolean motionserviceOn = false;
	private static boolean MotionchargerServiceOn = false;
	SharedPreferences settings ;
	SharedPreferences.Editor editor;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Mode 0 is Context.MODE_PRIVATE.
		settings = context.getSharedPreferences("PREFS_NAME", 0);
		editor = settings.edit();
		Log.v("Enterd","1");
		if (BOOT_ACTION_NAME.equals(intent.getAction()))
		{
			Log.v("received on boot","received on boot");
			Intent i = new Intent(context, GpsSms.class);
			context.startService(i);
		}
		if (ACTION_INCOMING.equals(intent.getAction())) {
		try{
			// If the extra is missing, state is null and the equals calls below throw, which the
			// catch at the end absorbs.
			String state = intent.getStringExtra( "state");
			 
			// The static fields are reloaded from preferences on every broadcast, so the values
			// logged at 48 and 57 are the ones read here, not the ones just written.
			motionserviceOn =settings.getBoolean("motionserviceOn", false);
			isRinging = settings.getBoolean("isRinging", false);
			MotionchargerServiceOn =settings.getBoolean("MotionchargerServiceOn", false);
			isMCSRinging =settings.getBoolean("isMCSRinging", false);
			Log.v("b4If isRinging", isRinging+"isMCSRinging"+isMCSRinging);
			if( state.equals(TelephonyManager.EXTRA_STATE_RINGING) ) {
				if ( motionserviceOn )	{
					// The flag is committed before the service stops so that the later idle
					// broadcast knows to restart it.
					editor.putBoolean("isRinging", true);
				    // Commit the edits!
				    editor.commit();
					Intent intentSensorService = new Intent(context, SensorService.class) ;
					context.stopService(intentSensorService) ;
					Log.v("isRinging",""+isRinging);

				}
				if ( MotionchargerServiceOn )	{
					editor.putBoolean("isMCSRinging", true);
				    // Commit the edits!
				    editor.commit();
					Intent intentSensorService = new Intent(context, BothAlertService.class) ;
					context.stopService(intentSensorService) ;
					Log.v("isMCSRinging",""+isMCSRinging);

				}
			}
			// Example: motion service on, a call rings, so isRinging is stored and SensorService
			// stops; the call ends, idle arrives, SensorService restarts and the flag is cleared.
			// Only a service stopped during ringing is restarted.
			if( state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				Log.v("", " MC"+MotionchargerServiceOn+" MS"+motionserviceOn);
				
				if (isRinging){
					Intent intentSensorService = new Intent(context, SensorService.class) ;
					context.startService(intentSensorService) ;
					editor.putBoolean("isRinging", false);
				    // Commit the edits!
				    editor.commit();
					Toast.makeText(context, "Q Anti Theft Motion alert Re-activated due to Incoming Call", Toast.LENGTH_LONG).show();
				}
				if (isMCSRinging){
					Intent intentSensorService = new Intent(context, BothAlertService.class) ;
					context.startService(intentSensorService) ;
					editor.putBoolean("isMCSRinging", false);
				    // Commit the edits!
				    editor.commit();
					Toast.makeText(context, "Q Anti Theft Motion & Charger alert Re-activated due to Incoming Call", Toast.LENGTH_LONG).show();
				}
				

			}
		}catch(Exception e ){
		e.printStackTrace();
		
		}
	}
	
}
}
