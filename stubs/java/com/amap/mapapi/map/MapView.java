/*
 * Stand-in for the map SDK's map view, written from this app's calls; not the SDK's code.
 * Keeps a centre and a zoom level with a plain Web-Mercator projection (a 256-pixel world at
 * zoom 0, doubling each level), holds the overlays and places child views at map points.
 * A tap or long press goes to the overlays, topmost first. It draws no map of its own.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 19;
	/** The size assumed before the view has been laid out. */
	private static final int FALLBACK_WIDTH = 480;
	private static final int FALLBACK_HEIGHT = 800;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection();
	private final GestureDetector gestures;
	private volatile GeoPoint center = new GeoPoint(0, 0);
	private volatile int zoom = 10;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				dispatchPress(e, false);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				dispatchPress(e, true);
			}
		});
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** The height of the view in millionths of a degree of latitude. */
	public int getLatitudeSpan() {
		double size = worldSize(zoom);
		double y = worldY(center.getLatitudeE6(), size);
		double half = height() / 2.0;
		return latitudeE6(y - half, size) - latitudeE6(y + half, size);
	}

	/** The width of the view in millionths of a degree of longitude. */
	public int getLongitudeSpan() {
		return (int) Math.round(width() / worldSize(zoom) * 360 * 1E6);
	}

	GeoPoint getMapCenter() {
		return center;
	}

	/** Moves the map to point and level (kept within MIN_ZOOM..MAX_ZOOM); returns the level. */
	int setView(GeoPoint point, int level) {
		center = point;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return zoom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		return true;
	}

	/** Hands a tap or long press to the overlays, the last added first, until one takes it. */
	private void dispatchPress(MotionEvent e, boolean longPress) {
		GeoPoint point = projection.fromPixels((int) e.getX(), (int) e.getY());
		Overlay[] layers = overlays.toArray(new Overlay[0]);
		for (int i = layers.length - 1; i >= 0; i--) {
			if (longPress ? layers[i].onLongPress(point, this) : layers[i].onTap(point, this)) {
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays.toArray(new Overlay[0])) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** A child with a map point is put there, moved by its x, y and aligned; others go top left. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			if (child.getLayoutParams() instanceof LayoutParams
					&& ((LayoutParams) child.getLayoutParams()).point != null) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = projection.toPixels(lp.point, null);
				left = p.x + lp.x;
				top = p.y + lp.y;
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					left -= w / 2;
				} else if (horizontal == Gravity.RIGHT) {
					left -= w;
				}
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (vertical == Gravity.CENTER_VERTICAL) {
					top -= h / 2;
				} else if (vertical == Gravity.BOTTOM) {
					top -= h;
				}
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	private int width() {
		return getWidth() > 0 ? getWidth() : FALLBACK_WIDTH;
	}

	private int height() {
		return getHeight() > 0 ? getHeight() : FALLBACK_HEIGHT;
	}

	private static double worldSize(int level) {
		return 256.0 * Math.pow(2, level);
	}

	private static double worldX(int longitudeE6, double size) {
		return (longitudeE6 / 1E6 + 180) / 360 * size;
	}

	private static double worldY(int latitudeE6, double size) {
		double lat = Math.toRadians(latitudeE6 / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}

	private static int longitudeE6(double x, double size) {
		return (int) Math.round((x / size * 360 - 180) * 1E6);
	}

	private static int latitudeE6(double y, double size) {
		return (int) Math.round(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))) * 1E6);
	}

	/** Converts between map points and pixels of this view, from its centre, zoom and size. */
	public class Projection {

		/** The pixel of point in this view, put in out (or a new Point when out is null). */
		public Point toPixels(GeoPoint point, Point out) {
			GeoPoint c = center;
			double size = worldSize(zoom);
			if (out == null) {
				out = new Point();
			}
			out.x = (int) Math.round(worldX(point.getLongitudeE6(), size)
					- worldX(c.getLongitudeE6(), size) + width() / 2.0);
			out.y = (int) Math.round(worldY(point.getLatitudeE6(), size)
					- worldY(c.getLatitudeE6(), size) + height() / 2.0);
			return out;
		}

		/** The map point under pixel (x, y) of this view. */
		public GeoPoint fromPixels(int x, int y) {
			GeoPoint c = center;
			double size = worldSize(zoom);
			return new GeoPoint(
					latitudeE6(worldY(c.getLatitudeE6(), size) + y - height() / 2.0, size),
					longitudeE6(worldX(c.getLongitudeE6(), size) + x - width() / 2.0, size));
		}
	}

	/** Places a child view at a map point: x, y move it in pixels, alignment is a Gravity. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int x;
		public int y;
		final GeoPoint point;
		final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
