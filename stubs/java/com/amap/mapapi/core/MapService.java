/*
 * Stand-in helper, not part of the map SDK's surface: the one HTTP call that the geocoder and
 * place-search stand-ins make to the stand-in map service (System property mapapi.url).
 */
package com.amap.mapapi.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class MapService {

	/** GETs {mapapi.url}/pathAndQuery and returns the reply's JSON array. */
	public static JSONArray get(String pathAndQuery) throws IOException {
		String base = System.getProperty("mapapi.url", "http://127.0.0.1:18080/mapapi");
		HttpURLConnection conn = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(pathAndQuery + ": HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			return new JSONArray(new String(in.readAllBytes(), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException(pathAndQuery + ": bad reply", e);
		} finally {
			conn.disconnect();
		}
	}
}
