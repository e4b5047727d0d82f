/*
 * Delivers the result together with the buddy list; check the result before reading the list.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.BuddyList;

/**
 * Receives the buddy list of MobilePlatform.getBuddyList; the list is null on failure.
 */
public interface BuddyListListener {
	void onReceiveBuddyList(Result result, BuddyList buddyList);
}
