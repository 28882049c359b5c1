/*
 * Robolectric tests for the bottom tabs: the news tab, the convenience tab, the settings tab, and
 * the feedback screen reached from settings. The screens share state through static fields in
 * PublicVar, so each test sets the fields it depends on before building any activity. bottomStatus
 * picks the tab, and the news and ad lists are filled by the two services. The helpers work in a
 * fixed order: loadNews fills the lists, tab builds the host and then the tab's activity, and next
 * pops the intents those screens start. The feedback tests check what was stored by reading the
 * last line of the advice file.
 */
package com.dalnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnobex.entity.AppParams;
import com.dalnobex.pub.PublicVar;
import com.dalnobex.service.NewsAdService;
import com.dalnobex.service.NewsService;
import com.dalnobex.set.AboutProductActivity;
import com.dalnobex.set.AdviceActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	/**
	 * The file where the feedback tests expect stored records, one per line with the newest last.
	 * lastAdvice reads its final line, and feedbackNotStoredSaysSo briefly puts a directory at
	 * this path.
	 */
	private static final File ADVICE = new File("target/stub-server/advice.txt");

	/** the launch's news and news-ad loads from the server, as WelcomeActivity starts them */
	private static void loadNews(Application app) throws Exception {
		// Removing the stored news files and starting from empty lists means the wait below counts
		// only what the two services load in this test, not entries left over from an earlier
		// test.
		new File(Host.DATA + "newsDB.txt").delete();
		new File(Host.DATA + "newsAdDB.txt").delete();
		PublicVar.newsList = new ArrayList<>();
		PublicVar.newsAdList = new ArrayList<>();
		PublicVar.updateNewsAdStatus = 1;
		new NewsService(app).onStart();
		new NewsAdService(app).onStart();
		// The check uses exact sizes, 4 news and 2 ads. A different number of loaded entries would
		// keep the condition false, so the wait would not end successfully.
		Host.until(() -> PublicVar.newsList.size() == 4 && PublicVar.newsAdList.size() == 2);
	}

	/** the tab host on the given tab, then that tab's activity as the host would start it */
	private static <T extends Activity> ActivityController<T> tab(Class<T> cls, int status) {
		// The field is set before the host is built, so the host opens on that tab. This file uses
		// 1 for news, 2 for convenience and 3 for settings, and expects 0 after a return to home.
		PublicVar.bottomStatus = status;
		Robolectric.buildActivity(DoubleTabHost.class).setup();
		// The tab's activity is built separately from the host, so the caller gets a controller it
		// can pause or resume directly, as the news tests do.
		return Robolectric.buildActivity(cls).setup();
	}

	private static Intent next(Application app) {
		// Robolectric's getNextStartedActivity removes the intent it returns. Successive calls
		// therefore walk the started intents in order and give null once none are left, which lets
		// tests assert that nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String cls(Intent it) {
		return it.getComponent().getClassName();
	}

	private static int resId(View v) {
		// Robolectric records which drawable resource a background was inflated from, so arrow
		// states can be compared by resource id instead of by pixels.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** the news tab once its list and ad pager have loaded; returns the pager */
	private static ViewPager newsShown(NewsActivity news) throws Exception {
		ListView lv = (ListView) news.findViewById(R.id.news_lv);
		ViewPager vp = (ViewPager) news.findViewById(R.id.news_vp);
		// The list and the ad pager fill in asynchronously. The wait lasts until both are visible
		// and the first ad page, tagged "img0", exists, so callers can click it straight away.
		Host.until(() -> lv.getVisibility() == View.VISIBLE && vp.getVisibility() == View.VISIBLE
				&& vp.findViewWithTag("img0") != null);
		return vp;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.news_tv_title)).getText().toString();
	}

	@Test
	public void newsTabListsNewsAndAdsAndReturnsHome() throws Exception {
		Application app = Host.device();
		loadNews(app);
		ActivityController<NewsActivity> c = tab(NewsActivity.class, 1);
		NewsActivity news = c.get();
		ViewPager vp = newsShown(news);

		ListView lv = (ListView) news.findViewById(R.id.news_lv);
		// The four rows match the four news items that loadNews waited for.
		assertEquals(4, lv.getAdapter().getCount());
		// Clicking position 0 must start WebActivity with the first item's address in the "url"
		// extra.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent web = next(app);
		assertEquals(WebActivity.class.getName(), cls(web));
		assertEquals("http://news.example.com/1.html", web.getStringExtra("url"));

		// 未装资讯客户端：只留键 "10" 的广告，点广告用浏览器打开其地址
		assertEquals(1, vp.getAdapter().getCount());
		assertEquals("资讯客户端", title(news));
		vp.findViewWithTag("img0").performClick();
		Intent ad = next(app);
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://ad.example.com/news1.html", ad.getDataString());
		// The ad intent names an exact browser package. With activity checking off, Robolectric
		// records the intent even though no such browser is installed.
		assertEquals("com.android.browser", ad.getComponent().getPackageName());
		// 设备上没有该浏览器、有别的浏览器：交给别的浏览器打开
		shadowOf(app).checkActivities(true);
		ComponentName other = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
		pages.addCategory(Intent.CATEGORY_DEFAULT);
		pages.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, pages);
		vp.findViewWithTag("img0").performClick();
		ad = next(app);
		// On the fallback the intent has no component, so the system chooses among matching
		// activities, here the one registered above. The ad address stays the same.
		assertNull(ad.getComponent());
		assertEquals("http://ad.example.com/news1.html", ad.getDataString());
		// Checking is switched off again so later starts in this test are recorded without being
		// resolved.
		shadowOf(app).checkActivities(false);

		news.findViewById(R.id.returnpic).performClick();
		// The return button must move the host to tab 0 and also reset bottomStatus to 0. Other
		// tests build the host from that field.
		assertEquals(0, DoubleTabHost.mTabHost.getCurrentTab());
		assertEquals(0, PublicVar.bottomStatus);

		// 离开过资讯页后，新的标签页（反馈、换用户、更新通知之后）新建的资讯页照常打开
		c.pause();
		NewsActivity again = tab(NewsActivity.class, 1).get();
		newsShown(again);
		assertEquals(4, ((ListView) again.findViewById(R.id.news_lv)).getAdapter().getCount());
	}

	@Test
	public void newsAppInstalledKeepsKey11AdsWithServerImagesAndOpensTheApp() throws Exception {
		Application app = Host.device();
		// A package with a launcher activity is registered so the news app counts as installed and
		// its main activity can be resolved when the ad opens it.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.funo.fjnews";
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName("com.funo.fjnews", "com.funo.fjnews.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, f);
		loadNews(app);
		ActivityController<NewsActivity> c = tab(NewsActivity.class, 1);
		ViewPager vp = newsShown(c.get());

		// With the app installed there is still exactly one ad page, but the title changes to the
		// download wording.
		assertEquals(1, vp.getAdapter().getCount());
		assertEquals("下载资讯客户端", title(c.get()));
		// 服务器下载的广告图片（键 "11" 的一条），离开再回到资讯页时仍是它
		c.pause().resume();
		ImageView img0 = (ImageView) vp.findViewWithTag("img0");
		// After pause and resume, the first page's drawable must wrap the bitmap held by the
		// second loaded ad (index 1). This shows the image was not replaced when the page came
		// back.
		assertEquals(PublicVar.newsAdList.get(1).getWapBp(), ((BitmapDrawable) img0.getDrawable()).getBitmap());
		img0.performClick();
		Intent open = next(app);
		// The click must start the launcher component registered at the top of the test, not a
		// browser.
		assertEquals(main, open.getComponent());
	}

	@Test
	public void convenienceListsToggleAndOpenAppPages() throws Exception {
		Application app = Host.device();
		ConvenienceActivity conv = tab(ConvenienceActivity.class, 2).get();
		// Each row holds a section's header id, list id, arrow id and expected row count. The loop
		// reads them by column index 0 to 3.
		int[][] parts = { { R.id.convenience_people_r, R.id.convenience_people_lv, R.id.convenience_people_pic, 10 },
				{ R.id.convenience_education_r, R.id.convenience_education_lv, R.id.convenience_education_pic, 5 },
				{ R.id.convenience_lc_r, R.id.convenience_lc_lv, R.id.convenience_lc_pic, 2 },
				{ R.id.convenience_hostpital_r, R.id.convenience_hostpital_lv, R.id.convenience_hostpital_pic, 10 } };
		// The app name expected on the last row of each section, in the same order as parts.
		String[] last = { "民生监督", "中考成绩查询", "个人所得税纳税查询", "药品查询" };
		for (int i = 0; i < 4; i++) {
			View header = conv.findViewById(parts[i][0]);
			ListView lv = (ListView) conv.findViewById(parts[i][1]);
			View arrow = conv.findViewById(parts[i][2]);
			assertEquals(parts[i][3], lv.getAdapter().getCount());
			header.performClick();
			assertEquals(View.GONE, lv.getVisibility());
			// A collapsed section shows the contraction arrow and hides its list. A second click
			// restores both the list and the expansion arrow.
			assertEquals(R.drawable.main_contraction, resId(arrow));
			header.performClick();
			assertEquals(View.VISIBLE, lv.getVisibility());
			assertEquals(R.drawable.main_expansion, resId(arrow));

			// This is the index of the last row, for example 10 - 1 = 9 for the first section.
			// Each section's final entry is the one clicked.
			int row = parts[i][3] - 1;
			lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
			Intent web = next(app);
			assertEquals(WebActivity.class.getName(), cls(web));
			// The web screen is started with type 3, and the row's AppParams is carried as a
			// serializable extra.
			assertEquals(3, web.getIntExtra("type", 0));
			assertEquals(last[i], ((AppParams) web.getSerializableExtra("params")).getAppName());
		}
	}

	@Test
	public void settingsTabOpensItsScreensAndExitsAfterAsking() throws Exception {
		Application app = Host.device();
		// The tab setup needs a logged-in user, updateStatus 1, an empty notification text and tab
		// 3 before the host and the first tab are built.
		PublicVar.isLogin = true;
		PublicVar.updateStatus = 1;
		PublicVar.notificationContent = "";
		PublicVar.bottomStatus = 3;
		Robolectric.buildActivity(DoubleTabHost.class).setup();
		Robolectric.buildActivity(ActivityMain.class).setup(); // 第一个标签总会先建，它记下版本
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) set.findViewById(R.id.set_version_value)).getText().toString());

		// Each clickable row and the screen it should start are paired by index across the two
		// arrays.
		int[] items = { R.id.set_user_r, R.id.set_feekback_r, R.id.set_aboutproduct_r };
		Class<?>[] screens = { MyActivity.class, AdviceActivity.class, AboutProductActivity.class };
		for (int i = 0; i < items.length; i++) {
			set.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), cls(next(app)));
		}
		set.findViewById(R.id.set_share_r).performClick();
		Intent chooser = next(app);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual share intent in EXTRA_INTENT, so the SEND action and its
		// text are read from there.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我向你推荐一款非常棒的出行工具软件"));
		set.findViewById(R.id.set_customertel_r).performClick();
		Intent call = next(app);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		set.findViewById(R.id.set_softversion_r).performClick();
		// The version dialog appears only after work that runs after the click, so the test waits
		// for it before reading its message.
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("修复已知问题"));

		set.findViewById(R.id.set_exit_r).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出吗？", shadowOf(ask).getMessage().toString());
		// The exit click only asks, and nothing is started until the positive button is pressed.
		assertNull(next(app));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Host.idle(0) is called so work posted by the confirm button runs before the next started
		// intent is read.
		Host.idle(0);
		Intent welcome = next(app);
		assertEquals(WelcomeActivity.class.getName(), cls(welcome));
		// CLEAR_TOP is checked as a bit in the flags, so other flags on the intent don't affect
		// the result.
		assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(set.isFinishing());
	}

	private static AdviceActivity advice(int type, String text) {
		// The helper builds a fresh feedback screen, picks the spinner position (which equals the
		// type code, as the codes test shows), enters the text and presses OK. It returns the
		// activity to the caller.
		AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		((Spinner) a.findViewById(R.id.adviceType)).setSelection(type);
		((EditText) a.findViewById(R.id.adviceContent)).setText(text);
		a.findViewById(R.id.button_ok).performClick();
		return a;
	}

	private static String lastAdvice() throws Exception {
		List<String> lines = Files.readAllLines(ADVICE.toPath(), StandardCharsets.UTF_8);
		// The newest record is the final line. If the file is empty, get(-1) throws
		// IndexOutOfBoundsException.
		return lines.get(lines.size() - 1);
	}

	@Test
	public void feedbackIsStoredOnServerAndReturnsToSettings() throws Exception {
		Application app = Host.device();
		// The saved login number must reappear as a field of the stored record.
		Host.saveLogin(app, "13905940001");
		// The test starts at tab 0, so the later value 3 shows that sending the feedback switched
		// the host to the settings tab.
		PublicVar.bottomStatus = 0;
		advice(2, "站牌字太小");
		Host.waitFor(app, DoubleTabHost.class);
		assertEquals("谢谢您的关注与支持！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, PublicVar.bottomStatus);
		// The record is tab-separated, and only its tail is checked: the fixed id, the login
		// number, type code 2, the value 3 and the text.
		assertTrue(lastAdvice().endsWith("\t860000000000001\t13905940001\t2\t3\t站牌字太小"));
	}

	@Test
	public void feedbackTypeCodesAndLengthRule() throws Exception {
		Application app = Host.device();
		AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		Spinner types = (Spinner) a.findViewById(R.id.adviceType);
		// The spinner offers five types, and each label converts to the code equal to its
		// position, "0" to "4".
		assertEquals(5, types.getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(String.valueOf(i), a.changeTypeTextToCode((String) types.getItemAtPosition(i)));
		}

		// Text made only of spaces is rejected as empty. The idle then gives the toast time to be
		// posted.
		advice(0, "   ");
		Host.idle(300);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// 1001 characters are rejected, while exactly 1000 are sent and stored below, so 1000 is
		// the inclusive limit.
		advice(0, "长".repeat(1001));
		Host.idle(300);
		assertEquals("反馈内容长度不能超过1000", ShadowToast.getTextOfLatestToast());
		// Neither rejected attempt started an activity.
		assertNull(next(app));

		advice(4, "长".repeat(1000));
		Host.waitFor(app, DoubleTabHost.class);
		assertTrue(lastAdvice().endsWith("\t4\t3\t" + "长".repeat(1000)));
	}

	@Test
	public void feedbackNotStoredSaysSo() throws Exception {
		Application app = Host.device();
		// 服务器存不下反馈（存储处被占用），答以错误
		File kept = new File(ADVICE.getPath() + ".kept");
		ADVICE.getParentFile().mkdirs();
		ADVICE.renameTo(kept);
		ADVICE.mkdir();
		try {
			advice(1, "司机服务很好");
			Host.until(() -> "连接服务器失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			// When storing fails, only the error toast appears and the screen does not navigate
			// away.
			assertNull(next(app));
		} finally {
			ADVICE.delete();
			kept.renameTo(ADVICE);
		}
	}
}
