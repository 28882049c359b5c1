/*
 * Stand-in for the map SDK's my-location overlay, written from this app's calls; not the SDK's
 * code. Takes fixes from Android's LocationManager (GPS and network providers) and keeps the
 * last one. There is no compass.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context context;
	private final MapView mapView;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private volatile Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/** Asks for fixes from the GPS and network providers; true when at least one took the request. */
	public boolean enableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean requested = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			try {
				manager.requestLocationUpdates(provider, 1000, 0, this);
				requested = true;
			} catch (IllegalArgumentException e) {
				// 没有这个定位源
			} catch (SecurityException e) {
				// 没有定位权限
			}
		}
		return requested;
	}

	/** Stops the fixes; the last one stays. */
	public void disableMyLocation() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	/** There is no compass here: always false. */
	public boolean enableCompass() {
		return false;
	}

	/** There is no compass here: nothing to stop. */
	public void disableCompass() {
	}

	/** The last fix, or null before the first. */
	public GeoPoint getMyLocation() {
		Location location = fix;
		if (location == null) {
			return null;
		}
		return new GeoPoint((int) Math.round(location.getLatitude() * 1E6),
				(int) Math.round(location.getLongitude() * 1E6));
	}

	/** Runs runnable on a new thread now when there is a fix (true), else at the first fix (false). */
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (fix != null) {
			new Thread(runnable).start();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		synchronized (this) {
			fix = location;
			for (Runnable runnable : firstFixRunnables) {
				new Thread(runnable).start();
			}
			firstFixRunnables.clear();
		}
		mapView.postInvalidate();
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
