/*
 * Stand-in for the ArcGIS SDK's map view, written from this app's calls; not the SDK's code.
 * It holds the layers, reports to its listener when they are in, keeps a zoom level and
 * owns a LocationService. It draws no tiles.
 */
package com.esri.android.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.esri.android.map.event.OnStatusChangedListener;

public class MapView extends View {
	private static final String LEVEL_KEY = "level=";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Layer> layers = new ArrayList<Layer>();
	private final LocationService locationService;
	private volatile OnStatusChangedListener listener;
	/** The status already reported (INITIALIZED or INITIALIZATION_FAILED), null before. */
	private OnStatusChangedListener.STATUS reported;
	/** Zoom level counted from the starting extent: each zoomin adds one, each zoomout takes one. */
	private int level;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		locationService = new LocationService(context);
	}

	public void addLayer(Layer layer) {
		synchronized (layers) {
			layers.add(layer);
		}
		layer.setMap(this);
	}

	public void setOnStatusChangedListener(OnStatusChangedListener onStatusChangedListener) {
		listener = onStatusChangedListener;
	}

	/** A layer's fetch is over: once all are in (or one has failed), tell the listener on the main thread. */
	void layerLoaded(Layer layer) {
		final OnStatusChangedListener.STATUS status;
		synchronized (layers) {
			if (reported != null) {
				return;
			}
			if (!layer.isInitialized()) {
				status = OnStatusChangedListener.STATUS.INITIALIZATION_FAILED;
			} else {
				for (Layer each : layers) {
					if (!each.isInitialized()) {
						return;
					}
				}
				status = OnStatusChangedListener.STATUS.INITIALIZED;
			}
			reported = status;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				OnStatusChangedListener current = listener;
				if (current != null) {
					current.onStatusChanged(MapView.this, status);
				}
			}
		});
	}

	public void zoomin() {
		level++;
		invalidate();
	}

	public void zoomout() {
		level--;
		invalidate();
	}

	/** The map's state as a string that restoreState reads back. */
	public String retainState() {
		return LEVEL_KEY + level;
	}

	public void restoreState(String state) {
		if (state != null && state.startsWith(LEVEL_KEY)) {
			level = Integer.parseInt(state.substring(LEVEL_KEY.length()));
			invalidate();
		}
	}

	public LocationService getLocationService() {
		return locationService;
	}

	@Override
	protected void onDetachedFromWindow() {
		locationService.stop();
		super.onDetachedFromWindow();
	}
}
