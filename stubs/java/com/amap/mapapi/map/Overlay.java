/*
 * Stand-in for the map SDK's overlay, written from this app's calls; not the SDK's code.
 * A layer over the map: the map view draws it and hands it taps and long presses.
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;

public abstract class Overlay {

	/** Draws this layer; shadow is true on the shadow pass. Draws nothing by default. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at point; true when this layer handled it and later layers should not see it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** A long press at point; true when this layer handled it and later layers should not see it. */
	public boolean onLongPress(GeoPoint point, MapView mapView) {
		return false;
	}
}
