/*
 * Callback that receives the Result of setting up a channel.
 */
package net.zalvovan.m.channel.callback;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Channel.initialize.
 */
public interface InitializeCallback {
	void onInitialized(Result result);
}
