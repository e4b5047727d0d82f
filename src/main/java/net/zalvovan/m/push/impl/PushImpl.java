/*
 * Implements the push contract with the push service's registration id as the device identity and
 * the push server holding the device record. initialize must run first: it fixes the game code and
 * the push server URL, and makes this the instance PushReceiver reaches. The URL comes either from
 * saved settings at once or from a settings download. Each server call then runs through request
 * on a new thread, and only update and getRegistedData pass a Reply back to their listener. When
 * no id exists yet, register finishes later in onRegistered, which reuses the cookie it saved.
 */
package net.zalvovan.m.push.impl;

import android.app.Activity;
import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push component over the push server at the setting push_url. The device is known there by its
 * push registration id (the device token) and the game code; every request goes to
 * push_url/v1/devices with gameCode, deviceToken and deviceType, and the user's sign cookies as the
 * Cookie header: POST registers, PUT updates, GET reads and DELETE unregisters. Results: 0 on
 * status 200, 69633 on another status or no reply, 69634 on a reply that is not JSON, 86017 when
 * the device has no registration id.
 */
public class PushImpl extends Push {

	static final String VERSION = "1.0.0_r1";
	/**
	 * Settings key whose value is the push server base URL.
	 */
	static final String URL_PUSH = "push_url";

	/**
	 * The initialized instance, to which PushReceiver hands a registration id that arrives later.
	 */
	static PushImpl current = null;

