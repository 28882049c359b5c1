/*
 * Stand-in for the ArcGIS SDK's tiled map service layer, written from this app's calls; not the SDK's code.
 * It fetches the service description only: no tiles are drawn.
 */
package com.esri.android.map.ags;

import android.content.Context;

import com.esri.android.map.Layer;

public class ArcGISTiledMapServiceLayer extends Layer {

	public ArcGISTiledMapServiceLayer(Context context, String url) {
		super(context, url);
	}
}
