package com.renridor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renridor.app.util.GetKeyUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in of the lending platform's server and of the payment gateway, for tests (not the real
 * services). One JDK HttpServer on 127.0.0.1 and a free port; its state lives in memory and starts
 * from data.json beside this class. It answers the calls that the app's screens make (POST
 * /app/services by OPT, signed with "_s" as the app signs them); among them these (all fields
 * strings unless told):
 *
 * <pre>
 * OPT 1   login            mobile, password
 *         -> error "1", msg, id, mobile, username, ipsAcctNo, ipsAcctName, auditStat,
 *            availableBalance, riskExpiryTime; wrong mobile or password: error "-1", msg "手机号或密码错误"
 * OPT 11  loan detail      borrowId, id (may be empty)
 *         -> error "1", id, title, apr, period, period_unit, amount, loan_schedule, min_invest_amount,
 *            remain_amount, repay_name, start_invest_time, bids_vip_pwd, is_newuser_bid, status_type;
 *            unknown loan: error "-1", msg
 * OPT 13  lending          id, borrowId, amount, red_amount, red_type (1 register, 2 invite, 3 first-invest)
 *         -> error "1", msg "出借成功", balance; refused: error "-1", msg saying why; no user: "-100"
 * OPT 175 red packets      id -> error "1", hxAmount (usable now), hxTotalAmount (all granted) as numbers
 * OPT 183 invite summary   id -> error "1", msg, inviteSize, inviteAmount
 * OPT 190 help categories  -> error "1", list [{id, name}]; a category's articles come from OPT 189
 * OPT 10  also takes status_type "3": loans on transfer.
 * </pre>
 *
 * Other addresses: GET the update package (OPT 127's path), /front/cfcaDownloadFile (contract),
 * /public/..., /payment/... pages, /images/*.png. The gateway's pages (OPT 199, 144, 201) post to
 * /gateway, which answers with a redirect to the app's failure address unless
 * {@link #setGatewayPays(boolean)} is on; {@link #gatewayReturn(String)} settles a page's order the
 * same way without a browser. For the app's error paths, tests may take the services down
 * ({@link #setDown(boolean)}: HTTP 503) or have one call refused ({@link #refuse(String)}: error "-1").
 */
public class StandInServer {

	private static final int PAGE_SIZE = 10;
	private static final String UNREAD = "未读";
	/** Risk assessments a user may take in a month; OPT 217 answers those left as riskCount. */
	private static final int RISK_ASSESSMENTS_A_MONTH = 3;
	/** Posted by FragmentPayRecordDetail2 beside the signed fields, outside the signature. */
	private static final String UNSIGNED = "contact_id";

	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final Random random = new Random();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	private JsonObject data;
	private JsonArray users, loans, investments, moneyRecords, messages, redPackets;
	private HttpServer server;
	private String base;
	private boolean gatewayPays;
	private boolean down;
	private final Set<String> refused = new HashSet<String>();
	private int latestCode = 410;
	private String latestName = "4.10";
	private final byte[] updatePackage = "renridor update package".getBytes(StandardCharsets.UTF_8);
	private byte[] png;

	public StandInServer() {
		reset();
		try {
			BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 4; x++) {
				for (int y = 0; y < 4; y++) {
					image.setRGB(x, y, new Color(0x2e, 0x7d, 0xd2).getRGB());
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bytes);
			png = bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Back to the state of data.json, as at start; settings made by tests go back to their defaults. */
	public synchronized void reset() {
		smsCodes.clear();
		orders.clear();
		gatewayPays = false;
		down = false;
		refused.clear();
		latestCode = 410;
		latestName = "4.10";
		InputStream in = StandInServer.class.getResourceAsStream("data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		users = data.getAsJsonArray("users");
		loans = data.getAsJsonArray("loans");
		investments = data.getAsJsonArray("investments");
		moneyRecords = data.getAsJsonArray("moneyRecords");
		messages = data.getAsJsonArray("messages");
		redPackets = data.getAsJsonArray("redPackets");
		long now = System.currentTimeMillis();
		for (JsonElement element : loans) {
			JsonObject loan = element.getAsJsonObject();
			long minutes = loan.has("start_in_minutes") ? loan.get("start_in_minutes").getAsLong()
					: ("0".equals(str(loan, "status")) ? -3 : -365) * 24 * 60;
			loan.addProperty("start_invest_time", timeFormat.format(new Date(now + minutes * 60000L)));
		}
		for (JsonArray array : new JsonArray[] {investments, moneyRecords, messages}) {
			for (JsonElement element : array) {
				JsonObject object = element.getAsJsonObject();
				object.addProperty("time", timeFormat.format(new Date(now - object.remove("days_ago").getAsLong() * 24 * 3600000L)));
			}
		}
	}

	/** Starts on 127.0.0.1 and a free port; returns the base address, the app's site setting. */
	public synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public synchronized String getBaseAddress() {
		return base;
	}

	/** Whether the gateway's pages pay (success addresses) or not (failure addresses, the default). */
	public synchronized void setGatewayPays(boolean pays) {
		gatewayPays = pays;
	}

	/** While down, every service call answers HTTP 503, as a server out of service. */
	public synchronized void setDown(boolean down) {
		this.down = down;
	}

	/** From now until reset, the call OPT answers error "-1" with a msg, as a server that refuses it. */
	public synchronized void refuse(String opt) {
		refused.add(opt);
	}

	/** The version OPT 127 offers; by default the app's own (410, "4.10"), so no update. */
	public synchronized void setLatestVersion(int code, String name) {
		latestCode = code;
		latestName = name;
	}

	/** The last code OPT 4 sent to a mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/**
	 * Settles the newest open gateway order of a kind ("recharge", "withdraw" or "register") as its
	 * page's form would, and returns the address the gateway then sends the app to.
	 */
	public synchronized String gatewayReturn(String kind) {
		String orderNo = null;
		for (Map.Entry<String, JsonObject> entry : orders.entrySet()) {
			if (kind.equals(str(entry.getValue(), "kind"))) {
				orderNo = entry.getKey();
			}
		}
		return settle(orderNo, kind);
	}

	/** Changes a loan's status (0 open, 1 repaying, 2 repaid, 3 on transfer), as when it fills up. */
	public synchronized void setLoanStatus(String id, String status) {
		find(loans, "id", id).addProperty("status", status);
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> fields = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			if (path.equals("/app/services") && down) {
				send(exchange, 503, "text/plain; charset=utf-8", "服务暂停".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/app/services")) {
				Reply reply = service(fields);
				send(exchange, 200, "application/json; charset=utf-8", reply.json.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/gateway")) {
				String address = settle(fields.get("orderNo"), fields.get("kind"));
				exchange.getResponseHeaders().set("Location", address);
				send(exchange, 302, "text/html; charset=utf-8", ("<html><body><script>location.href='" + address
						+ "';</script><a href=\"" + address + "\">返回</a></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} else if (path.startsWith("/images/") && path.endsWith(".png")) {
			send(exchange, 200, "image/png", png);
		} else if (path.equals("/download/renridor.apk")) {
			send(exchange, 200, "application/vnd.android.package-archive", updatePackage);
		} else if (path.equals("/front/cfcaDownloadFile")) {
			contract(exchange, form(exchange.getRequestURI().getRawQuery()));
		} else if (path.startsWith("/public/") || path.startsWith("/payment/")) {
			if (path.endsWith(".pdf")) {
				send(exchange, 200, "application/pdf", ("%PDF-1.4\n% " + path + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body><p>" + path
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private void contract(HttpExchange exchange, Map<String, String> query) throws IOException {
		Map<String, String> signed = new HashMap<String, String>();
		for (String key : new String[] {"_t", "id", "contractNo"}) {
			signed.put(key, query.get(key));
		}
		if (!GetKeyUtils.getKey(signed).equals(query.get("_s"))) {
			send(exchange, 403, "text/plain; charset=utf-8", "签名错误".getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (JsonElement element : investments) {
			JsonObject invest = element.getAsJsonObject();
			String contractNo = str(invest, "contract_no");
			if (!contractNo.isEmpty() && contractNo.equals(query.get("contractNo")) && str(invest, "user_id").equals(query.get("id"))) {
				send(exchange, 200, "application/pdf", ("%PDF-1.4\n% 借款合同 " + contractNo + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(exchange, 404, "text/plain", new byte[0]);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int equals = pair.indexOf('=');
				String key = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return fields;
	}

	// ---- services ----

	private Reply service(Map<String, String> fields) {
		Map<String, String> signed = new HashMap<String, String>(fields);
		signed.remove("_s");
		signed.remove(UNSIGNED);
		int opt;
		try {
			opt = Integer.parseInt(fields.get("OPT"));
		} catch (NumberFormatException e) {
			return fail(0, "-1", "未知的请求");
		}
		if (!GetKeyUtils.getKey(signed).equals(fields.get("_s"))) {
			return fail(opt, "-2", "签名错误");
		}
		if (refused.contains(String.valueOf(opt))) {
			return fail(opt, "-1", "系统繁忙，请稍后再试");
		}
		JsonObject user = find(users, "id", fields.get("id"));
		switch (opt) {
		case 1: return login(fields);
		case 2: return register(fields);
		case 4: return sendCode(fields);
		case 10: return loanList(fields);
		case 11: return loanDetail(fields, user);
		case 12: return loanInvestments(fields);
		case 77: return aboutUs();
		case 122: return home();
		case 127: return version();
		case 161: return ok().add("fileNames", base + "/images/splash.png");
		case 181: return loanInfo(fields);
		case 182: return loanRisk(fields);
		case 188: return categories(data.getAsJsonArray("discover"));
		case 189: return articles(fields);
		case 190: return categories(data.getAsJsonArray("help"));
		case 195: return ok().add("platformSafe", base + "/public/apphtml5/app/platformSafe.html");
		case 201: return openAccount(fields);
		case 216: return borrower(fields);
		default:
			if (user == null) {
				return fail(opt, "-100", "请重新登录");
			}
			return userService(opt, fields, user);
		}
	}

	private Reply userService(int opt, Map<String, String> fields, JsonObject user) {
		switch (opt) {
		case 3: return assets(user);
		case 13: return lend(fields, user);
		case 15: return recordDetail(fields, user);
		case 40: return lendingRecords(fields, user);
		case 97: return moneyRecordList(fields, user);
		case 144: return gatewayOrder(144, "withdraw", fields, user);
		case 175: return redPacketOverview(user);
		case 176: return redPacket(user, 1, "暂无注册红包");
		case 177: return redPacket(user, 3, "暂无首投红包");
		case 178: return inviteRedPacket(user);
		case 183: return inviteSummary(user);
		case 184: return inviteRecords(fields, user);
		case 187: return inviteCashBack(user);
		case 191: return usableRedPackets(fields, user);
		case 196: return borrowRequest(fields);
		case 199: return gatewayOrder(199, "recharge", fields, user);
		case 204: return messageList(fields, user);
		case 205: case 206: case 210: return message(opt, fields, user);
		case 207: case 208: return token(opt, user);
		case 212: return ok().add("list", user.getAsJsonArray("cards"));
		case 217: return riskLevel(fields, user);
		default: return fail(opt, "-1", "未知的请求");
		}
	}

	private Reply login(Map<String, String> fields) {
		JsonObject user = find(users, "mobile", fields.get("mobile"));
		if (user == null || !str(user, "password").equals(fields.get("password"))) {
			return fail(1, "-1", "手机号或密码错误");
		}
		return account(user, "登录成功").add("riskExpiryTime", str(user, "riskExpiryTime"));
	}

	private Reply account(JsonObject user, String msg) {
		return ok().add("msg", msg).add("id", str(user, "id")).add("mobile", str(user, "mobile"))
				.add("username", str(user, "realName")).add("ipsAcctNo", str(user, "ipsAcctNo"))
				.add("ipsAcctName", str(user, "ipsAcctName")).add("auditStat", str(user, "auditStat").isEmpty() ? null : str(user, "auditStat"))
				.add("availableBalance", money(num(user, "balance")));
	}

	private Reply sendCode(Map<String, String> fields) {
		String mobile = fields.get("cellPhone");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return fail(4, "-1", "手机号格式不正确");
		}
		smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		return ok().add("msg", "0".equals(fields.get("type")) ? "验证码已发送" : "语音验证码已发送，请注意接听");
	}

	private Reply register(Map<String, String> fields) {
		String mobile = fields.get("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return fail(2, "-1", "手机号格式不正确");
		}
		if (find(users, "mobile", mobile) != null) {
			return fail(2, "-1", "该手机号已注册");
		}
		if (fields.get("smsCode") == null || !fields.get("smsCode").equals(smsCodes.get(mobile))) {
			return fail(2, "-1", "验证码错误");
		}
		String password = fields.get("password");
		if (password == null || password.length() < 6) {
			return fail(2, "-1", "密码至少6位");
		}
		smsCodes.remove(mobile);
		JsonObject inviter = find(users, "mobile", fields.get("recommendName"));
		JsonObject user = new JsonObject();
		int id = 0;
		for (JsonElement element : users) {
			id = Math.max(id, element.getAsJsonObject().get("id").getAsInt());
		}
		user.addProperty("id", id + 1);
		user.addProperty("mobile", mobile);
		user.addProperty("password", password);
		user.addProperty("realName", value(fields, "realName"));
		user.addProperty("certNo", value(fields, "certNo"));
		for (String key : new String[] {"ipsAcctNo", "ipsAcctName", "auditStat", "riskLevel", "riskExpiryTime"}) {
			user.addProperty(key, "");
		}
		user.addProperty("balance", 0);
		user.addProperty("freeze", 0);
		user.addProperty("register_time", now());
		user.addProperty("inviter", inviter == null ? 0 : inviter.get("id").getAsInt());
		user.add("cards", new JsonArray());
		users.add(user);
		for (int type : new int[] {1, 3}) {
			JsonObject packet = new JsonObject();
			packet.addProperty("user_id", id + 1);
			packet.addProperty("type", type);
			packet.addProperty("amount", type == 1 ? 50 : 30);
			packet.addProperty("used", 0);
			packet.addProperty("min_invest", 1000);
			packet.addProperty("register_time", now());
			packet.addProperty("expiration_time", "2099-12-31 23:59:59");
			redPackets.add(packet);
		}
		return account(user, "注册成功");
	}

	private Reply assets(JsonObject user) {
		double[] waiting = waiting(user);
		int unread = 0;
		for (JsonObject message : of(messages, "user_id", str(user, "id"))) {
			unread += UNREAD.equals(str(message, "read_status")) ? 1 : 0;
		}
		double balance = num(user, "balance"), freeze = num(user, "freeze");
		return ok().add("balance", balance).add("freeze", freeze).add("All_assets", round(balance + freeze + waiting[0] + waiting[1]))
				.add("Allwait_receive_corpus", waiting[0]).add("Allwait_receive_interest", waiting[1])
				.add("unReadCount", String.valueOf(unread)).add("path", base + "/public/apphtml5/app/accountManagement.html");
	}

	// ---- loans ----

	private Reply loanList(Map<String, String> fields) {
		List<JsonObject> chosen = of(loans, "status", value(fields, "status_type").isEmpty() ? "0" : fields.get("status_type"));
		JsonArray list = new JsonArray();
		for (JsonObject loan : page(chosen, fields)) {
			list.add(loanView(loan, "start_invest_timeString").json);
		}
		return ok().add("totalNum", String.valueOf(chosen.size())).add("list", list);
	}

	private Reply loanView(JsonObject loan, String startKey) {
		return new Reply().add("id", str(loan, "id")).add("title", str(loan, "title")).add("apr", str(loan, "apr"))
				.add("period", str(loan, "period")).add("period_unit", str(loan, "period_unit"))
				.add("amount", money(num(loan, "amount"))).add("loan_schedule", String.valueOf(schedule(loan)))
				.add("bids_vip_pwd", str(loan, "bids_vip_pwd")).add("is_newuser_bid", String.valueOf(newUserLoan(loan)))
				.add("repay_name", loan.has("repay_name") ? str(loan, "repay_name") : "按月付息，到期还本")
				.add("min_invest_amount", money(minimum(loan))).add(startKey, str(loan, "start_invest_time"))
				.add("status", str(loan, "status"));
	}

	private Reply loanDetail(Map<String, String> fields, JsonObject user) {
		JsonObject loan = find(loans, "id", fields.get("borrowId"));
		if (loan == null) {
			return fail(11, "-1", "项目不存在");
		}
		Reply reply = loanView(loan, "start_invest_time");
		reply.json.remove("status");
		return reply.add("error", "1").add("msg", "成功").add("remain_amount", money(remain(loan)))
				.add("status_type", str(loan, "status"));
	}

	private Reply home() {
		JsonArray quality = new JsonArray();
		for (JsonObject loan : of(loans, "status", "0")) {
			if (loan.has("quality") && loan.get("quality").getAsBoolean()) {
				quality.add(new Reply().add("id", loan.get("id").getAsLong()).add("title", str(loan, "title"))
						.add("apr", str(loan, "apr")).add("profitsforwan", money(interest(loan, 10000)))
						.add("period", loan.get("period").getAsInt()).add("period_unit", loan.get("period_unit").getAsInt())
						.add("amount", num(loan, "amount")).add("loan_schedule", schedule(loan))
						.add("has_invested_amount", num(loan, "invested")).add("bids_vip_pwd", str(loan, "bids_vip_pwd"))
						.add("start_invest_time", str(loan, "start_invest_time")).add("is_newuser_bid", newUserLoan(loan)).json);
			}
		}
		JsonArray banners = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("banners")) {
			JsonObject banner = element.getAsJsonObject();
			banners.add(new Reply().add("roundBanner", base + str(banner, "image")).add("roundBannerUrl", base + str(banner, "link")).json);
		}
		return ok().add("qualityBids", quality).add("roundBanners", banners);
	}

	private Reply loanInvestments(Map<String, String> fields) {
		List<JsonObject> chosen = of(investments, "bid_id", fields.get("borrowId"));
		double sum = 0;
		for (JsonObject invest : chosen) {
			sum += num(invest, "amount");
		}
		JsonArray list = new JsonArray();
		for (JsonObject invest : page(chosen, fields)) {
			JsonObject investor = find(users, "id", str(invest, "user_id"));
			list.add(new Reply().add("name", investor == null ? "" : masked(str(investor, "mobile")))
					.add("amount", money(num(invest, "amount"))).add("invest_time", str(invest, "time")).json);
		}
		return ok().add("list", list).add("read_count", String.valueOf(chosen.size())).add("totalNum", String.valueOf(chosen.size()))
				.add("avg_invest_amount", money(chosen.isEmpty() ? 0 : sum / chosen.size()));
	}

	private Reply loanInfo(Map<String, String> fields) {
		JsonObject loan = find(loans, "id", fields.get("borrowId"));
		if (loan == null) {
			return fail(181, "-1", "项目不存在");
		}
		JsonObject info = data.getAsJsonObject("loanInfo").getAsJsonObject(str(loan, "id"));
		Reply reply = ok().add("title", str(loan, "title"));
		for (String key : new String[] {"safety", "payment", "enterprise_information", "project_remark", "person_information", "description"}) {
			reply.add(key, str(info, key));
		}
		return reply;
	}

	private Reply loanRisk(Map<String, String> fields) {
		JsonObject loan = find(loans, "id", fields.get("borrowId"));
		if (loan == null) {
			return fail(182, "-1", "项目不存在");
		}
		JsonObject info = data.getAsJsonObject("loanInfo").getAsJsonObject(str(loan, "id"));
		JsonArray list = new JsonArray();
		for (JsonElement image : info.getAsJsonArray("images")) {
			list.add(new Reply().add("images", base + image.getAsString()).json);
		}
		return ok().add("list", list).add("auditSuggest", str(info, "auditSuggest"));
	}

	private Reply borrower(Map<String, String> fields) {
		JsonObject loan = find(loans, "id", fields.get("borrowId"));
		if (loan == null) {
			return fail(216, "-1", "项目不存在");
		}
		return ok().add("borrower", data.getAsJsonArray("borrowers").get(loan.get("borrower").getAsInt()));
	}

	private Reply lend(Map<String, String> fields, JsonObject user) {
		JsonObject loan = find(loans, "id", fields.get("borrowId"));
		double amount, redAmount;
		try {
			amount = Double.parseDouble(value(fields, "amount"));
			redAmount = value(fields, "red_amount").isEmpty() ? 0 : Double.parseDouble(fields.get("red_amount"));
		} catch (NumberFormatException e) {
			return fail(13, "-1", "请输入正确的出借金额");
		}
		JsonObject packet = null;
		if (redAmount > 0) {
			for (JsonObject candidate : of(redPackets, "user_id", str(user, "id"))) {
				if (str(candidate, "type").equals(fields.get("red_type")) && left(candidate) >= redAmount
						&& amount >= num(candidate, "min_invest")) {
					packet = candidate;
				}
			}
		}
		String refusal = null;
		if (loan == null || !"0".equals(str(loan, "status"))) {
			refusal = "该项目不可出借";
		} else if (str(user, "ipsAcctNo").isEmpty()) {
			refusal = "请先开通存管账户";
		} else if (str(loan, "start_invest_time").compareTo(now()) > 0) {
			refusal = "该项目尚未开始出借";
		} else if (newUserLoan(loan) && !of(investments, "user_id", str(user, "id")).isEmpty()) {
			refusal = "新手标仅限首次出借";
		} else if (amount < minimum(loan) && amount < remain(loan)) {
			refusal = "出借金额不能低于起投金额" + money(minimum(loan)) + "元";
		} else if (amount > remain(loan)) {
			refusal = "出借金额不能超过剩余可投金额" + money(remain(loan)) + "元";
		} else if (redAmount > 0 && packet == null) {
			refusal = "红包不可用";
		} else if (amount - redAmount > num(user, "balance")) {
			refusal = "可用余额不足";
		}
		if (refusal != null) {
			return fail(13, "-1", refusal);
		}
		user.addProperty("balance", round(num(user, "balance") - amount + redAmount));
		loan.addProperty("invested", round(num(loan, "invested") + amount));
		if (remain(loan) <= 0) {
			loan.addProperty("status", 1);
		}
		if (packet != null) {
			packet.addProperty("used", round(num(packet, "used") + redAmount));
		}
		JsonObject invest = new JsonObject();
		invest.addProperty("id", investments.size() + 1);
		invest.add("bid_id", loan.get("id"));
		invest.add("user_id", user.get("id"));
		invest.addProperty("amount", amount);
		invest.addProperty("time", now());
		invest.addProperty("contract_no", "");
		investments.add(invest);
		record(user, 2, amount - redAmount, "出借：" + str(loan, "title"));
		return ok().add("msg", "出借成功").add("balance", money(num(user, "balance")));
	}

	// ---- records ----

	private Reply lendingRecords(Map<String, String> fields, JsonObject user) {
		String type = value(fields, "type");
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (JsonObject invest : newestFirst(of(investments, "user_id", str(user, "id")))) {
			String status = str(find(loans, "id", str(invest, "bid_id")), "status");
			if (type.equals("1") ? status.equals("0") : type.equals("2") ? status.equals("1") || status.equals("3") : status.equals("2")) {
				chosen.add(invest);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject invest : page(chosen, fields)) {
			JsonObject loan = find(loans, "id", str(invest, "bid_id"));
			List<JsonObject> plan = plan(invest);
			list.add(new Reply().add("bid_id", str(loan, "id")).add("title", str(loan, "title")).add("apr", str(loan, "apr"))
					.add("time", str(invest, "time")).add("repay_time", str(plan.get(plan.size() - 1), "receive_time"))
					.add("start_invest_time", str(loan, "start_invest_time")).add("invest_id", str(invest, "id"))
					.add("invest_amount", num(invest, "amount")).add("invest_interest", interest(loan, num(invest, "amount"))).json);
		}
		double[] waiting = waiting(user);
		return ok().add("totalNum", chosen.size()).add("investRecordList", list).add("Allwait_receive_corpus", waiting[0])
				.add("Allwait_receive_interest", waiting[1]);
	}

	private Reply recordDetail(Map<String, String> fields, JsonObject user) {
		JsonObject invest = null;
		for (JsonObject candidate : of(investments, "user_id", str(user, "id"))) {
			if (str(candidate, "bid_id").equals(fields.get("borrowId"))
					&& (value(fields, "invest_id").isEmpty() || str(candidate, "id").equals(fields.get("invest_id")))) {
				invest = candidate;
			}
		}
		if (invest == null) {
			return fail(15, "-1", "出借记录不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject period : plan(invest)) {
			list.add(period);
		}
		JsonObject loan = find(loans, "id", str(invest, "bid_id"));
		String pact = "<html><head><meta charset=\"utf-8\"></head><body><h3>借款协议</h3><p>项目：" + str(loan, "title")
				+ "</p><p>出借人：" + str(user, "realName") + "</p><p>出借金额：" + money(num(invest, "amount"))
				+ "元，年化利率" + str(loan, "apr") + "%。</p></body></html>";
		return ok().add("list", list).add("pact", pact);
	}

	/** Interest every month (or once for a day loan), the principal with the last period. */
	private List<JsonObject> plan(JsonObject invest) {
		JsonObject loan = find(loans, "id", str(invest, "bid_id"));
		int unit = loan.get("period_unit").getAsInt();
		int periods = unit == 1 ? 1 : loan.get("period").getAsInt() * (unit == -1 ? 12 : 1);
		double amount = num(invest, "amount");
		double total = interest(loan, amount);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(timeFormat.parse(str(invest, "time")));
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
		List<JsonObject> plan = new ArrayList<JsonObject>();
		for (int i = 1; i <= periods; i++) {
			if (unit == 1) {
				calendar.add(Calendar.DAY_OF_MONTH, loan.get("period").getAsInt());
			} else {
				calendar.add(Calendar.MONTH, 1);
			}
			String day = dayFormat.format(calendar.getTime());
			String status = str(loan, "status");
			boolean paid = status.equals("2") || !status.equals("0") && day.compareTo(now()) < 0;
			plan.add(new Reply().add("receive_corpus", money(i == periods ? amount : 0))
					.add("receive_interest", money(total / periods)).add("receive_periods", i + "/" + periods)
					.add("receive_status", paid ? "已还" : "未还").add("receive_time", day)
					.add("product_id", str(loan, "id")).add("contract_no", str(invest, "contract_no")).json);
		}
		return plan;
	}

	/** Principal and interest still to come to a user. */
	private double[] waiting(JsonObject user) {
		double[] waiting = new double[2];
		for (JsonObject invest : of(investments, "user_id", str(user, "id"))) {
			for (JsonObject period : plan(invest)) {
				if (!"已还".equals(str(period, "receive_status"))) {
					waiting[0] += num(period, "receive_corpus");
					waiting[1] += num(period, "receive_interest");
				}
			}
		}
		waiting[0] = round(waiting[0]);
		waiting[1] = round(waiting[1]);
		return waiting;
	}

	private Reply moneyRecordList(Map<String, String> fields, JsonObject user) {
		String state = value(fields, "state");
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (JsonObject record : newestFirst(of(moneyRecords, "user_id", str(user, "id")))) {
			int type = record.get("type").getAsInt();
			boolean in = type == 1 || type == 4;
			if (state.equals("6") ? in : !state.equals("7") || !in) {
				chosen.add(record);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject record : page(chosen, fields)) {
			list.add(record);
		}
		return ok().add("totleNum", chosen.size()).add("list", list);
	}

	private void record(JsonObject user, int type, double amount, String remark) {
		JsonObject record = new JsonObject();
		record.add("user_id", user.get("id"));
		record.addProperty("type", type);
		record.addProperty("amount", round(amount));
		record.addProperty("time", now());
		record.addProperty("operation_remark", remark);
		moneyRecords.add(record);
	}

	// ---- red packets and invitations ----

	private Reply redPacketOverview(JsonObject user) {
		double usable = 0, total = 0;
		for (JsonObject packet : of(redPackets, "user_id", str(user, "id"))) {
			usable += left(packet);
			total += num(packet, "amount");
		}
		return ok().add("hxAmount", round(usable)).add("hxTotalAmount", round(total));
	}

	private Reply redPacket(JsonObject user, int type, String none) {
		for (JsonObject packet : of(redPackets, "user_id", str(user, "id"))) {
			if (packet.get("type").getAsInt() == type) {
				double used = num(packet, "used");
				return ok().add("msg", "成功").add("register_time", str(packet, "register_time"))
						.add("expiration_time", str(packet, "expiration_time")).add("total_amount", num(packet, "amount"))
						.add("deductible_amount", left(packet))
						.add("status", used <= 0 ? "0" : type == 3 || left(packet) > 0 ? "1" : "2");
			}
		}
		return fail(type == 1 ? 176 : 177, "-1", none);
	}

	private Reply inviteRedPacket(JsonObject user) {
		double amount = 0, left = 0;
		for (JsonObject packet : of(redPackets, "user_id", str(user, "id"))) {
			if (packet.get("type").getAsInt() == 2) {
				amount += num(packet, "amount");
				left += left(packet);
			}
		}
		return ok().add("hxAmount", round(amount)).add("hxDeductibleAmount", round(left)).add("inviteRecordList", invitees(user, null));
	}

	private JsonArray invitees(JsonObject user, Map<String, String> paging) {
		List<JsonObject> invited = of(users, "inviter", str(user, "id"));
		JsonArray list = new JsonArray();
		for (JsonObject friend : paging == null ? invited : page(invited, paging)) {
			list.add(new Reply().add("name", masked(str(friend, "mobile"))).add("effective_time", str(friend, "register_time")).json);
		}
		return list;
	}

	private Reply inviteRecords(Map<String, String> fields, JsonObject user) {
		if (of(users, "inviter", str(user, "id")).isEmpty()) {
			return fail(184, "-1", "暂无邀请记录");
		}
		return ok().add("msg", "成功").add("totleNum", of(users, "inviter", str(user, "id")).size())
				.add("inviteRecordList", invitees(user, fields));
	}

	/** The cash-back: 0.5% of every lending of an invited friend. */
	private Reply inviteCashBack(JsonObject user) {
		JsonArray list = new JsonArray();
		return ok().add("hxAmount", cashBack(user, list)).add("hxTotalAmount", cashBack(user, new JsonArray()))
				.add("inviteFriendsRewardList", list);
	}

	private double cashBack(JsonObject user, JsonArray list) {
		double total = 0;
		for (JsonObject friend : of(users, "inviter", str(user, "id"))) {
			for (JsonObject invest : of(investments, "user_id", str(friend, "id"))) {
				total += num(invest, "amount") * 0.005;
				list.add(new Reply().add("name", masked(str(friend, "mobile"))).add("invest_time", str(invest, "time")).json);
			}
		}
		return round(total);
	}

	private Reply inviteSummary(JsonObject user) {
		return ok().add("msg", "成功").add("inviteSize", String.valueOf(of(users, "inviter", str(user, "id")).size()))
				.add("inviteAmount", money(cashBack(user, new JsonArray())));
	}

	private Reply usableRedPackets(Map<String, String> fields, JsonObject user) {
		double amount;
		try {
			amount = Double.parseDouble(value(fields, "invest_amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		JsonArray list = new JsonArray();
		for (JsonObject packet : of(redPackets, "user_id", str(user, "id"))) {
			if (left(packet) > 0 && amount >= num(packet, "min_invest")) {
				list.add(new Reply().add("amount", left(packet)).add("type", packet.get("type").getAsInt())
						.add("msg", "出借满" + money(num(packet, "min_invest")) + "元可用").json);
			}
		}
		return ok().add("hxList", list);
	}

	// ---- other pages ----

	private Reply aboutUs() {
		JsonArray list = new JsonArray();
		for (JsonElement title : data.getAsJsonArray("about")) {
			list.add(new Reply().add("title", title.getAsString()).json);
		}
		return ok().add("list", list);
	}

	private Reply version() {
		return ok().add("msg", "发现新版本" + latestName).add("version", latestName).add("code", String.valueOf(latestCode))
				.add("path", base + "/download/renridor.apk");
	}

	private Reply categories(JsonArray categories) {
		return ok().add("list", categories);
	}

	private Reply articles(Map<String, String> fields) {
		List<JsonObject> chosen = of(data.getAsJsonArray("articles"), "category", fields.get("id"));
		JsonArray list = new JsonArray();
		for (JsonObject article : page(chosen, fields)) {
			list.add(new Reply().add("title", str(article, "title")).add("content", str(article, "content")).json);
		}
		return ok().add("totleNum", String.valueOf(chosen.size())).add("list", list);
	}

	private Reply borrowRequest(Map<String, String> fields) {
		if (value(fields, "borrower_name").trim().isEmpty() || !value(fields, "borrower_phone").matches("1\\d{10}")) {
			return fail(196, "-1", "请填写姓名和正确的手机号");
		}
		JsonObject request = new JsonObject();
		request.addProperty("user_id", fields.get("id"));
		request.addProperty("name", fields.get("borrower_name"));
		request.addProperty("phone", fields.get("borrower_phone"));
		if (!data.has("borrowRequests")) {
			data.add("borrowRequests", new JsonArray());
		}
		data.getAsJsonArray("borrowRequests").add(request);
		return ok().add("msg", "提交成功，我们会尽快与您联系");
	}

	private Reply messageList(Map<String, String> fields, JsonObject user) {
		List<JsonObject> chosen = newestFirst(of(messages, "user_id", str(user, "id")));
		JsonArray list = new JsonArray();
		for (JsonObject message : page(chosen, fields)) {
			list.add(message);
		}
		return ok().add("totalNum", String.valueOf(chosen.size())).add("messageList", list);
	}

	private Reply message(int opt, Map<String, String> fields, JsonObject user) {
		for (int i = 0; i < messages.size(); i++) {
			JsonObject message = messages.get(i).getAsJsonObject();
			if (str(message, "message_id").equals(fields.get("message_id")) && str(message, "user_id").equals(str(user, "id"))) {
				if (opt == 206) {
					messages.remove(i);
					return ok().add("msg", "删除成功");
				}
				message.addProperty("read_status", "已读");
				return opt == 210 ? ok().add("msg", "已读") : ok().add("msg", "成功").add("title", str(message, "title"))
						.add("content", str(message, "content"));
			}
		}
		return fail(opt, "-1", "消息不存在");
	}

	private Reply token(int opt, JsonObject user) {
		String uuid = Long.toHexString(random.nextLong());
		user.addProperty("uuid", uuid);
		Reply reply = ok().add("uuid", uuid);
		return opt == 208 ? reply.add("balance", num(user, "balance")) : reply;
	}

	private Reply riskLevel(Map<String, String> fields, JsonObject user) {
		if (!value(fields, "riskLevel").matches("[123]")) {
			return fail(217, "-1", "评估结果无效");
		}
		String month = dayFormat.format(new Date()).substring(0, 7);
		int done = month.equals(str(user, "riskMonth")) ? (int) num(user, "riskDone") : 0;
		if (done >= RISK_ASSESSMENTS_A_MONTH) {
			return fail(217, "-1", "本月测评次数已用完");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, 1);
		user.addProperty("riskLevel", fields.get("riskLevel"));
		user.addProperty("riskExpiryTime", dayFormat.format(calendar.getTime()));
		user.addProperty("riskMonth", month);
		user.addProperty("riskDone", done + 1);
		return ok().add("msg", "评估成功").add("riskExpiryTime", str(user, "riskExpiryTime"))
				.add("riskCount", String.valueOf(RISK_ASSESSMENTS_A_MONTH - done - 1));
	}

	// ---- the payment gateway's stand-in ----

	/** OPT 199 (recharge) and 144 (withdraw): an order and the gateway page that posts it. */
	private Reply gatewayOrder(int opt, String kind, Map<String, String> fields, JsonObject user) {
		double amount;
		try {
			amount = Double.parseDouble(value(fields, "amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		String refusal = null;
		if (str(user, "ipsAcctNo").isEmpty()) {
			refusal = "请先开通存管账户";
		} else if (amount <= 0) {
			refusal = "请输入正确的金额";
		} else if (opt == 199 && !value(fields, "uuid").equals(str(user, "uuid"))) {
			refusal = "请求已失效，请重新进入充值页面";
		} else if (opt == 144 && amount > num(user, "balance")) {
			refusal = "可用余额不足";
		}
		if (refusal != null) {
			return fail(opt, "-1", refusal);
		}
		user.remove("uuid");
		String orderNo = order(kind, user, amount);
		return ok().add("msg", "成功").add("html", gatewayPage(kind, orderNo));
	}

	/** OPT 201: opening the depository account of the user with this mobile. */
	private Reply openAccount(Map<String, String> fields) {
		JsonObject user = find(users, "mobile", fields.get("mobile"));
		if (user == null) {
			return fail(201, "-100", "请重新登录");
		}
		if (!str(user, "ipsAcctNo").isEmpty()) {
			return ok().add("error", "0").add("msg", "已开通存管账户").add("responseBody", "");
		}
		String orderNo = order("register", user, 0);
		return ok().add("msg", "成功").add("responseBody", gatewayPage("register", orderNo)).add("kind", "register").add("orderNo", orderNo);
	}

	private String order(String kind, JsonObject user, double amount) {
		String orderNo = kind.substring(0, 1).toUpperCase() + System.currentTimeMillis() + orders.size();
		JsonObject order = new JsonObject();
		order.addProperty("kind", kind);
		order.add("user_id", user.get("id"));
		order.addProperty("amount", amount);
		orders.put(orderNo, order);
		return orderNo;
	}

	private String gatewayPage(String kind, String orderNo) {
		return "<html><head><meta charset=\"utf-8\"></head><body><form method=\"post\" action=\"" + base + "/gateway\">"
				+ "<input type=\"hidden\" name=\"kind\" value=\"" + kind + "\"/><input type=\"hidden\" name=\"orderNo\" value=\""
				+ orderNo + "\"/><p>存管账户支付页（测试）</p><input type=\"submit\" value=\"确认\"/></form></body></html>";
	}

	private String settle(String orderNo, String kind) {
		JsonObject order = orderNo == null ? null : orders.remove(orderNo);
		kind = order == null ? value(kind) : str(order, "kind");
		JsonObject user = order == null ? null : find(users, "id", str(order, "user_id"));
		double amount = order == null ? 0 : num(order, "amount");
		boolean paid = gatewayPays && user != null && (!kind.equals("withdraw") || amount <= num(user, "balance"));
		if (kind.equals("register")) {
			if (!paid) {
				return "renridor://registerfailure";
			}
			String acctNo = "RR" + (1000000000L + user.get("id").getAsLong());
			user.addProperty("ipsAcctNo", acctNo);
			user.addProperty("ipsAcctName", acctNo);
			user.addProperty("auditStat", "S");
			JsonObject card = new JsonObject();
			card.addProperty("account", "6217********" + str(user, "mobile").substring(7));
			card.addProperty("accountName", str(user, "realName"));
			card.addProperty("bankName", "建设银行");
			user.getAsJsonArray("cards").add(card);
			// WithdrawActivity2 takes the text before the first '=' as the account, after the last as the state.
			return acctNo + "=registersuccess";
		}
		if (!kind.equals("recharge") && !kind.equals("withdraw")) {
			return "renridor://rechargefailure";
		}
		if (paid) {
			boolean recharge = kind.equals("recharge");
			user.addProperty("balance", round(num(user, "balance") + (recharge ? amount : -amount)));
			record(user, recharge ? 1 : 3, amount, recharge ? "充值" : "提现");
		}
		return "renridor://" + kind + (paid ? "success" : "failure");
	}

	// ---- helpers ----

	/** A reply under construction: a JsonObject with chained adds. */
	private static final class Reply {
		final JsonObject json = new JsonObject();

		Reply add(String key, String value) {
			json.addProperty(key, value);
			return this;
		}

		Reply add(String key, Number value) {
			json.addProperty(key, value);
			return this;
		}

		Reply add(String key, boolean value) {
			json.addProperty(key, value);
			return this;
		}

		Reply add(String key, JsonElement value) {
			json.add(key, value);
			return this;
		}
	}

	private Reply ok() {
		return new Reply().add("error", "1");
	}

	/** A refusal, with the fields that callers read before "error" as empty values. */
	private Reply fail(int opt, String code, String msg) {
		Reply reply = new Reply().add("error", code).add("msg", msg);
		switch (opt) {
		case 3: reply.add("balance", 0).add("freeze", 0).add("All_assets", 0).add("Allwait_receive_corpus", 0)
				.add("Allwait_receive_interest", 0).add("unReadCount", "0"); break;
		case 10: reply.add("totalNum", "0").add("list", new JsonArray()); break;
		case 12: reply.add("list", new JsonArray()).add("read_count", "0").add("totalNum", "0").add("avg_invest_amount", "0"); break;
		case 15: reply.add("list", new JsonArray()).add("pact", ""); break;
		case 40: reply.add("totalNum", 0).add("investRecordList", new JsonArray()); break;
		case 77: case 188: case 190: case 212: reply.add("list", new JsonArray()); break;
		case 97: reply.add("totleNum", 0).add("list", new JsonArray()); break;
		case 122: reply.add("qualityBids", new JsonArray()).add("roundBanners", new JsonArray()); break;
		case 144: case 199: reply.add("html", ""); break;
		case 178: case 184: reply.add("totleNum", 0).add("inviteRecordList", new JsonArray()); break;
		case 187: reply.add("inviteFriendsRewardList", new JsonArray()); break;
		case 189: reply.add("totleNum", "0").add("list", new JsonArray()); break;
		case 191: reply.add("hxList", new JsonArray()); break;
		case 201: reply.add("responseBody", ""); break;
		case 204: reply.add("totalNum", "0").add("messageList", new JsonArray()); break;
		case 216: reply.add("borrower", new JsonObject()); break;
		case 217: reply.add("riskExpiryTime", "").add("riskCount", ""); break;
		default: break;
		}
		return reply;
	}

	private <T> List<T> page(List<T> all, Map<String, String> fields) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(value(fields, "currPage")));
		} catch (NumberFormatException e) {
			page = 1;
		}
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static List<JsonObject> of(JsonArray array, String key, String value) {
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (JsonElement element : array) {
			JsonObject object = element.getAsJsonObject();
			if (value != null && value.equals(str(object, key))) {
				chosen.add(object);
			}
		}
		return chosen;
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		List<JsonObject> chosen = of(array, key, value);
		return chosen.isEmpty() || value.isEmpty() ? null : chosen.get(0);
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(list);
		Collections.reverse(sorted);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject first, JsonObject second) {
				return str(second, "time").compareTo(str(first, "time"));
			}
		});
		return sorted;
	}

	private static String str(JsonObject object, String key) {
		JsonElement element = object == null ? null : object.get(key);
		return element == null || element.isJsonNull() ? "" : element.getAsString();
	}

	private static double num(JsonObject object, String key) {
		String text = str(object, key);
		return text.isEmpty() ? 0 : Double.parseDouble(text);
	}

	private static String value(Map<String, String> fields, String key) {
		return value(fields.get(key));
	}

	private static String value(String text) {
		return text == null ? "" : text;
	}

	private static double round(double amount) {
		return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String money(double amount) {
		return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String masked(String mobile) {
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}

	private String now() {
		return timeFormat.format(new Date());
	}

	private static double schedule(JsonObject loan) {
		return round(num(loan, "invested") * 100 / num(loan, "amount"));
	}

	private static double remain(JsonObject loan) {
		return round(num(loan, "amount") - num(loan, "invested"));
	}

	private static double minimum(JsonObject loan) {
		return loan.has("min_invest_amount") ? num(loan, "min_invest_amount") : 100;
	}

	private static double left(JsonObject packet) {
		return round(num(packet, "amount") - num(packet, "used"));
	}

	private static boolean newUserLoan(JsonObject loan) {
		return loan.has("is_newuser_bid") && loan.get("is_newuser_bid").getAsBoolean();
	}

	/** The whole interest on an amount over the loan's period (months, years -1, days 1). */
	private static double interest(JsonObject loan, double amount) {
		int unit = loan.get("period_unit").getAsInt();
		double years = loan.get("period").getAsDouble() / (unit == 1 ? 365 : unit == 0 ? 12 : 1);
		return round(amount * num(loan, "apr") / 100 * years);
	}
}
