/*
 * Callback that receives the outcome of a blocked-user list query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BlockBuddyList;

/**
 * Delivers resultCode with the blocked users parsed into a BlockBuddyList.
 */
public interface OnGetBlockBuddyListCallback {
	void onReceive(int resultCode, BlockBuddyList blockBuddyList);
}
