/*
 * Same update flow for news data. onStart logs, reads the "newsUpdate" version from the "Update"
 * preferences, sets the notice URL, download URL and local path, then starts a NewsUpdateThread
 * with these values and that key.
 */
package com.dalnobex.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnobex.pub.NewsUpdateThread;

public class NewsService {
	private Context context;
	private String from;//地址
	private String to;//存储路径
	private String noticePath;
	private SharedPreferences share;
	
	public NewsService(Context c){
		context = c;
	}
	public void onStart() {
		System.out.println("NewsService.onStart");
		share = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
       	// getInt returns 0 when the key has never been written, so a first run reports version 0.
       	int updateVersion = share.getInt("newsUpdate", 0);//判断已经存储数据的版本
       	System.out.println("updateVersionmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm-->"+updateVersion);
		from = "http://203.0.113.10:8080/ptbus/update/newsDB.txt";
		to = "/data/data/com.dalnobex/newsDB.txt";
		noticePath = "http://203.0.113.10:8080/ptbus/update/news.txt";
		NewsUpdateThread ut = new NewsUpdateThread(updateVersion,noticePath,from,to,"newsUpdate",context);
		ut.start();
	}
}
