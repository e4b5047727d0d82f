/* Stand-in for the push client's NSP2HttpConnector: makes the device key (through the platform's
 * DeviceManager) and sends push registrations, push info updates and read reports as plain HTTP
 * form posts to the push server, handing each answer to the caller's Handler. */
package com.ralnomex.zalvovan.push;

import android.content.Context;
import android.os.Handler;

import com.ralnomex.zalvovan.push.exception.InvalidParameterException;
import com.ralnomex.zalvovan.push.exception.NullPointerException;
import com.ralnomex.zalvovan.push.protocol.MobileDeviceInfo;
import com.ralnomex.zalvovan.push.protocol.PushInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.zalvovan.m.billing.raven.helper.DeviceManager;

public class NSP2HttpConnector {

	/**
	 * The string resource that holds the push server's address, used when a call passes no URL.
	 */
	private static final String SERVER_URL_RESOURCE = "nsp2_server_url";

	/** Sends one request after another, in the order they were made, off the caller's thread. */
	private static final Executor SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "NSP2HttpConnector");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static String getMacAddress(Context context) {
		return DeviceManager.getMacAddress(context);
	}

	/**
	 * A null address passes DeviceManager's java.lang.NullPointerException on; an empty one is
	 * reported as InvalidParameterException.
	 */
	public static String generateDeviceKey(Context context, String macAddress) throws InvalidParameterException {
		try {
			return DeviceManager.generateDeviceKey(context, macAddress);
		} catch (java.security.InvalidParameterException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	/**
	 * Posts the device and its push info to {serverUrl}/registration.
	 */
	public static void sendPushRegistration(Context context, String serverUrl, MobileDeviceInfo info, PushInfo push, Handler handler)
			throws InvalidParameterException, NullPointerException {
		require("info", info);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceKey", requireText("deviceKey", info.deviceKey));
		params.put("hwKey", info.hwKey);
		params.put("model", info.model);
		params.put("os", info.os);
		params.put("macAddress", info.macAddress);
		params.put("deviceCarrier", info.carrier);
		putPushInfo(params, push);
		send(context, serverUrl, "/registration", params, handler);
	}

	/**
	 * Posts the push info of the device with that key to {serverUrl}/update.
	 */
	public static void sendUpdatePushInfo(Context context, String serverUrl, String deviceKey, PushInfo push, Handler handler)
			throws InvalidParameterException, NullPointerException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceKey", requireText("deviceKey", deviceKey));
		putPushInfo(params, push);
		send(context, serverUrl, "/update", params, handler);
	}

	/**
	 * Reports every push of the service to that device as read, at {serverUrl}/read.
	 */
	public static void sendAllReadPushData(Context context, String serverUrl, String serviceCode, String deviceKey, Handler handler)
			throws InvalidParameterException, NullPointerException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("serviceCode", requireText("serviceCode", serviceCode));
		params.put("deviceKey", requireText("deviceKey", deviceKey));
		send(context, serverUrl, "/read", params, handler);
	}

	private static void putPushInfo(Map<String, String> params, PushInfo push) throws NullPointerException {
		require("push", push);
		params.put("registrationId", push.registrationId);
		params.put("pushAllowFlag", String.valueOf(push.pushAllowFlag));
		params.put("serviceCode", push.serviceCode);
		params.put("carrier", push.carrier);
		params.put("userKey", push.userKey);
	}

	private static void require(String name, Object value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("'" + name + "' is null. checking your parameter.");
		}
	}

	private static String requireText(String name, String value) throws NullPointerException, InvalidParameterException {
		require(name, value);
		if (value.length() == 0) {
			throw new InvalidParameterException("'" + name + "' is invalid. checking your parameter.");
		}
		return value;
	}

	/**
	 * Sends off the caller's thread; the handler, when given, gets the HTTP status as what (-1 when
	 * the server could not be reached) and the answer's body as obj.
	 */
	private static void send(Context context, String serverUrl, String path, Map<String, String> params, final Handler handler)
			throws NullPointerException {
		require("context", context);
		if (serverUrl == null) {
			int id = context.getResources().getIdentifier(SERVER_URL_RESOURCE, "string", context.getPackageName());
			if (id == 0) {
				throw new NullPointerException("'" + SERVER_URL_RESOURCE + "' is not set.");
			}
			serverUrl = context.getString(id);
		}
		final String url = serverUrl + path;
		final StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}

		SENDER.execute(new Runnable() {
			public void run() {
				int status = -1;
				String answer;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					if (in != null) {
						byte[] chunk = new byte[4096];
						for (int n; (n = in.read(chunk)) != -1;) {
							buffer.write(chunk, 0, n);
						}
						in.close();
					}
					answer = buffer.toString("UTF-8");
					connection.disconnect();
				} catch (IOException e) {
					answer = String.valueOf(e);
				}
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(status, answer));
				}
			}
		});
	}
}
