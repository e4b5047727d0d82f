/*
 * The only way to get a banner from outside this package, since BannerImpl and its constructor are
 * package-private; the factory builds it and starts its load in one step, so no caller ever holds
 * a banner whose load has not begun.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;

/**
 * Makes the platform banner.
 */
public class BannerFactory {

	/**
	 * Static-only class; the private constructor stops instances.
	 */
	private BannerFactory() {
	}

	/**
	 * Starts loading a banner for layout and returns it at once; the listener gets the outcome on
	 * the UI thread after this has returned.
	 */
	public static Banner createBanner(Activity activity, RelativeLayout layout, CreateBannerListener listener) {
		BannerImpl banner = new BannerImpl(activity, layout);
		banner.load(listener);
		return banner;
	}
}
