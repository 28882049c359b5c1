/*
 * Stand-in for the map SDK's geocoder, written from this app's calls; not the SDK's code.
 * Asks the stand-in map service ({mapapi.url}/geocode) for the places nearest a point.
 */
package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
		String base = System.getProperty("mapapi.url", "http://127.0.0.1:18080/mapapi");
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/geocode?lat=" + lat
				+ "&lon=" + lon + "&max=" + max).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("geocode: HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
			List<Address> list = new ArrayList<Address>();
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
		} finally {
			conn.disconnect();
		}
	}
}
