/*
 * Callback that receives the outcome of a query for deleted buddies.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyList;

/**
 * Delivers resultCode with the deleted buddies parsed into a BuddyList.
 */
public interface OnGetDeletionBuddyListCallback {
	void onReceive(int resultCode, BuddyList buddyList);
}
