/*
 * One-method callback carrying the outcome of the password change.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.modifyPassword.
 */
public interface ModifyPasswordListener {
	void onModified(Result result);
}
