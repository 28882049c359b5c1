/*
 * Stand-in for the map SDK's itemized overlay, written from this app's calls; not the SDK's code.
 * Draws a marker at each item's point and turns a tap on a marker into onTap(index).
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** How far outside a marker (in pixels) a tap still hits it. */
	private static final int HIT_MARGIN = 10;

	private final Drawable defaultMarker;
	/** The items as the last populate() read them. */
	private volatile List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets marker's bounds so that its bottom centre sits on the item's point; returns marker. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = Math.max(0, marker.getIntrinsicWidth());
		int h = Math.max(0, marker.getIntrinsicHeight());
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(i); call after adding or removing items. */
	protected final void populate() {
		List<Item> read = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			read.add(createItem(i));
		}
		items = read;
		if (!read.contains(focus)) {
			focus = null;
		}
	}

	/** The item last tapped, or null. */
	public Item getFocus() {
		return focus;
	}

	/** The item at index was tapped: it takes the focus. */
	protected boolean onTap(int index) {
		focus = items.get(index);
		return true;
	}

	/** Finds the marker under point (the one drawn on top when several are) and calls onTap(index). */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		MapView.Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		List<Item> current = items;
		for (int i = current.size() - 1; i >= 0; i--) {
			Point p = projection.toPixels(current.get(i).getPoint(), null);
			Rect area = new Rect(markerOf(current.get(i)).getBounds());
			area.offset(p.x, p.y);
			area.inset(-HIT_MARGIN, -HIT_MARGIN);
			if (area.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		MapView.Projection projection = mapView.getProjection();
		for (Item item : items) {
			Point p = projection.toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
	}

	private Drawable markerOf(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}
}
