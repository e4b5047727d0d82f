/*
 * Callback that receives the outcome of unblocking a user.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of unblocking a user: resultCode and the isRemoved flag.
 */
public interface OnRemoveBlockBuddyCallback {
	void onReceive(int resultCode, boolean isRemoved);
}
