/*
 * Runs the startup screen. onCreate calls init, which checks connectivity: when offline it offers
 * wireless settings or ends the process. When online it clears the "out" marker, resets the update
 * counters, and starts the weather, news and news-ad services. A worker thread then seeds home ads
 * on first run and loads the home ad list with retries. It also sets PublicVar.isLogin through
 * isLoad and finally posts what=1 to handler, which opens DoubleTabHost on the main thread. The
 * back key and onNewIntent both end the whole process.
 */
package com.dalnobex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.dalnobex.client.ImitationHttpClient;
import com.dalnobex.data.DataSourceFile;
import com.dalnobex.entity.Sms;
import com.dalnobex.entity.SmsInfo;
import com.dalnobex.entity.Wap;
import com.dalnobex.pub.PublicVar;
import com.dalnobex.service.HomeAdService;
import com.dalnobex.service.NewsAdService;
import com.dalnobex.service.NewsService;
import com.dalnobex.weather.WeatherService;

/**
 * 
 * 启动页面
 * 
 */
public class WelcomeActivity extends Activity {

	/**
	 * Assigned only in the online branch of init, before the worker thread that posts to it is
	 * started.
	 */
	private Handler handler;
	
	/**
	 * Written into every request built by checkSmsInfo.
	 */
	private final String BUSINESS = "SmsClient";
	
	private Sms verificationSms;
	
	private Context context = this;
	
