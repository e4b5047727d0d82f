/*
 * PushImpl reports 86017 here, without any request, when the token is empty.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Push.update, on the request thread.
 */
public interface UpdatePushListener {
	void onUpdated(Result result);
}
