/*
 * A one-method callback whose Result tells whether the new account was made.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Sign.signUp.
 */
public interface SignUpListener {
	void onSignUp(Result result);
}