	/**
	 * Filled by isLoad from the "telExist" preferences.
	 */
	private String tel = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.welcome);

		// 初使化
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		System.out.println("mmmmmmmm");

		// Stores "out" under the "out" key; init resets it to "" on the next online start.
		SharedPreferences share = getSharedPreferences("out",
				android.content.Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString("out", "out");
		edit.commit();
		// toggleGPS flips the current state, so it is only sent when GPS is reported on, which
		// turns it off.
		if (isGPSEnable()) {
			toggleGPS();
		}
		finish();
		ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// The process is ended right after this, so the code below System.exit does not run.
		activityMgr.restartPackage(getPackageName());
		System.exit(0);
		super.onNewIntent(intent);
	}

	/**
	 * 判断是否登录
	 */
	public void isLoad() {
		// Runs on init's worker thread because it makes network calls. isLogin becomes true only
		// when the SIM's IMSI is non-empty, equals the stored "imsi", a stored tel exists and the
		// server returns status "1". Every other branch, and any exception, sets false.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telephonyManager.getSubscriberId();
			
			SharedPreferences share = getSharedPreferences("telExist", android.content.Context.MODE_PRIVATE); 
	        tel = share.getString("tel", ""); 
	        
	        String imsiSp = share.getString("imsi", "");
	        System.out.println("imsiSp-->"+imsiSp);
			if (null != imsi && !imsi.equals("")) {
				if (null != imsiSp && !imsiSp.equals("")) {
					if (imsi.equals(imsiSp)) {
						//判断用户名是否为空
						if (null != tel  && !tel.equals("")) {
								String deviceID = telephonyManager.getDeviceId();
								SmsInfo smsInfo = new SmsInfo();
								smsInfo.setTel(tel);
								smsInfo.setDeviceId(deviceID);
								System.out.println("vvvfffffffffffffffffffffffffffaaaaaaaaaaaaaaaaaaaaaaaaa");
								verificationSms = checkSmsInfo(smsInfo);
								int i=0;
								System.out.println("vvvfffffffffffffffffffffffffffaaaaaaaaaaaaaaaaaaaaaaaaa-->"+verificationSms.getVerificationStatus());
								// Retries while the status is "0", up to 3 more times, so at most
								// 4 requests. For example, "0","0","1" logs in after 3 calls. A
								// null status throws and is caught as not logged in.
								while(verificationSms.getVerificationStatus().equals("0")  && i < 3){
									verificationSms = checkSmsInfo(smsInfo);
									i++;
									System.out.println("VV");
								}
								
								System.out.println("fffffffffffffffffffffffffffaaaaaaaaaaaaaaaaaaaaaaaaa"+verificationSms.getVerificationStatus());
								if (verificationSms.getVerificationStatus().equals("1")) {
									System.out.println("fffffffffffffffffffffffffffaaaaaaaaaaaaaaaaaaaaaaaaa");
									PublicVar.isLogin = true;
								} else {
									System.out.println("eeeaaaaaaaaaaaaaaaaaaaaaaaaaffffffffffffffffffff");
									PublicVar.isLogin = false;
								}
							
						} else {
							System.out.println("44fffffffffffffffffffffffffffaaaaaaaaaaaaaaaaaaaaaaaaa");
							PublicVar.isLogin = false;
						}
						
					} else {
						System.out.println("33fffffffffffffffffffffffffffaaaaaaaaaaaaaaaaaaaaaaaaa");
						PublicVar.isLogin = false;
					}
				} else {
					System.out.println("22fffffffffffffffffffffffffffaaaaaaaaaaaaaaaaaaaaaaaaa");
					PublicVar.isLogin = false;
				}
				
			} else {
				System.out.println("11fffffffffffffffffffffffffffaaaaaaaaaaaaaaaaaaaaaaaaa");
				PublicVar.isLogin = false;
			}
		} catch (Exception e) {
			System.out.println("2222eeeaaaaaaaaaaaaaaaaaaaaaaaaaffffffffffffffffffff");
			PublicVar.isLogin = false;
		}
	}
	
	
	/**
	 * 判断tel是否存在
	 * @param smsInfo
	 * @return
	 * @throws Exception
	 */
	public Sms checkSmsInfo(SmsInfo smsInfo) throws Exception {
		// Writes business and method into the caller's SmsInfo before posting it through
		// ImitationHttpClient with the "paltformUrl" config key. Exceptions pass to the caller.
		smsInfo.setBusiness(BUSINESS);
		smsInfo.setMethod("checkUserTel");
		ImitationHttpClient client = new ImitationHttpClient(context, "paltformUrl");
		Sms resultData = (Sms)client.doPost(smsInfo, Sms.class);
		return resultData;
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press (repeat count 0) ends the process; the super call after it is
		// reached only for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();

			ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityMgr.restartPackage(getPackageName());
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断GPS模块是否开启
	 */
	private boolean isGPSEnable() {
		// The setting is a comma-separated list of allowed providers; null counts as GPS off.
		String str = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		Log.v("GPS", String.valueOf(str));
		if (str != null) {
			return str.contains("gps");

		} else {
			return false;
		}
	}

	/**
	 * 切换GPS开关
	 */
	private void toggleGPS() {
		Intent gpsIntent = new Intent();

		gpsIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");

		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");

		gpsIntent.setData(Uri.parse("custom:3"));

		// A cancelled broadcast is only printed, so onNewIntent continues exiting either way.
		try {

			PendingIntent.getBroadcast(this, 0, gpsIntent, 0).send();

		} catch (CanceledException e) {

			e.printStackTrace();

		}

	}

	

	/**
	 * True only when a ConnectivityManager exists and it reports an active network that is
	 * available; otherwise false.
	 */
	public boolean detect() {
		boolean bool = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo ni = manager.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {
				bool = true;
			}
		}
		return bool;
	}

	/* 文件初使化 */
	public void init() {
		// 联网相关
		boolean  networkState = detect();
		System.out.println("networkState" + networkState);
		if (!networkState) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("尊敬的用户，软件需要网络支持，是否打开网络?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// init runs only from onCreate, so returning from settings
									// does not repeat the connectivity check.
									startActivity(new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS));

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog, int which) {
									// Declining ends the whole process, not just this screen.
									dialog.dismiss();
									finish();
									ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
									activityMgr.restartPackage(getPackageName());
									System.exit(0);

								}
							}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		} else {
			SharedPreferences share = getSharedPreferences("out",
					android.content.Context.MODE_PRIVATE);
			Editor edit = share.edit();
			edit.putString("out", "");
			edit.commit();
			// Both update counters restart at 0 on every online start.
			PublicVar.updateStatus = 0;
			PublicVar.updateManualStatus = 0;
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaa-->"+PublicVar.updateManualStatus);
			// 启动天气服务
			startService(new Intent(context, WeatherService.class));
			//启动新闻服务
			new NewsService(context).onStart();
			//启动新闻广告服务 
			new NewsAdService(context).onStart();
			// 更新线程，UI
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						Intent it = new Intent();
						it.setClass(context, DoubleTabHost.class);
						startActivity(it);
						System.out.println("bbbbbbbbbbbb");
					}
				}
			};

			// 开启线程
			new Thread() {
				public void run() {
					SharedPreferences sharePageView = getSharedPreferences("initPageView",
							android.content.Context.MODE_PRIVATE);
					// An empty "initPageView" marks a first run: HomeAdService starts once and the
					// marker is then set to "1".
					if(sharePageView.getString("initPageView", "").equals("")){
						System.out.println("aaaaaaaaaaaaaaaaaannnnnnnn");
						
						new HomeAdService(context).onStart(); // 启动首页广告服务
						Editor editPageView = sharePageView.edit();
						editPageView.putString("initPageView", "1");
						editPageView.commit();
					}
					
					// 更新首页数据
					PublicVar.mList = new DataSourceFile(context).getHomeAdList();
					// Reloads the list while isGetHomeAdImage is false, up to 3 more times with no
					// pause, so at most 4 reads.
					int index = 0;
					while (index < 3 && !isGetHomeAdImage()) {
						PublicVar.mList = new DataSourceFile(context).getHomeAdList();
						index++;
						System.out.println("i-->" + index);
					}
					// 线程数据初使化
					isLoad();

					// isLoad has already run on this thread, so PublicVar.isLogin is set before
					// DoubleTabHost opens.
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
		}
	}

	public void onResume() {
		
		super.onResume();
	}

	/**
	 * Returns false if any entry in PublicVar.mList has wapKey "1", otherwise true; an empty list
	 * gives true. For example, keys ["0","1"] give false.
	 */
	public boolean isGetHomeAdImage() {

		for (int i = 0; i < PublicVar.mList.size(); i++) {
			Wap wap = PublicVar.mList.get(i);
			if (wap.getWapKey().equals("1")) {
				return false;
			}
		}
		return true;

	}

}
