/*
 * Receives a result code and whether a game comment was added.
 */
package net.zalvovan.m.community.callback;

public interface OnAddGameCommentCallback {
	void onReceive(int resultCode, boolean isAdded);
}
