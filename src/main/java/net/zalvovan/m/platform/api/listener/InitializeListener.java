/*
 * Callback carrying the outcome of platform initialization.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.initialize.
 */
public interface InitializeListener {
	void onInitialized(Result result);
}
