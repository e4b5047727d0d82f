/*
 * Callback that receives one group's count of new talks.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of a new-talk count query for one group: resultCode and newTalkNum.
 */
public interface OnGetGroupNewTalkNumCallback {
	void onReceive(int resultCode, int newTalkNum);
}
