/*
 * Callback that receives the outcome of a game catalogue query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GameMasterList;

/**
 * Delivers resultCode with the game catalogue parsed into a GameMasterList.
 */
public interface OnGetGameMasterListCallback {
	void onReceive(int resultCode, GameMasterList gameMasterList);
}
