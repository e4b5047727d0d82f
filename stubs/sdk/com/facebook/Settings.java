/* Stand-in for the Facebook SDK 3.x Settings: logging behaviours, and the app-install ping, which the
 * stand-in records once per app id in the app's preferences instead of sending. */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class Settings {

	private static final String TAG = "FacebookSettings";
	private static final String PREFERENCES = "com.facebook.sdk.install";
	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	private Settings() {
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		synchronized (loggingBehaviors) {
			loggingBehaviors.add(behavior);
		}
	}

	static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
		synchronized (loggingBehaviors) {
			return loggingBehaviors.contains(behavior);
		}
	}

	/**
	 * Publishes the install of the app with that id once; later calls find it recorded.
	 */
	public static void publishInstallAsync(Context context, String applicationId) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String key = "published_" + applicationId;
		if (preferences.contains(key)) {
			Log.i(TAG, "install of app " + applicationId + " already published");
			return;
		}
		preferences.edit().putLong(key, System.currentTimeMillis()).commit();
		Log.i(TAG, "install of app " + applicationId + " published");
	}
}
