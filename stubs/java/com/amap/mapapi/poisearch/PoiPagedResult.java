/*
 * Stand-in for the map SDK's paged search result, written from this app's calls; not the SDK's
 * code. Holds every place a search found and hands them out a page at a time.
 */
package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiPagedResult {
	private static final int PAGE_SIZE = 10;
	private final List<PoiItem> items;

	PoiPagedResult(List<PoiItem> items) {
		this.items = items;
	}

	/** Page number from 1; a page past the last is empty. */
	public List<PoiItem> getPage(int page) {
		if (page < 1) {
			throw new IllegalArgumentException("page " + page);
		}
		int from = Math.min((page - 1) * PAGE_SIZE, items.size());
		int to = Math.min(from + PAGE_SIZE, items.size());
		return new ArrayList<PoiItem>(items.subList(from, to));
	}
}
