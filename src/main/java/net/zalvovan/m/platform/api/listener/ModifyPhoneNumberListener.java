/*
 * One-method callback carrying the outcome of the phone number change.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.modifyPhoneNumber.
 */
public interface ModifyPhoneNumberListener {
	void onModified(Result result);
}
