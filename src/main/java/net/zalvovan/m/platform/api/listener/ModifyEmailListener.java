/*
 * Callback carrying the outcome of the email change.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.modifyEmail.
 */
public interface ModifyEmailListener {
	void onModified(Result result);
}
