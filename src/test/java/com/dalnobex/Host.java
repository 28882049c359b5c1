package com.dalnobex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalnobex.server.StubServer;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's and the device user's part, shared by the tests and the start example. */
public class Host {
	public static final String IMSI = "460001234567890";
	public static final String DATA = "/data/data/com.dalnobex/";

	/** starts the stand-in server and does what installing the app and its user would do */
	public static Application device() {
		StubServer.start(Integer.getInteger("http.proxyPort", 18080));
		Application app = RuntimeEnvironment.getApplication();
		new File(DATA).mkdirs();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSubscriberId(IMSI);
		shadowOf(tm).setDeviceId("860000000000001");
		return app;
	}

	/** a login saved on this SIM, as SMSActivity saves it */
	public static void saveLogin(Application app, String tel) {
		app.getSharedPreferences("telExist", 0).edit().putString("tel", tel).putString("imsi", IMSI)
				.commit();
	}

	/** runs the services the app started, as the system would */
	public static void runServices(Application app) throws Exception {
		Intent it;
		while ((it = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(it.getComponent().getClassName())
					.asSubclass(Service.class);
			Robolectric.buildService(cls, it).create().startCommand(0, 1);
		}
	}

	/** lets the app's threads and main looper run until it opens cls (at most 20 s) */
	public static Intent waitFor(Application app, Class<?> cls) throws Exception {
		for (int i = 0; i < 200; i++) {
			runServices(app);
			idle(100);
			Intent it = shadowOf(app).getNextStartedActivity();
			if (it != null && it.getComponent() != null
					&& it.getComponent().getClassName().equals(cls.getName())) {
				return it;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was not opened");
	}

	/** lets the app's threads and main looper run until done holds (at most 20 s) */
	public static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle(100);
			if (done.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	public static void idle(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
