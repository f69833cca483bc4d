// Stands in for the app's backend (the server behind MyHttpClient.POST_URL), which can't be had here.
// A loopback HTTP server (JDK com.sun.net.httpserver + Gson): every transcode the client posts to
// /cdd/mobile.m is answered in the head/body envelope that http.Response parses. Users, cars, licences,
// settings and beans are kept in memory; oil prices, weather, violation records, articles, discounts
// and the app version come from stubserver/data.json on the class path. No SMS can be sent, so a
// verify code comes back in the yz0001 reply (body msgNum and head retMsg).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
	public static final String PATH = "/cdd/mobile.m";
	// 返回码：HttpConstant 与各页面判断的值
	static final String SUC = "SYS000", NODATA = "DB0002", FAILED = "GZ0002", REPLAY = "GZCL02",
			DRIVER_FAILED = "GZ0004", BEAN_FAILED = "CX0002", REPEAT = "YX0001";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
			MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
			SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final long CODE_VALID_MS = 10 * 60 * 1000;
	static final Random RANDOM = new Random();

	static final JsonObject DATA = load();
	static final List<Owner> VEHICLES = owners("vehicles"), DRIVERS = owners("drivers");
	static final List<Spot> SPOTS = spots();

	private static HttpServer server;
	private static ExecutorService executor;
	static boolean verbose;
	static byte[] apk;
	static final Map<String, byte[]> images = new HashMap<>();
	// 内存中的状态
	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, String[]> codes = new HashMap<>(); // 手机号 -> {验证码, 过期时间}
	static int nextId = 10001, nextRecord = 1, avatarVersion = 1;

	/** Starts the server on a free loopback port (once) and returns its endpoint URL. */
	public static synchronized String start() {
		if (server == null) {
			try {
				listen(0);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
		return url();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Forgets every user and verify code. */
	public static synchronized void reset() {
		users.clear();
		codes.clear();
		nextId = 10001;
	}

	/** The verify code last sent to a phone (what its owner would read in the SMS), or null. */
	public static synchronized String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	public static void main(String[] args) throws IOException {
		verbose = true;
		listen(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("cardd server stand-in: " + url());
	}

	static void listen(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext(PATH, StubServer::post);
		server.createContext("/cdd/", StubServer::file);
		server.start();
	}

	static String url() {
		InetSocketAddress a = server.getAddress();
		String host = a.getAddress().getHostAddress();
		return "http://" + (a.getAddress() instanceof Inet6Address ? "[" + host + "]" : host) + ":" + a.getPort() + PATH;
	}

	// ------------------------------------------------------------------ HTTP

	static void post(HttpExchange ex) throws IOException {
		String transcode = "", code, msg;
		Object body;
		try {
			JsonObject req;
			try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
				req = JsonParser.parseReader(r).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Refusal(FAILED, "报文格式错误");
			}
			JsonObject head = req.has("head") && req.get("head").isJsonObject() ? req.getAsJsonObject("head") : new JsonObject();
			JsonObject b = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
			transcode = s(head, "transcode");
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : url().replace(PATH, "").substring(7));
			synchronized (StubServer.class) {
				body = handle(transcode, b, base);
			}
			code = SUC;
			msg = "交易成功";
			if (body instanceof Reply) {
				msg = ((Reply) body).msg;
				body = ((Reply) body).body;
			}
		} catch (Refusal r) {
			code = r.code;
			msg = r.getMessage();
			body = new JsonObject();
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = FAILED;
			msg = "服务器内部错误";
			body = new JsonObject();
		}
		if (verbose)
			System.out.println(transcode + " -> " + code + " " + msg);
		Map<String, Object> resp = map("head", map("retCode", code, "retMsg", msg), "body", body);
		send(ex, 200, "application/json;charset=utf-8", ascii(GSON.toJson(resp)).getBytes(StandardCharsets.UTF_8));
	}

	/** Files the replies point at: the apk, generated images, article pages and uploaded avatars. */
	static void file(HttpExchange ex) throws IOException {
		String p = ex.getRequestURI().getPath().substring("/cdd/".length());
		byte[] bytes = null;
		String type = "image/png";
		synchronized (StubServer.class) {
			if (p.equals("app.apk")) {
				bytes = apk();
				type = "application/vnd.android.package-archive";
			} else if (p.startsWith("img/")) {
				bytes = image(p.substring(4).replace(".png", ""));
			} else if (p.startsWith("avatar/")) {
				User u = users.get(p.substring(7).replace(".jpg", ""));
				bytes = u == null ? null : u.avatar;
				type = bytes != null && bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png" : "image/jpeg";
			} else if (p.startsWith("article/")) {
				JsonObject a = article(p.substring(8));
				type = "text/html;charset=utf-8";
				bytes = a == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + s(a, "title") + "</title></head><body><h2>"
						+ s(a, "title") + "</h2><h4>" + s(a, "subtitle") + "</h4><p>" + s(a, "content") + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		if (bytes == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, type, bytes);
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Escapes every non-ASCII character, so the reply reads the same whatever charset decodes it. */
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray())
			sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return sb.toString();
	}

	// ------------------------------------------------------------------ transcodes

	static Object handle(String t, JsonObject b, String base) {
		switch (t) {
		case "yz0001": return verifyCode(b);
		case "yh0001": return register(b, base);
		case "yh0022": return login(b, base);
		case "yh0023": return thirdLogin(b, base);
		case "yh0024": return forgetPwd(b);
		case "yh0004": return userInfo(me(b), base);
		case "yh0005": return modifyUser(b, base);
		case "yh0008": return modifyPwd(b);
		case "yh0010": case "yh0011": return modifyPhone(t, b);
		case "yh0012": return map("isSet", !me(b).pwd.isEmpty());
		case "yh0030": return sync(b);
		case "yh0031": return bind(b, base);
		case "yh0032": return update(b, base);
		case "tj0001": return map("linkAddress", base + "/cdd/app.apk");
		case "ts0001": return push(b);
		case "sy1115": return index(b, base);
		case "sy1117": return summary(b, true);
		case "xx0002": return oilAtt(b);
		case "qw0001": return oilTrend(b);
		case "qw0002": return weatherGuess(b, base);
		case "qw0015": return discounts(b, base);
		case "qw0016": return map("articleList", articles(base, a -> a.get("hot").getAsBoolean(), false));
		case "qw0017": return discover(base);
		case "qw0018": return articleList(b, base);
		case "cl0002": return page(b, "carList", list(me(b).cars, StubServer::carItem));
		case "cl0003": return addCar(b);
		case "cl0004": return removeCar(b);
		case "cl0005": return carMsg(b);
		case "cl0007": return editCar(b);
		case "jz0001": return page(b, "licenseList", list(me(b).licences, StubServer::licenceItem));
		case "jz0002": return addLicence(b);
		case "jz0003": return removeLicence(b);
		case "jz0004": return licenceMsg(b);
		case "jz0006": return editLicence(b);
		case "ks1112": return quickSearch(b);
		case "lb1112": return violationList(b);
		case "xq1112": return violationDetail(b);
		case "dw0001": return spotList(b, "vio", "illList");
		case "dw0004": return spotList(b, "sticker", "stickerList");
		case "dw0003": return spotDetail(b);
		case "zh0002": return beanNum(b);
		case "zh0003": return draw(b);
		case "zh0004": return page(b, "ddCarList", beanUser(b).records);
		default: throw new Refusal(FAILED, "不支持的交易码：" + t);
		}
	}

	// ---------------- account

	static Object verifyCode(JsonObject b) {
		String phone = phone(s(b, "phoneNum"));
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_VALID_MS) });
		return new Reply("验证码已发送：" + code, map("msgNum", code, "validTime", "60"));
	}

	static void checkCode(String phone, String code) {
		String[] c = codes.get(phone);
		if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code))
			throw new Refusal(FAILED, "验证码错误或已失效");
		codes.remove(phone);
	}

	static Object register(JsonObject b, String base) {
		String phone = phone(s(b, "phoneNum"));
		if (s(b, "pwd").isEmpty())
			throw new Refusal(FAILED, "请输入密码");
		if (byPhone(phone) != null)
			throw new Refusal(REPLAY, "该手机号已注册，请直接登录");
		checkCode(phone, s(b, "veriCode"));
		User u = newUser(phone, s(b, "userName"));
		u.pwd = s(b, "pwd");
		return userInfo(u, base);
	}

	static Object login(JsonObject b, String base) {
		String account = s(b, "user");
		User u;
		if ("2".equals(s(b, "loginType"))) { // 验证码登录，新手机号自动注册
			checkCode(phone(account), s(b, "veriCode"));
			u = byPhone(account);
			if (u == null)
				u = newUser(account, "");
		} else {
			u = null;
			for (User x : users.values())
				if (!account.isEmpty() && (account.equals(x.phoneNum) || account.equals(x.userName) || account.equals(x.userID)))
					u = x;
			if (u != null && u.pwd.isEmpty())
				throw new Refusal(FAILED, "该账号未设置密码，请使用验证码登录");
			if (u == null || !u.pwd.equalsIgnoreCase(s(b, "pwd")))
				throw new Refusal(FAILED, "账号或密码错误");
		}
		return userInfo(u, base);
	}

	static Object thirdLogin(JsonObject b, String base) {
		String platform = s(b, "platform"), otherId = s(b, "otherId");
		if (otherId.isEmpty() || platformField(platform) == null)
			throw new Refusal(FAILED, "第三方授权信息不完整");
		User u = byThird(platform, otherId);
		if (u == null) {
			String nick = s(b, "nick");
			u = newUser("", byName(nick) == null ? nick : "");
			u.headImage = s(b, "path");
			setThird(u, platform, otherId);
		}
		return userInfo(u, base);
	}

	static Object forgetPwd(JsonObject b) {
		String phone = phone(s(b, "phoneNum"));
		User u = byPhone(phone);
		if (u == null)
			throw new Refusal(FAILED, "该手机号未注册");
		if (s(b, "newPwd").isEmpty())
			throw new Refusal(FAILED, "请输入新密码");
		checkCode(phone, s(b, "veriCode"));
		u.pwd = s(b, "newPwd");
		return map();
	}

	static Object modifyUser(JsonObject b, String base) {
		User u = me(b);
		String name = s(b, "userName"), sex = s(b, "sex"), image = s(b, "headImage");
		if (!name.isEmpty()) {
			User other = byName(name);
			if (other != null && other != u)
				throw new Refusal(REPLAY, "用户名已被占用");
			u.userName = name;
		}
		if (!sex.isEmpty()) {
			if (!sex.matches("200|300|400"))
				throw new Refusal(FAILED, "性别取值有误");
			u.sex = sex;
		}
		if (!image.isEmpty()) {
			u.avatar = base64(image, "头像数据有误");
			u.headImage = "/cdd/avatar/" + u.userID + ".jpg?v=" + avatarVersion++;
		}
		if (complete(u) && !u.rewarded) {
			u.rewarded = true;
			record(u, 10, "完善资料");
		}
		return userInfo(u, base);
	}

	static Object modifyPwd(JsonObject b) {
		User u = me(b);
		if (s(b, "newPwd").isEmpty())
			throw new Refusal(FAILED, "请输入新密码");
		if (!u.pwd.isEmpty() && !u.pwd.equalsIgnoreCase(s(b, "oldPwd")))
			throw new Refusal(FAILED, "原密码错误");
		u.pwd = s(b, "newPwd");
		return map();
	}

	/** yh0010 proves the old phone with its code; yh0011 then binds the new phone with its own code. */
	static Object modifyPhone(String t, JsonObject b) {
		User u = me(b);
		if (t.equals("yh0010")) {
			String old = s(b, "oldPhoneNum");
			if (!old.equals(u.phoneNum))
				throw new Refusal(FAILED, "原手机号不正确");
			checkCode(old, s(b, "veriCode"));
			u.phoneCheckedUntil = System.currentTimeMillis() + CODE_VALID_MS;
		} else {
			String phone = phone(s(b, "newPhoneNum"));
			if (!u.phoneNum.isEmpty() && u.phoneCheckedUntil < System.currentTimeMillis())
				throw new Refusal(FAILED, "请先验证原手机号");
			if (phone.equals(u.phoneNum))
				throw new Refusal(FAILED, "和旧手机号相同，请重新输入");
			if (byPhone(phone) != null)
				throw new Refusal(REPLAY, "该手机号已被其他账号绑定");
			checkCode(phone, s(b, "veriCode"));
			u.phoneNum = phone;
			u.phoneCheckedUntil = 0;
		}
		return map();
	}

	static Object bind(JsonObject b, String base) {
		User u = me(b);
		String platform = s(b, "platform"), otherId = s(b, "otherId"), op = s(b, "operation");
		if (platformField(platform) == null)
			throw new Refusal(FAILED, "不支持的第三方平台");
		if (op.equals("1")) {
			User other = byThird(platform, otherId);
			if (otherId.isEmpty() || other != null && other != u)
				throw new Refusal(REPLAY, "该账号已绑定其他用户");
			setThird(u, platform, otherId);
		} else if (op.equals("2")) {
			setThird(u, platform, "");
			if (u.phoneNum.isEmpty() && u.qq.isEmpty() && u.weixin.isEmpty() && u.weibo.isEmpty()) {
				setThird(u, platform, otherId);
				throw new Refusal(FAILED, "解绑后将无法登录，请先绑定手机号");
			}
		} else
			throw new Refusal(FAILED, "操作类型有误");
		return userInfo(u, base);
	}

	static Object push(JsonObject b) {
		User u = me(b);
		String sw = s(b, "msgSwitch"), time = s(b, "msgTime");
		if (!sw.matches("[01]") || !time.matches("([01]?\\d|2[0-4])-([01]?\\d|2[0-4])"))
			throw new Refusal(FAILED, "推送设置有误");
		u.msgSwitch = sw;
		u.msgTime = time;
		return map("userID", u.userID, "msgSwitch", sw, "msgTime", time);
	}

	/** Offline cars, licences and followed oils that the client kept before logging in. */
	static Object sync(JsonObject b) {
		User u = me(b);
		int cars = 0, licences = 0;
		for (JsonObject c : objects(b, "carList")) {
			String plate = s(c, "licenseNum").toUpperCase(Locale.ROOT);
			if (plate.isEmpty() || find(u.cars, "licenseNum", plate) != null)
				continue;
			Map<String, String> car = newCar(plate, s(c, "vehicleType"), s(c, "vehicleNum"), s(c, "cityList"), s(c, "engineNum"));
			car.put("carbrand", s(c, "brand"));
			car.put("nick", s(c, "nodes"));
			car.put("examined", s(c, "examined"));
			car.put("insuranceDate", s(c, "insurance"));
			u.cars.add(car);
			cars++;
		}
		for (JsonObject d : objects(b, "driList")) {
			if (s(d, "drivingNum").isEmpty() || find(u.licences, "drivingNum", s(d, "drivingNum")) != null)
				continue;
			Map<String, String> l = newLicence(s(d, "name"), s(d, "drivingNum"), s(d, "fileNum"), s(d, "firstLicDate"));
			l.put("nextLicDate", s(d, "nextLicDate"));
			l.put("remark", s(d, "remark"));
			if (!s(d, "drivingAge").isEmpty())
				l.put("drivingYear", s(d, "drivingAge"));
			u.licences.add(l);
			setMine(u, l, s(d, "isMine"));
			licences++;
		}
		for (JsonObject o : objects(b, "oilList"))
			if (!"0".equals(s(o, "isAtt")) && !s(o, "oilType").isEmpty())
				u.oils.add(s(o, "oilType"));
		return map("carCount", String.valueOf(cars), "driCount", String.valueOf(licences));
	}

	static Object update(JsonObject b, String base) {
		JsonObject v = DATA.getAsJsonObject("version");
		int current = i(s(b, "currVersion"), 0), latest = v.get("versionCode").getAsInt();
		boolean update = current < latest, force = update && v.get("force").getAsBoolean();
		return map("isUpdate", update, "isForce", force, "versionCode", String.valueOf(latest),
				"versionName", s(v, "versionName"), "content", s(v, "content"),
				"size", String.format(Locale.ROOT, "%.1fKB", apk().length / 1024.0), "clientURl", base + "/cdd/app.apk");
	}

	// ---------------- home, oil, weather

	static Object index(JsonObject b, String base) {
		User u = user(b);
		JsonObject city = city(b);
		List<Object> vios = new ArrayList<>();
		if (u != null) {
			for (Map<String, String> car : u.cars) {
				JsonObject v = GSON.toJsonTree(car).getAsJsonObject();
				v.addProperty("vioType", "1");
				v.addProperty("aliasName", car.get("nick"));
				vios.add(summary(v, false));
			}
			for (Map<String, String> l : u.licences) {
				JsonObject v = GSON.toJsonTree(l).getAsJsonObject();
				v.addProperty("vioType", "2");
				v.addProperty("drivingName", l.get("name"));
				vios.add(summary(v, false));
			}
		} else {
			for (JsonObject v : objects(b, "vioList"))
				vios.add(summary(v, false));
		}
		return map("weatherList", weather(city, base), "oilList", oils(city, u),
				"hot", articles(base, a -> a.get("hot").getAsBoolean(), false),
				"count", String.valueOf(users.size()), "vioList", vios, "isComplete", u != null && complete(u));
	}

	static JsonObject city(JsonObject b) {
		String code = s(b, "cityCode"), name = strip(s(b, "cityName"));
		for (JsonElement e : DATA.getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			if (!code.isEmpty() && code.equals(s(c, "code")) || !name.isEmpty() && name.equals(s(c, "name")))
				return c;
		}
		return null;
	}

	static List<Object> weather(JsonObject city, String base) {
		List<Object> list = new ArrayList<>();
		if (city == null)
			return list;
		LocalDate day = LocalDate.now();
		for (JsonElement e : city.getAsJsonArray("weather")) {
			JsonArray w = e.getAsJsonArray();
			list.add(map("date", day.format(DAY), "day", "星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1),
					"weather", w.get(0).getAsString(), "low", w.get(1).getAsString(), "high", w.get(2).getAsString(),
					"carState", w.get(3).getAsString(), "icon", base + "/cdd/img/weather_" + w.get(4).getAsString() + ".png"));
			day = day.plusDays(1);
		}
		return list;
	}

	static List<Object> oils(JsonObject city, User u) {
		List<Object> list = new ArrayList<>();
		if (city != null)
			for (JsonElement e : city.getAsJsonArray("oil")) {
				String type = e.getAsJsonArray().get(0).getAsString();
				list.add(map("oilType", type, "price", e.getAsJsonArray().get(1).getAsString(),
						"isAtt", u != null && u.oils.contains(type) ? "1" : "0"));
			}
		return list;
	}

	/** operation 1 follows the oil type, 0 or 2 unfollows it, 3 unfollows all. */
	static Object oilAtt(JsonObject b) {
		User u = me(b);
		String type = s(b, "oilType"), op = s(b, "operation");
		if (op.equals("3"))
			u.oils.clear();
		else if (type.isEmpty())
			throw new Refusal(FAILED, "请选择油品");
		else if (op.equals("1"))
			u.oils.add(type);
		else if (op.equals("0") || op.equals("2"))
			u.oils.remove(type);
		else
			throw new Refusal(FAILED, "操作类型有误");
		List<Object> list = new ArrayList<>();
		for (String o : u.oils)
			list.add(map("oilType", o, "isAtt", "1"));
		return map("oilList", list);
	}

	/** Price history of the city's oils; a logged-in user may also place a guess (trendStatus 1 up, 2 down). */
	static Object oilTrend(JsonObject b) {
		User u = user(b);
		if (u != null && !s(b, "trendStatus").isEmpty()) {
			u.trendStatus = s(b, "trendStatus");
			u.trendCount = s(b, "trendCount");
		}
		List<Object> trend = new ArrayList<>();
		String only = s(b, "oilType");
		for (JsonElement e : DATA.getAsJsonArray("oilTrend")) {
			JsonArray t = e.getAsJsonArray();
			if (only.isEmpty() || only.equals(t.get(1).getAsString()))
				trend.add(map("date", LocalDate.now().minusDays(t.get(0).getAsInt()).format(DAY),
						"oilType", t.get(1).getAsString(), "price", t.get(2).getAsString()));
		}
		return map("trendList", trend, "oilList", oils(city(b), u));
	}

	/** The city's forecast; a logged-in user may also guess how many sunny days come (weatherDays). */
	static Object weatherGuess(JsonObject b, String base) {
		User u = user(b);
		if (u != null && !s(b, "weatherDays").isEmpty()) {
			u.weatherDays = s(b, "weatherDays");
			u.weatherCount = s(b, "weatherCount");
		}
		return map("weatherList", weather(city(b), base));
	}

	// ---------------- discover, articles, discounts

	static Object discover(String base) {
		List<Object> modules = new ArrayList<>(), recs = new ArrayList<>();
		for (JsonElement e : DATA.getAsJsonArray("modules")) {
			JsonObject m = e.getAsJsonObject();
			int type = m.get("moduleType").getAsInt();
			List<Object> first = articles(base, a -> a.get("module").getAsInt() == type, true);
			modules.add(map("moduleType", type, "moduleName", s(m, "moduleName"), "articleList", first.subList(0, Math.min(3, first.size()))));
		}
		for (JsonElement e : DATA.getAsJsonArray("recommends")) {
			JsonObject r = e.getAsJsonObject();
			recs.add(map("recType", r.get("recType").getAsInt(), "recTitle", s(r, "recTitle"), "recSubtitle", s(r, "recSubtitle"),
					"imageURL", base + "/cdd/img/" + s(r, "image") + ".png"));
		}
		JsonObject ad = DATA.getAsJsonObject("ad");
		return map("adImageURL", base + "/cdd/img/" + s(ad, "image") + ".png", "adURL", base + "/cdd/article/" + s(ad, "article"),
				"moduleList", modules, "recommendList", recs);
	}

	/** One page of the articles: sortType 1 lists a module's (moduleType), 2 a recommendation's (recType). */
	static Object articleList(JsonObject b, String base) {
		String sort = s(b, "sortType");
		int module = i(s(b, "moduleType"), 0), rec = i(s(b, "recType"), 0);
		return page(b, "articleList", articles(base, a -> sort.equals("1") ? a.get("module").getAsInt() == module
				: sort.equals("2") ? a.get("rec").getAsInt() == rec : true, true));
	}

	interface Filter {
		boolean test(JsonObject o);
	}

	/** Articles as DiscoverArticle (isNew "true"/"false") or as HotDiscoverBean/HotArticle (isNew "1"/"0"). */
	static List<Object> articles(String base, Filter f, boolean discoverStyle) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : DATA.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			boolean isNew = a.get("isNew").getAsBoolean();
			if (f.test(a))
				list.add(map("id", s(a, "id"), "title", s(a, "title"), "subtitle", s(a, "subtitle"),
						"imageURL", base + "/cdd/img/" + s(a, "image") + ".png", "articleURL", base + "/cdd/article/" + s(a, "id"),
						"isNew", discoverStyle ? String.valueOf(isNew) : isNew ? "1" : "0"));
		}
		return list;
	}

	static JsonObject article(String id) {
		for (JsonElement e : DATA.getAsJsonArray("articles"))
			if (s(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	static Object discounts(JsonObject b, String base) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : DATA.getAsJsonArray("discounts")) {
			JsonObject d = e.getAsJsonObject();
			if (!s(d, "cityCode").equals(s(b, "cityCode")))
				continue;
			List<String> phones = new ArrayList<>(), images = new ArrayList<>();
			d.getAsJsonArray("phones").forEach(p -> phones.add(p.getAsString()));
			d.getAsJsonArray("images").forEach(p -> images.add(base + "/cdd/img/" + p.getAsString() + ".png"));
			list.add(map("merchantName", s(d, "merchantName"), "discounts", s(d, "discounts"), "merchantAddress", s(d, "merchantAddress"),
					"coverImageURL", base + "/cdd/img/" + s(d, "cover") + ".png", "phoneList", phones, "imageList", images));
		}
		if (list.isEmpty())
			throw new Refusal(NODATA, "抱歉，没找到身边的优惠商户");
		return map("discountsList", list);
	}

	// ---------------- cars and licences

	static Object addCar(JsonObject b) {
		User u = me(b);
		String plate = s(b, "licenseNum").toUpperCase(Locale.ROOT);
		if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}"))
			throw new Refusal(FAILED, "车牌号格式不正确");
		if (find(u.cars, "licenseNum", plate) != null)
			throw new Refusal(REPLAY, "已关注该车辆，请勿重复添加");
		JsonObject q = new JsonObject();
		q.addProperty("vioType", "1");
		q.addProperty("licenseNum", plate);
		q.addProperty("engineNum", s(b, "engineNum"));
		owner(q); // 发动机号与车牌不符时拒绝
		u.cars.add(newCar(plate, s(b, "vehicleType"), s(b, "vehicleNum"), s(b, "cityList"), s(b, "engineNum")));
		return map();
	}

	static Object removeCar(JsonObject b) {
		User u = me(b);
		if (!u.cars.remove(find(u.cars, "licenseNum", s(b, "licenseNum").toUpperCase(Locale.ROOT))))
			throw new Refusal(FAILED, "未关注该车辆");
		return map();
	}

	static Object carMsg(JsonObject b) {
		Map<String, String> car = find(me(b).cars, "licenseNum", s(b, "licenseNum").toUpperCase(Locale.ROOT));
		if (car == null)
			throw new Refusal(NODATA, "未找到该车辆");
		Map<String, Object> m = new LinkedHashMap<>(car);
		m.remove("image");
		return m;
	}

	/** Saves the car's details; a photo (Base64 image) also submits it for authentication (vehicleCer 1). */
	static Object editCar(JsonObject b) {
		User u = me(b);
		Map<String, String> car = find(u.cars, "licenseNum", s(b, "licenseNum").toUpperCase(Locale.ROOT));
		if (car == null)
			throw new Refusal(FAILED, "未关注该车辆");
		String image = s(b, "image");
		if (!image.isEmpty() && car.get("vehicleCer").matches("[12]"))
			throw new Refusal(FAILED, "该车辆已认证或已提交认证申请");
		String examined = date(s(b, "examined")), insurance = date(s(b, "insurance"));
		byte[] photo = image.isEmpty() ? null : base64(image, "认证照片有误");
		putIfSet(car, "vehicleType", s(b, "vehicleType"));
		putIfSet(car, "cityList", s(b, "cityList").replaceAll(",+$", ""));
		putIfSet(car, "engineNum", s(b, "engineNum"));
		car.put("carbrand", s(b, "brand"));
		car.put("remark", s(b, "remark"));
		car.put("nick", s(b, "nodes"));
		car.put("examined", examined);
		car.put("insuranceDate", insurance);
		car.put("examinedRemind", !examined.isEmpty() && "1".equals(s(b, "examinedRemind")) ? "1" : "0");
		car.put("insuranceRemind", !insurance.isEmpty() && "1".equals(s(b, "insuranceRemind")) ? "1" : "0");
		car.put("actionRemind", "1".equals(s(b, "actionRemind")) ? "1" : "0");
		if (photo != null) {
			// Only the decoded photo's byte count is stored, and the photo itself is dropped.
			// Nothing in this server ever moves vehicleCer past "1", so a submitted car stays
			// "submitted" and its authentication never completes here.
			car.put("image", String.valueOf(photo.length));
			car.put("vehicleCer", "1");
		}
		return map("carList", List.of(carItem(car)), "page", "1", "totalPage", "1");
	}

	static Object addLicence(JsonObject b) {
		User u = me(b);
		String num = s(b, "drivingNum").toUpperCase(Locale.ROOT), file = s(b, "fileNum");
		if (num.isEmpty())
			throw new Refusal(FAILED, "请输入驾驶证号");
		if (find(u.licences, "drivingNum", num) != null)
			throw new Refusal(REPLAY, "已关注该驾驶证，请勿重复添加");
		JsonObject q = new JsonObject();
		q.addProperty("vioType", "2");
		q.addProperty("drivingNum", num);
		q.addProperty("fileNum", file);
		q.addProperty("drivingName", s(b, "name"));
		owner(q); // 档案编号或姓名与驾驶证不符时拒绝
		u.licences.add(newLicence(s(b, "name"), num, file, date(s(b, "firstLicDate"))));
		return map();
	}

	static Object removeLicence(JsonObject b) {
		User u = me(b);
		if (!u.licences.remove(licence(u, b)))
			throw new Refusal(DRIVER_FAILED, "未关注该驾驶证");
		return map();
	}

	static Object licenceMsg(JsonObject b) {
		Map<String, String> l = licence(me(b), b);
		if (l == null)
			throw new Refusal(NODATA, "未找到该驾驶证");
		Map<String, Object> m = new LinkedHashMap<>(l);
		m.remove("image");
		return m;
	}

	/** Saves the licence's details; a photo (Base64 image) also submits it for authentication (drivingCer 1). */
	static Object editLicence(JsonObject b) {
		User u = me(b);
		Map<String, String> l = licence(u, b);
		if (l == null)
			throw new Refusal(FAILED, "未关注该驾驶证");
		String image = s(b, "image");
		if (!image.isEmpty() && l.get("drivingCer").matches("[12]"))
			throw new Refusal(FAILED, "该驾证已认证或已提交认证申请");
		String first = date(s(b, "firstLicDate")), next = date(s(b, "nextLicDate"));
		byte[] photo = image.isEmpty() ? null : base64(image, "认证照片有误");
		l.put("firstLicDate", first);
		l.put("nextLicDate", next);
		l.put("drivingYear", !s(b, "drivingAge").isEmpty() ? s(b, "drivingAge") : years(first));
		l.put("remark", s(b, "remark"));
		l.put("isLicNotice", !next.isEmpty() && "1".equals(s(b, "licnotice")) ? "1" : "0");
		l.put("isLicIll", "1".equals(s(b, "isLicIll")) ? "1" : "0");
		setMine(u, l, s(b, "isMine"));
		if (photo != null) {
			// As with cars, only the photo's byte count is kept. drivingCer stays "1" from then
			// on, because no code here ever marks a licence as authenticated.
			l.put("image", String.valueOf(photo.length));
			l.put("drivingCer", "1");
		}
		return map("licenseList", List.of(licenceItem(l)), "page", "1", "totalPage", "1");
	}

	static Map<String, String> licence(User u, JsonObject b) {
		String num = s(b, "drivingNum").toUpperCase(Locale.ROOT);
		return num.isEmpty() ? find(u.licences, "fileNum", s(b, "fileNum")) : find(u.licences, "drivingNum", num);
	}

	/** Only one licence can be the user's own. */
	static void setMine(User u, Map<String, String> l, String isMine) {
		if ("1".equals(isMine))
			for (Map<String, String> x : u.licences)
				x.put("isMine", "0");
		l.put("isMine", "1".equals(isMine) ? "1" : "0");
	}

	static Map<String, String> newCar(String plate, String type, String vin, String cities, String engine) {
		Map<String, String> c = new LinkedHashMap<>();
		c.put("licenseNum", plate);
		c.put("vehicleType", type.isEmpty() ? "小型汽车" : type);
		c.put("vehicleNum", vin);
		c.put("engineNum", engine);
		c.put("cityList", cities.replaceAll(",+$", ""));
		for (String k : new String[] { "carbrand", "nick", "remark", "examined", "insuranceDate", "location", "firstRegDate" })
			c.put(k, "");
		for (String k : new String[] { "examinedRemind", "insuranceRemind", "actionRemind", "vehicleCer" })
			c.put(k, "0");
		return c;
	}

	static Map<String, String> newLicence(String name, String num, String file, String first) {
		Map<String, String> l = new LinkedHashMap<>();
		l.put("name", name);
		l.put("drivingNum", num);
		l.put("fileNum", file);
		l.put("firstLicDate", first);
		// 下次换证日期（nextLicDate）未填时不返回
		l.put("drivingYear", years(first));
		l.put("remark", "");
		for (String k : new String[] { "isMine", "isLicNotice", "isLicIll", "drivingCer" })
			l.put(k, "0");
		return l;
	}

	static Map<String, Object> carItem(Map<String, String> c) {
		return map("licenseNum", c.get("licenseNum"), "vehicleCer", c.get("vehicleCer"), "vehicleType", c.get("vehicleType"), "nick", c.get("nick"));
	}

	static Map<String, Object> licenceItem(Map<String, String> l) {
		JsonObject q = GSON.toJsonTree(l).getAsJsonObject();
		q.addProperty("vioType", "2");
		Owner o = ownerOrNull(q);
		return map("msgNum", String.valueOf(unhandled(o == null ? List.of() : o.vios).size()), "fileNum", l.get("fileNum"),
				"name", l.get("name"), "drivingNum", l.get("drivingNum"), "drivingCer", l.get("drivingCer"), "isMine", l.get("isMine"));
	}

	// ---------------- violations

	/** The records (data.json) of the plate (vioType 1) or licence (2: licence number, 3: file number) that b names. */
	static Owner owner(JsonObject b) {
		String type = s(b, "vioType");
		if (type.isEmpty())
			type = s(b, "licenseNum").isEmpty() ? "2" : "1";
		if (type.equals("1")) {
			String plate = s(b, "licenseNum").toUpperCase(Locale.ROOT);
			if (plate.isEmpty())
				throw new Refusal(FAILED, "请输入车牌号");
			Owner o = byKey(VEHICLES, "licenseNum", plate);
			if (o != null && !suffixMatch(s(o.info, "engineNum"), s(b, "engineNum")))
				throw new Refusal(FAILED, "发动机号与车牌不符");
			return o;
		}
		boolean byFile = type.equals("3");
		String num = s(b, byFile ? "fileNum" : "drivingNum").toUpperCase(Locale.ROOT);
		if (num.isEmpty())
			throw new Refusal(FAILED, byFile ? "请输入档案编号" : "请输入驾驶证号");
		Owner o = byKey(DRIVERS, byFile ? "fileNum" : "drivingNum", num);
		if (o != null && !suffixMatch(s(o.info, byFile ? "drivingNum" : "fileNum"), s(b, byFile ? "drivingNum" : "fileNum")))
			throw new Refusal(FAILED, "档案编号与驾驶证号不符");
		if (o != null && !s(b, "drivingName").isEmpty() && !s(b, "drivingName").equals(s(o.info, "name")))
			throw new Refusal(FAILED, "姓名与驾驶证信息不符");
		return o;
	}

	static Owner ownerOrNull(JsonObject b) {
		try {
			return owner(b);
		} catch (Refusal r) {
			return null;
		}
	}

	/** A violation card: the followed car or licence with its unhandled count, points and fines. */
	static Map<String, Object> summary(JsonObject v, boolean strict) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[] { "vioType", "licenseNum", "vehicleNum", "drivingNum", "fileNum", "drivingName", "cityList",
				"engineNum", "vehicleType", "aliasName" })
			m.put(k, s(v, k));
		Owner o = null;
		boolean found = true;
		try {
			o = owner(v);
		} catch (Refusal r) {
			if (strict)
				throw r;
			found = false;
		}
		List<Vio> all = o == null ? List.of() : o.vios, open = unhandled(all);
		long days = all.isEmpty() ? -1 : ChronoUnit.DAYS.between(all.get(0).time.toLocalDate(), LocalDate.now());
		m.put("vioCount", String.valueOf(open.size()));
		m.put("score", String.valueOf(open.stream().mapToInt(x -> x.score).sum()));
		m.put("fine", String.valueOf(open.stream().mapToInt(x -> x.fine).sum()));
		m.put("illegalTime", all.isEmpty() ? "" : all.get(0).time.format(DAY));
		m.put("dayCount", all.isEmpty() ? "0" : String.valueOf(days));
		m.put("random", rank(days, o));
		m.put("isExist", found);
		return m;
	}

	/** Percentage of the other owners on record who have driven fewer days without a violation. */
	static int rank(long days, Owner self) {
		long safe = days < 0 ? Long.MAX_VALUE : days;
		int fewer = 0, others = 0;
		for (List<Owner> group : List.of(VEHICLES, DRIVERS))
			for (Owner x : group) {
				if (x == self)
					continue;
				others++;
				if (!x.vios.isEmpty() && ChronoUnit.DAYS.between(x.vios.get(0).time.toLocalDate(), LocalDate.now()) < safe)
					fewer++;
			}
		return others == 0 ? 0 : fewer * 100 / others;
	}

	static Object quickSearch(JsonObject b) {
		String number = s(b, "number").trim(), type = s(b, "vioType");
		if (number.isEmpty())
			throw new Refusal(FAILED, "请输入查询号码");
		if (!type.matches("[123]"))
			type = number.matches("[\\u4e00-\\u9fa5].*") ? "1" : number.length() == 18 ? "2" : "3";
		JsonObject q = new JsonObject();
		q.addProperty("vioType", type);
		q.addProperty(type.equals("1") ? "licenseNum" : type.equals("2") ? "drivingNum" : "fileNum", number);
		Owner o = owner(q);
		String name = type.equals("1") ? number.toUpperCase(Locale.ROOT) : o != null ? s(o.info, "name") : number;
		return map("vioType", type, "vioName", name, "vioCount", String.valueOf(unhandled(o == null ? List.of() : o.vios).size()));
	}

	/** One city's page of violations (isHandle 0 unhandled, 1 handled, else all) with the unhandled totals. */
	static Object violationList(JsonObject b) {
		Owner o = owner(b);
		String city = strip(s(b, "city")), handle = s(b, "isHandle");
		List<Vio> inCity = new ArrayList<>(), shown = new ArrayList<>();
		for (Vio v : o == null ? List.<Vio>of() : o.vios)
			if (city.isEmpty() || city.equals(v.city))
				inCity.add(v);
		for (Vio v : inCity)
			if (!handle.matches("[01]") || v.handled == handle.equals("1"))
				shown.add(v);
		List<Vio> open = unhandled(inCity);
		List<Object> actions = new ArrayList<>();
		for (Vio v : shown)
			actions.add(action(v, o));
		Map<String, Object> m = page(b, "actionList", actions);
		if (actions.isEmpty())
			m.remove("actionList"); // with nothing to list, the list is left out, as a real server may
		m.put("count", String.valueOf(open.size()));
		m.put("score", String.valueOf(open.stream().mapToInt(x -> x.score).sum()));
		m.put("fine", String.valueOf(open.stream().mapToInt(x -> x.fine).sum()));
		m.put("isAtt", follows(user(b), b) ? "1" : "0");
		return m;
	}

	static Object violationDetail(JsonObject b) {
		Owner o = owner(b);
		if (o != null)
			for (Vio v : o.vios)
				if (v.time.format(MINUTE).equals(s(b, "time")))
					return action(v, o);
		throw new Refusal(NODATA, "未找到该违章记录");
	}

	static Map<String, Object> action(Vio v, Owner o) {
		int same = 0;
		for (List<Owner> group : List.of(VEHICLES, DRIVERS))
			for (Owner x : group)
				if (x != o && x.vios.stream().anyMatch(y -> y.city.equals(v.city) && y.action.equals(v.action)))
					same++;
		return map("time", v.time.format(MINUTE), "action", v.action, "address", v.address, "city", v.city,
				"fine", String.valueOf(v.fine), "score", String.valueOf(v.score), "isHandle", v.handled ? "1" : "0",
				"actionCount", same == 0 ? "" : String.valueOf(same), "brand", s(o.info, "brand"),
				"latitude", String.valueOf(v.lat), "longitude", String.valueOf(v.lng));
	}

	static boolean follows(User u, JsonObject b) {
		if (u == null)
			return false;
		String type = s(b, "vioType");
		if (type.equals("1"))
			return find(u.cars, "licenseNum", s(b, "licenseNum").toUpperCase(Locale.ROOT)) != null;
		return licence(u, b) != null;
	}

	static List<Vio> unhandled(List<Vio> all) {
		List<Vio> open = new ArrayList<>();
		for (Vio v : all)
			if (!v.handled)
				open.add(v);
		return open;
	}

	// ---------------- violation and ticket spots (dw0001 / dw0004 / dw0003)

	/** Spots of the kind near (r metres) the point asked, in the city, circle and time of day asked, busiest first. */
	static Object spotList(JsonObject b, String type, String key) {
		String city = strip(s(b, "city")), circle = s(b, "busiCircle");
		int from = minutes(s(b, "beginTime"), 0), to = minutes(s(b, "endTime"), 24 * 60);
		double r = d(s(b, "r"), -1), lat = d(s(b, "latitude"), Double.NaN), lng = d(s(b, "longitude"), Double.NaN);
		Set<String> circles = new LinkedHashSet<>();
		List<Object[]> hits = new ArrayList<>();
		for (Spot p : SPOTS) {
			if (!p.type.equals(type) || !city.isEmpty() && !city.equals(p.city)
					|| r > 0 && !Double.isNaN(lat) && !Double.isNaN(lng) && metres(lat, lng, p.lat, p.lng) > r)
				continue;
			circles.add(p.circle);
			if (!circle.isEmpty() && !circle.equals(p.circle))
				continue;
			List<Incident> in = new ArrayList<>();
			for (Incident x : p.incidents) {
				int m = x.time.getHour() * 60 + x.time.getMinute();
				if (m >= from && m < to)
					in.add(x);
			}
			if (!in.isEmpty())
				hits.add(new Object[] { p, in });
		}
		hits.sort(Comparator.comparingInt(h -> -((List<?>) h[1]).size()));
		List<Object> list = new ArrayList<>();
		for (Object[] h : hits) {
			Spot p = (Spot) h[0];
			@SuppressWarnings("unchecked")
			List<Incident> in = (List<Incident>) h[1];
			list.add(map("illegalLoc", p.loc, "latitude", String.valueOf(p.lat), "longitude", String.valueOf(p.lng),
					"illegalNum", String.valueOf(in.size()), "latestIll", latest(in), "danger", p.danger, "locDesc", p.desc,
					"busiCircle", p.circle, "city", p.city));
		}
		if (list.isEmpty())
			throw new Refusal(NODATA, "暂无数据");
		Map<String, Object> m = page(b, key, list);
		m.put("busiCircleList", new ArrayList<>(circles));
		return m;
	}

	/** The violations at one spot (by name, else the nearest to the point), grouped by action. */
	static Object spotDetail(JsonObject b) {
		Spot spot = null;
		double lat = d(s(b, "latitude"), Double.NaN), lng = d(s(b, "longitude"), Double.NaN), best = Double.MAX_VALUE;
		for (Spot p : SPOTS) {
			if (p.loc.equals(s(b, "illegalLoc"))) {
				spot = p;
				break;
			}
			if (!Double.isNaN(lat) && !Double.isNaN(lng) && metres(lat, lng, p.lat, p.lng) < best) {
				best = metres(lat, lng, p.lat, p.lng);
				spot = p;
			}
		}
		if (spot == null)
			throw new Refusal(NODATA, "暂无数据");
		Map<String, List<Incident>> groups = new LinkedHashMap<>();
		for (Incident x : spot.incidents)
			groups.computeIfAbsent(x.action, k -> new ArrayList<>()).add(x);
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Incident>> g : groups.entrySet()) {
			int[] rule = rule(g.getKey());
			list.add(map("action", g.getKey(), "illegalNum", String.valueOf(g.getValue().size()), "latestIll", latest(g.getValue()),
					"proportion", g.getValue().size() * 100 / spot.incidents.size() + "%", "fines", String.valueOf(rule[0]),
					"scores", String.valueOf(rule[1])));
		}
		list.sort(Comparator.comparingInt(x -> -Integer.parseInt((String) ((Map<?, ?>) x).get("illegalNum"))));
		return map("actionList", list, "illegalLoc", spot.loc, "latitude", String.valueOf(spot.lat), "longitude", String.valueOf(spot.lng));
	}

	static String latest(List<Incident> in) {
		LocalDateTime t = null;
		for (Incident x : in)
			if (t == null || x.time.isAfter(t))
				t = x.time;
		return t.format(DAY);
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------------- beans

	static User beanUser(JsonObject b) {
		User u = user(b);
		if (u == null)
			throw new Refusal(BEAN_FAILED, "请先登录");
		return u;
	}

	static Object beanNum(JsonObject b) {
		User u = beanUser(b);
		int rank = 1;
		for (User x : users.values())
			if (x.beans > u.beans)
				rank++;
		return map("dddCount", String.valueOf(u.beans), "rank", String.valueOf(rank),
				"guessTrend", u.trendStatus.isEmpty() ? "0" : "1", "trendStatus", u.trendStatus, "trendCount", u.trendCount,
				"guessWeather", u.weatherDays.isEmpty() ? "0" : "1", "weatherDays", u.weatherDays, "weatherCount", u.weatherCount);
	}

	/** The daily draw: 1 to 50 beans, once a day. */
	static Object draw(JsonObject b) {
		User u = beanUser(b);
		String today = LocalDate.now().format(DAY);
		if (today.equals(u.lastDraw))
			throw new Refusal(REPEAT, "今天已经抽过了，明天再来试试吧");
		u.lastDraw = today;
		int n = 1 + RANDOM.nextInt(50);
		record(u, n, "每日抽奖");
		return map("dddCount", String.valueOf(u.beans), "extractNum", String.valueOf(n));
	}

	static void record(User u, int n, String type) {
		u.beans += n;
		u.records.add(0, map("msgNum", String.valueOf(nextRecord++), "getNum", "+" + n,
				"getTime", LocalDateTime.now().format(SECOND), "getType", type));
	}

	// ------------------------------------------------------------------ users

	static class User {
		String userID, phoneNum = "", userName = "", headImage = "", sex = "", pwd = "", qq = "", weixin = "", weibo = "";
		String msgSwitch = "0", msgTime = "8-22", lastDraw = "", trendStatus = "", trendCount = "", weatherDays = "", weatherCount = "";
		long phoneCheckedUntil;
		int beans;
		boolean rewarded;
		byte[] avatar;
		final List<Map<String, String>> cars = new ArrayList<>(), licences = new ArrayList<>();
		final List<Object> records = new ArrayList<>();
		final Set<String> oils = new LinkedHashSet<>();
	}

	static User newUser(String phone, String name) {
		User u = new User();
		u.userID = String.valueOf(nextId++);
		u.phoneNum = phone;
		u.userName = name;
		users.put(u.userID, u);
		record(u, 20, "注册赠送");
		return u;
	}

	static User me(JsonObject b) {
		User u = user(b);
		if (u == null)
			throw new Refusal(FAILED, "请先登录");
		return u;
	}

	static User user(JsonObject b) {
		String id = s(b, "userID");
		return users.get(id.isEmpty() ? s(b, "userId") : id);
	}

	static User byPhone(String phone) {
		for (User u : users.values())
			if (!phone.isEmpty() && phone.equals(u.phoneNum))
				return u;
		return null;
	}

	static User byName(String name) {
		for (User u : users.values())
			if (!name.isEmpty() && name.equals(u.userName))
				return u;
		return null;
	}

	static User byThird(String platform, String id) {
		for (User u : users.values())
			if (!id.isEmpty() && id.equals(third(u, platform)))
				return u;
		return null;
	}

	/** Platforms: 3 QQ, 4 WeChat, 5 Weibo. */
	static String platformField(String platform) {
		return platform.equals("3") ? "qq" : platform.equals("4") ? "weixin" : platform.equals("5") ? "weibo" : null;
	}

	static String third(User u, String platform) {
		String f = platformField(platform);
		return "qq".equals(f) ? u.qq : "weixin".equals(f) ? u.weixin : "weibo".equals(f) ? u.weibo : null;
	}

	static void setThird(User u, String platform, String id) {
		String f = platformField(platform);
		if ("qq".equals(f))
			u.qq = id;
		else if ("weixin".equals(f))
			u.weixin = id;
		else if ("weibo".equals(f))
			u.weibo = id;
	}

	static boolean complete(User u) {
		return !u.userName.isEmpty() && !u.sex.isEmpty() && !u.headImage.isEmpty();
	}

	static Map<String, Object> userInfo(User u, String base) {
		return map("userID", u.userID, "phoneNum", u.phoneNum, "userName", u.userName,
				"headImage", u.headImage.startsWith("/") ? base + u.headImage : u.headImage, "sex", u.sex,
				"qq", u.qq, "weixin", u.weixin, "weibo", u.weibo, "msgSwitch", u.msgSwitch, "msgTime", u.msgTime);
	}

	static String phone(String p) {
		if (!p.matches("1\\d{10}"))
			throw new Refusal(FAILED, "请输入正确的手机号");
		return p;
	}

	// ------------------------------------------------------------------ reference data

	static class Owner {
		final JsonObject info;
		final List<Vio> vios = new ArrayList<>();

		Owner(JsonObject info) {
			this.info = info;
		}
	}

	static class Vio {
		LocalDateTime time;
		String city, address, action;
		boolean handled;
		double lat, lng;
		int fine, score;
	}

	static class Spot {
		String type, city, circle, loc, danger, desc;
		double lat, lng;
		final List<Incident> incidents = new ArrayList<>();
	}

	static class Incident {
		String action;
		LocalDateTime time;
	}

	static JsonObject load() {
		try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("stubserver/data.json is not on the class path", e);
		}
	}

	/** Violations are [days ago, "HH:mm", city, address, action, handled, lat, lng]; newest first. */
	static List<Owner> owners(String key) {
		List<Owner> list = new ArrayList<>();
		for (JsonElement e : DATA.getAsJsonArray(key)) {
			Owner o = new Owner(e.getAsJsonObject());
			for (JsonElement ve : o.info.getAsJsonArray("violations")) {
				JsonArray a = ve.getAsJsonArray();
				Vio v = new Vio();
				// The violation records in data.json store days-ago offsets rather than fixed
				// dates. These lists are built once, when the class loads, so every date is
				// counted back from that day. A server that stays up past midnight therefore shows
				// each violation one day older than a fresh start would.
				v.time = when(a.get(0).getAsInt(), a.get(1).getAsString());
				v.city = a.get(2).getAsString();
				v.address = a.get(3).getAsString();
				v.action = a.get(4).getAsString();
				v.handled = a.get(5).getAsBoolean();
				v.lat = a.get(6).getAsDouble();
				v.lng = a.get(7).getAsDouble();
				int[] rule = rule(v.action);
				v.fine = rule[0];
				v.score = rule[1];
				o.vios.add(v);
			}
			o.vios.sort(Comparator.comparing((Vio v) -> v.time).reversed());
			list.add(o);
		}
		return list;
	}

	static List<Spot> spots() {
		List<Spot> list = new ArrayList<>();
		for (JsonElement e : DATA.getAsJsonArray("spots")) {
			JsonObject o = e.getAsJsonObject();
			Spot p = new Spot();
			p.type = s(o, "type");
			p.city = s(o, "city");
			p.circle = s(o, "busiCircle");
			p.loc = s(o, "illegalLoc");
			p.danger = s(o, "danger");
			p.desc = s(o, "locDesc");
			p.lat = o.get("lat").getAsDouble();
			p.lng = o.get("lng").getAsDouble();
			for (JsonElement ie : o.getAsJsonArray("incidents")) {
				Incident x = new Incident();
				x.action = ie.getAsJsonArray().get(0).getAsString();
				x.time = when(ie.getAsJsonArray().get(1).getAsInt(), ie.getAsJsonArray().get(2).getAsString());
				p.incidents.add(x);
			}
			list.add(p);
		}
		return list;
	}

	/** {fine in yuan, points} of an action. */
	static int[] rule(String action) {
		JsonArray r = DATA.getAsJsonObject("actionRules").getAsJsonArray(action);
		return r == null ? new int[] { 0, 0 } : new int[] { r.get(0).getAsInt(), r.get(1).getAsInt() };
	}

	static LocalDateTime when(int daysAgo, String hhmm) {
		return LocalDate.now().minusDays(daysAgo).atTime(LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm));
	}

	static Owner byKey(List<Owner> owners, String key, String value) {
		for (Owner o : owners)
			if (s(o.info, key).equalsIgnoreCase(value))
				return o;
		return null;
	}

	/** An empty given number checks nothing; users type the last digits of engine or file numbers. */
	static boolean suffixMatch(String onRecord, String given) {
		String a = onRecord.toUpperCase(Locale.ROOT), g = given.trim().toUpperCase(Locale.ROOT);
		return g.isEmpty() || a.isEmpty() || a.endsWith(g) || g.endsWith(a);
	}

	/** A small zip that the update check and share link point at. */
	static byte[] apk() {
		// The package holds only assets/version.txt. It is a valid zip but not an installable
		// Android package. The "size" that yh0032 reports is this zip's length, for example a
		// figure well under 1KB.
		if (apk == null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(out)) {
					zip.putNextEntry(new ZipEntry("assets/version.txt"));
					zip.write(("cardd " + s(DATA.getAsJsonObject("version"), "versionName") + " (server stand-in package)\n")
							.getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
				apk = out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return apk;
	}

	/** A plain square PNG whose colour follows the name, for every image URL the replies give. */
	static byte[] image(String name) {
		// Any name asked for under /cdd/img/ gets a picture, so every image URL in a reply
		// resolves to a generated 64 by 64 tile rather than real artwork. The hue is the low 8
		// bits of the name's hash over 255, so the same name always gives the same colour. Each
		// tile is cached in images for the life of the process.
		return images.computeIfAbsent(name, n -> {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((n.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
			g.fillRect(0, 0, 64, 64);
			g.setColor(Color.WHITE);
			g.drawRect(8, 8, 47, 47);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}

	// ------------------------------------------------------------------ helpers

	static class Refusal extends RuntimeException {
		final String code;

		Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A success whose head message says something (yz0001). */
	static class Reply {
		final String msg;
		final Object body;

		Reply(String msg, Object body) {
			this.msg = msg;
			this.body = body;
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	interface Item<T> {
		Object of(T t);
	}

	static <T> List<Object> list(List<T> src, Item<T> f) {
		List<Object> out = new ArrayList<>();
		for (T t : src)
			out.add(f.of(t));
		return out;
	}

	/** One page (page, pageSize from b; 1 and 10 by default) of the list; no data at all is DB0002, but for actions and articles. */
	static Map<String, Object> page(JsonObject b, String key, List<?> all) {
		int size = Math.max(1, i(s(b, "pageSize"), 10)), total = Math.max(1, (all.size() + size - 1) / size);
		int page = Math.max(1, i(s(b, "page"), 1)), from = Math.min(all.size(), (page - 1) * size);
		if (all.isEmpty() && !key.equals("actionList") && !key.equals("articleList"))
			throw new Refusal(NODATA, "暂无数据");
		return map(key, new ArrayList<>(all.subList(from, Math.min(all.size(), page * size))),
				"page", String.valueOf(page), "totalPage", String.valueOf(total));
	}

	static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> m : list)
			if (!value.isEmpty() && value.equalsIgnoreCase(m.get(key)))
				return m;
		return null;
	}

	static List<JsonObject> objects(JsonObject b, String key) {
		List<JsonObject> out = new ArrayList<>();
		if (b.has(key) && b.get(key).isJsonArray())
			for (JsonElement e : b.getAsJsonArray(key))
				if (e.isJsonObject())
					out.add(e.getAsJsonObject());
		return out;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static int i(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static double d(String v, double dflt) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** "7:00" or "24:00" as minutes of the day; empty gives the default. */
	static int minutes(String hhmm, int dflt) {
		String[] p = hhmm.trim().split(":");
		return p.length == 2 ? i(p[0], 0) * 60 + i(p[1], 0) : dflt;
	}

	static String strip(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Checks a yyyy-MM-dd date; empty stays empty. */
	static String date(String v) {
		if (v.isEmpty())
			return v;
		try {
			return LocalDate.parse(v, DAY).format(DAY);
		} catch (RuntimeException e) {
			throw new Refusal(FAILED, "日期格式不正确：" + v);
		}
	}

	/** Whole years since the first licence date, "" when unknown. */
	static String years(String first) {
		return first.isEmpty() ? "" : String.valueOf(Math.max(0, ChronoUnit.YEARS.between(LocalDate.parse(first, DAY), LocalDate.now())));
	}

	static byte[] base64(String v, String error) {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(v);
			if (bytes.length == 0)
				throw new IllegalArgumentException();
			return bytes;
		} catch (IllegalArgumentException e) {
			throw new Refusal(FAILED, error);
		}
	}

	static void putIfSet(Map<String, String> m, String key, String value) {
		if (!value.isEmpty())
			m.put(key, value);
	}
}
