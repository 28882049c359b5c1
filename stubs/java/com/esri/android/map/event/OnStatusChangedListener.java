/*
 * Stand-in for the ArcGIS SDK's map status listener, written from this app's calls; not the SDK's code.
 */
package com.esri.android.map.event;

import java.io.Serializable;

import android.view.View;

public interface OnStatusChangedListener extends Serializable {

	enum STATUS {
		/** Every layer of the map has its service description. */
		INITIALIZED,
		/** A layer could not get its service description. */
		INITIALIZATION_FAILED
	}

	void onStatusChanged(View source, STATUS status);
}
