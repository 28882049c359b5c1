/*
 * One vacant taxi in a query reply. The setter types decide how ImitationHttpClient.fill reads
 * each key: doubles for lat and lon, strings for the rest.
 */
package com.dalnobex.taxi;

/**
 * 一辆空车：车牌、SIM卡号、位置（度）和到用户的距离（米）
 */
public class FreeTexiRspBody {
	private String plateNo;	//车牌
	private String sim;	//SIM卡号
	/**
	 * Filled with getDouble, so the reply may give it as a JSON number or a numeric string.
	 */
	private double lat;	//纬度
	private double lon;	//经度
	/**
	 * Kept as text in metres and shown as is, without being parsed.
	 */
	private String distance;	//距离（米）
	public String getPlateNo() {
		return plateNo;
	}
	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}
	public String getSim() {
		return sim;
	}
	public void setSim(String sim) {
		this.sim = sim;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
