/*
 * Callback that receives the JSON result of a channel function call.
 */
package net.zalvovan.m.channel.callback;

import org.json.JSONObject;

/**
 * Receives the data of Channel.execute; null when the function gives none.
 */
public interface ExecuteCallback {
	void onCompleted(JSONObject data);
}
