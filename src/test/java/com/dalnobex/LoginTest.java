/*
 * Robolectric tests of the launch login check, the two login ways on SMSActivity (SMS code and
 * account) and the account screen, each run against Host.device's server with the shared flags
 * reset first. Login state lives in static PublicVar.isLogin and in the "telExist" preferences,
 * which hold the number or user name with the SIM's IMSI; the launch check needs both to match the
 * device and the server. Screens the app opens are read from the application's started-activity
 * queue, and started drains it, so calling it before an action leaves only what that action opens.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnobex.entity.Sms;
import com.dalnobex.entity.SmsInfo;
import com.dalnobex.pub.PublicVar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** launch and login check, login (SMS code and account), my account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Application app;

	/**
	 * Static state from earlier tests is reset: login flag, tab, notification text, the last code
	 * sent and the saved home instance.
	 */
	@Before
	public void setUp() {
		app = Host.device();
		PublicVar.isLogin = false;
		PublicVar.bottomStatus = 0;
		PublicVar.notificationContent = "";
		Sms.verificationCodeComp = "";
		ActivityMain.activityMainInstance = null;
	}

	/** launch: a saved number the server knows, on the same SIM, is logged in; home opens without login. */
	@Test
	public void launchWithKnownSavedNumberOpensHomeLoggedIn() throws Exception {
		Host.saveLogin(app, "13905940001");
		Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
		// Launch checks run off the main thread; waitFor runs services and idles until the tab
		// host is asked for.
		Intent tabs = Host.waitFor(app, DoubleTabHost.class);
		assertTrue(PublicVar.isLogin);
		Robolectric.buildActivity(DoubleTabHost.class, tabs).setup();
		assertEquals(0, DoubleTabHost.mTabHost.getCurrentTab());
		Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Services run and the looper idles, giving the home screen the chance to open the login
		// screen if it were going to.
		Host.runServices(app);
		Host.idle(300);
		assertFalse(started().contains(SMSActivity.class.getName()));
		assertEquals("欢迎您13905940001,", text(main, R.id.main_user_tel));
	}

	/** launch without network: the dialog offers the network settings (its quit button calls System.exit). */
	@Test
	public void launchWithoutNetworkOffersSettings() throws Exception {
		// A null active network means no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("尊敬的用户，软件需要网络支持，是否打开网络?", shadowOf(dialog).getMessage().toString());
		// The positive button opens the wireless settings by action, not by class.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	/** the launch's login check: another SIM, or a number the server does not know, is not logged in */
	@Test
	public void launchLoginCheckNeedsSameSimAndKnownNumber() throws Exception {
		// Right number but an IMSI other than Host.IMSI: a login saved on another SIM.
		app.getSharedPreferences("telExist", 0).edit().putString("tel", "13905940001")
				.putString("imsi", "460009999999999").commit();
		// Preset true so the check must clear it.
		PublicVar.isLogin = true;
		Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
		Host.waitFor(app, DoubleTabHost.class);
		assertFalse(PublicVar.isLogin);

		// 账号登录存下的是用户名：users.txt 里的用户名算已登录，不认识的不算
		Host.saveLogin(app, "ptuser");
		// A saved user name the server knows counts as logged in; "nobody" below does not.
		Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
		Host.waitFor(app, DoubleTabHost.class);
		assertTrue(PublicVar.isLogin);
		Host.saveLogin(app, "nobody");
		Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
		Host.waitFor(app, DoubleTabHost.class);
		assertFalse(PublicVar.isLogin);

		// A well-formed number the server does not know, with the right IMSI, is refused.
		Host.saveLogin(app, "13912345678");
		PublicVar.isLogin = true;
		Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
		Host.waitFor(app, DoubleTabHost.class);
		assertFalse(PublicVar.isLogin);
		// not logged in: the home tab opens the login screen
		Robolectric.buildActivity(ActivityMain.class).setup();
		Host.waitFor(app, SMSActivity.class);
	}

	/**
	 * login by SMS code, from launch: the home tab opens the login; a code for the number, then the
	 * right code registers it, saves it and closes the login. SMSActivity opens no tabs itself: the
	 * tab host with the home tab is still underneath and shows the number when it resumes.
	 */
	@Test
	public void smsLoginFromHomeRegistersNumberAndReturnsToTabs() throws Exception {
		// No saved login, so the launch leaves isLogin false.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
		Intent tabsIntent = Host.waitFor(app, DoubleTabHost.class);
		assertFalse(PublicVar.isLogin);
		Activity tabs = Robolectric.buildActivity(DoubleTabHost.class, tabsIntent).setup().get();
		ActivityController<ActivityMain> mainCtl = Robolectric.buildActivity(ActivityMain.class).setup();
		Intent login = Host.waitFor(app, SMSActivity.class);
		// The home screen is paused under the login, and the queue is drained so later checks see
		// only what the login opens.
		mainCtl.pause();
		started();
		SMSActivity sms = smsLogin(login, "13800000001");
		// Submitting checks the code and calls the server on another thread; the activity
		// finishing marks success.
		Host.until(sms::isFinishing);
		assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
		assertTrue(PublicVar.isLogin);
		SharedPreferences saved = app.getSharedPreferences("telExist", 0);
		assertEquals("13800000001", saved.getString("tel", ""));
		assertEquals(Host.IMSI, saved.getString("imsi", ""));
		SmsInfo info = new SmsInfo();
		info.setTel("13800000001");
		// The server now reports the number as registered (status "1") through WelcomeActivity's
		// own check.
		assertEquals("1", welcome.checkSmsInfo(info).getVerificationStatus());
		// The login opened nothing, so the tab host and home screen underneath are reused.
		assertTrue(started().isEmpty());
		assertFalse(tabs.isFinishing() || mainCtl.get().isFinishing());
		// Resuming the home screen refreshes its greeting from the saved number.
		mainCtl.resume();
		assertEquals("欢迎您13800000001,", text(mainCtl.get(), R.id.main_user_tel));
	}

	/** login: number rules for "get code" and "submit", the code check and the server's refusal */
	@Test
	public void smsWayRefusesBadNumbersAndCodes() throws Exception {
		SMSActivity sms = Robolectric.buildActivity(SMSActivity.class).setup().get();
		// sms_account selects the SMS way; "get code" and "submit" each check the number in their
		// own way.
		sms.findViewById(R.id.sms_account).performClick();
		// Each case is the number typed and the toast expected: empty, ten digits, then an
		// 11-digit number with the refused prefix.
		String[][] getCode = { { "", "手机号不能为空" }, { "1390594000", "手机格式错误" },
				{ "13005940001", "请输入移动手号码" } };
		for (String[] c : getCode) {
			type(sms, R.id.sms_tel_edit, c[0]);
			sms.findViewById(R.id.sms_verificationcode_btn).performClick();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// Submit cases: empty number, a letter in the number, the refused prefix, then a valid
		// number with no code.
		String[][] submit = { { "", "", "手机号不能为空" }, { "1390594000a", "1", "手机格式错误" },
				{ "13005940001", "1", "不是移动手机号码" }, { "15800000003", "", "请输入验证码" } };
		for (String[] c : submit) {
			type(sms, R.id.sms_tel_edit, c[0]);
			type(sms, R.id.sms_verificationcode_edit, c[1]);
			sms.findViewById(R.id.sms_submit).performClick();
			assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
		}
		type(sms, R.id.sms_tel_edit, "15800000003");
		sms.findViewById(R.id.sms_verificationcode_btn).performClick();
		// The code sent is kept in Sms.verificationCodeComp; wait until it holds six digits.
		Host.until(() -> Sms.verificationCodeComp.matches("\\d{6}"));
		String code = Sms.verificationCodeComp;
		// Any six-digit value that differs from the code is wrong.
		type(sms, R.id.sms_verificationcode_edit, code.equals("000000") ? "111111" : "000000");
		sms.findViewById(R.id.sms_submit).performClick();
		assertEquals("您输入的验证码有误", ShadowToast.getTextOfLatestToast());
		// the code sent to one number does not register another: it is refused here
		type(sms, R.id.sms_tel_edit, "15800000004");
		type(sms, R.id.sms_verificationcode_edit, code);
		// Counting toasts shows that submit gave exactly one, the refusal, with no success message
		// after it.
		int toasts = ShadowToast.shownToastCount();
		sms.findViewById(R.id.sms_submit).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("您输入的验证码有误", ShadowToast.getTextOfLatestToast());
		// Idling lets any late work finish before checking that nothing was saved.
		Host.idle(300);
		assertFalse(sms.isFinishing() || PublicVar.isLogin);
		assertEquals("", app.getSharedPreferences("telExist", 0).getString("tel", ""));
	}

	/** login by account: empty fields refused; the server's answer code decides (wrong password, success) */
	@Test
	public void accountLoginFollowsServerAnswer() throws Exception {
		// Not logged in, so home opens the login; main is kept to check it finishes after success.
		Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		SMSActivity sms = Robolectric.buildActivity(SMSActivity.class, Host.waitFor(app, SMSActivity.class))
				.setup().get();
		// wireless_account switches to the account form.
		sms.findViewById(R.id.wireless_account).performClick();
		String[][] cases = { { "", "123456", "用户名不能为空" }, { "ptuser", "", "密码不能为空" } };
		for (String[] c : cases) {
			type(sms, R.id.user_tel_edit, c[0]);
			type(sms, R.id.user_verificationcode_edit, c[1]);
			sms.findViewById(R.id.user_submit).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The user name stays "ptuser" from the last case; a wrong password gets the server's
		// refusal.
		type(sms, R.id.user_verificationcode_edit, "654321");
		sms.findViewById(R.id.user_submit).performClick();
		Host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sms.isFinishing() || PublicVar.isLogin);

		type(sms, R.id.user_verificationcode_edit, "123456");
		sms.findViewById(R.id.user_submit).performClick();
		// Success opens the tab host and finishes both the login and the home screen beneath.
		Host.waitFor(app, DoubleTabHost.class);
		assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
		assertTrue(PublicVar.isLogin && sms.isFinishing() && main.isFinishing());
		// The account way saves the user name under "tel".
		assertEquals("ptuser", app.getSharedPreferences("telExist", 0).getString("tel", ""));
	}

	/** login: cancel and back go to WelcomeActivity, except when changing user */
	@Test
	public void cancelAndBackReturnToWelcomeUnlessChangingUser() throws Exception {
		SMSActivity sms = Robolectric.buildActivity(SMSActivity.class).setup().get();
		sms.findViewById(R.id.sms_account).performClick();
		// Cancel finishes and reopens WelcomeActivity with CLEAR_TOP.
		sms.findViewById(R.id.sms_cancel).performClick();
		assertTrue(sms.isFinishing());
		Intent welcome = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, welcome.getFlags());

		sms = Robolectric.buildActivity(SMSActivity.class).setup().get();
		sms.findViewById(R.id.wireless_account).performClick();
		// Back on the account form does the same.
		sms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(sms.isFinishing());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With changeUser "yes", cancel only finishes and opens nothing, returning to the screen
		// beneath.
		Intent change = new Intent(app, SMSActivity.class).putExtra("changeUser", "yes");
		sms = Robolectric.buildActivity(SMSActivity.class, change).setup().get();
		sms.findViewById(R.id.wireless_account).performClick();
		sms.findViewById(R.id.user_cancel).performClick();
		assertTrue(sms.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** settings' "my account" shows the saved number; change user logs in another and it shows */
	@Test
	public void myAccountChangesUser() throws Exception {
		Host.saveLogin(app, "13905940001");
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The account screen is built from the intent settings started.
		set.findViewById(R.id.set_user_r).performClick();
		ActivityController<MyActivity> myCtl = Robolectric.buildActivity(MyActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		assertEquals("13905940001", text(myCtl.get(), R.id.mine_usernum_value));
		// Change user opens SMSActivity with changeUser "yes".
		myCtl.get().findViewById(R.id.mine_changeuser_bnt).performClick();
		Intent change = shadowOf(app).getNextStartedActivity();
		assertEquals("yes", change.getStringExtra("changeUser"));
		myCtl.pause();
		// Login with another number while the account screen is paused; resuming it must show the
		// new number.
		SMSActivity sms = smsLogin(change, "15900000002");
		Host.until(sms::isFinishing);
		assertTrue(started().isEmpty());
		myCtl.resume();
		assertEquals("15900000002", text(myCtl.get(), R.id.mine_usernum_value));
		// 返回关闭后，页面不再留在 PublicVar.list 里
		myCtl.get().findViewById(R.id.returnpic).performClick();
		assertTrue(myCtl.get().isFinishing());
		// Running the controller through destroy reaches onDestroy before the list is checked.
		myCtl.pause().stop().destroy();
		assertFalse(PublicVar.list.contains(myCtl.get()));
	}

	/** the SMS way as the user goes it: number, "get code", the code that came, submit */
	private SMSActivity smsLogin(Intent intent, String tel) throws Exception {
		// sms_account selects the SMS way before the number is typed.
		SMSActivity sms = Robolectric.buildActivity(SMSActivity.class, intent).setup().get();
		sms.findViewById(R.id.sms_account).performClick();
		type(sms, R.id.sms_tel_edit, tel);
		sms.findViewById(R.id.sms_verificationcode_btn).performClick();
		// Waits for the sent toast, then types exactly the code the app stored.
		Host.until(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Sms.verificationCodeComp.matches("\\d{6}"));
		type(sms, R.id.sms_verificationcode_edit, Sms.verificationCodeComp);
		sms.findViewById(R.id.sms_submit).performClick();
		return sms;
	}

	/**
	 * The intent a launcher icon sends.
	 */
	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** the activities started since the last call */
	private List<String> started() {
		List<String> names = new ArrayList<String>();
		Intent it;
		while ((it = shadowOf(app).getNextStartedActivity()) != null) {
			// Activities with no component, such as the settings screen, are listed by action.
			names.add(it.getComponent() == null ? it.getAction() : it.getComponent().getClassName());
		}
		return names;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
