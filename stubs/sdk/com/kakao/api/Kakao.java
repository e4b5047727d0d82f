/* Stand-in for the Kakao SDK's Kakao client: keeps the access and refresh tokens, the signed-in
 * user and their friends (app friends and others) in memory and answers every call through the
 * KakaoResponseHandler it is given. Login starts the login screen for a result; an OK result makes
 * new tokens, any other result fails. Calls that need a user fail while there are no tokens. */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kakao {

	private static final String TAG = "Kakao";
	static final int LOGIN_REQUEST_CODE = 7207;
	/** Action of the login screen's intent; it carries "client_id" and "redirect_uri". */
	static final String ACTION_LOGIN = "com.kakao.api.LOGIN";

	static final int STATUS_SUCCESS = 0;
	static final int STATUS_CANCELLED = -1;
	static final int STATUS_INVALID_REQUEST = -400;
	static final int STATUS_NOT_AUTHORIZED = -401;

	public interface KakaoTokenListener {
		/**
		 * Called whenever the tokens change; both are null once they are cleared.
		 */
		void onSetTokens(String accessToken, String refreshToken);
	}

	/** The signed-in user: user_id, nickname, profile_image_url. */
	private static final String[] USER = { "88000001", "Stand-in User", "https://example.com/profile/88000001.png" };
	/** Friends: user_id, nickname, profile_image_url, app user ("1") or not, supported_device. */
	private static final String[][] FRIENDS = {
		{ "88000101", "App Friend One", "https://example.com/profile/88000101.png", "1", "true" },
		{ "88000102", "App Friend Two", "https://example.com/profile/88000102.png", "1", "true" },
		{ "88000201", "Friend Three", "https://example.com/profile/88000201.png", "0", "true" },
		{ "88000202", "Friend Four", "https://example.com/profile/88000202.png", "0", "false" },
	};

	private final String clientId;
	private final String redirectUri;
	private KakaoTokenListener tokenListener;
	private String accessToken;
	private String refreshToken;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}

	public void setTokenListener(KakaoTokenListener tokenListener) {
		this.tokenListener = tokenListener;
	}

	/**
	 * Sets both tokens; the listener hears of it when they change.
	 */
	public void setTokens(String accessToken, String refreshToken) {
		boolean changed = !equal(this.accessToken, accessToken) || !equal(this.refreshToken, refreshToken);
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		if (changed && tokenListener != null) {
			tokenListener.onSetTokens(accessToken, refreshToken);
		}
	}

	/**
	 * True while there is an access token.
	 */
	public boolean hasTokens() {
		return accessToken != null;
	}

	/**
	 * Completes at once when there are tokens, otherwise starts the login screen.
	 */
	public void login(Activity activity, KakaoResponseHandler handler) {
		if (hasTokens()) {
			complete(handler, tokensJSON());
			return;
		}
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("client_id", clientId);
		intent.putExtra("redirect_uri", redirectUri);
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	/**
	 * Takes the login screen's answer; other results are left alone.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			setTokens(makeToken(), makeToken());
			complete(handler, tokensJSON());
		} else {
			fail(handler, 0, STATUS_CANCELLED, "login was cancelled");
		}
	}

	/**
	 * Answers with the tokens while there are any.
	 */
	public void authorize(KakaoResponseHandler handler) {
		if (authorized(handler)) {
			complete(handler, tokensJSON());
		}
	}

	public void logout(KakaoResponseHandler handler) {
		if (authorized(handler)) {
			setTokens(null, null);
			complete(handler, new JSONObject());
		}
	}

	/**
	 * Disconnects the user from the app and clears the tokens.
	 */
	public void unregister(KakaoResponseHandler handler) {
		if (authorized(handler)) {
			// This stub only clears the tokens it keeps in memory and answers with an empty
			// object, whereas the Kakao SDK asks Kakao's server to unlink the user from the app.
			setTokens(null, null);
			complete(handler, new JSONObject());
		}
	}

	/**
	 * Answers with user_id, nickname and profile_image_url of the signed-in user.
	 */
	public void localUser(KakaoResponseHandler handler) {
		if (authorized(handler)) {
			try {
				complete(handler, user(USER));
			} catch (JSONException e) {
				fail(handler, 500, STATUS_INVALID_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * Answers with "app_friends_info" and "friends_info", each friend with user_id, nickname,
	 * profile_image_url and supported_device.
	 */
	public void friends(KakaoResponseHandler handler) {
		if (!authorized(handler)) {
			return;
		}
		try {
			JSONArray appFriends = new JSONArray();
			JSONArray others = new JSONArray();
			for (String[] friend : FRIENDS) {
				JSONObject json = user(friend).put("supported_device", Boolean.parseBoolean(friend[4]));
				("1".equals(friend[3]) ? appFriends : others).put(json);
			}
			complete(handler, new JSONObject().put("app_friends_info", appFriends).put("friends_info", others));
		} catch (JSONException e) {
			fail(handler, 500, STATUS_INVALID_REQUEST, e.getMessage());
		}
	}

	/**
	 * Sends a message to a friend's user_id (or to a chat room's id when chatRoom is true).
	 */
	public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId, boolean chatRoom, String message,
			ArrayList<Map<String, String>> metaInfo) {
		if (!authorized(handler)) {
			return;
		}
		if (message == null || message.length() == 0) {
			fail(handler, 400, STATUS_INVALID_REQUEST, "message is empty");
			return;
		}
		if (!chatRoom && !isFriend(receiverId)) {
			fail(handler, 400, STATUS_INVALID_REQUEST, "receiver " + receiverId + " is not a friend");
			return;
		}
		try {
			JSONArray meta = new JSONArray();
			if (metaInfo != null) {
				for (Map<String, String> entry : metaInfo) {
					meta.put(new JSONObject(entry));
				}
			}
			JSONObject sent = new JSONObject().put("receiver_id", receiverId).put("message", message).put("metainfo", meta);
			// Nothing leaves the device in this stub: the message is only logged and echoed back
			// as the result, whereas the Kakao SDK posts it to Kakao's server.
			Log.i(TAG, "message sent: " + sent);
			complete(handler, sent);
		} catch (JSONException e) {
			fail(handler, 500, STATUS_INVALID_REQUEST, e.getMessage());
		}
	}

	/**
	 * Reports a payment of the user: the payment platform, the amount and its currency.
	 */
	public void sendPaymentInfo(KakaoResponseHandler handler, String pg, float amount, String currency) {
		if (!authorized(handler)) {
			return;
		}
		try {
			JSONObject payment = new JSONObject().put("pg", pg).put("amount", (double) amount).put("currency", currency);
			// The payment is only logged and echoed back here, whereas the Kakao SDK reports it to
			// Kakao's server.
			Log.i(TAG, "payment recorded: " + payment);
			complete(handler, payment);
		} catch (JSONException e) {
			fail(handler, 500, STATUS_INVALID_REQUEST, e.getMessage());
		}
	}

	private boolean authorized(KakaoResponseHandler handler) {
		if (hasTokens()) {
			return true;
		}
		fail(handler, 401, STATUS_NOT_AUTHORIZED, "not authorized: no tokens");
		return false;
	}

	private boolean isFriend(String userId) {
		for (String[] friend : FRIENDS) {
			if (friend[0].equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject tokensJSON() {
		try {
			return new JSONObject().put("access_token", accessToken).put("refresh_token", refreshToken);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject user(String[] user) throws JSONException {
		return new JSONObject().put("user_id", user[0]).put("nickname", user[1]).put("profile_image_url", user[2]);
	}

	private static String makeToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static void complete(final KakaoResponseHandler handler, final JSONObject result) {
		handler.post(new Runnable() {
			public void run() {
				handler.onComplete(200, STATUS_SUCCESS, result);
			}
		});
	}

	private static void fail(final KakaoResponseHandler handler, final int httpStatus, final int kakaoStatus, String message) {
		final JSONObject result = new JSONObject();
		try {
			result.put("status", kakaoStatus).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Log.w(TAG, message);
		handler.post(new Runnable() {
			public void run() {
				handler.onError(httpStatus, kakaoStatus, result);
			}
		});
	}
}
