/*
 * Robolectric tests for the road-status map and the pieces it relies on: opening it from the home
 * tab, zoom limits and map state across a restart, the camera marker overlay with its popup, the
 * HTTP helper that the map layers fetch with, and the Mercator conversions. The HTTP behaviour is
 * observed through SERVER and through a local echo server that reports how each request arrived. A
 * test that starts RoadStatusActivity leaves a background wait running, so the first test finds
 * that thread by its stack frames and interrupts it rather than letting 30 seconds pass.
 */
package com.dalnobex.roadstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.dalnobex.ActivityMain;
import com.dalnobex.Host;
import com.dalnobex.R;
import com.dalnobex.entity.Camera;
import com.dalnobex.pub.PublicVar;
import com.esri.core.internal.b.a.a;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RoadStatusTest {
	/**
	 * The port comes from the http.proxyPort system property and falls back to 18080 when it is
	 * unset. Direct fetches in these tests therefore hit the same local server that the proxy
	 * setting points to.
	 */
	private static final String SERVER = "http://127.0.0.1:" + Integer.getInteger("http.proxyPort", 18080);

	/** home tab's road-status button -> layers in, location listener set, traffic time, back */
	@Test
	public void roadStatusFromHomeTab() throws Exception {
		final Application app = Host.device();
		Host.saveLogin(app, "13905940001");
		PublicVar.isLogin = true;
		PublicVar.updateStatus = 1;
		Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_timeroad_pic).performClick();
		// The activity is built from the intent the home button started, so it receives the same
		// extras as a real launch.
		Intent it = Host.waitFor(app, RoadStatusActivity.class);

		// The wait threads that already exist are recorded first, so the later difference holds
		// only the thread this activity starts.
		Set<Thread> before = waits();
		final RoadStatusActivity road = Robolectric.buildActivity(RoadStatusActivity.class, it).setup().get();
		final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// INITIALIZED comes only when both layers have their service descriptions
		Host.until(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
		final TextView label = (TextView) road.findViewById(R.id.roadstatus_map_creattime_lab);
		// The label first shows only its prefix. The wait ends once the time has been appended,
		// and the full text is then compared with the value fetched directly from the server.
		Host.until(() -> label.getText().length() > "最后生成路况时间:".length());
		assertEquals("最后生成路况时间:\n" + get(SERVER + "/itsPT/traffic/trafficLastUpdateTime_putian.do"),
				label.getText().toString());

		road.findViewById(R.id.returnpic).performClick();
		assertTrue(road.isFinishing());

		// 30秒的等待线程随后结束（打断它的等待代替30秒过去）
		Set<Thread> mine = waits();
		mine.removeAll(before);
		// Exactly one new wait thread must exist after the screen closes.
		assertEquals(1, mine.size());
		Thread wait = mine.iterator().next();
		wait.interrupt();
		Host.until(() -> {
			// Each poll also advances the main looper by a second, so anything the interrupted
			// thread posts back gets to run while the test waits for the thread to die.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return !wait.isAlive();
		});
	}

	/** the threads now running RoadStatusActivity's 30 s wait for the map data */
	private static Set<Thread> waits() {
		Set<Thread> found = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				// A thread counts if any frame belongs to a class nested inside MyTask (names with
				// "$MyTask$"). The set keeps each thread once, even when several of its frames
				// match.
				if (e.getClassName().startsWith(RoadStatusActivity.class.getName() + "$MyTask$")) {
					found.add(t.getKey());
				}
			}
		}
		return found;
	}

	/** zoom in/out keep the level within 1..6; the map's state survives a restart */
	@Test
	public void zoomStopsAtBoundsAndStateSurvivesRestart() throws Exception {
		Host.device();
		ActivityController<RoadStatusActivity> c = Robolectric.buildActivity(RoadStatusActivity.class).setup();
		RoadStatusActivity road = c.get();
		// The zoom buttons are found by the platform's "zoomIn" and "zoomOut" id names rather than
		// by the app's own resource ids.
		View in = road.findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android"));
		View out = road.findViewById(Resources.getSystem().getIdentifier("zoomOut", "id", "android"));
		String start = road.map.retainState();
		// Eight clicks are more than enough to reach the cap, so the level must stop at 6 rather
		// than go on to 8 or beyond.
		for (int i = 0; i < 8; i++) {
			in.performClick();
		}
		assertEquals(6, road.level);
		String top = road.map.retainState();
		for (int i = 0; i < 8; i++) {
			out.performClick();
		}
		assertEquals(1, road.level);
		// the map moved exactly 4 levels in, then 5 out
		assertEquals(4, steps(start, top));
		assertEquals(-5, steps(top, road.map.retainState()));

		for (int i = 0; i < 3; i++) {
			in.performClick();
		}
		String before = road.map.retainState();
		assertFalse(before.equals(start));
		// After recreate, the new activity's map must report the same state string as before, here
		// level 1 plus three zoom-ins.
		c.recreate();
		assertEquals(before, c.get().map.retainState());
		Host.idle(200);
	}

	/** cameras with coordinates are markers; tap shows the name, tap on it plays the video, map tap hides it */
	@Test
	public void cameraOverlayShowsNameAndPlaysVideo() throws Exception {
		Host.device();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MapView mapView = new MapView(host, null);
		host.setContentView(mapView);
		// Coordinates are in millionths of a degree, so 25453000 is 25.453°. Zoom 14 keeps the two
		// markers far enough apart in pixels for each tap to hit only one.
		mapView.getController().setZoom(14);
		GeoPoint station = new GeoPoint(25453000, 119005000);
		mapView.getController().animateTo(station);
		// The middle camera has empty coordinates. An overlay size of 2 therefore shows that such
		// cameras are left off the map.
		OverItemT overlay = new OverItemT(new ColorDrawable(0xFFFF0000), host, Arrays.asList(
				camera("25.4530", "119.0050", "莆田", "火车站", "rtsp://cam/1"),
				camera("", "", "莆田", "无坐标", "rtsp://cam/2"),
				camera("25.4430", "119.0120", "莆田", "汽车站", "rtsp://cam/3")), mapView);
		mapView.getOverlays().add(overlay);
		Host.idle(0);
		assertEquals(2, overlay.size());

		tap(mapView, station);
		// A tap on a marker adds its popup as the map view's only child. Its text is the city
		// followed by the address.
		assertEquals(1, mapView.getChildCount());
		View pop = mapView.getChildAt(0);
		assertEquals("莆田火车站", ((TextView) pop.findViewById(R.id.camera_popup_camera_name)).getText().toString());
		pop.performClick();
		Intent video = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("rtsp://cam/1", video.getDataString());
		assertEquals("video/*", video.getType());

		// A tap away from both markers removes the popup, leaving the map view with no children.
		tap(mapView, new GeoPoint(25470000, 118980000));
		assertEquals(0, mapView.getChildCount());
	}

	/** the popup's name: 20 characters stay, a longer one is cut to 20 plus "..." */
	@Test
	public void cameraNameCutAfterTwentyCharacters() throws Exception {
		Host.device();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MapView mapView = new MapView(host, null);
		host.setContentView(mapView);
		GeoPoint p = new GeoPoint(25453000, 119005000);
		mapView.getController().animateTo(p);
		// The city "莆田" plus an 18-character address makes 20 characters. On the second pass one
		// extra character makes 21, which must show as the first 20 followed by "...".
		String twenty = "莆田" + "莆田市城厢区站前路与荔城大道交叉口东";
		assertEquals(20, twenty.length());
		for (int extra = 0; extra < 2; extra++) {
			// Overlays and popups from the previous pass are cleared, so getChildAt(0) is this
			// pass's popup.
			mapView.getOverlays().clear();
			mapView.removeAllViews();
			mapView.getOverlays().add(new OverItemT(new ColorDrawable(0), host,
					Arrays.asList(camera("25.4530", "119.0050", "莆田", twenty.substring(2) + "北".repeat(extra),
							"rtsp://cam")), mapView));
			tap(mapView, p);
			String shown = ((TextView) mapView.getChildAt(0).findViewById(R.id.camera_popup_camera_name)).getText()
					.toString();
			assertEquals(extra == 0 ? twenty : twenty + "...", shown);
		}
	}

	/** a layer's fetch, as the layers make it: the service description's bytes */
	@Test
	public void fetchesServiceDescription() throws Exception {
		Host.device();
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		byte[] bytes = a.a(SERVER + "/arcgis/rest/services/putian_traffic_prj/MapServer", params);
		// The reply is decoded as UTF-8 JSON, and its mapName must name the requested service.
		assertEquals("putian_traffic_prj", new JSONObject(new String(bytes, StandardCharsets.UTF_8)).get("mapName"));
	}

	/** a short request goes as GET with its query, a long one as POST with a form body */
	@Test
	public void shortRequestIsGetLongIsPost() throws Exception {
		// Port 0 lets the system pick a free port, which the test reads back when building the
		// URL.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", ex -> {
			// The echo handler replies with the method, the raw query and the body. A GET
			// therefore reads "GET f=json " with an empty body, and a POST shows "null" where the
			// query would be.
			byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		echo.start();
		try {
			String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/s/MapServer";
			Map<String, String> params = new HashMap<String, String>();
			params.put("f", "json");
			assertEquals("GET f=json ", new String(a.a(url, params), StandardCharsets.UTF_8));
			StringBuilder where = new StringBuilder();
			// Adding the 13-character clause 85 times gives 1105 characters. That is the first
			// length of at least 1100 and long enough to make the request go out as a POST.
			while (where.length() < 1100) {
				where.append("ROAD_ID=1 OR ");
			}
			params.put("where", where.toString());
			String reply = new String(a.a(url, params), StandardCharsets.UTF_8);
			// In a POST the parameters travel in the form-encoded body, so "=" appears as %3D and
			// spaces as "+".
			assertTrue(reply, reply.startsWith("POST null "));
			assertTrue(reply.contains("f=json"));
			assertTrue(reply.contains("ROAD_ID%3D1+OR+"));
		} finally {
			echo.stop(0);
		}
	}

	/** an error page is a reply (its bytes come back); a refused connection is thrown as it came */
	@Test
	public void errorReplyReturnedFailedRequestThrown() throws Exception {
		Host.device();
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		// An unknown service still gets a reply. Its not-found text comes back as bytes instead of
		// an exception.
		assertEquals("not found: no_such.json", new String(
				a.a(SERVER + "/arcgis/rest/services/no_such/MapServer", params), StandardCharsets.UTF_8));
		int closed;
		// A port is taken and then released, so nothing is listening on it when the request is
		// made, and the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		try {
			a.a("http://127.0.0.1:" + closed + "/arcgis/rest/services/monitor_road/MapServer", params);
			fail("no error");
		} catch (ConnectException e) {
			// passed on
		}
	}

	/** longitude/latitude to Web Mercator metres and back */
	@Test
	public void mercatorConversions() {
		// The origin maps to (0, 0). Longitude 180° maps to 20037508.342787 m, the Web Mercator
		// edge, and latitude 45° maps to about 5621521.486 m.
		assertArrayEquals(new double[] { 0, 0 }, RoadStatusActivity.lonLat2Mercator(0, 0), 1e-6);
		assertArrayEquals(new double[] { 20037508.342787, 5621521.486 }, RoadStatusActivity.lonLat2Mercator(180, 45),
				1e-3);
		assertArrayEquals(new double[] { -90, -60 }, RoadStatusActivity.mercator2LonLat(-10018754.1713935,
				-8399737.889818), 1e-6);
		// A point near the test camera is converted to metres and back, and must return to within
		// 1e-9 of a degree.
		double[] m = RoadStatusActivity.lonLat2Mercator(119.0050 + 0.00485, 25.4530 - 0.002712);
		assertArrayEquals(new double[] { 119.00985, 25.450288 }, RoadStatusActivity.mercator2LonLat(m[0], m[1]), 1e-9);
	}

	private static int steps(String from, String to) {
		// Everything after the first "=" is parsed as an integer. For example, "…=6" against "…=2"
		// gives 4.
		return Integer.parseInt(to.substring(to.indexOf('=') + 1)) - Integer.parseInt(from.substring(from.indexOf('=') + 1));
	}

	private static Camera camera(String lat, String lon, String city, String addr, String url) {
		Camera c = new Camera();
		c.setCameraLat(lat);
		c.setCameraLon(lon);
		c.setCameraCity(city);
		c.setCameraAddr(addr);
		c.setCameraCodeAddr(url);
		return c;
	}

	/** a finger's tap on the map view at point */
	private static void tap(MapView mapView, GeoPoint point) throws Exception {
		// The point is converted to screen pixels, then a press and a release 50 ms apart are sent
		// at the same spot. Idling afterwards lets the overlay's tap handling post its popup.
		Point px = mapView.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px.x, px.y, 0));
		Host.idle(0);
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The whole body is read and decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
