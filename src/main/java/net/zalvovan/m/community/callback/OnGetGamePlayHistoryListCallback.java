/*
 * Callback that receives the outcome of a play history query for one user, keyed by cn.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;

/**
 * Echoes the queried cn with resultCode and the play history as a GamePlayHistoryList.
 */
public interface OnGetGamePlayHistoryListCallback {
	void onReceive(int resultCode, String cn, GamePlayHistoryList gamePlayHistoryList);
}