	/**
	 * Set by initialize and cleared by destroy; request reads it when called, not when its thread
	 * runs.
	 */
	private String pushUrl = null;
	private String gameCode = null;
	/**
	 * When true, request prints each reply and the stack trace of each failure to standard output.
	 */
	private boolean isLogging = false;
	/**
	 * The user of the last register call, registered when its registration id arrives.
	 */
	private List<String> registerCookie = null;

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean isLogging, final InitializeListener listener) {
		this.gameCode = gameCode;
		this.isLogging = isLogging;
		// Set first, so the receiver reaches this instance even while the settings are still being
		// fetched.
		current = this;

		Map<String, String> gmc2 = DataManager.loadGMC2(settingConfig, activity);
		// Saved settings with push_url answer at once, before initialize returns; otherwise the
		// listener is called from the fetch's callback.
		if (gmc2 != null && gmc2.get(URL_PUSH) != null) {
			pushUrl = gmc2.get(URL_PUSH);
			listener.onInitialized(new Result(0, "initialize success"));
		} else {
			new GMC2Controller().getGMC2(activity, settingConfig, new OnGetGMC2Listener() {
				@Override
				public void onGetGMC2(Result result, Map<String, String> consts) {
					if (result.isSuccess()) {
						pushUrl = consts.get(URL_PUSH);
						// A successful fetch without push_url is reported as 65538 rather than as
						// success.
						if (pushUrl == null) {
							listener.onInitialized(new Result(65538, "push url is null"));
						} else {
							listener.onInitialized(result);
						}
					} else {
						listener.onInitialized(result);
					}
				}
			});
		}
	}

	@Override
	public void register(Context context, List<String> cookie, String projectKey) {
		// Saved before the check, so that a later onRegistered posts for this caller's user.
		registerCookie = cookie;
		String deviceToken = GCMRegistrar.getRegistrationId(context);
		// GCMRegistrar gives an empty string when the device has no registration id. The POST has
		// no listener, so its outcome only reaches the log.
		if (deviceToken.length() == 0) {
			// The id comes back to PushReceiver, which calls onRegistered.
			GCMRegistrar.register(context, projectKey);
		} else {
			request("POST", cookie, deviceToken, null, null);
		}
	}

	/**
	 * Registers a registration id that arrived from the push service for the user of the last
	 * register call.
	 */
	void onRegistered(Context context, String deviceToken) {
		request("POST", registerCookie, deviceToken, null, null);
	}

	@Override
	public void update(Context context, List<String> cookie, Integer pushAllowFlag, String deviceToken, final UpdatePushListener listener) {
		// An explicit deviceToken takes precedence over the stored id; an empty token of either
		// kind ends with 86017 and sends no request.
		String token = deviceToken != null ? deviceToken : GCMRegistrar.getRegistrationId(context);
		if (token.length() == 0) {
			listener.onUpdated(new Result(86017, "device token is null"));
			return;
		}
		// The Reply forwards only the Result and drops the reply body.
		request("PUT", cookie, token, pushAllowFlag, new Reply() {
			@Override
			public void onReply(Result result, String body) {
				listener.onUpdated(result);
			}
		});
	}

	@Override
	public void unregister(Context context, List<String> cookie) {
		String deviceToken = GCMRegistrar.getRegistrationId(context);
		// With no registration id there is nothing to delete, so the call does nothing at all.
		if (deviceToken.length() != 0) {
			request("DELETE", cookie, deviceToken, null, null);
		}
	}

	@Override
	public void getRegistedData(Context context, List<String> cookie, final GetRegistedDataListener listener) {
		String deviceToken = GCMRegistrar.getRegistrationId(context);
		if (deviceToken.length() == 0) {
			listener.onReceived(new Result(86017, "device token is null"), null);
			return;
		}
		request("GET", cookie, deviceToken, null, new Reply() {
			@Override
			public void onReply(Result result, String body) {
				// A failure reports its Result with no data; the body is parsed only after status
				// 200.
				if (!result.isSuccess()) {
					listener.onReceived(result, null);
					return;
				}
				try {
					listener.onReceived(result, new JSONObject(body));
				} catch (JSONException e) {
					listener.onReceived(new Result(69634, e.getMessage()), null);
				}
			}
		});
	}

	@Override
	public void destroy(Context context) {
		// Only the current instance clears the static link, so destroying an older instance leaves
		// a newer one reachable.
		if (current == this) {
			current = null;
		}
		pushUrl = null;
		registerCookie = null;
	}

	/**
	 * Reply of one push server request, on the request thread.
	 */
	private interface Reply {
		void onReply(Result result, String body);
	}

	/**
	 * Sends one request to push_url/v1/devices on a thread of its own.
	 * @param reply null when the caller does not wait for the reply
	 */
	private void request(final String method, final List<String> cookie, final String deviceToken, final Integer pushAllowFlag, final Reply reply) {
		// Built on the calling thread from pushUrl as it stands now.
		final String url = pushUrl + "/v1/devices";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameCode", gameCode);
				params.put("deviceToken", deviceToken);
				params.put("deviceType", "android");
				// Sent only by update; POST, GET and DELETE send just the three base parameters.
				if (pushAllowFlag != null) {
					params.put("pushAllowFlag", pushAllowFlag.toString());
				}

				HttpConnector connector = new HttpConnector(url, method);
				connector.addHeader("Accept", "application/json");
				if (cookie != null) {
					// Each item is followed by "; ", so the items a and b give "a; b; ".
					StringBuilder value = new StringBuilder();
					for (String item : cookie) {
						value.append(item).append("; ");
					}
					connector.addHeader("Cookie", value.toString());
				}

				Result result;
				String body = null;
				try {
					HttpResponse response = connector.execute(params);
					int status = response.getStatusLine().getStatusCode();
					// The body is read before the status check, so a failing status still passes
					// its body to the reply and the log.
					if (response.getEntity() != null) {
						body = EntityUtils.toString(response.getEntity(), "utf-8");
					}
					if (isLogging) {
						System.out.println("push " + method + " " + url + " : " + status + " " + body);
					}
					// Only exactly 200 counts as success; a 204 gives Result(69633, "204").
					result = status == 200 ? new Result(0, "success") : new Result(69633, String.valueOf(status));
				} catch (Exception e) {
					if (isLogging) {
						e.printStackTrace();
					}
					// Any exception, from the connection or from reading the body, gives 69633
					// with a null body.
					result = new Result(69633, "push http network error");
				}
				// Called on the request thread. reply is null for register, onRegistered and
				// unregister, so their outcomes go nowhere but the log.
				if (reply != null) {
					reply.onReply(result, body);
				}
			}
		}).start();
	}
}
