/*
 * Stand-in for the map SDK's place of interest, written from this app's calls; not the SDK's
 * code. An overlay item (point, name, address) that a place search returns.
 */
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem {

	public PoiItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
