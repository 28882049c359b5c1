/*
 * Stand-in for the map SDK's map controller, written from this app's calls; not the SDK's code.
 * Moves its map view's centre and zoom level.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Sets the zoom level, kept between MapView.MIN_ZOOM and MapView.MAX_ZOOM; returns the level set. */
	public int setZoom(int level) {
		return mapView.setView(mapView.getMapCenter(), level);
	}

	/** Centres the map on point at once (there is no animation). */
	public void animateTo(GeoPoint point) {
		if (point != null) {
			mapView.setView(point, mapView.getZoomLevel());
		}
	}
}
