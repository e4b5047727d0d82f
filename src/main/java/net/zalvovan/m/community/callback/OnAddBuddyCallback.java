/*
 * Callback that receives the outcome of adding a buddy.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of adding a buddy: resultCode and the new buddySeq, -1 on failure.
 */
public interface OnAddBuddyCallback {
	void onReceive(int resultCode, long buddySeq);
}
