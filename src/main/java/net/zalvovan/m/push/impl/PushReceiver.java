/*
 * Bridges the push service's broadcasts to the app's own Push class. For each intent it builds a
 * fresh instance of that class and dispatches by action. For a new registration id, it first lets
 * the current PushImpl post the id to the push server and then tells the app.
 */
package net.zalvovan.m.push.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.zalvovan.m.platform.api.Push;

/**
 * Receives the push service's registration and message intents and hands them to the app's Push
 * named in the manifest meta-data "net.zalvovan.m.platform.api.push". A registration id is also
 * registered with the push server through the initialized push component. Without that
 * meta-data nothing is done.
 */
public class PushReceiver extends BroadcastReceiver {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String META_DATA_PUSH = "net.zalvovan.m.platform.api.push";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new app Push is built for every broadcast, so it keeps no state between intents, and
		// its class needs an accessible no-argument constructor.
		Push appPush = createAppPush(context);
		if (appPush == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			// Only one extra is acted on, checked in this order: registration_id, then
			// unregistered, then error.
			if (registrationId != null) {
				PushImpl push = PushImpl.current;
				// With no initialized PushImpl, the id reaches only the app and is not posted to
				// the push server.
				if (push != null) {
					push.onRegistered(context, registrationId);
				}
				appPush.onRegistered(context, registrationId);
			} else if (unregistered != null) {
				appPush.onUnregistered(context, unregistered);
			} else if (error != null) {
				appPush.onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			// The whole intent is passed on, so the app reads the message extras itself.
			appPush.onMessage(context, intent);
		}
	}

	/**
	 * @return a new instance of the app's Push, or null when the meta-data names none that can be
	 * made
	 */
	private static Push createAppPush(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo.metaData == null) {
				return null;
			}
			String className = applicationInfo.metaData.getString(META_DATA_PUSH);
			if (className == null) {
				return null;
			}
			// Any failure, such as a missing class, no accessible constructor, or a class that is
			// not a Push, is caught, logged and read as no app Push.
			return (Push) Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
