package net.zalvovan.m.banner;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of Banner.create, on the UI thread.
 */
public interface BannerCreateListener {

	/**
	 * @param result success when the banner server accepted the game
	 */
	public void onCreate(Result result);
}
