/*
 * Stand-in for the map SDK's place overlay, written from this app's calls; not the SDK's code.
 * Marks a list of places on a map view.
 */
package com.amap.mapapi.map;

import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends ItemizedOverlay<PoiItem> {
	private final List<PoiItem> pois;
	private MapView mapView;

	public PoiOverlay(Drawable marker, List<PoiItem> pois) {
		super(boundCenterBottom(marker));
		this.pois = new ArrayList<PoiItem>(pois);
		populate();
	}

	@Override
	protected PoiItem createItem(int i) {
		return pois.get(i);
	}

	@Override
	public int size() {
		return pois.size();
	}

	/** Puts the places on mapView (taking them off the map they were on). */
	public void addToMap(MapView mapView) {
		removeFromMap();
		this.mapView = mapView;
		mapView.getOverlays().add(this);
		mapView.invalidate();
	}

	/** Takes the places off their map; nothing when they are on none. */
	public void removeFromMap() {
		if (mapView != null) {
			mapView.getOverlays().remove(this);
			mapView.invalidate();
			mapView = null;
		}
	}
}
