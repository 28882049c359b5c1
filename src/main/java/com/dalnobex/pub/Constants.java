/*
 * Integer message codes for POI search, location, route search, geocoding, dialog and road-status
 * events, plus update endpoints, an APK name, and mutable statics for city, tab tags and an
 * update-in-progress flag. The codes are grouped by thousands (1xxx search, 2xxx route, 3xxx
 * geocoder, 4xxx dialog, 5xxx road status), so codes handled together stay distinct.
 */
package com.dalnobex.pub;

/**
 * 文件名称 :Constants.java
 */

public class Constants {
	
	public static final int POISEARCH = 1000;//poi搜索标志位

	public static final int ERROR = 1001;
	
	public static final int FIRST_LOCATION = 1002;
	
	public static final int SEARCH = 1003;
	
	public static final int NOTHING = 1004;
	
	public static final int ROUTE_START_SEARCH = 2000;
	public static final int ROUTE_END_SEARCH   = 2001;
	public static final int ROUTE_SEARCH_RESULT= 2002;
	public static final int ROUTE_SEARCH_ERROR = 2004;
	
	public static final int GEOCODER_RESULT = 3000;
	public static final int DIALOG_LAYER = 4000;
	
	public static final int SHOW_ROAD_STATUS = 5000;
	
	public static final int HIDE_ROAD_STATUS = 5001;
	
	/**
	 * Lies far outside the thousand-based groups, so it cannot clash with them.
	 */
	public static final int LocalFail = 1000001;//本地查询 失败标志

	public static final String UPDATE_GETVERSION_URL = "http://203.0.113.1/travel_system/update/taxi_mapabc.txt";
	public static final String UPDATE_DOWNLOAD_URL = "http://203.0.113.1/travel_system/update/";
	public static final String APK_NAME = "taxi_mapabc.apk";

	public static final String TAXI_FZ_COST = "";

	public static String cityName = "";
	public static String cityCode = "";

	/**
	 * These tab tags are not final, so any code can reassign them at runtime.
	 */
	public static String Home = "home";
	public static String Mime = "mine";
	public static String Set = "set";

	// 是否在更新下载中
	public static boolean isRunningUpdate = false;

}
