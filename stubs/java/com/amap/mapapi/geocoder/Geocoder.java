/*
 * Stand-in for the map SDK's geocoder, written from this app's calls; not the SDK's code.
 * Asks the stand-in map service ({mapapi.url}/geocode) for the places nearest a point.
 */
package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.mapapi.core.MapService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geocoder {

	public Geocoder(Context context) {
	}

	/** The places nearest (lat, lon) in degrees, nearest first, at most max; empty when none is near. */
	public List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
		JSONArray array = MapService.get("/geocode?lat=" + lat + "&lon=" + lon + "&max=" + max);
		List<Address> list = new ArrayList<Address>();
		try {
			for (int i = 0; i < array.length() && i < max; i++) {
				JSONObject o = array.getJSONObject(i);
				Address address = new Address(Locale.CHINA);
				address.setAdminArea(o.optString("adminArea", null));
				address.setSubLocality(o.optString("subLocality", null));
				address.setFeatureName(o.optString("featureName", null));
				address.setLatitude(o.getDouble("lat"));
				address.setLongitude(o.getDouble("lon"));
				list.add(address);
			}
			return list;
		} catch (JSONException e) {
			throw new IOException("geocode: bad reply", e);
		}
	}
}
