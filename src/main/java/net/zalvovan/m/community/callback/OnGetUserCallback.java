/*
 * Callback that receives the outcome of a user query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.User;

/**
 * Delivers resultCode with the requested user, null on failure.
 */
public interface OnGetUserCallback {
	void onReceive(int resultCode, User user);
}
