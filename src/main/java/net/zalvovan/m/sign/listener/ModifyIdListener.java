/*
 * A one-method callback whose Result tells whether the id change succeeded.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Sign.modifyId.
 */
public interface ModifyIdListener {
	void onModified(Result result);
}
