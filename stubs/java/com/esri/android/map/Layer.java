/*
 * Stand-in for the ArcGIS SDK's map service layer, written from this app's calls; not the SDK's code.
 * A layer fetches its service description (url?f=json) on a background thread; it draws nothing.
 */
package com.esri.android.map;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.util.Log;

import com.esri.core.internal.b.a.a;

public abstract class Layer {
	private static final String TAG = "Layer";

	private final String url;
	private JSONObject description;
	private boolean loaded;
	private MapView map;

	protected Layer(Context context, String url) {
		this.url = url;
		Thread loader = new Thread("layer " + url) {
			public void run() {
				load();
			}
		};
		loader.setDaemon(true);
		loader.start();
	}

	public String getUrl() {
		return url;
	}

	/** Whether the service description has arrived. */
	public synchronized boolean isInitialized() {
		return description != null;
	}

	/** The service's map name from its description, null before it arrives. */
	public synchronized String getName() {
		return description == null ? null : description.optString("mapName", null);
	}

	private void load() {
		JSONObject json = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("f", "json");
			json = new JSONObject(new String(a.a(url, params), StandardCharsets.UTF_8));
			if (json.has("error")) {
				Log.w(TAG, url + ": " + json.opt("error"));
				json = null;
			}
		} catch (Exception e) {
			Log.w(TAG, url + ": " + e);
		}
		MapView owner;
		synchronized (this) {
			description = json;
			loaded = true;
			owner = map;
		}
		if (owner != null) {
			owner.layerLoaded(this);
		}
	}

	/** Called by the map the layer is added to; tells it at once when the fetch is already over. */
	void setMap(MapView owner) {
		boolean over;
		synchronized (this) {
			map = owner;
			over = loaded;
		}
		if (over) {
			owner.layerLoaded(this);
		}
	}
}
