/*
 * Receives a result code and a new-talk count as an int.
 */
package net.zalvovan.m.community.callback;

public interface OnGetNewTalkNumCallback {
	void onReceive(int resultCode, int newTalkNum);
}
