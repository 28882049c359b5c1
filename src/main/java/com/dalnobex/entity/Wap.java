/*
 * Data holder for one home-screen entry: icon url, name, target url, sort value, a key string, an
 * int id and an optional decoded Bitmap. Fields start as null or 0, and nothing here loads the
 * icon or the image.
 */
package com.dalnobex.entity;

import android.graphics.Bitmap;

public class Wap {

	private String wapIconUrl;// 图标url
	private String wapName; // 名称
	private String wapUrl; // 跳转url
	/**
	 * The sort value is a String, so ordering by it as text puts "10" before "9".
	 */
	private String wapSort; // 排序
	private String wapKey;

	private int wapId;
	/**
	 * The decoded image stays in memory for as long as this object is referenced.
	 */
	private Bitmap wapBp; // 首页广告图片

	public String getWapIconUrl() {
		return wapIconUrl;
	}

	public void setWapIconUrl(String wapIconUrl) {
		this.wapIconUrl = wapIconUrl;
	}

	public String getWapName() {
		return wapName;
	}

	public void setWapName(String wapName) {
		this.wapName = wapName;
	}

	public int getWapId() {
		return wapId;
	}

	public void setWapId(int wapId) {
		this.wapId = wapId;
	}

	public Bitmap getWapBp() {
		return wapBp;
	}

	public void setWapBp(Bitmap wapBp) {
		this.wapBp = wapBp;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getWapSort() {
		return wapSort;
	}

	public void setWapSort(String wapSort) {
		this.wapSort = wapSort;
	}

	public String getWapKey() {
		return wapKey;
	}

	public void setWapKey(String wapKey) {
		this.wapKey = wapKey;
	}

}
