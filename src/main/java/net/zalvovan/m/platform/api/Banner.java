/*
 * Lifecycle of a banner: createBanner returns it, setType and setDefaultImage shape it, show puts
 * it in its layout and close takes it out again.
 */
package net.zalvovan.m.platform.api;

/**
 * A platform banner made by MobilePlatform.createBanner. Type and default image are set before
 * show; close removes it.
 */
public interface Banner {

	/**
	 * Where the banner goes, and its height for the screen orientation.
	 */
	enum Type {
		TOP_LANDSCAPE,
		TOP_PORTRAIT,
		BOTTOM_LANDSCAPE,
		BOTTOM_PORTRAIT
	}

	/**
	 * What the banner shows until its image has come, or when it has none.
	 */
	enum DefaultImage {
		BLACK,
		WHITE
	}

	void setType(Type type);

	void setDefaultImage(DefaultImage defaultImage);

	void show();

	void close();
}
