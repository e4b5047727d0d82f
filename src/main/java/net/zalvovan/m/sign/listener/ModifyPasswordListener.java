/*
 * A one-method callback whose Result tells whether the password change succeeded.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Sign.modifyPassword.
 */
public interface ModifyPasswordListener {
	void onModified(Result result);
}
