/*
 * Callback for the banner load; BannerImpl invokes it on the UI thread once its request ends.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.createBanner, after createBanner has returned.
 */
public interface CreateBannerListener {
	void onCreate(Result result);
}
