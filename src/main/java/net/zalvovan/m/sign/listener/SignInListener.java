/*
 * A single callback shared by both sign-in paths, manual and automatic.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Sign.signIn and Sign.autoSignIn.
 */
public interface SignInListener {
	void onSignIn(Result result);
}
