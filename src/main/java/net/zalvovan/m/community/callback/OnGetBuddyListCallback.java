/*
 * Callback that receives the outcome of a buddy list query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyList;

/**
 * Delivers resultCode with the buddies parsed into a BuddyList.
 */
public interface OnGetBuddyListCallback {
	void onReceive(int resultCode, BuddyList buddyList);
}
