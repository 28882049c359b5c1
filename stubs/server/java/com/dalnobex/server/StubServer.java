/*
 * Stand-in for the app's servers: the platform interface (SmsClient, FeekBackClient, WeatherClient,
 * FreeTexiClient on interface.jsp), the SMS code service, the update files (/ptbus/update), the
 * traffic time, the ArcGIS map services' descriptions and the map SDK's geocode/POI service.
 * Every answer is computed from the request and the files under System property stub.server.data
 * (default stubs/server/data); what it writes goes under target/stub-server.
 * The app's fixed addresses (203.0.113.x) reach it through http.proxyHost/http.proxyPort, so the
 * request URI may be absolute: dispatch is on its path.
 */
package com.dalnobex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	private static final String JSON = "application/json; charset=UTF-8";
	private static final String TEXT = "text/plain; charset=UTF-8";
	private static final Pattern ARCGIS = Pattern.compile("/arcgis/rest/services/(\\w+)/MapServer/?");
	private static final Pattern INTERFACE = Pattern.compile("/(ptbus|taxi)/httpClient/interface\\.jsp");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final SecureRandom RANDOM = new SecureRandom();

	private static HttpServer server;
	/** 已注册的手机号（启动时从 registered.txt 读入） */
	private static final Set<String> registered = ConcurrentHashMap.newKeySet();
	/** 每个手机号最后一次下发的验证码 */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	public static void main(String[] a) {
		start(a.length > 0 ? Integer.parseInt(a[0]) : 18080);
		System.out.println(server == null ? "端口已被占用" : "StubServer on " + server.getAddress());
	}

	/** 启动服务；已启动则不做事，端口已被另一个实例占用时安静返回。 */
	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			for (String[] row : rows("registered.txt")) {
				registered.add(row[0]);
			}
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.createContext("/", StubServer::handle);
			s.start();
			server = s;
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static File data(String name) {
		return new File(System.getProperty("stub.server.data", "stubs/server/data"), name);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> p = params(ex);
			Matcher m = ARCGIS.matcher(path);
			if (INTERFACE.matcher(path).matches()) {
				JSONObject result = platform(new JSONObject(p.getOrDefault("jsonStr", "")));
				if (result == null) {
					send(ex, 404, TEXT, "unknown business/method");
				} else {
					send(ex, 200, JSON, new JSONObject().put("result", result).toString());
				}
			} else if (path.equals("/sms/sendCode.do")) {
				send(ex, 200, JSON, sendCode(p.getOrDefault("tel", "")).toString());
			} else if (path.startsWith("/ptbus/update/")) {
				file(ex, data("update"), path.substring("/ptbus/update/".length()));
			} else if (path.equals("/itsPT/traffic/trafficLastUpdateTime_putian.do")) {
				trafficTime(ex);
			} else if (m.matches() && "json".equals(p.get("f"))) {
				file(ex, data("arcgis"), m.group(1) + ".json");
			} else if (path.equals("/mapapi/geocode")) {
				send(ex, 200, JSON, geocode(number(p, "lat"), number(p, "lon"),
						p.containsKey("max") ? Integer.parseInt(p.get("max")) : 1).toString());
			} else if (path.equals("/mapapi/poi")) {
				send(ex, 200, JSON, poi(p.getOrDefault("keyword", "")).toString());
			} else {
				send(ex, 404, TEXT, "not found: " + path);
			}
		} catch (JSONException | IllegalArgumentException e) {
			send(ex, 400, TEXT, "bad request: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, TEXT, "error: " + e);
		} finally {
			ex.close();
		}
	}

	/** 查询串与表单正文（application/x-www-form-urlencoded, UTF-8）合并后的参数 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** 平台接口：按 business 的最后一段与 method 分派；未知的返回 null */
	private static JSONObject platform(JSONObject q) throws IOException, JSONException {
		String business = q.optString("business");
		business = business.substring(business.lastIndexOf('.') + 1);
		JSONObject r = new JSONObject();
		switch (business + "/" + q.optString("method")) {
		case "SmsClient/checkUserTel": {
			// 短信登录存的是手机号，账号登录存的是用户名：两者都算已注册
			boolean known = registered.contains(q.optString("tel"));
			for (String[] user : rows("users.txt")) {
				known |= user[0].equals(q.optString("tel"));
			}
			return r.put("verificationStatus", known ? "1" : "0");
		}
		case "SmsClient/saveUserTel": {
			String tel = q.optString("tel");
			String code = codes.get(tel);
			boolean ok = code != null && code.equals(q.optString("verificationCode"));
			if (ok) {
				registered.add(tel);
			}
			return r.put("verificationStatus", ok ? "1" : "0");
		}
		case "SmsClient/userLogin":
			for (String[] user : rows("users.txt")) {
				if (user[0].equals(q.optString("userName"))) {
					return user[1].equals(q.optString("password"))
							? r.put("returnCode", "000000").put("returnMsg", "登录成功")
							: r.put("returnCode", "000005").put("returnMsg", "密码错误");
				}
			}
			return r.put("returnCode", "000004").put("returnMsg", "用户名不存在");
		case "SmsClient/applyToken":
			return r.put("token", q.optString("phoneNo").isEmpty() ? "" : Long.toHexString(RANDOM.nextLong())
					+ Long.toHexString(RANDOM.nextLong()));
		case "FeekBackClient/saveAdvice":
			if (q.optString("adviceContent").isEmpty()) {
				return r.put("addSuccess", "0");
			}
			saveAdvice(q);
			return r.put("addSuccess", "1");
		case "WeatherClient/getPtWeatherInfo":
			for (String[] row : rows("weather.txt")) {
				r.put(row[0], row[1]);
			}
			return r;
		case "FreeTexiClient/getFreeTexiList":
			return freeTaxis(q);
		default:
			return null;
		}
	}

	/** 意见反馈追加到 target/stub-server/advice.txt，一条一行，字段以制表符分隔 */
	private static synchronized void saveAdvice(JSONObject q) throws IOException {
		File dir = new File("target/stub-server");
		dir.mkdirs();
		String line = TIME.format(Instant.now().atZone(ZoneId.systemDefault()));
		for (String key : new String[] { "telId", "telNum", "adviceType", "programNo", "adviceContent" }) {
			line += "\t" + q.optString(key).replaceAll("[\t\r\n]+", " ");
		}
		Files.write(new File(dir, "advice.txt").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** 框内（微度）的空车，附与用户点的距离（米） */
	private static JSONObject freeTaxis(JSONObject q) throws IOException, JSONException {
		JSONArray list = new JSONArray();
		JSONObject r = new JSONObject().put("freeTexiRspBodyList", list);
		double left, right, up, down, userLon, userLat;
		try {
			left = micro(q, "leftLongiutde");
			right = micro(q, "rightLongiutde");
			up = micro(q, "upLatiutude");
			down = micro(q, "downLatiutude");
			userLon = micro(q, "userLongiutde");
			userLat = micro(q, "userLatiutude");
		} catch (NumberFormatException e) {
			return r.put("returnCode", "0");
		}
		// 最近的空车在前
		List<String[]> taxis = rows("taxis.txt");
		final double fromLat = userLat, fromLon = userLon;
		taxis.sort(Comparator.comparingDouble(taxi -> distance(taxi, 2, fromLat, fromLon)));
		for (String[] taxi : taxis) {
			double lat = Double.parseDouble(taxi[2]), lon = Double.parseDouble(taxi[3]);
			if (lat >= down && lat <= up && lon >= left && lon <= right) {
				list.put(new JSONObject().put("plateNo", taxi[0]).put("sim", taxi[1]).put("lat", lat)
						.put("lon", lon).put("distance", Math.round(metres(userLat, userLon, lat, lon))));
			}
		}
		return r.put("returnCode", "1");
	}

	private static double micro(JSONObject q, String key) {
		return Integer.parseInt(q.optString(key).trim()) / 1e6;
	}

	private static JSONObject sendCode(String tel) throws JSONException {
		if (!tel.matches("\\d{11}")) {
			return new JSONObject().put("ok", "0");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(tel, code);
		return new JSONObject().put("ok", "1").put("code", code);
	}

	/** data 下某目录中的文件；名字只许一段，不存在则 404 */
	private static void file(HttpExchange ex, File dir, String name) throws IOException {
		File f = new File(dir, name);
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
			send(ex, 404, TEXT, "not found: " + name);
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? JSON
				: name.endsWith(".txt") ? TEXT : name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** 路况数据（data/traffic 下的文件）最后修改时间 */
	private static void trafficTime(HttpExchange ex) throws IOException {
		File[] files = data("traffic").listFiles(File::isFile);
		long last = 0;
		for (File f : files == null ? new File[0] : files) {
			last = Math.max(last, f.lastModified());
		}
		if (last == 0) {
			send(ex, 404, TEXT, "no traffic data");
		} else {
			send(ex, 200, TEXT, TIME.format(Instant.ofEpochMilli(last).atZone(ZoneId.systemDefault())));
		}
	}

	/** 逆地理编码：5 公里内最近的地点，由近到远，至多 max 个 */
	private static JSONArray geocode(double lat, double lon, int max) throws IOException, JSONException {
		List<String[]> near = new ArrayList<String[]>();
		for (String[] place : rows("places.txt")) {
			if (distance(place, 3, lat, lon) <= 5000) {
				near.add(place);
			}
		}
		near.sort(Comparator.comparingDouble(place -> distance(place, 3, lat, lon)));
		JSONArray out = new JSONArray();
		for (int i = 0; i < near.size() && i < max; i++) {
			String[] place = near.get(i);
			out.put(new JSONObject().put("adminArea", place[0]).put("subLocality", place[1])
					.put("featureName", place[2]).put("lat", Double.parseDouble(place[3]))
					.put("lon", Double.parseDouble(place[4])));
		}
		return out;
	}

	/** 地点搜索：名称含关键字的地点（数据只有莆田，city 不区分） */
	private static JSONArray poi(String keyword) throws IOException, JSONException {
		JSONArray out = new JSONArray();
		List<String[]> pois = rows("pois.txt");
		for (int i = 0; i < pois.size(); i++) {
			String[] poi = pois.get(i);
			if (poi[0].contains(keyword)) {
				out.put(new JSONObject().put("id", String.valueOf(i + 1)).put("title", poi[0])
						.put("snippet", poi[1]).put("lat", Double.parseDouble(poi[2]))
						.put("lon", Double.parseDouble(poi[3])));
			}
		}
		return out;
	}

	private static double number(Map<String, String> p, String key) {
		return Double.parseDouble(p.getOrDefault(key, ""));
	}

	private static double distance(String[] row, int latIndex, double lat, double lon) {
		return metres(lat, lon, Double.parseDouble(row[latIndex]), Double.parseDouble(row[latIndex + 1]));
	}

	/** 两点间球面距离（米） */
	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** 数据文件的行（UTF-8，逗号分隔；空行与 # 开头的行跳过） */
	private static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data(name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.trim().split(","));
			}
		}
		return rows;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}
}
