/* Stand-in for the Flurry analytics SDK's FlurryAgent: records each session's start and end in the
 * log, with the number of sessions open. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static int openSessions = 0;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
		Log.i(TAG, "session started for " + apiKey + " in " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
		Log.i(TAG, "session ended in " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
	}
}
