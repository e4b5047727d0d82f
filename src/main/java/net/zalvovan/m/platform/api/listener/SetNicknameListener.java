/*
 * Callback for setting the nickname; its method is named onCreate, as CreateBannerListener's is.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.setNickname.
 */
public interface SetNicknameListener {
	void onCreate(Result result);
}
