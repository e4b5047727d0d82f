/*
 * Receives a result code and one new-talk count for all groups.
 */
package net.zalvovan.m.community.callback;

public interface OnGetAllGroupNewTalkNumCallback {
	void onReceive(int resultCode, int newTalkNum);
}
