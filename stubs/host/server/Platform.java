/*
 * Part of the stand-in server (see Server): the platform's settings (GMC2), sign, channel, push and banner servers.
 * Accounts are kept in memory: the web sign-in page takes any new id as a new account (and a known id
 * with its password), the sign-up page makes one; both leave the sign cookies and send the page to
 * the exit URL. A Facebook channel sign-in makes the account of its access token, which is then the
 * account's channel user key.
 */
package server;

import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.zalvovan.m.common.Base62;

import org.json.JSONArray;
import org.json.JSONObject;

public class Platform {
	/** The settings channel of the app's netmarbles_configuration. */
	public static final String CHANNEL = "tkheroes";
	static final String SIGN = Server.BASE + "/platform/sign";

	/** One account of the sign server. */
	public static class Account {
		public String id, password, phone, cn, channelUserKey;
		public String publicToken, secureToken, persistentToken, userToken;
	}

	public static final Map<String, Account> accounts = new LinkedHashMap<>();
	/** Push registrations by device token: the fields last sent, with the account's cn. */
	public static final Map<String, Map<String, String>> devices = new HashMap<>();
	private static int lastCn;

	static void routes() {
		accounts.clear();
		devices.clear();
		lastCn = 1000000;
		Map<String, String> keys = Server.settings.computeIfAbsent(CHANNEL, k -> new HashMap<>());
		String[][] pages = { { "signin_url", "/signin" }, { "slogin_url", "/login" }, { "slogin_result_url", "/login/result" },
				{ "slogin_complete_url", "/complete" }, { "ssend_mail_form_url", "/mail" }, { "ssign_up_url", "/signup" }, { "sign_up_url", "/signup" },
				{ "sign_up_complete_url", "/complete/signup" }, { "find_id_url", "/find/id" }, { "find_password_url", "/find/password" },
				{ "find_no_url", "/find/no" }, { "modify_id_url", "/modify/id" }, { "modify_password_url", "/modify/password" },
				{ "modify_phone_number_url", "/modify/phone" }, { "modify_id_complete_url", "/complete/id" },
				{ "modify_password_complete_url", "/complete/password" }, { "modify_phone_number_complete_url", "/complete/phone" },
				{ "mobile_self_auth_url", "/mobile/self" }, { "mobile_auth_url", "/mobile/auth" }, { "mobile_confirm_url", "/mobile/confirm" },
				{ "nation_list_url", "/nations" }, { "policy_url", "/policy" }, { "stipulation_url", "/stipulation" },
				{ "agreement_url", "/agreement" }, { "refresh_token_url", "/refresh" }, { "channel_signin_url", "/channel" } };
		for (String[] page : pages)
			keys.put(page[0], SIGN + page[1]);
		keys.put("domain", "127.0.0.1");
		keys.put("banner_url", Server.BASE + "/platform/banner");
		keys.put("push_url", Server.BASE + "/platform/push");

		Server.route("/gmc2", request -> {
			Map<String, String> constants = Server.settings.get(request.param("channel"));
			if (constants == null)
				return Server.Response.of(404, "text/plain", "no settings channel " + request.param("channel"));
			// The channel users are asked of the profile server that the settings name.
			String profile = constants.get("profile_url");
			if (profile != null)
				Server.route(URI.create(profile).getPath() + "/v2-1/users", Platform::channelUsers);
			return Server.Response.json(new JSONObject().put("constants", new JSONObject(constants)));
		});
		Server.route("/platform/sign/", Platform::page);
		Server.route("/platform/sign/signin", request -> {
			Account account = find(a -> a.persistentToken, request.param("persistentSignToken"));
			return signedIn(account, "invalid token");
		});
		Server.route("/platform/sign/channel", request -> {
			String key = request.param("accessToken");
			if (key == null || key.isEmpty())
				return signedIn(null, "no access token");
			Account account = find(a -> a.channelUserKey, key);
			if (account == null) {
				account = newAccount(null, null);
				account.channelUserKey = key;
			}
			return signedIn(account, null);
		});
		Server.route("/platform/sign/refresh", request -> {
			Account account = find(a -> a.publicToken, request.param("publicToken"));
			JSONObject refresh = new JSONObject().put("resultCode", account == null ? "FAIL" : "SUCCESS");
			if (account != null) {
				account.publicToken = token();
				account.secureToken = token();
				refresh.put("publicToken", account.publicToken).put("secureToken", account.secureToken);
			}
			return Server.Response.json(new JSONObject().put("refreshToken", refresh));
		});
		Server.route("/platform/push/v1/devices", Platform::device);
		Server.route("/platform/banner/v1/banner", request -> Server.Response.json(new JSONObject()
				.put("imageUrl", Server.BASE + "/modules/image?text=" + request.param("gameCode"))
				.put("linkUrl", Server.BASE + "/platform/banner/link?gameCode=" + request.param("gameCode") + "&locale=" + request.param("locale"))));
	}

	public interface Key {
		String of(Account account);
	}

