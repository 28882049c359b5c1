/*
 * Runs first-fix tasks once a location is known. runOnFirstFix starts a task on its own thread
 * when a location is already stored and returns true, and otherwise queues it and returns false.
 * onLocationChanged stores the location, starts each queued task on a new thread, and empties the
 * queue before passing the update to the base overlay.
 */
package com.dalnobex.roadstatus;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

import java.util.LinkedList;

public class MyLocationOverlayProxy extends MyLocationOverlay{
	private final LinkedList<Runnable> mRunOnFirstFix = new LinkedList<Runnable>();
	private Location mLocation;
	
	public MyLocationOverlayProxy(Context context, MapView mapView) {
		super(context, mapView);
	}
	
	@Override
	public boolean runOnFirstFix(Runnable runnable) {
        boolean result;
        if (mLocation != null) {
            new Thread(runnable).start();
            result = true;
        } else {
            mRunOnFirstFix.addLast(runnable);
            result = false;
        }
        return result;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        for (Runnable runnable : mRunOnFirstFix) {
        	new Thread(runnable).start();
        }
        // Clearing after the loop keeps a queued task from starting again on later location
        // updates.
        mRunOnFirstFix.clear();
        super.onLocationChanged(location);
    }
}
