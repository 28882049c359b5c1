/*
 * Stand-in for the map SDK's place search, written from this app's calls; not the SDK's code.
 * Asks the stand-in map service ({mapapi.url}/poi) for the places whose name holds the keyword.
 */
package com.amap.mapapi.poisearch;

import android.content.Context;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearch {
	private final Query query;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	/** All the places found, in pages; an empty result when none matches. */
	public PoiPagedResult searchPOI() throws IOException {
		String base = System.getProperty("mapapi.url", "http://127.0.0.1:18080/mapapi");
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/poi?keyword="
				+ URLEncoder.encode(query.keyword, "UTF-8") + "&city="
				+ URLEncoder.encode(query.cityCode, "UTF-8")).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("poi: HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
			List<PoiItem> items = new ArrayList<PoiItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				GeoPoint point = new GeoPoint((int) Math.round(o.getDouble("lat") * 1E6),
						(int) Math.round(o.getDouble("lon") * 1E6));
				items.add(new PoiItem(point, o.getString("title"), o.optString("snippet", "")));
			}
			return new PoiPagedResult(items);
		} catch (JSONException e) {
			throw new IOException("poi: bad reply", e);
		} finally {
			conn.disconnect();
		}
	}

	/** What to look for: a keyword in the place's name, within a city. The type is not used here. */
	public static class Query {
		private final String keyword;
		private final String cityCode;

		public Query(String keyword, String type, String cityCode) {
			this.keyword = keyword;
			this.cityCode = cityCode == null ? "" : cityCode;
		}
	}
}
