/*
 * A one-method callback, so callers can pass an anonymous class for it.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Sign.initialize.
 */
public interface InitializeListener {
	void onInitialized(Result result);
}
