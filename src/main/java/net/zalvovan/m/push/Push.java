/*
 * Declares the push contract that callers get from PushFactory: initialize with the settings and
 * game code, then register, update, read or unregister the device, and destroy at the end. Each
 * server call is made for the user named by the sign cookies.
 */
package net.zalvovan.m.push;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

/**
 * The platform push component: registers the device with the push server, reads and changes its
 * push settings there, and unregisters it. Pushed messages go to the app's
 * net.zalvovan.m.platform.api.Push named in the manifest meta-data.
 */
public abstract class Push {

	/**
	 * The push-api version that getVersion(Map) reports.
	 */
	public static final String VERSION = "1.0.0_r1";

	/**
	 * Puts the push-api version under "push-api"; a null map is returned as null.
	 */
	public static Map<String, String> getVersion(Map<String, String> result) {
		// The map is changed in place and returned, so the call can be chained into a version
		// report.
		if (result != null) {
			result.put("push-api", VERSION);
		}
		return result;
	}

	/**
	 * @return version of the implementation
	 */
	public abstract String getVersion();

	/**
	 * In PushImpl this must come first, because it sets the game code and the push server URL that
	 * every later call uses. The listener receives the outcome.
	 */
	public abstract void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean isLogging, InitializeListener listener);

	/**
	 * Registers the device for the user of cookie; a device without a push registration id is
	 * first registered with the push service under projectKey.
	 */
	public abstract void register(Context context, List<String> cookie, String projectKey);

	/**
	 * Changes the device's registration: the user of cookie (null for none) and, when not null,
	 * the allow flag (0 allows, 1 refuses) and the device token.
	 */
	public abstract void update(Context context, List<String> cookie, Integer pushAllowFlag, String deviceToken, UpdatePushListener listener);

	/**
	 * Has no listener, so its outcome is not reported; in PushImpl it does nothing when the device
	 * has no registration id.
	 */
	public abstract void unregister(Context context, List<String> cookie);

	/**
	 * Reads the device's registration from the push server, with its "PushAllowFlag".
	 */
	public abstract void getRegistedData(Context context, List<String> cookie, GetRegistedDataListener listener);

	/**
	 * In PushImpl this stops the receiver from reaching this instance and forgets the URL and the
	 * saved cookie.
	 */
	public abstract void destroy(Context context);
}
