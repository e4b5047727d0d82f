/*
 * Callback that receives the outcome of blocking a user.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of blocking a user: resultCode and the new blockSeq, -1 on failure.
 */
public interface OnAddBlockBuddyCallback {
	void onReceive(int resultCode, long blockSeq);
}
