/*
 * Stand-in for the ArcGIS SDK's location service, written from this app's calls; not the SDK's code.
 * The listener is registered with Android's LocationManager (GPS, and network when present).
 */
package com.esri.android.map;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class LocationService {
	private static final String TAG = "LocationService";

	private final LocationManager locationManager;
	private LocationListener listener;
	/** Kept only: the stand-in map has no centre to pan. */
	private boolean autoPan = true;

	LocationService(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setAutoPan(boolean autoPan) {
		this.autoPan = autoPan;
	}

	/** Replaces the listener; the new one receives fixes from GPS and, when present, the network. */
	public void setLocationListener(LocationListener locationListener) {
		stop();
		listener = locationListener;
		if (listener == null || locationManager == null) {
			return;
		}
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.getAllProviders().contains(provider)) {
				try {
					locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
				} catch (SecurityException e) {
					Log.w(TAG, "no location permission for " + provider);
				}
			}
		}
	}

	/** Stops sending fixes to the listener. */
	void stop() {
		if (listener != null && locationManager != null) {
			locationManager.removeUpdates(listener);
		}
	}
}
