/*
 * Stand-in for the ArcGIS SDK's dynamic map service layer, written from this app's calls; not the SDK's code.
 */
package com.esri.android.map.ags;

import android.content.Context;

import com.esri.android.map.Layer;

public class ArcGISDynamicMapServiceLayer extends Layer {

	public ArcGISDynamicMapServiceLayer(Context context, String url) {
		super(context, url);
	}
}
