/*
 * Callback carrying the withdraw outcome; test isSuccess on the Result.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.withdraw.
 */
public interface WithdrawListener {
	void onWithdraw(Result result);
}
