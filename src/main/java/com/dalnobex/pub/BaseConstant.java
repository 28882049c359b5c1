/*
 * Shared constants and a few mutable static flags: database version and file names, storage paths,
 * download and update endpoints, feature display names, and the names of the text files for
 * home-ad, news and news-ad data and their update notices. The final fields are compile-time
 * constants. The non-final statics (city, image id, weather strings, network and finish flags,
 * isRunningUpdate) are global state that any class may read or write, with no synchronization.
 */
package com.dalnobex.pub;

public class BaseConstant {
	public final static int dbVersion = 1;
	public static final String SD_PATH="/sdcard/";
	/**
	 * Follows Android's /data/data/<package>/ layout for this app's package, so it stops matching
	 * if the application id changes.
	 */
	public static final String DATA_BASE_PATH="/data/data/com.dalnobex/";
	/**
	 * Prefix for reaching bundled assets by URL, for example DATA_ASSET_PATH + "page.html".
	 */
	public static final String DATA_ASSET_PATH="file:///android_asset/";
	public static final String DATA_BASE_NAME="whitelistcars.db";
	public static final String Wap_DATA_BASE_NAME="homeAd.db";
	public static final String FILE_NAME="telenav.apk";
	public static final String TPLAYER_FILE_NAME="TPlayer.apk";
	/**
	 * Mutable, so whichever code sets these last decides what all readers see.
	 */
	public static String cityName = "";
	public static String cityCode = "";
	public static int imageId = 0;
	public static String wash =  "";
	public static String temperature =  "";
	public static final String TABLE_NAME="traffic_video";
	public static final String TABLE_WEATHER_NAME="weather_info";
	public static boolean isCMCC = false;
	public static boolean isfinish = true;
	public static final String CMCC = "CMCC";
	public static boolean isConnectCmcc = false;
	
	
	/**
	 * User-facing feature names, kept in the language shown on screen.
	 */
	public static final String CXT_NAME="违章查询";
	public static final String SJDH_NAME="手机导航";
	public static final String XCZS_NAME="洗车指数";
	public static final String JTSP_NAME="交通视频";
	public static final String YDYW_NAME= "移动业务";

	public static final String CXT_CODE="C";
	public static final String CXT_PHONE="10600000";
	public static final String TimeRoadMap_CreateTime_URL="http://203.0.113.1/itsPT/traffic/trafficLastUpdateTime_putian.do";
	
	public static final String DOWNLOAD_URL = "http://203.0.113.1/travel_system/download/";
	public static final String UPDATE_DOWNLOAD_URL = "http://203.0.113.2:8080/ptbus/update/";
	public static final String UPDATE_GETVERSION_URL = "http://203.0.113.2:8080/ptbus/update/ptjt.txt";
	public static final String WAP_URL = "http://203.0.113.2:8080/ptbus/update/wap.txt";

	public static final String DATA_Home_AD = "homeAdDB.txt";
	
	public static final String DATA_NEWS = "newsDB.txt";
	public static final String DATA_NEWS_AD = "newsAdDB.txt";
	
	public static final String NEWS_UPDATE = "news.txt";
	public static final String HOMEAD_UPDATE = "homeAd.txt";
	public static final String NEWSAD_UPDATE = "newsAd.txt";
	//是否正在更新的标志
	public static boolean isRunningUpdate=false;
	
}
