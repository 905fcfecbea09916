/*
 * Runs once per start to report on the device by SMS to the number stored under "sphone", then
 * stops itself. onStartCommand resets the stored SIM-changed and alert-service flags and reads the
 * saved phone, email and current time. It then calls checkSimSerial and loadactivatepreferences in
 * that order, and the second reuses the SIM serial the first reads. Both share the preferences
 * editor, and the GPSTracker field is stopped at the end of loadactivatepreferences and again in
 * onDestroy.
 */
package com.quavivo.qantitheftalarmpro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GpsSms extends Service {

	private SharedPreferences settings;
	private Editor editor;
	public Calendar c;
	/**
	 * Start time as 12-hour clock text, e.g. "03:07 PM", set in onStartCommand and put into each
	 * alert message.
	 */
	String strDate;
	public String phone, email;
	// GPSTracker class
	GPSTracker gps;
	private Double latitude;
	private Double longitude;
	TelephonyManager tm;
	private String SIMSerialNumber;
	
	
	/**
	 * Never changed in this class, so onStartCommand always stores false under "IsSIMchanged"
	 * before checkSimSerial may set it to true.
	 */
	Boolean IsSIMchanged = false;

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.v("Gpsservice", "created");
		settings = getSharedPreferences("PREFS_NAME", 0);
		editor = settings.edit();
		
		gps = new GPSTracker(GpsSms.this);
		
		
		
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.v("Gpsservice", "start");
		
		editor.putBoolean("IsSIMchanged", IsSIMchanged);
		
		
		// Clears the flags that PlugInControlReceiver and ReactivateChargerService read, so after
		// this start neither sees an alert service marked as on.
		editor.putBoolean("chargerServiceOn", false);
		editor.putBoolean("MotionchargerServiceOn", false);
		editor.putBoolean("motionserviceOn", false);
		
		editor.commit();
		
		// Must be read before checkSimSerial and loadactivatepreferences, which both send to this
		// number; an empty phone means no SMS is sent.
		phone = settings.getString("sphone", "");
		email = settings.getString("semail", "");

		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		strDate = sdf.format(c.getTime());

		// Runs first because it fills SIMSerialNumber, which the restart message in
		// loadactivatepreferences includes.
		checkSimSerial();
		
		loadactivatepreferences();

		return Service.START_NOT_STICKY;

	}

	/**
	 * Compares the current SIM serial with the one stored under "SIMSerialNumberAtFirst", only
	 * when both are non-empty; a mismatch stores IsSIMchanged as true and texts the new serial.
	 * Any exception is logged and dropped, leaving the flag false.
	 */
	private void checkSimSerial() {
		
		try{
			SIMSerialNumber = tm.getSimSerialNumber();

			String loadSIMserial = settings.getString(
					"SIMSerialNumberAtFirst", "");

			if (!loadSIMserial.isEmpty()&& !SIMSerialNumber.isEmpty()) {
				Log.v("SIMSerialNumber", "SIMSerialNumber"+SIMSerialNumber);
				Log.v("SIMSerialNumber", "Length"+SIMSerialNumber.length());
				Log.v("loadSIMserial", "Length"+loadSIMserial.length());

				if (!SIMSerialNumber.equals(loadSIMserial)) {
					
					editor.putBoolean("IsSIMchanged", true);
					editor.commit();

					Log.v("loadSIMserial", "loadSIMserial " + loadSIMserial);

					if (!phone.isEmpty() && email != null) {

						String checkSimMessage = "Q Anti Theft alert: " + email
								+ "\'s mobile SIM has been changed today at "
								+ strDate + ". Current SimSerialNo:"
								+ SIMSerialNumber;

						SmsManager.getDefault().sendTextMessage(phone, null,
								checkSimMessage, null, null);

					}

				}
			}
		}catch(Exception e){
			Log.v("catch in ", "loadsimserial");
		}

	}

	public void onDestroy() {

		Log.v("Gpsservice", "Destroyed");
		// The try keeps a failure in stopUsingGPS from skipping super.onDestroy.
		try {
			gps.stopUsingGPS();
		} catch (Exception e2) {
			Log.v("exception", "in Gps destroy");

		}

		super.onDestroy();

	}

	
	
	/**
	 * Acts only when "antitheftactivate" is set and then clears it, so each setting of that flag
	 * yields at most one round of alerts. GPS and the service are stopped at the end whatever the
	 * flag holds.
	 */
	public void loadactivatepreferences() {

		boolean securityswitchstatusgps = settings.getBoolean(
				"SecuritySwitchStatus", false);

		boolean antitheftactivatestateonload = settings.getBoolean(
				"antitheftactivate", false);
		
		
		Log.v("mo", "antitheftactivate " + antitheftactivatestateonload);
		
		Log.v("securityswitchstatusgps", "+++" + securityswitchstatusgps);
		
		
		if(antitheftactivatestateonload){
			
					

			if (securityswitchstatusgps&& !phone.isEmpty() && email != null){
			
				String messageToSendboot = "Q Anti Theft alert: " + email
						+ "\'s lost mobile was restarted today at "
						+ strDate + " with Current SimSerialNo:"+SIMSerialNumber;

				SmsManager.getDefault().sendTextMessage(phone, null,
						messageToSendboot, null, null);

				
				// A fresh tracker is made just before reading the position, and the coordinates
				// come from its getters.
				gps= new GPSTracker(GpsSms.this);
				this.latitude = gps.getLatitude();
				this.longitude = gps.getLongitude();
				

				Log.v("canGetLocation ", "canGetLocation");

				Log.v("Lat & Long ", latitude + "   " + longitude);

				// A zero latitude or longitude counts as no position: with latitude 0.0 only the
				// restart SMS goes out.
				if (latitude != 0 && longitude != 0) {

					String messageToSendgps = "Q Anti Theft alert: " + email
							+"\'s lost mobile was restarted today at "
							+"https://maps.google.com/maps?q="+latitude+","
							+ longitude;

					Log.v("sms", "+++" + phone + "__" + messageToSendgps);

					
					
					SmsManager.getDefault().sendTextMessage(phone, null,
							messageToSendgps, null, null);
					
				}

					
			}
			
			editor.putBoolean("antitheftactivate", false);
			editor.commit();
		
		}
		gps.stopUsingGPS();
		
		stopSelf();

	}
	

	

}
