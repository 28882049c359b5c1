/*
 * Stand-in for the map SDK's map activity, written from this app's calls; not the SDK's code.
 * An Activity that hosts a MapView.
 */
package com.amap.mapapi.map;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Whether the map shows a route; the subclass says. */
	protected abstract boolean isRouteDisplayed();
}
