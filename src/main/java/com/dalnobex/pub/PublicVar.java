/*
 * Global mutable state shared through public static fields: login and bottom-bar status, version
 * and update flags, notification data, an activity list, home weather and popup view, the home
 * entry, news-ad and news lists, and the current map location. Nothing here synchronizes access,
 * and the update threads in this package replace newsAdList and newsList from background threads.
 */
package com.dalnobex.pub;

import android.app.Activity;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.dalnobex.entity.News;
import com.dalnobex.entity.Wap;
import com.dalnobex.entity.WeatherReturnInfo;

import java.util.ArrayList;
import java.util.List;

// 这里只存放一些公共变量
public class PublicVar {

	public static int bottomStatus=0 ;
	public static boolean isLogin ;
	public static String versionName = "1.0";// 最新更新版本号
	public static String versionNameTemp = "1.0";// 从系统获取的版本信息
	/**
	 * Status code: 0 is the default and 1 means an update is pending.
	 */
	public static int updateStatus = 0;// 更新状态：0-默认，1-更新
	public static int updateManualStatus = 0;// 手动更新：0-默认，1-更新
	public static String notificationContent = "";
	public static int noitificationId = 0;

	public static String fileName = "";
	
	/**
	 * Keeps Activity references alive for as long as they stay in this list.
	 */
	public static List<Activity> list = new ArrayList<Activity>();
	
	//首页天气对象
	public static WeatherReturnInfo weatherInfo;
	
	//首页进度条
	public static boolean is_popView = false;
	public static View popView;
	
	
	public static String wapStr = "";
	
	//首页输出按钮的数据接口
	public static  ArrayList < Wap> mList = new ArrayList < Wap>();

	//判断是否更新了广告的接口
	public static boolean isUpdateHomeAd = true;
	//判断是否更新了新闻的接口
	public static boolean isUpdateNews = false;
	//判断是否更新了新闻广告的接口
	public static boolean isUpdateAdNews = false;
	
	public static int homeAdCount;
	
	//新闻广告的数据接口
	public static ArrayList < Wap> newsAdList = new ArrayList < Wap>();
	
	//新闻的数据接口
	public static ArrayList < News> newsList = new ArrayList < News>();
	
	/**地图当前经纬度点
	 * 
	 */
	public static GeoPoint locpos;

	/**
	 * Starts at 1, unlike the other status fields, which start at 0.
	 */
	public static int updateNewsAdStatus = 1;
}
