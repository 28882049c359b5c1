/*
 * Holds one place from a location search: the title and address shown in RoadListAdapter's rows,
 * its GeoPoint, a number, and a list of PoiItem values. It has no logic of its own.
 */
package com.dalnobex.taxi;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

import java.util.List;

/**
 * 地点搜索结果中的一个地点
 */
public class LocationInfo {
	private String title;	//名称
	private String address;	//地址
	private GeoPoint geoPoint;	//位置
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int number;	//序号
	/**
	 * A list rather than a single item, matching the List<PoiItem> that MyPoiOverlay's constructor
	 * accepts.
	 */
	private List<PoiItem> poiItem;	//在地图上标注用的地点
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public List<PoiItem> getPoiItem() {
		return poiItem;
	}
	public void setPoiItem(List<PoiItem> poiItem) {
		this.poiItem = poiItem;
	}
}
