/*
 * One taxi as shown in the vacant-taxi list: plate, phone, distance text in metres, and position
 * in degrees.
 */
package com.dalnobex.taxi;

/**
 * 车辆列表中的一辆出租车
 */
public class TaxiInfo {
	private String plateNo;	//车牌
	private String platePhone;	//电话
	private String distance;	//距离（米）
	/**
	 * In degrees. showTaxiPopView multiplies by 1E6 and truncates to integer microdegrees, e.g.
	 * 26.0745 becomes 26074500.
	 */
	private double lat;	//纬度
	private double lon;	//经度
	public String getPlateNo() {
		return plateNo;
	}
	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}
	public String getPlatePhone() {
		return platePhone;
	}
	public void setPlatePhone(String platePhone) {
		this.platePhone = platePhone;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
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
}
