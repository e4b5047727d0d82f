/*
 * A one-method callback whose Result tells whether the phone number change succeeded.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Sign.modifyPhoneNumber.
 */
public interface ModifyPhoneNumberListener {
	void onModified(Result result);
}
