/*
 * Stand-in for the app's backend API (which can't be had): a small HTTP server on localhost that
 * answers every endpoint com.sylelor.jdz calls, computing each answer from in-memory state seeded
 * from stubs/server/data.json. It also serves the pages, pictures and download files the links
 * point at. SMS codes are "sent" by writing them to the log (stdout); tests read them with lastSms.
 * Run: java stubserver.ApiServer [port]   (default 8086; data file: -Dstub.data=..., default
 * stubs/server/data.json relative to the working directory)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

public class ApiServer implements HttpHandler {
	/** Page size of every paged list; p counts from 1, the page after the last one is empty. */
	public static final int PAGE_SIZE = 10;
	/** An SMS code stays valid this long; no new code for the same mobile and type until then (131). */
	public static final long SMS_LIFE_MS = 120000;
	/** Endpoints that need a logged-in user (token, time, sign); without a valid one they answer 160. */
	private static final Set<String> NEED_USER = new HashSet<String>(Arrays.asList("userinfo", "addshare",
			"paymoneylist", "pay", "getacclog", "getInvitee", "getcashlog"));

	/** The seed data, kept live: start config, alert image, notices and amounts are read per request. */
	public final JsonObject data;
	private final String base;
	private final HttpServer server;
	private final List<JsonObject> articles = new ArrayList<JsonObject>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String[]> sms = new HashMap<String, String[]>();
	private final SecureRandom rnd = new SecureRandom();
	private final byte[] png;

	private static class User {
		String id, mobile, pwd, token, alipay = "", username = "";
		User inviter;
		double money, prevMoney;
		final List<JsonObject> income = new ArrayList<JsonObject>(), cash = new ArrayList<JsonObject>();
		final Set<String> shared = new HashSet<String>();
	}

	private ApiServer(int port, JsonObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		long now = System.currentTimeMillis() / 1000;
		for (JsonElement c : data.getAsJsonArray("cates")) {
			JsonObject cate = c.getAsJsonObject();
			for (JsonElement t : cate.getAsJsonArray("titles")) {
				String id = String.valueOf(articles.size() + 1);
				JsonObject a = new JsonObject();
				a.addProperty("_id", id);
				a.addProperty("cid", cate.get("id").getAsString());
				a.addProperty("title", t.getAsString());
				a.addProperty("headimg", base + "img/a" + id + ".png");
				a.addProperty("share_money", cate.get("share_money").getAsString());
				a.addProperty("view_money", cate.get("view_money").getAsString());
				a.addProperty("update_time", String.valueOf(now - articles.size() * 3600));
				a.addProperty("share_link_android", base + "page/a" + id);
				a.addProperty("view_link_android", base + "page/a" + id);
				articles.add(a);
			}
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, (x + y) % 16 < 8 ? 0xE8453C : 0xFFD54F);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		server.createContext("/", this);
	}

	/** Loads the data file (-Dstub.data, default stubs/server/data.json) and listens on localhost:port. */
	public static ApiServer start(int port) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(System.getProperty("stub.data",
				"stubs/server/data.json"))), StandardCharsets.UTF_8)) {
			ApiServer s = new ApiServer(port, JsonParser.parseReader(r).getAsJsonObject());
			s.server.start();
			log("listening on " + s.base);
			return s;
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL the server answers on, e.g. http://localhost:8086/ */
	public String base() {
		return base;
	}

	/** The code last "sent" to mobile for type ("1" register, "3" forgot password) and not used yet, else null. */
	public synchronized String lastSms(String mobile, String type) {
		String[] s = sms.get(mobile + "|" + type);
		return s == null ? null : s[0];
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			log(ex.getRequestMethod() + " /" + path);
			if (path.startsWith("page/")) {
				String html = page(path.substring(5));
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
						(html == null ? "<h1>404</h1>" : html).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png);
			} else if (path.startsWith("down/")) {
				send(ex, 200, "application/vnd.android.package-archive",
						("stand-in download " + path.substring(5)).getBytes(StandardCharsets.UTF_8));
			} else {
				JsonObject r = api(path, params(ex));
				if (r == null)
					r = err(404, "没有这个接口");
				send(ex, r.get("status").getAsInt() == 404 ? 404 : 200, "application/json; charset=utf-8",
						r.toString().getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private synchronized JsonObject api(String name, Map<String, String> p) {
		User u = user(p);
		if (u == null && NEED_USER.contains(name))
			return err(160, "登录已失效，请重新登录");
		String mob;
		User x;
		JsonObject r = ok(""), d = new JsonObject(), a;
		switch (name) {
		case "gettime":
			r.addProperty("data", String.valueOf(System.currentTimeMillis() / 1000));
			JsonObject config = data.getAsJsonObject("config").deepCopy(), links = new JsonObject();
			for (String k : new String[] { "reg_link", "down_link", "down_link_uc" })
				config.addProperty(k, base + config.get(k).getAsString());
			for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("links").entrySet())
				links.addProperty(e.getKey(), base + e.getValue().getAsString());
			r.add("config", config);
			r.add("links", links);
			r.add("prompt", data.get("prompt"));
			return r;
		case "sendsms":
			mob = p.get("mobile");
			String type = p.get("type"), key = mob + "|" + type;
			if ("1".equals(type) && users.containsKey(mob))
				return err(101, "账号已注册");
			if ("3".equals(type) && !users.containsKey(mob))
				return err(102, "账号未注册");
			String[] old = sms.get(key);
			if (old != null && System.currentTimeMillis() - Long.parseLong(old[1]) < SMS_LIFE_MS)
				return err(131, "验证码未过期");
			String code = String.valueOf(100000 + rnd.nextInt(900000));
			sms.put(key, new String[] { code, String.valueOf(System.currentTimeMillis()) });
			log("SMS to " + mob + " (type " + type + "): code " + code);
			return ok("验证码发送成功");
		case "reg":
			mob = p.get("mob");
			if (users.containsKey(mob))
				return err(101, "账号已注册");
			if (!useCode(mob, "1", p.get("yzm")))
				return err(111, "短信验证码错误");
			x = new User();
			x.id = String.valueOf(users.size() + 1);
			x.mobile = mob;
			x.pwd = p.get("password");
			for (User i : users.values())
				if (i.id.equals(p.get("inviter")))
					x.inviter = i;
			users.put(mob, x);
			income(x, data.get("reg_money").getAsDouble(), "1", "注册奖励");
			if (x.inviter != null)
				income(x.inviter, invite().get("invite_money").getAsDouble(), "2", "邀请好友" + mask(mob));
			return login(x, "注册成功");
		case "login":
			x = users.get(p.get("mob"));
			if (x == null)
				return err(102, "账号未注册");
			if (!x.pwd.equals(p.get("password")))
				return err(103, "密码错误");
			return login(x, "登录成功");
		case "forgetPwd":
			x = users.get(p.get("mobile"));
			if (x == null)
				return err(102, "账号未注册");
			if (!useCode(x.mobile, "3", p.get("yzm")))
				return err(111, "短信验证码错误");
			x.pwd = p.get("newpwd");
			x.token = null;
			return ok("修改成功");
		case "loginout":
			if (u != null)
				u.token = null;
			return ok("退出成功");
		case "userinfo":
			d.addProperty("id", u.id);
			d.addProperty("mobile", u.mobile);
			d.addProperty("money", u.money);
			d.addProperty("alipay", u.alipay);
			d.addProperty("username", u.username);
			int count = 0;
			for (User i : users.values())
				if (i.inviter == u)
					count++;
			d.addProperty("next_user_count", String.valueOf(count));
			d.addProperty("invite_title", invite().get("title").getAsString());
			d.addProperty("invite_content", invite().get("content").getAsString());
			d.addProperty("invite_link_android", base + "page/invite?uid=" + u.id);
			d.addProperty("logo_url", base + "img/logo.png");
			d.addProperty("share_type", data.getAsJsonObject("config").get("share_type").getAsString());
			LocalDate today = LocalDate.now();
			double[] sums = new double[4]; // today, yesterday, from invitees, all income
			for (JsonObject o : u.income) {
				double m = o.get("money").getAsDouble();
				LocalDate day = Instant.ofEpochSecond(o.get("create_time").getAsLong())
						.atZone(ZoneId.systemDefault()).toLocalDate();
				if (m > 0) {
					sums[0] += day.equals(today) ? m : 0;
					sums[1] += day.equals(today.minusDays(1)) ? m : 0;
					sums[2] += o.get("type").getAsString().matches("2|5") ? m : 0;
					sums[3] += m;
				}
			}
			d.addProperty("sum_money", String.format("%.2f", sums[3]));
			JsonObject datas = new JsonObject();
			datas.addProperty("today", round(sums[0]));
			datas.addProperty("yesterday", round(sums[1]));
			datas.addProperty("invite_money", invite().get("invite_money").getAsDouble());
			datas.addProperty("parent_money", invite().get("parent_money").getAsDouble());
			datas.addProperty("accrued_money", round(sums[2]));
			datas.addProperty("is_show", notice().getAsJsonArray("notice").size() > 0 ? 1 : 0);
			r.add("data", d);
			r.add("datas", datas);
			return r;
		case "getcate":
			JsonArray cates = new JsonArray();
			for (JsonElement c : data.getAsJsonArray("cates")) {
				a = new JsonObject();
				a.add("id", c.getAsJsonObject().get("id"));
				a.add("name", c.getAsJsonObject().get("name"));
				cates.add(a);
			}
			r.add("data", cates);
			return r;
		case "getcontent":
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : articles)
				if (o.get("cid").getAsString().equals(p.get("cid")))
					list.add(o);
			r.add("data", page(list, p));
			r.add("share_type", data.getAsJsonObject("config").get("share_type"));
			return r;
		case "alertimg":
			for (String k : new String[] { "data", "datas" }) {
				a = data.getAsJsonObject("alertimg").getAsJsonObject(k).deepCopy();
				a.addProperty("img", base + a.get("img").getAsString());
				r.add(k, a);
			}
			return r;
		case "imp_notice":
			r.add("data", notice());
			return r;
		case "shares":
			a = article(p.get("aid"));
			if (a == null)
				return err(301, "文章不存在");
			boolean over = u == null || u.shared.contains(a.get("_id").getAsString());
			d.add("title", a.get("title"));
			d.add("headimg", a.get("headimg"));
			d.addProperty("is_over", over ? 1 : 0);
			d.addProperty("info", u == null ? "登录后分享才有收益，本次分享将没有收益!"
					: over ? "这篇文章你已分享过，本次分享将没有收益!" : "");
			d.addProperty("share_link_android", a.get("view_link_android").getAsString()
					+ (u == null ? "" : "?uid=" + u.id));
			JsonObject c = new JsonObject();
			c.addProperty("share_type_and", data.getAsJsonObject("config").get("share_type").getAsInt());
			r.add("data", d);
			r.add("config", c);
			return r;
		case "addshare":
			a = article(p.get("aid"));
			if (a == null)
				return err(301, "文章不存在");
			if (!u.shared.add(a.get("_id").getAsString()))
				return ok("这篇文章已分享过，本次没有收益");
			double money = a.get("share_money").getAsDouble();
			income(u, money, "3", "分享文章《" + a.get("title").getAsString() + "》");
			double cut = round(money * invite().get("parent_money").getAsDouble() / 100);
			if (u.inviter != null && cut > 0) {
				income(u.inviter, cut, "5", "徒弟" + mask(u.mobile) + "分享文章");
				u.prevMoney = round(u.prevMoney + cut);
			}
			return ok("分享成功");
		case "feedback":
			log("feedback from " + (u == null ? "guest" : u.mobile) + " qq " + p.get("qq") + ": " + p.get("content"));
			return ok("提交成功");
		case "paymoneylist":
			r.addProperty("type", u.cash.isEmpty() ? 0 : 1);
			r.add("data", data.get("amounts").deepCopy());
			return r;
		case "pay":
			JsonArray amounts = data.getAsJsonArray("amounts");
			String m = p.get("money");
			int at = -1;
			for (int i = 0; i < amounts.size(); i++)
				if (amounts.get(i).getAsString().equals(m))
					at = i;
			if (at < 0 || at == 0 && !u.cash.isEmpty())
				return err(202, "提现金额有误");
			double v = Double.parseDouble(m);
			if (v > u.money)
				return err(201, "余额不足");
			if (u.alipay.isEmpty())
				u.alipay = p.get("account");
			if (u.username.isEmpty())
				u.username = p.get("name");
			income(u, -v, "6", "申请提现");
			a = new JsonObject();
			a.addProperty("status", 0);
			a.addProperty("money", String.format("%.2f", v));
			a.addProperty("content", "提现到支付宝：" + p.get("account"));
			a.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			a.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
			u.cash.add(0, a);
			return ok("申请提现成功");
		case "getacclog":
			r.add("data", page(u.income, p));
			return r;
		case "getcashlog":
			r.add("data", page(u.cash, p));
			return r;
		case "getInvitee":
			List<JsonObject> inv = new ArrayList<JsonObject>();
			for (User i : users.values())
				if (i.inviter == u) {
					a = new JsonObject();
					a.addProperty("mobile", i.mobile);
					a.addProperty("prev_money", String.format("%.2f", i.prevMoney));
					inv.add(0, a);
				}
			r.add("data", page(inv, p));
			return r;
		}
		return null;
	}

	/** The user of a request: token known and sign = SHA1(token + "token=" + token + time + token). */
	private User user(Map<String, String> p) {
		String t = p.get("token"), time = p.get("time"), sign = p.get("sign");
		if (t == null || t.isEmpty() || time == null || sign == null)
			return null;
		for (User u : users.values())
			if (t.equals(u.token))
				return sha1(t + "token=" + t + time + t).equalsIgnoreCase(sign) ? u : null;
		return null;
	}

	private JsonObject login(User u, String info) {
		byte[] b = new byte[16];
		rnd.nextBytes(b);
		u.token = hex(b);
		JsonObject r = ok(info), d = new JsonObject();
		d.addProperty("token", u.token);
		d.addProperty("mobile", u.mobile);
		r.add("data", d);
		return r;
	}

	/** A code is used once: right mobile, type and digits, within SMS_LIFE_MS. */
	private boolean useCode(String mobile, String type, String code) {
		String[] s = sms.get(mobile + "|" + type);
		if (s == null || !s[0].equals(code) || System.currentTimeMillis() - Long.parseLong(s[1]) >= SMS_LIFE_MS)
			return false;
		sms.remove(mobile + "|" + type);
		return true;
	}

	/** Books money (negative for a withdrawal) to the balance and the income log, newest first. */
	private static void income(User u, double money, String type, String content) {
		u.money = round(u.money + money);
		JsonObject o = new JsonObject();
		o.addProperty("money", money);
		o.addProperty("type", type);
		o.addProperty("content", content);
		o.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		u.income.add(0, o);
	}

	private JsonObject article(String aid) {
		for (JsonObject a : articles)
			if (a.get("_id").getAsString().equals(aid))
				return a;
		return null;
	}

	private JsonObject invite() {
		return data.getAsJsonObject("invite");
	}

	private JsonObject notice() {
		return data.getAsJsonObject("imp_notice");
	}

	private String page(String name) {
		JsonObject a = name.startsWith("a") ? article(name.substring(1)) : null;
		JsonArray pg = data.getAsJsonObject("pages").getAsJsonArray(name);
		if (a == null && pg == null)
			return null;
		String title = a != null ? a.get("title").getAsString() : pg.get(0).getAsString();
		String body = a != null ? "<img src=\"" + a.get("headimg").getAsString() + "\"><p>" + title + "</p>"
				: "<p>" + pg.get(1).getAsString() + "</p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
		int n = p.get("p") == null ? 1 : Integer.parseInt(p.get("p"));
		JsonArray a = new JsonArray();
		for (int i = (n - 1) * PAGE_SIZE; i < Math.min(list.size(), n * PAGE_SIZE); i++)
			a.add(list.get(i));
		return a;
	}

	/** Query and form body together; empty pairs (Volley ends its body with '&') are skipped. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		String q = ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<String, String>();
		for (String s : ((q == null ? "" : q) + "&" + body.toString("UTF-8")).split("&")) {
			int i = s.indexOf('=');
			if (!s.isEmpty())
				p.put(URLDecoder.decode(i < 0 ? s : s.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JsonObject ok(String info) {
		return err(1, info);
	}

	private static JsonObject err(int status, String info) {
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		r.addProperty("info", info);
		return r;
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String mask(String mobile) {
		return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	private static String sha1(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static void log(String s) {
		System.out.println("[stub api] " + s);
	}
}
