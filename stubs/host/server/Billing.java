/*
 * Part of the stand-in server (see Server): the billing server. A request body is
 * Base64(AES/ECB/PKCS5Padding(JSON)) under the game's encryption key KEY; answers are plain JSON
 * under "RavenBillingData". Registration hands out a new transaction id (with "Etc01" for Cayenne
 * and FET); verification answers each purchase (0 when registered with that item, 2 when already
 * verified, 1 otherwise) with the "GameData" to grant; consume ends verified transactions.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class Billing {
	/** The encryption key that the engine gives the game for the billing server. */
	public static final String KEY = "RavenBillingKey1";

	/** Registered transactions by id: the registration request. */
	private static final Map<String, JSONObject> registered = new HashMap<>();
	private static final Set<String> verified = new HashSet<>(), consumed = new HashSet<>();
	private static long nextId;

	static void routes() {
		registered.clear();
		verified.clear();
		consumed.clear();
		nextId = 100001;
		Server.route("/billing/regist", request -> answer(request, "regist"));
		Server.route("/billing/verify", request -> answer(request, "verify"));
		Server.route("/billing/consume", request -> answer(request, "consume"));
	}

	private static Server.Response answer(Server.Request request, String kind) throws Exception {
		JSONObject json;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			json = new JSONObject(new String(cipher.doFinal(Base64.getMimeDecoder().decode(request.body)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return Server.Response.of(400, "text/plain", "body not readable: " + e);
		}
		JSONObject answer = new JSONObject(), data = new JSONObject();
		answer.put("RavenBillingData", data);
		synchronized (Billing.class) {
			if (kind.equals("regist"))
				regist(json, answer, data);
			else
				verifyOrConsume(json, kind.equals("verify"), answer, data);
		}
		return Server.Response.json(answer);
	}

	private static void regist(JSONObject json, JSONObject answer, JSONObject data) throws Exception {
		String item = json.optString("ItemId"), store = json.optString("StoreType");
		if (item.isEmpty() || store.isEmpty()) {
			data.put("resCode", 1);
			return;
		}
		String id = String.valueOf(nextId++);
		registered.put(id, json);
		data.put("resCode", 0);
		data.put("transactionId", id);
		if (store.equals("cayenne")) {
			String amount = item.replaceAll("\\D", "");
			answer.put("Etc01", new JSONObject().put("amount", amount.isEmpty() ? "1" : amount).put("strMac", hash(id + item + amount)));
		} else if (store.equals("fet")) {
			answer.put("Etc01", new JSONObject().put("token", hash(id + json.optString("UserKey"))));
		}
	}

	private static void verifyOrConsume(JSONObject json, boolean verify, JSONObject answer, JSONObject data) throws Exception {
		JSONArray asked = json.optJSONArray(verify ? "Purchases" : "transactionIds");
		if (asked == null) {
			data.put("resCode", 1);
			return;
		}
		JSONArray results = new JSONArray(), granted = new JSONArray();
		for (int i = 0; i < asked.length(); i++) {
			JSONObject one = asked.getJSONObject(i);
			String id = one.optString("transactionId");
			JSONObject registration = registered.get(id);
			int result;
			if (verify) {
				String item = registration == null ? null : registration.optString("ItemId");
				result = item == null || !item.equals(one.optString("itemId", item)) ? 1 : verified.add(id) ? 0 : 2;
				if (result == 0)
					granted.put(new JSONObject().put("ItemId", item).put("TransactionId", id));
			} else {
				result = verified.contains(id) && consumed.add(id) ? 0 : 1;
			}
			results.put(new JSONObject().put("result", result).put("transactionId", id));
		}
		data.put("resCode", 0);
		data.put("results", results);
		if (verify)
			answer.put("GameData", new JSONObject().put("GameCode", json.opt("GameCode")).put("UserKey", json.opt("UserKey"))
					.put("Items", granted));
	}

	private static String hash(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest((text + KEY).getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
