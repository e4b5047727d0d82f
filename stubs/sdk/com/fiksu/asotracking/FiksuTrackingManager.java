/* Stand-in for the Fiksu tracking SDK's FiksuTrackingManager: records the app's launch in the log
 * each time it is initialized. */
package com.fiksu.asotracking;

import android.app.Application;
import android.util.Log;

public final class FiksuTrackingManager {

	private static final String TAG = "FiksuTrackingManager";

	private FiksuTrackingManager() {
	}

	public static void initialize(Application application) {
		Log.i(TAG, "initialized; launch recorded for " + application.getPackageName());
	}
}
