/*
 * Converts latitude/longitude pairs in degrees to a surface distance in metres on a sphere of mean
 * Earth radius.
 */
package com.dalnobex.pub;

/**
 * 地理计算工具
 */
public class GeoUtils {

	private static final double EARTH_RADIUS = 6371000;// 地球平均半径(米)

	/**
	 * 两点间的大圆距离(米)，经纬度以度为单位
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine form of the central angle. Example: (0,0) to (1,0) gives 0.017453 rad ×
		// 6371000 ≈ 111195 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
