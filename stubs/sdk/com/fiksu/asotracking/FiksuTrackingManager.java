/* Stand-in for the Fiksu tracking SDK's FiksuTrackingManager: records the app's launch in the log
 * once it is initialized. */
package com.fiksu.asotracking;

import android.app.Application;
import android.util.Log;

public final class FiksuTrackingManager {

	private static final String TAG = "FiksuTrackingManager";
	private static boolean initialized = false;

	private FiksuTrackingManager() {
	}

	/**
	 * Only the first call records the launch.
	 */
	public static synchronized void initialize(Application application) {
		if (initialized) {
			return;
		}
		initialized = true;
		Log.i(TAG, "initialized; launch recorded for " + application.getPackageName());
	}
}
