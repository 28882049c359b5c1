/*
 * Stand-in for the map SDK's place search, written from this app's calls; not the SDK's code.
 * Asks the stand-in map service ({mapapi.url}/poi) for the places whose name holds the keyword.
 */
package com.amap.mapapi.poisearch;

import android.content.Context;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.MapService;
import com.amap.mapapi.core.PoiItem;

import java.io.IOException;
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
		JSONArray array = MapService.get("/poi?keyword=" + URLEncoder.encode(query.keyword, "UTF-8")
				+ "&city=" + URLEncoder.encode(query.cityCode, "UTF-8"));
		List<PoiItem> items = new ArrayList<PoiItem>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				GeoPoint point = new GeoPoint((int) Math.round(o.getDouble("lat") * 1E6),
						(int) Math.round(o.getDouble("lon") * 1E6));
				items.add(new PoiItem(point, o.getString("title"), o.optString("snippet", "")));
			}
			return new PoiPagedResult(items);
		} catch (JSONException e) {
			throw new IOException("poi: bad reply", e);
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
