/*
 * Callback that receives the outcome of a query for the games buddies have played.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;

/**
 * Delivers resultCode with the buddies' played games parsed into a BuddyPlayedGameList.
 */
public interface OnGetBuddyPlayedGameCallback {
	void onReceive(int resultCode, BuddyPlayedGameList buddyPlayedGameList);
}
