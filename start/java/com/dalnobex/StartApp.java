package com.dalnobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnobex.entity.News;
import com.dalnobex.entity.Wap;
import com.dalnobex.pub.PublicVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host (Robolectric) the way the launcher does, with the stand-in server,
 * and prints what each screen shows: WelcomeActivity, DoubleTabHost, then the home tab's screen
 * (ActivityMain, or the SMS login it opens when no login is saved). Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dtel=13905940001]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = Host.device();
		String tel = System.getProperty("tel", "");
		if (!tel.equals("")) {
			Host.saveLogin(app, tel);
		}

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		show(welcome);
		Intent tabs = Host.waitFor(app, DoubleTabHost.class);
		Host.until(() -> !PublicVar.newsList.isEmpty() && !PublicVar.newsAdList.isEmpty()
				&& PublicVar.weatherInfo != null);
		for (Wap wap : PublicVar.mList) {
			System.out.println("[start] home ad: " + wap.getWapName() + " -> " + wap.getWapUrl()
					+ (wap.getWapKey().equals("0") ? " (image loaded)" : " (blank image)"));
		}
		for (News news : PublicVar.newsList) {
			System.out.println("[start] news: " + news.getNewsTitle());
		}
		for (Wap wap : PublicVar.newsAdList) {
			System.out.println("[start] news ad: " + wap.getWapName() + " key " + wap.getWapKey());
		}
		System.out.println("[start] weather: " + PublicVar.weatherInfo.getTemperature() + " "
				+ PublicVar.weatherInfo.getWindPower() + " " + PublicVar.weatherInfo.getWeatherStutas());
		System.out.println("[start] login check (checkUserTel): PublicVar.isLogin=" + PublicVar.isLogin);
		Activity host = Robolectric.buildActivity(DoubleTabHost.class, tabs).setup().get();
		// on the host the tabs go to Robolectric's TabHost shadow, which keeps their specs
		System.out.println("[start] DoubleTabHost: current tab " + DoubleTabHost.mTabHost.getCurrentTab()
				+ " (" + DoubleTabHost.mTabHost.getCurrentTabTag() + ")");
		show(host);
		// the tab host's current tab: the home screen
		Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Host.runServices(app);
		Intent login = null;
		for (int i = 0; i < 30 && login == null; i++) {
			Host.idle(100);
			login = shadowOf(app).getNextStartedActivity();
		}
		show(main);
		if (login != null && login.getComponent().getClassName().equals(SMSActivity.class.getName())) {
			show(Robolectric.buildActivity(SMSActivity.class, login).setup().get());
		}
	}

	static void show(Activity activity) {
		System.out.println("[screen] " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("[screen]" + indent + v.getClass().getSimpleName() + ": "
					+ ((TextView) v).getText());
		} else if (v.getContentDescription() != null) {
			System.out.println("[screen]" + indent + v.getClass().getSimpleName() + ": "
					+ v.getContentDescription());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