	public static Account find(Key key, String value) {
		synchronized (accounts) {
			for (Account account : accounts.values())
				if (value != null && value.equals(key.of(account)))
					return account;
		}
		return null;
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static Account newAccount(String id, String password) {
		Account account = new Account();
		account.id = id;
		account.password = password;
		account.phone = "";
		synchronized (accounts) {
			account.cn = String.valueOf(++lastCn);
			accounts.put(account.cn, account);
		}
		account.persistentToken = token();
		account.publicToken = token();
		account.secureToken = token();
		account.userToken = token();
		return account;
	}

	/** The token and channel sign-in answer: the account's cookies, client and server data. */
	static Server.Response signedIn(Account account, String error) throws Exception {
		JSONObject response = new JSONObject();
		if (account == null)
			return Server.Response.json(new JSONObject().put("response", response.put("errorCode", -1).put("errorMessage", error)));
		response.put("errorCode", 0).put("errorMessage", "");
		response.put("servers", new JSONObject().put("userToken", account.userToken).put("extraInformation", "cn=" + account.cn));
		response.put("cookies", new JSONObject().put("PublicToken", account.publicToken)
				.put("SecureToken", new JSONObject().put("$", account.secureToken)));
		response.put("clients", new JSONObject().put("cn", account.cn).put("MobileVerification", !account.phone.isEmpty())
				.put("PersistentSignToken", account.persistentToken));
		return Server.Response.json(new JSONObject().put("response", response));
	}

	/** The account whose PublicToken cookie the request carries. */
	static Account cookieAccount(Server.Request request) {
		String cookie = request.headers.getOrDefault("cookie", "");
		for (String part : cookie.split(";")) {
			String[] pair = part.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals("PublicToken"))
				return find(a -> a.publicToken, pair[1]);
		}
		return null;
	}

	/**
	 * The sign web pages: a GET shows the page's form; the form's POST does the page's work, sets
	 * the sign cookies and sends the browser to the page's exit URL.
	 */
	static Server.Response page(Server.Request request) throws Exception {
		String name = request.path.substring("/platform/sign".length());
		Map<String, String> keys = Server.settings.get(CHANNEL);
		if (request.method.equals("GET"))
			return html(name, name.startsWith("/complete") ? "" : "<form method=\"post\" action=\"" + SIGN + name
					+ "\"><input name=\"id\"><input name=\"password\" type=\"password\"><input name=\"phone\"><input type=\"submit\"></form>");
		String id = request.param("id"), password = request.param("password");
		Account account;
		String exit;
		switch (name) {
		case "/login":
			account = find(a -> a.id, id);
			if (id == null || id.isEmpty() || account != null && !account.password.equals(password))
				return html(name, "wrong id or password");
			if (account == null)
				account = newAccount(id, password);
			exit = keys.get("slogin_complete_url");
			break;
		case "/signup":
			if (id == null || id.isEmpty() || find(a -> a.id, id) != null)
				return html(name, "id taken");
			account = newAccount(id, password);
			exit = keys.get("slogin_complete_url");
			break;
		case "/modify/id":
		case "/modify/password":
		case "/modify/phone":
			account = cookieAccount(request);
			if (account == null)
				return html(name, "not signed in");
			if (name.equals("/modify/id") && id != null && find(a -> a.id, id) == null)
				account.id = id;
			if (name.equals("/modify/password") && password != null)
				account.password = password;
			if (name.equals("/modify/phone") && request.param("phone") != null)
				account.phone = request.param("phone");
			exit = keys.get(name.equals("/modify/id") ? "modify_id_complete_url"
					: name.equals("/modify/password") ? "modify_password_complete_url" : "modify_phone_number_complete_url");
			break;
		default:
			return html(name, "nothing to post");
		}
		Server.Response response = Server.Response.of(302, "text/html", "");
		String[][] cookies = { { "PublicToken", account.publicToken }, { "SecureToken", account.secureToken },
				{ "PersistentToken", account.persistentToken }, { "UserToken", account.userToken }, { "UserNumber", account.cn },
				{ "ExtraInformation", "cn=" + account.cn }, { "MobileVerification", String.valueOf(!account.phone.isEmpty()) } };
		for (String[] cookie : cookies)
			response.header("Set-Cookie", cookie[0] + "=" + cookie[1] + "; Domain=127.0.0.1; Path=/");
		return response.header("Location", exit);
	}

	static Server.Response html(String title, String body) {
		return Server.Response.of(200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
	}

	/** Channel users: the accounts of the asked channel user keys (cn in Base62). */
	static Server.Response channelUsers(Server.Request request) throws Exception {
		JSONArray users = new JSONArray();
		String keys = request.param("channelUserKey");
		if (keys != null && "facebook".equals(request.param("channelCode")))
			for (String key : keys.split(",")) {
				Account account = find(a -> a.channelUserKey, key);
				if (account != null)
					users.put(new JSONObject().put("cn", Base62.toBase62String(account.cn.getBytes("UTF-8"))).put("channelUserKey", key));
			}
		return Server.Response.json(new JSONObject().put("users", users));
	}

	/** The platform push server: POST registers, PUT updates (or registers), GET reads, DELETE drops a device. */
	static Server.Response device(Server.Request request) throws Exception {
		String token = request.param("deviceToken");
		if (token == null || request.param("gameCode") == null)
			return Server.Response.of(400, "text/plain", "deviceToken and gameCode are needed");
		Account account = cookieAccount(request);
		synchronized (devices) {
			Map<String, String> device = devices.get(token);
			switch (request.method) {
			case "POST":
			case "PUT":
				if (device == null || request.method.equals("POST")) {
					device = new HashMap<>();
					device.put("PushAllowFlag", "0");
					devices.put(token, device);
				}
				for (String name : new String[] { "gameCode", "deviceToken", "deviceType" })
					device.put(name, request.param(name));
				if (request.param("pushAllowFlag") != null)
					device.put("PushAllowFlag", request.param("pushAllowFlag"));
				device.put("cn", account == null ? "" : account.cn);
				break;
			case "DELETE":
				if (devices.remove(token) == null)
					return Server.Response.of(404, "text/plain", "no device " + token);
				return Server.Response.json(new JSONObject().put("deviceToken", token));
			default:
				if (device == null)
					return Server.Response.of(404, "text/plain", "no device " + token);
			}
			JSONObject answer = new JSONObject(device);
			answer.put("PushAllowFlag", Integer.parseInt(device.get("PushAllowFlag")));
			return Server.Response.json(answer);
		}
	}
}
