/*
 * Receives a result code and a BuddyList for the reverse-buddy query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyList;

public interface OnGetReverseBuddyListCallback {
	void onReceive(int resultCode, BuddyList buddyList);
}
