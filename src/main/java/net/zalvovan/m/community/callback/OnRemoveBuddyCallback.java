/*
 * Callback that receives the outcome of removing a buddy.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of removing a buddy: resultCode and the isRemoved flag.
 */
public interface OnRemoveBuddyCallback {
	void onReceive(int resultCode, boolean isRemoved);
}
