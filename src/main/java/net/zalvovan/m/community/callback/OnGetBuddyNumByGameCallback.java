/*
 * Receives a result code and a BuddyGameList of per-game buddy counts.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyGameList;

public interface OnGetBuddyNumByGameCallback {
	void onReceive(int resultCode, BuddyGameList gameList);
}
