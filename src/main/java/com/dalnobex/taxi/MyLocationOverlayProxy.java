/*
 * Location overlay that queues runOnFirstFix tasks until a fix arrives. Before any fix, each task
 * is stored and false is returned; after one, the task starts at once on a new thread and true is
 * returned. Every onLocationChanged saves the fix, starts each queued task on its own thread,
 * empties the queue and then passes the location to the base class.
 */
package com.dalnobex.taxi;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

import java.util.LinkedList;

public class MyLocationOverlayProxy extends MyLocationOverlay {
    private Location mLocation;
    private final LinkedList<Runnable> mRunOnFirstFix = new LinkedList<Runnable>();
    public MyLocationOverlayProxy(Context context, MapView mapView) {
        super(context, mapView);
    }
    @Override
    public boolean runOnFirstFix(Runnable runnable) {
        if (mLocation != null) {
            new Thread(runnable).start();
            return true;
        } else {
            mRunOnFirstFix.addLast(runnable);
            return false;
        }      
    }
    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        for (Runnable runnable : mRunOnFirstFix) {
            new Thread(runnable).start();
        }
        mRunOnFirstFix.clear();
        super.onLocationChanged(location);   
    }
}
