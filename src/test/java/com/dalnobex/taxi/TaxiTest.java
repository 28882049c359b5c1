/*
 * Robolectric tests for the taxi screen: getting a location fix, listing only whitelisted free
 * taxis, map markers and bubbles, calling a driver, long-press search, the place-search dialog,
 * zoom and navigation, and the GPS timeout. setUp deletes the whitelist database and enables GPS.
 * open builds the activity and waits until the whitelist has been read. Most tests then close the
 * locating dialog with Back so they don't depend on a fix, and drive searches directly through
 * getTaxiList. The field a holds the activity between the helpers and tearDown, which closes the
 * locating dialog at the end of every test that opened one.
 */
package com.dalnobex.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.dalnobex.ActivityMain;
import com.dalnobex.Host;
import com.dalnobex.R;
import com.dalnobex.pub.PublicVar;
import com.dalnobex.server.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaxiTest {
	private Application app;
	private LocationManager lm;
	private ActivityController<TaxiActivity> c;
	/**
	 * The activity under test. open sets it, the helpers read it, and it stays null in any test
	 * that never calls open.
	 */
	private TaxiActivity a;

	@Before
	public void setUp() {
		app = Host.device();
		// The whitelist database is deleted so each test reads it again. The first test checks
		// that the file exists after opening.
		new File(Host.DATA + "whitelistcars.db").delete();
		lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@After
	public void tearDown() {
		// 让本测试的10秒定位超时在之后的测试里不再出声
		if (a != null) {
			a.localDialog.dismiss();
		}
	}

	/** 打开打车页面，等白名单读完 */
	private void open(Intent it) throws Exception {
		c = Robolectric.buildActivity(TaxiActivity.class, it).setup();
		a = c.get();
		// The screen is usable once the first test plate counts as whitelisted, and that plate is
		// the one expected at the top of the lists.
		Host.until(() -> a.isInWhiteList("闽B10001"));
	}

	/** 打开打车页面，用返回键关掉“正在定位中”，不等定位 */
	private void openWithoutFix() throws Exception {
		open(null);
		// Back closes the locating dialog without a fix, so searches run only when a test asks for
		// one.
		a.localDialog.onBackPressed();
		assertFalse(a.localDialog.isShowing());
	}

	private ListView taxiList() {
		return (ListView) a.findViewById(R.id.taxi_listview);
	}

	/** 车辆列表第i行：车牌 电话 距离 */
	private String row(int i) {
		// A fresh row view is built from the adapter, without a convertView, and its plate, phone
		// and distance are joined with spaces.
		View v = taxiList().getAdapter().getView(i, null, taxiList());
		return text(v, R.id.plateText) + " " + text(v, R.id.phoneText) + " " + text(v, R.id.distanceText);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 地图上的气泡，没有时为null */
	private View bubbleView() {
		for (int i = 0; i < a.mMapView.getChildCount(); i++) {
			// The bubble is the first map child that contains a bubble title view. Marker views
			// and other children are skipped.
			if (a.mMapView.getChildAt(i).findViewById(R.id.map_bubbleTitle) != null) {
				return a.mMapView.getChildAt(i);
			}
		}
		return null;
	}

	/** 气泡的标题|内容 */
	private String bubble() {
		View v = bubbleView();
		return v == null ? null : text(v, R.id.map_bubbleTitle) + "|" + text(v, R.id.map_bubbleText);
	}

	/** 地图上最后加入的某类标注层 */
	private <T extends Overlay> T overlay(Class<T> cls) {
		T found = null;
		for (Overlay o : a.mMapView.getOverlays()) {
			// Later matches replace earlier ones, so the overlay returned is the last one of that
			// class added to the map.
			if (cls.isInstance(o)) {
				found = cls.cast(o);
			}
		}
		return found;
	}

	/** 查找空车并等结果 */
	private void search(double lat, double lon) throws Exception {
		// Degrees are converted to millionths and truncated to int, for example 25.4505 becomes
		// 25450500. The helper returns once the search's progress dialog has closed.
		a.getTaxiList(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
		Host.until(() -> !a.pDialog.isShowing());
	}

	private Point pixel(double lat, double lon) {
		return a.mMapView.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The event's down time and event time are the same, so a DOWN followed by an UP acts as
		// an instant tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** 手指点一下 */
	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	/** 屏幕走过半秒，动画放完 */
	private static void frames() {
		// Advancing the looper by half a second lets the list's show and hide animations finish
		// before visibility is checked.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	private static Intent started(Application app) {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void homeTaxiButtonLocatesAndListsWhitelistedTaxis() throws Exception {
		PublicVar.isLogin = true;
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_handrent_pic1).performClick();
		Intent it = Host.waitFor(app, TaxiActivity.class);
		open(it);
		// Opening the screen created the whitelist database again after setUp deleted it.
		assertTrue(new File(Host.DATA + "whitelistcars.db").isFile());
		assertTrue(a.localDialog.isShowing());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.4505);
		fix.setLongitude(119.0071);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// pDialog stays null until a search starts, so this waits until the fix has started a
		// search and that search has finished.
		Host.until(() -> a.pDialog != null && !a.pDialog.isShowing());

		assertFalse(a.localDialog.isShowing());
		assertEquals(4, taxiList().getAdapter().getCount());
		// The first row is the nearest taxi, 244 m from the simulated fix.
		assertEquals("闽B10001 13905941001 244米", row(0));
		assertEquals(4, overlay(MyItemizedOverlay.class).size());

		// 同一位置再按“定位”：每辆车只列一次，地图上只有一层空车标注
		a.findViewById(R.id.drawer_location).performClick();
		Host.until(() -> !a.localDialog.isShowing() && !a.pDialog.isShowing());
		assertEquals(4, taxiList().getAdapter().getCount());
		assertEquals(1, a.mMapView.getOverlays().stream().filter(MyItemizedOverlay.class::isInstance).count());

		// 两次查找同时进行：列表和地图上只有后到的一次的车辆
		GeoPoint here = new GeoPoint(25450500, 119007100);
		// Two searches are started back to back at the same point. The extra idle lets the slower
		// reply arrive before the counts show that no taxi was added twice.
		a.getTaxiList(here);
		a.getTaxiList(here);
		Host.until(() -> !a.pDialog.isShowing());
		Host.idle(500);
		assertEquals(4, taxiList().getAdapter().getCount());
		assertEquals(1, a.mMapView.getOverlays().stream().filter(MyItemizedOverlay.class::isInstance).count());

		// 离开页面时停止定位，回到页面时重新开始
		c.pause();
		// Pausing removes every location listener, and resuming registers one again.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		c.resume();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void searchAsksForTheVisibleBoxAroundThePoint() throws Exception {
		openWithoutFix();
		// The map is centred on the search point at zoom 17, so the visible box, and therefore the
		// request box, is small.
		a.mMapCtrl.animateTo(new GeoPoint(25452500, 119008100));
		a.mMapCtrl.setZoom(17);
		search(25.4525, 119.0081);
		MapView m = a.mMapView;
		GeoPoint tl = m.getProjection().fromPixels(0, 0);
		GeoPoint br = m.getProjection().fromPixels(m.getWidth(), m.getHeight());
		FreeTexiReqInfo q = a.reqInfo;
		assertEquals("25452500 119008100", q.getUserLatiutude() + " " + q.getUserLongiutde());
		// Each edge of the request must match the visible corner of the map to within 30
		// millionths of a degree.
		assertEquals(tl.getLatitudeE6(), Integer.parseInt(q.getUpLatiutude()), 30);
		assertEquals(br.getLatitudeE6(), Integer.parseInt(q.getDownLatiutude()), 30);
		assertEquals(tl.getLongitudeE6(), Integer.parseInt(q.getLeftLongiutde()), 30);
		assertEquals(br.getLongitudeE6(), Integer.parseInt(q.getRightLongiutde()), 30);
		// 框内只有一辆车
		assertEquals(1, a.rspInfo.getFreeTexiRspBodyList().size());
		// The single taxi is exactly at the search point, so its distance reads 0米.
		assertEquals("闽B10001 13905941001 0米", row(0));
	}

	@Test
	public void resultsKeepOnlyWhitelistedTaxisAndCallTheFirst() throws Exception {
		openWithoutFix();
		// Before any search there are no results, and calling only shows a toast.
		a.findViewById(R.id.drawer_calling).performClick();
		assertEquals("没有相应空车数据!", ShadowToast.getTextOfLatestToast());

		a.mMapCtrl.setZoom(17);
		// 框内只有不在白名单的闽B10005
		search(25.4575, 119.0031);
		// The server returned one taxi, but it is not whitelisted, so the screen shows the no-data
		// toast and adds no taxi markers.
		assertEquals(1, a.rspInfo.getFreeTexiRspBodyList().size());
		assertEquals("没有空车数据", ShadowToast.getTextOfLatestToast());
		assertNull(overlay(MyItemizedOverlay.class));
		a.findViewById(R.id.drawer_calling).performClick();
		assertEquals("没有相应空车数据!", ShadowToast.getTextOfLatestToast());

		search(25.4485, 119.0051);
		assertEquals("闽B10002 13905941002 0米", row(0));
		a.findViewById(R.id.drawer_calling).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打最近的出租车电话?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = started(app);
		// The call goes to the nearest listed taxi, 13905941002, through ACTION_CALL with a tel:
		// URI.
		assertEquals(Intent.ACTION_CALL + " tel:13905941002", call.getAction() + " " + call.getData());

		search(26.0, 119.3);
		assertEquals(0, a.rspInfo.getFreeTexiRspBodyList().size());
		assertEquals("没有空车数据", ShadowToast.getTextOfLatestToast());

		// 服务器不应答
		Field f = StubServer.class.getDeclaredField("server");
		f.setAccessible(true);
		((com.sun.net.httpserver.HttpServer) f.get(null)).stop(0);
		f.set(null, null);
		try {
			search(25.4485, 119.0051);
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		} finally {
			Host.device();
		}
	}

	@Test
	public void listShowsHidesAndMarkersOfferCalls() throws Exception {
		openWithoutFix();
		search(25.4505, 119.0071);
		ListView list = taxiList();
		View show = a.findViewById(R.id.list_imageview);
		View hide = a.findViewById(R.id.map_imageview);
		// The show button opens the list. The hide button closes it, but only after the animation
		// has played.
		tap(show, 1, 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, show.getVisibility());
		tap(hide, 1, 1);
		frames();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, show.getVisibility());

		// 点一行：地图上显示该车的气泡
		tap(show, 1, 1);
		// Clicking row 1 closes the list and opens that taxi's bubble on the map, offering a call
		// to its number.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		frames();
		assertEquals("闽B10002|点击拨打电话:13905941002", bubble());
		assertEquals(View.GONE, list.getVisibility());

		// 点标注：气泡，点气泡问是否拨打
		Point p = pixel(25.4465, 119.0011);
		// The tap lands 20 pixels above the marker's point, where the test expects the marker
		// image to be hit.
		tap(a.mMapView, p.x, p.y - 20);
		assertEquals("闽B10004|点击拨打电话:13905941004", bubble());
		assertEquals(View.VISIBLE, bubbleView().findViewById(R.id.tip_call).getVisibility());
		// Pressing the bubble's button asks for confirmation. The call intent is started only
		// after the positive button.
		bubbleView().findViewById(R.id.map_bubblebtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打出租车电话?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("tel:13905941004", started(app).getData().toString());
	}

	@Test
	public void longPressShowsTheAddressAndSearchesThere() throws Exception {
		openWithoutFix();
		longPress(25.4530, 119.0050);
		// The long-pressed point must be within 200 millionths of a degree of the map centre the
		// press was made at.
		assertEquals(25453000, a.longPressPoint.getLatitudeE6(), 200);
		assertEquals(119005000, a.longPressPoint.getLongitudeE6(), 200);
		// The long press adds one marker at the point and searches for taxis there, which finds
		// all four.
		assertEquals(1, overlay(LongPressItemizedOverlay.class).size());
		assertEquals(4, taxiList().getAdapter().getCount());
		// 放大后点长按的标注，气泡里是地址
		a.mMapCtrl.setZoom(17);
		// After zooming in, the long-press marker sits at the map centre, so the tap 20 pixels
		// above the centre opens its address bubble.
		tap(a.mMapView, a.mMapView.getWidth() / 2f, a.mMapView.getHeight() / 2f - 20);
		assertEquals("地址名称|福建省城厢区莆田火车站附近", bubble());

		// 远处没有地址也没有车
		longPress(26.0, 119.3);
		assertEquals("没有空车数据", ShadowToast.getTextOfLatestToast());
		tap(a.mMapView, a.mMapView.getWidth() / 2f, a.mMapView.getHeight() / 2f - 20);
		assertEquals("地址名称|获取地址失败", bubble());
		// A second long press replaces the marker instead of adding one, so the count stays at 1.
		assertEquals(1, overlay(LongPressItemizedOverlay.class).size());
	}

	/** 在地图中心长按该点，等地址和空车查找都完成 */
	private void longPress(double lat, double lon) throws Exception {
		a.mMapCtrl.animateTo(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
		MapView m = a.mMapView;
		touch(m, MotionEvent.ACTION_DOWN, m.getWidth() / 2f, m.getHeight() / 2f);
		// The looper is advanced one second between press and release, which makes the touch a
		// long press rather than a tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(m, MotionEvent.ACTION_UP, m.getWidth() / 2f, m.getHeight() / 2f);
		searchedAt(a.longPressPoint);
	}

	/** 等在p点的空车查找完成 */
	private void searchedAt(GeoPoint p) throws Exception {
		// The search at p is done when the request's user latitude equals p's latitude in
		// millionths and the progress dialog has closed.
		Host.until(() -> a.reqInfo != null && (p.getLatitudeE6() + "").equals(a.reqInfo.getUserLatiutude())
				&& !a.pDialog.isShowing());
	}

	@Test
	public void searchDialogFindsPlacesAndSearchesTaxisAtThePick() throws Exception {
		openWithoutFix();
		a.findViewById(R.id.drawer_search).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText et = (EditText) d.findViewById(R.id.search);
		View go = d.findViewById(R.id.pointwhat);
		ListView places = (ListView) d.findViewById(R.id.listview);
		// Text made only of spaces counts as empty. A term with no match shows a not-found toast
		// instead of a list.
		et.setText(" ");
		go.performClick();
		assertEquals("搜索条件不能为空！", ShadowToast.getTextOfLatestToast());
		et.setText("机场");
		go.performClick();
		Host.until(() -> "当前地图搜索不到机场".equals(ShadowToast.getTextOfLatestToast()));

		et.setText("莆田");
		go.performClick();
		// The place list fills in asynchronously, so the test waits for all four matches before
		// reading row 1.
		Host.until(() -> places.getAdapter().getCount() == 4);
		View r = places.getAdapter().getView(1, null, places);
		assertEquals("莆田汽车站 福建省城厢区莆田汽车站附近", text(r, R.id.titleText) + " " + text(r, R.id.roadText));

		// Picking a place closes the dialog, marks the place on the map and searches for taxis at
		// its coordinates, 25.443, 119.012.
		places.performItemClick(r, 1, 1);
		assertFalse(d.isShowing());
		searchedAt(new GeoPoint(25443000, 119012000));
		assertEquals(1, overlay(MyPoiOverlay.class).size());
		assertEquals(4, taxiList().getAdapter().getCount());
		// The nearest taxi to the picked place, and so the first row, is 闽B10002.
		assertTrue(row(0).startsWith("闽B10002 "));
	}

	@Test
	public void zoomHelpFaresAndReturn() throws Exception {
		openWithoutFix();
		View zoom = a.findViewById(R.id.zoomcontrols);
		int in = app.getResources().getIdentifier("zoomIn", "id", "android");
		int out = app.getResources().getIdentifier("zoomOut", "id", "android");
		// The map opens at zoom 13. One zoom-in and two zoom-outs bring it to 12.
		assertEquals(13, a.mMapView.getZoomLevel());
		zoom.findViewById(in).performClick();
		assertEquals(14, a.mMapView.getZoomLevel());
		zoom.findViewById(out).performClick();
		zoom.findViewById(out).performClick();
		assertEquals(12, a.mMapView.getZoomLevel());

		a.findViewById(R.id.drawer_help).performClick();
		// The help and fare rows each start their own screen, and the return button finishes the
		// taxi screen.
		assertEquals(HelpActivity.class.getName(), started(app).getComponent().getClassName());
		a.findViewById(R.id.drawer_charges).performClick();
		assertEquals(CostActivity.class.getName(), started(app).getComponent().getClassName());
		a.findViewById(R.id.returnpic).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void noFixIn10SecondsSaysGpsIsOff() throws Exception {
		// With GPS disabled no fix ever arrives, so the locating dialog closes by its timeout and
		// a toast explains the failure.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open(null);
		Host.until(() -> !a.localDialog.isShowing());
		assertEquals("当前位置定位失败，您可以在地图长按某一点选择乘车地点，或打开GPS重新定位",
				ShadowToast.getTextOfLatestToast());
		// pDialog is still null because the missing fix means no taxi search was ever started.
		assertNull(a.pDialog);
	}
}
