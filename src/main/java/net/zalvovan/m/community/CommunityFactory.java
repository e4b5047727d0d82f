/*
 * Returns a fresh CommunityImpl on each call; callers must initialize it before use.
 */
package net.zalvovan.m.community;

import net.zalvovan.m.community.impl.CommunityImpl;

/**
 * Creates the {@link Community} implementation; the caller initializes it.
 */
public class CommunityFactory {

	/**
	 * @return a new, uninitialized Community
	 */
	public static Community createCommunity() {
		return new CommunityImpl();
	}
}
