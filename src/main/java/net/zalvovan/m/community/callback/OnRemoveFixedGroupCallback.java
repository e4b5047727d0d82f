/*
 * Callback that receives the outcome of removing a fixed group.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of removing a fixed group: resultCode and the isRemoved flag.
 */
public interface OnRemoveFixedGroupCallback {
	void onReceive(int resultCode, boolean isRemoved);
}
