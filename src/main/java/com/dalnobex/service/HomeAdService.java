/*
 * Reads the stored home-ad data version from the private "Update" preferences (0 if it was never
 * saved). It then passes that version, the notice URL, the download URL, the local file path and
 * the key "homeAdUpdate" to UpdateThread and invokes its run method.
 */
package com.dalnobex.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnobex.pub.UpdateThread;

public class HomeAdService {
	private Context context;
	private String from;//地址
	private String to;//存储路径
	private String noticePath;
	private SharedPreferences share;
	
	public HomeAdService(Context c){
		context = c;
	}
	public void onStart() {
		share = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
       	int updateVersion = share.getInt("homeAdUpdate", 0);//判断已经存储数据的版本
       	
		from = "http://203.0.113.10:8080/ptbus/update/homeAdDB.txt";
		to = "/data/data/com.dalnobex/homeAdDB.txt";
		noticePath = "http://203.0.113.10:8080/ptbus/update/homeAd.txt";
		UpdateThread ut = new UpdateThread(updateVersion,noticePath,from,to,"homeAdUpdate",context);
		ut.run();
	}
}
