/*
 * Delivers the result together with the signed-in user's record: the cn and the profile.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.User;

/**
 * Receives the signed-in user of MobilePlatform.getUser; null on failure.
 */
public interface UserListener {
	void onReceiveUser(Result result, User user);
}
