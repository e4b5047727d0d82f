/*
 * Delivers the result together with the current push notification setting.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives whether push notification is enabled; false on failure.
 */
public interface GetPushNotificationListener {
	void onGetPushNotification(Result result, boolean enable);
}
