/* Stand-in for the GCM client library's GCMRegistrar: checks the device and the manifest, keeps the
 * registration id in the app's preferences, and delivers a registration as the GCM registration
 * intent to the app's own receiver. */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public final class GCMRegistrar {

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Throws UnsupportedOperationException on a system older than API level 8, which has no GCM.
	 */
	public static void checkDevice(Context context) {
		// Only the API level is checked; the library also throws IllegalStateException when the
		// Google Services Framework package is missing.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Throws IllegalStateException when the manifest lacks the package's C2D_MESSAGE permission or
	 * a receiver for the GCM registration and message intents.
	 */
	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			packageManager.getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		for (String action : new String[] { INTENT_FROM_GCM_REGISTRATION_CALLBACK, INTENT_FROM_GCM_MESSAGE }) {
			Intent intent = new Intent(action);
			intent.setPackage(packageName);
			if (packageManager.queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver allowed to receive " + action);
			}
		}
	}

	/**
	 * Returns the stored registration id, or "" when the app is not registered.
	 */
	public static String getRegistrationId(Context context) {
		// Unlike the library, the app version is not checked, so an id stored before an app update
		// is still returned.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Stores an id made from the sender ids and the package, then broadcasts it to the app as the
	 * GCM registration intent.
	 */
	public static void register(Context context, String... senderIds) {
		String packageName = context.getPackageName();
		// The id is built locally from the sender ids and package, where the library asks Google's
		// GCM service for one.
		String regId = "reg:" + TextUtils.join(",", senderIds) + ":" + packageName;
		setRegistrationId(context, regId);

		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setPackage(packageName);
		intent.addCategory(packageName);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(intent);
	}

	/**
	 * Stores the id; null removes it.
	 */
	static void setRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (regId == null) {
			editor.remove(PROPERTY_REG_ID);
		} else {
			editor.putString(PROPERTY_REG_ID, regId);
		}
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
