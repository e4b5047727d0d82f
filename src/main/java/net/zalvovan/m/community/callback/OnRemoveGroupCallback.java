/*
 * Callback that receives the outcome of removing a group.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of removing a group: resultCode and the isRemoved flag.
 */
public interface OnRemoveGroupCallback {
	void onReceive(int resultCode, boolean isRemoved);
}
