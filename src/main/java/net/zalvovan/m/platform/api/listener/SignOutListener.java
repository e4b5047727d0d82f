/*
 * Callback carrying the outcome of signing out.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.signOut.
 */
public interface SignOutListener {
	void onSignOut(Result result);
}
