/*
 * Robolectric tests of the tab host, home screen, app update, background data files, weather
 * service and web page screen, run against the server Host.device starts before each test. Much
 * state is shared through static fields of PublicVar and DoubleTabHost, so each test first sets
 * the fields it relies on, often through state, rather than relying on test order. Work the app
 * does on its own threads is awaited with Host.until and Host.waitFor, which idle the main looper
 * between polls for at most 20 seconds. Screens the app opens are read from the application's
 * started-activity queue by opened, and each call consumes one intent.
 */
package com.dalnobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnobex.data.DataSourceFile;
import com.dalnobex.entity.AppParams;
import com.dalnobex.entity.Wap;
import com.dalnobex.entity.WeatherReturnInfo;
import com.dalnobex.pub.NewsAdUpdateThread;
import com.dalnobex.pub.NewsUpdateThread;
import com.dalnobex.pub.PublicVar;
import com.dalnobex.pub.UpdateHomeAdThread;
import com.dalnobex.pub.UpdateThread;
import com.dalnobex.roadstatus.RoadStatusActivity;
import com.dalnobex.service.HomeAdService;
import com.dalnobex.service.NewsAdService;
import com.dalnobex.service.NewsService;
import com.dalnobex.taxi.TaxiActivity;
import com.dalnobex.update.Update;
import com.dalnobex.weather.WeatherService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** tabs, home, update, background data, weather, web pages */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Number saved as the login in home and webPages; it appears in the greeting and as the portal
	 * URLs' account.
	 */
	static final String TEL = "13905940001";
	/**
	 * The Robolectric application; the helpers drain its shadow queues of started activities and
	 * services.
	 */
	Application app;

	/**
	 * Runs before every test, so the server, data directory, permissions and telephony ids are in
	 * place.
	 */
	@Before
	public void device() {
		app = Host.device();
	}

	/** bottomStatus restores the tab, icons switch it, "content" kept, "out" leaves */
	@Test
	public void tabHost() throws Exception {
		// Preset to a non-zero tab before the host starts; the loop below then checks the value
		// after each click.
		PublicVar.bottomStatus = 2;
		// Cleared so the next assertion passes only if the host copies the intent's "content"
		// extra into it.
		PublicVar.notificationContent = "";
		start(DoubleTabHost.class, new Intent().putExtra("content", "说明"));
		assertEquals("说明", PublicVar.notificationContent);
		ImageView[] icons = { DoubleTabHost.homeIv, DoubleTabHost.newsIv, DoubleTabHost.serviceIv,
				DoubleTabHost.setIv };
		Class<?>[] screens = { ActivityMain.class, NewsActivity.class, ConvenienceActivity.class,
				SetActivity.class };
		// The order 2, 1, 3, 0 visits every tab and never clicks the tab just selected, so each
		// click past the first is a real switch.
		for (int tab : new int[] { 2, 1, 3, 0 }) {
			icons[tab].performClick();
			assertEquals(tab, PublicVar.bottomStatus);
			assertEquals(tab, DoubleTabHost.mTabHost.getCurrentTab());
			// The tab's content is compared by the class name in its intent, so each icon must
			// lead to its own screen class.
			assertEquals(screens[tab].getName(),
					cls(shadowOf(shadowOf(DoubleTabHost.mTabHost).getCurrentTabSpec()).getContentAsIntent()));
			// Exactly the selected icon has a background whose resource name ends in "1"; the
			// other three must not.
			for (int i = 0; i < 4; i++) {
				assertEquals(i == tab, app.getResources().getResourceEntryName(res(icons[i])).endsWith("1"));
			}
		}

		// 通知又开了一个标签页，回到原来那个：点图标切换的是看得见的这一个
		ActivityController<DoubleTabHost> first = Robolectric.buildActivity(DoubleTabHost.class).setup();
		// A first host is paused, a second started and its news icon clicked; DoubleTabHost.newsIv
		// and mTabHost are static, so after the first resumes, its own icon must still switch its
		// own tab host and icon.
		first.pause();
		start(DoubleTabHost.class, null);
		DoubleTabHost.newsIv.performClick();
		first.resume();
		first.get().findViewById(R.id.main_news_pic).performClick();
		assertEquals(1, first.get().getTabHost().getCurrentTab());
		assertEquals(R.drawable.main_news_pic1, res(first.get().findViewById(R.id.main_news_pic)));

		// An "out" value in the "out" preferences makes a new host finish at once and open
		// WelcomeActivity instead.
		app.getSharedPreferences("out", 0).edit().putString("out", "out").commit();
		assertTrue(start(DoubleTabHost.class, null).isFinishing());
		opened(WelcomeActivity.class);
	}

	/** launched as by the user, home shows and opens all it offers */
	@Test
	public void home() throws Exception {
		// isLogin starts false, so the launch check in WelcomeActivity must set it from this saved
		// login; weatherInfo null forces a fresh fetch.
		Host.saveLogin(app, TEL);
		PublicVar.weatherInfo = null;
		state(false, 0);
		// WelcomeActivity's checks run off the main thread; waitFor runs started services and
		// idles until it asks for DoubleTabHost, and that intent then starts the tab host.
		start(WelcomeActivity.class, null);
		start(DoubleTabHost.class, Host.waitFor(app, DoubleTabHost.class));
		// The weather fetched during launch is awaited before the home screen is built, so the
		// weather row is expected to appear.
		Host.until(() -> PublicVar.weatherInfo != null);
		ActivityMain main = main();
		Host.until(() -> shown(main, R.id.main_whether_r));
		// The weather-waiting row must be hidden once weather is in.
		assertFalse(shown(main, R.id.main_search_l));
		assertEquals("欢迎您" + TEL + ",", text(main, R.id.main_user_tel));

		// ads: image, title and dots follow the page; a tap opens it
		ViewPager vp = main.findViewById(R.id.main_vp);
		ViewGroup dots = main.findViewById(R.id.main_dotLayout);
		// The first ad's title and three dots show the three ads from the server data.
		assertEquals("莆田公交", text(main, R.id.main_tv_title));
		assertEquals(3, dots.getChildCount());
		// Moving to page 2 changes the title and moves the focused dot from the first dot to the
		// third.
		vp.setCurrentItem(2);
		assertEquals("路况查询", text(main, R.id.main_tv_title));
		assertEquals(R.drawable.main_dot_normal, res(dots.getChildAt(0)));
		assertEquals(R.drawable.main_dot_focused, res(dots.getChildAt(2)));
		// Pages are tagged "img" plus their index; page 2 must show the very bitmap held in
		// PublicVar.mList, compared with ==.
		ImageView page = vp.findViewWithTag("img2");
		// Key "0", unlike the key "1" given to records without an image in recordParsing.
		assertEquals("0", PublicVar.mList.get(2).getWapKey());
		assertTrue(((BitmapDrawable) page.getDrawable()).getBitmap() == PublicVar.mList.get(2).getWapBp());
		page.performClick();
		// A tap opens WebActivity with the ad's URL as its "url" extra.
		assertEquals("http://ad.example.com/home3.html", url());

		// Temperature and wind sit in two views and are compared joined.
		assertEquals("18℃~25℃东北风3级", text(main, R.id.main_temperature) + text(main, R.id.main_wind));
		tap(main, R.id.main_whether_r);
		assertTrue(url().contains("weather.ompfj.com.cn"));

		// Each icon, in order, must open WebActivity with a URL containing the fragment at the
		// same index in pages.
		int[] ids = { R.id.main_telticket_pic, R.id.main_plane_query_pic, R.id.main_train_query_pic,
				R.id.main_handtranffic_pic, R.id.main_violaterules_pic, R.id.main_exam_pic };
		String[] pages = { "carticket.", "wap.133.cn", "traininterface.", "gjxl.asp", "wfcx.asp", "app.do" };
		for (int i = 0; i < ids.length; i++) {
			tap(main, ids[i]);
			assertTrue(pages[i], url().contains(pages[i]));
		}
		// These two open their own screens; the city page opens WebActivity with type 2, the
		// portal case that webPages checks.
		tap(main, R.id.main_handrent_pic1);
		opened(TaxiActivity.class);
		tap(main, R.id.main_timeroad_pic);
		opened(RoadStatusActivity.class);
		tap(main, R.id.main_city_page);
		assertEquals(2, opened(WebActivity.class).getIntExtra("type", 0));

		// Each tap toggles the list and its arrow: hidden goes with the contraction image, shown
		// with the expansion image.
		tap(main, R.id.main_more_r);
		assertFalse(shown(main, R.id.main_more_lv));
		assertEquals(R.drawable.main_contraction, res(main.findViewById(R.id.main_expansion_pic)));
		tap(main, R.id.main_more_r);
		assertTrue(shown(main, R.id.main_more_lv));
		assertEquals(R.drawable.main_expansion, res(main.findViewById(R.id.main_expansion_pic)));
		((ListView) main.findViewById(R.id.main_more_lv)).performItemClick(null, 1, 1);
		Intent gas = opened(WebActivity.class);
		assertEquals(3, gas.getIntExtra("type", 0));
		assertEquals("加油站", ((AppParams) gas.getSerializableExtra("params")).getAppName());

		// Back asks for confirmation instead of finishing; only the positive button finishes and
		// reopens WelcomeActivity with CLEAR_TOP.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出吗？", shadowOf(quit).getMessage().toString());
		assertFalse(main.isFinishing());
		click(quit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened(WelcomeActivity.class).getFlags());
	}

	/** not logged in opens the login; weather not in yet waits and a retry shows it */
	@Test
	public void homeBeforeLoginAndWeather() throws Exception {
		// isLogin false makes the home screen open SMSActivity at once.
		state(false, 1);
		PublicVar.weatherInfo = null;
		ActivityMain main = main();
		opened(SMSActivity.class);
		// With weatherInfo null the screen shows the waiting text and keeps polling; the service
		// started later fills it and the row appears without rebuilding the screen.
		Host.until(() -> text(main, R.id.main_search_of_tv).equals("天气获取中..."));
		assertTrue(shown(main, R.id.main_search_l));
		Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
		Host.until(() -> shown(main, R.id.main_whether_r));
		assertEquals("18℃~25℃", text(main, R.id.main_temperature));
		assertFalse(shown(main, R.id.main_search_l));
	}

	/** the weather icon: rain before cloud, else sun */
	@Test
	public void weatherIcon() throws Exception {
		// A fresh home screen is built for each weather state below.
		state(true, 1);
		// The first state holds both the rain and the cloud character and must get the rain icon,
		// so rain is tested before cloud; a state with neither gets the sun.
		String[] states = { "雷阵雨转多云", "多云", "晴" };
		int[] icons = { R.drawable.main_weather_rain_pic, R.drawable.main_weather_pic,
				R.drawable.main_weather_sun_pic };
		for (int i = 0; i < states.length; i++) {
			PublicVar.weatherInfo = new WeatherReturnInfo();
			PublicVar.weatherInfo.setWeatherStutas(states[i]);
			ActivityMain main = main();
			Host.until(() -> shown(main, R.id.main_whether_r));
			assertEquals(states[i], icons[i], res(main.findViewById(R.id.main_weather_pic)));
		}
	}

	/**
	 * the home tab's check posts a notice, whose tap brings the dialog that downloads and
	 * installs; settings run the same check: "cancel" closes it, nothing newer says so
	 */
	@Test
	public void update() throws Exception {
		// The download goes to ptjt.apk in external storage, so storage is mounted and any old
		// file removed first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(Environment.getExternalStorageDirectory(), "ptjt.apk");
		apk.delete();
		// 设备读出的安装包：本软件的包名，本软件的签名
		Signature key = new Signature("0102");
		// The installed app and the archive carry the same signature, so this download passes the
		// check; archive is later called with another key to make it fail.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		archive(apk, key);
		// Logged in; building the home screen starts the update check as a service, which
		// runServices then runs.
		state(true, 0);
		main();
		Host.runServices(app);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The check posts exactly one notification; its content intent is replayed into a new tab
		// host, as a tap on it would.
		Host.until(() -> shadowOf(nm).size() == 1);
		start(DoubleTabHost.class, shadowOf(shadowOf(nm).getNotification(PublicVar.noitificationId).contentIntent)
				.getSavedIntent());
		main();
		// The home screen built under that host shows the update dialog with the server's notes.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？\n修复已知问题", shadowOf(d).getMessage().toString());
		click(d, DialogInterface.BUTTON_POSITIVE);
		// Confirming cancels the notification, writes the package to apk and starts the installer
		// as ACTION_VIEW on the file's URI with the package-archive type.
		assertEquals(0, shadowOf(nm).size());
		Intent install = opened(null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("placeholder package 1.1\n", new String(Files.readAllBytes(apk.toPath())));

		// Settings' version row runs the same check; the wait looks for a dialog other than d,
		// since getLatestAlertDialog would still return d.
		View version = start(SetActivity.class, null).findViewById(R.id.set_softversion_r);
		version.performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		click(cancel, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(cancel.isShowing());
		// 别的签名的安装包下载了也不安装
		archive(apk, new Signature("0304"));
		// The archive read from the file now carries another signature: confirming downloads it
		// but shows a toast and starts no activity.
		version.performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != cancel);
		AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
		click(other, DialogInterface.BUTTON_POSITIVE);
		Host.until(() -> "安装包校验失败，未安装".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// With the installed version raised to 1.1 the check finds nothing newer: a toast, and the
		// latest dialog is still last.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		version.performClick();
		Host.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == last);
	}

	/** what the device reads from the package file: this app's package name, signed with key */
	void archive(File apk, Signature key) {
		// Registers what reading apk yields: this app's package name and the one signature key the
		// update compares with the installed app's.
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = app.getPackageName();
		pkg.signatures = new Signature[] { key };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), pkg);
	}

	/** versions compare as numbers, part by part; a missing part is 0 */
	@Test
	public void versionComparison() {
		// "1.10" beating "1.9" shows parts compare as integers, not as text or decimals; "1.0.1"
		// beating "1.0" shows a missing part counts as 0.
		assertTrue(Update.isNewer("1.1", "1.0"));
		assertTrue(Update.isNewer("1.10", "1.9"));
		assertTrue(Update.isNewer("1.0.1", "1.0"));
		assertFalse(Update.isNewer("1.0", "1.0"));
		assertFalse(Update.isNewer("0.9", "1.0"));
	}

	/** a higher server version downloads and reloads; an equal one keeps the local file */
	@Test
	public void backgroundData() throws Exception {
		// With the local files removed, the first run must download all three from the server.
		for (String f : new String[] { "homeAdDB.txt", "newsDB.txt", "newsAdDB.txt" }) {
			new File(Host.DATA + f).delete();
		}
		PublicVar.newsList = new ArrayList<>();
		PublicVar.newsAdList = new ArrayList<>();
		new HomeAdService(app).onStart();
		new NewsService(app).onStart();
		new NewsAdService(app).onStart();
		// Waits for the server's four news items and a filled news ad list.
		Host.until(() -> PublicVar.newsList.size() == 4 && !PublicVar.newsAdList.isEmpty());
		assertEquals("路况查询", new DataSourceFile(app).getHomeAdList().get(2).getWapName());
		assertEquals("莆田新开三条公交线路", PublicVar.newsList.get(0).getNewsTitle());
		assertEquals("11", PublicVar.newsAdList.get(PublicVar.newsAdList.size() - 1).getWapKey());

		// Each local file is overwritten with one record; the server version now equals the saved
		// one, so a second run must not download and must load these records.
		write(Host.DATA + "homeAdDB.txt", "本地&&&&http://local.example/1");
		write(Host.DATA + "newsDB.txt", "本地&&http://local.example/1");
		new HomeAdService(app).onStart();
		new NewsService(app).onStart();
		Host.until(() -> PublicVar.newsList.size() == 1);
		assertEquals("本地", PublicVar.newsList.get(0).getNewsTitle());
		assertEquals("本地", new DataSourceFile(app).getHomeAdList().get(0).getWapName());
	}

	/** a failed download keeps and loads the local file, and leaves the version to retry */
	@Test
	public void failedDownload() throws Exception {
		// A URL the server lacks makes every thread's download fail.
		String update = "http://203.0.113.10:8080/ptbus/update/", missing = update + "missing.txt";
		write(Host.DATA + "homeAdDB.txt", "本地&&&&http://local.example/1");
		write(Host.DATA + "newsDB.txt", "本地&&http://local.example/1");
		write(Host.DATA + "newsAdDB.txt", "本地&&&&http://local.example/1&&11");
		PublicVar.newsList = new ArrayList<>();
		PublicVar.newsAdList = new ArrayList<>();
		// run() is called directly, so each thread's work finishes on the test thread before the
		// asserts.
		new UpdateThread(0, update + "homeAd.txt", missing, Host.DATA + "homeAdDB.txt", "homeAdUpdate", app).run();
		new UpdateHomeAdThread(0, update + "homeAd.txt", missing, Host.DATA + "homeAdDB.txt", "homeAdUpdate", app).run();
		new NewsUpdateThread(0, update + "news.txt", missing, Host.DATA + "newsDB.txt", "newsUpdate", app).run();
		new NewsAdUpdateThread(0, update + "newsAd.txt", missing, Host.DATA + "newsAdDB.txt", "newsAdUpdate", app).run();
		assertEquals("本地", new DataSourceFile(app).getHomeAdList().get(0).getWapName());
		assertEquals("本地", PublicVar.newsList.get(0).getNewsTitle());
		assertEquals("本地", PublicVar.newsAdList.get(0).getWapName());
		// The stored versions stay 0, so the next run tries the download again.
		SharedPreferences versions = app.getSharedPreferences("Update", 0);
		for (String key : new String[] { "homeAdUpdate", "newsUpdate", "newsAdUpdate" }) {
			assertEquals(key, 0, versions.getInt(key, 0));
		}
	}

	/** '*' between records, "&&" between fields; no image: the blank banner, key "1" */
	@Test
	public void recordParsing() throws Exception {
		String path = Host.DATA + "homeTest.txt";
		// Two records split by '*', and the trailing '*' yields no third record; the empty field
		// between the two "&&" pairs is the image.
		write(path, "甲&&&&http://a.example/1*乙&&&&http://a.example/2*");
		DataSourceFile ds = new DataSourceFile(app);
		List<String[]> records = ds.openHomeAdDB(path);
		assertEquals(2, records.size());
		assertArrayEquals(new String[] { "乙", "", "http://a.example/2" }, records.get(1));
		// An empty image field gives the Wap key "1" and the blank banner bitmap, compared pixel
		// by pixel with sameAs.
		Wap ad = ds.getHomeAdWapListFromDB(path).get(1);
		assertEquals("http://a.example/2 1", ad.getWapUrl() + " " + ad.getWapKey());
		assertTrue(BitmapFactory.decodeResource(app.getResources(), R.drawable.main_banner_blank).sameAs(ad.getWapBp()));
	}

	/** the weather service fills PublicVar.weatherInfo from the server */
	@Test
	public void weather() throws Exception {
		// Cleared so the wait below ends only when the service's thread stores a result.
		PublicVar.weatherInfo = null;
		Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
		Host.until(() -> PublicVar.weatherInfo != null);
		WeatherReturnInfo w = PublicVar.weatherInfo;
		assertEquals("18℃~25℃ 东北风3级 多云", w.getTemperature() + " " + w.getWindPower() + " " + w.getWeatherStutas());
	}

	/** web page: type 1 loads the URL; 2 and 3 the portal, with a token for the saved number */
	@Test
	public void webPages() throws Exception {
		Host.saveLogin(app, TEL);
		String url = "http://a.example/1";
		// With no type the page loads the "url" extra unchanged.
		assertEquals(url, loaded(new Intent().putExtra("url", url)));
		// Regex template: the first %s is the page, the second the type's own query; dots and '?'
		// are escaped and the token is any lowercase hex run, since it varies.
		String portal = "http://portal\\.transit-app\\.example/%s\\.do\\?jxpt_account=" + TEL
				+ "&jxpt_account_type=2&jxpt_access_token=[0-9a-f]+&jxpt_spid=YOUR_SPID&siteId=594&%s";
		url = loaded(new Intent().putExtra("type", 2));
		assertTrue(url, url.matches(String.format(portal, "pageAccess", "access_page=CITIZENS_PAGE")));
		// Type 3 takes appid and columnid from the AppParams passed as "params", here the first
		// entry of the more list.
		AppParams params = new DataSourceFile(app).getMoreWapList().get(0);
		url = loaded(new Intent().putExtra("type", 3).putExtra("params", params));
		assertTrue(url, url.matches(String.format(portal, "appAccess", "appid=8925&columnid=22594101")));
	}

	/**
	 * Starts WebActivity with in, waits until its WebView has loaded a URL and returns the last
	 * one loaded.
	 */
	static String loaded(Intent in) throws Exception {
		WebView web = start(WebActivity.class, in).findViewById(R.id.webview_web);
		Host.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** the next screen opened, of class cls when given */
	Intent opened(Class<?> cls) throws Exception {
		// A one-element array lets the lambda keep the intent it polled.
		Intent[] it = new Intent[1];
		Host.until(() -> (it[0] = shadowOf(app).getNextStartedActivity()) != null);
		// A null cls accepts any intent, such as the installer's, which has no class name to
		// compare.
		if (cls != null) {
			assertEquals(cls.getName(), cls(it[0]));
		}
		return it[0];
	}

	/**
	 * URL a WebActivity was opened with; fails if the next screen opened is another.
	 */
	String url() throws Exception {
		return opened(WebActivity.class).getStringExtra("url");
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Idles the main looper so the button's handler and what it posts run before returning.
	 */
	static void click(AlertDialog d, int button) throws Exception {
		d.getButton(button).performClick();
		Host.idle(0);
	}

	/**
	 * Resets the shared login and update flags and clears notificationContent, which tests expect
	 * to start empty.
	 */
	static void state(boolean login, int updateStatus) {
		PublicVar.isLogin = login;
		PublicVar.updateStatus = updateStatus;
		PublicVar.notificationContent = "";
	}

	static ActivityMain main() {
		return start(ActivityMain.class, null);
	}

	/**
	 * setup runs the activity through create, start and resume, so the returned activity is
	 * resumed and visible.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent in) {
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String cls(Intent it) {
		return it.getComponent().getClassName();
	}

	/**
	 * Resource id the view's background came from; used to tell images apart.
	 */
	static int res(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Writes s as UTF-8, replacing any existing file.
	 */
	static void write(String path, String s) throws Exception {
		Files.write(new File(path).toPath(), s.getBytes(StandardCharsets.UTF_8));
	}
}
