/*
 * Callback carrying the outcome of switching push notification on or off.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.enablePushNotification.
 */
public interface EnablePushNotificationListener {
	void onEnablePushNotification(Result result);
}
