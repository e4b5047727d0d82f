/*
 * Callback for a function run by code; it gets raw JSON data with no Result.
 */
package net.zalvovan.m.platform.api.listener;

import org.json.JSONObject;

/**
 * Receives the data of MobilePlatform.execute; null when the channel gives none.
 */
public interface ExecuteListener {
	void onCompleted(JSONObject data);
}
