/*
 * Callback that receives the outcome of a query for one user's most recent play.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;

/**
 * Echoes the queried cn with resultCode and the most recent play as a GamePlayHistory.
 */
public interface OnGetRecentGamePlayHistoryCallback {
	void onReceive(int resultCode, String cn, GamePlayHistory gamePlayHistory);
}
