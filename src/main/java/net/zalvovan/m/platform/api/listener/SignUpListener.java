/*
 * Callback for sign-up; unlike SignInListener, it carries no channel data, only the cn and server
 * data.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Receives the result of MobilePlatform.signUp with the user's cn; server data is null on failure.
 */
public interface SignUpListener {
	void onSignUp(Result result, String cn, JSONObject serverData);
}
