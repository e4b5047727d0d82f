/*
 * Receives a result code and whether a group talk was removed.
 */
package net.zalvovan.m.community.callback;

public interface OnRemoveGroupTalkCallback {
	void onReceive(int resultCode, boolean isRemoved);
}
