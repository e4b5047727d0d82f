/*
 * A one-method callback whose Result tells whether signing out succeeded.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Sign.signOut.
 */
public interface SignOutListener {
	void onSignOut(Result result);
}
