/*
 * PushImpl may call this before initialize returns, when saved settings suffice.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Push.initialize.
 */
public interface InitializeListener {
	void onInitialized(Result result);
}
