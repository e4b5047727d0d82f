/*
 * In PushImpl, registedData is the parsed reply body and is non-null only when result succeeded.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

import org.json.JSONObject;

/**
 * Receives the device's registration of Push.getRegistedData, on the request thread; null on
 * failure.
 */
public interface GetRegistedDataListener {
	void onReceived(Result result, JSONObject registedData);
}
