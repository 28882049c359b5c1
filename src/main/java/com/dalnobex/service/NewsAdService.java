/*
 * Checks for newer news-ad data. It reads the version saved under "newsAdUpdate" in the "Update"
 * preferences (0 when absent), then starts a NewsAdUpdateThread. The thread gets that version, the
 * notice and download URLs, the local target path and the same key.
 */
package com.dalnobex.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnobex.pub.NewsAdUpdateThread;

public class NewsAdService {
	private Context context;
	private String from;//地址
	private String to;//存储路径
	private String noticePath;
	private SharedPreferences share;
	
	public NewsAdService(Context c){
		context = c;
	}
	public void onStart() {
		share = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
       	int updateVersion = share.getInt("newsAdUpdate", 0);//判断已经存储数据的版本
       	
		from = "http://203.0.113.10:8080/ptbus/update/newsAdDB.txt";
		to = "/data/data/com.dalnobex/newsAdDB.txt";
		noticePath = "http://203.0.113.10:8080/ptbus/update/newsAd.txt";
		NewsAdUpdateThread ut = new NewsAdUpdateThread(updateVersion,noticePath,from,to,"newsAdUpdate",context);
		ut.start();
	}
}
