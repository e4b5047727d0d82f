/*
 * Shared by every sign-in form, persisted or by channel code; it carries the cn together with both
 * the server and the channel JSON.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Receives the result of a sign-in with the user's cn; server and channel data are null on failure.
 */
public interface SignInListener {
	void onSignIn(Result result, String cn, JSONObject serverData, JSONObject channelData);
}
