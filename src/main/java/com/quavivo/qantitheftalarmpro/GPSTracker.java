/*
 * Gives the phone's latitude and longitude to whoever constructs it. The constructor subscribes
 * this listener to each enabled provider, GPS first and then network, with updates at most once a
 * minute or every 10 metres, delivered on the main thread. onLocationChanged overwrites the shared
 * location field with each update. Reads fall back to the providers' last known fixes only while
 * that field is still null, and report 0 when nothing is known. The subscription stays registered
 * until stopUsingGPS is called.
 */
package com.quavivo.qantitheftalarmpro;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * The phone's last known position, from the GPS provider else the network one, kept current with
 * location updates until stopUsingGPS; 0 where no position is known.
 */
public class GPSTracker implements LocationListener {

	/**
	 * Order matters: GPS is asked first, so in getLocation its last known fix wins over the
	 * network one.
	 */
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final LocationManager locationManager;
	private Location location;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : PROVIDERS) {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 60000, 10, this, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			Log.v("GPSTracker", "no location permission " + e);
		}
	}

	private Location getLocation() {
		try {
			for (String provider : PROVIDERS) {
				if (location == null) {
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			Log.v("GPSTracker", "no location permission " + e);
		}
		return location;
	}

	public double getLatitude() {
		Location known = getLocation();
		return known == null ? 0 : known.getLatitude();
	}

	public double getLongitude() {
		Location known = getLocation();
		return known == null ? 0 : known.getLongitude();
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
