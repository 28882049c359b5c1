/*
 * Each start of the service fetches weather on a new thread and stores it in the shared static
 * PublicVar.weatherInfo, where screens read it; binding is refused.
 */
package com.dalnobex.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalnobex.client.WeatherClient;
import com.dalnobex.entity.WeatherReturnInfo;
import com.dalnobex.pub.PublicVar;

/**
 * 天气服务：后台获取首页天气，存入PublicVar.weatherInfo
 */
public class WeatherService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				try {
					PublicVar.weatherInfo = new WeatherClient(WeatherService.this,
							"paltformUrl").getWeatherInfo(new WeatherReturnInfo());
				} catch (Exception e) {
					// On any exception PublicVar.weatherInfo keeps its previous value.
					System.out.println("获取天气失败");
				}
			}
		}.start();
		return START_NOT_STICKY;
	}
}
