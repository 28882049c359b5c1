/*
 * A PoiOverlay built from one marker drawable and a list of places, adding no behaviour of its
 * own.
 */
package com.dalnobex.taxi;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.PoiOverlay;

import java.util.List;

/**
 * 搜索选中地点在地图上的标注
 */
public class MyPoiOverlay extends PoiOverlay {

	public MyPoiOverlay(Context context, Drawable marker, List<PoiItem> poiItems) {
		super(marker, poiItems);
	}
}
