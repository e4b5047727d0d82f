/*
 * Callbacks for push events: onMessage for a delivered message, onRegistered and onUnregistered
 * with a registration id, onError with an error id. A fresh instance serves each event, so fields
 * never carry over between calls.
 */
package net.zalvovan.m.platform.api;

import android.content.Context;
import android.content.Intent;

/**
 * The app's push callback. The app names its implementation in the manifest meta-data
 * "net.zalvovan.m.platform.api.push"; the platform creates it with its public no-argument
 * constructor for each push event.
 */
public interface Push {

	/**
	 * A pushed message arrived; its fields are the intent's extras.
	 */
	void onMessage(Context context, Intent intent);

	void onRegistered(Context context, String regId);

	void onError(Context context, String errorId);

	void onUnregistered(Context context, String regId);
}
