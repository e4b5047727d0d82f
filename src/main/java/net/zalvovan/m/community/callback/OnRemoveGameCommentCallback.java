/*
 * Receives a result code, the comment's sequence number, and whether it was removed.
 */
package net.zalvovan.m.community.callback;

public interface OnRemoveGameCommentCallback {
	void onReceive(int resultCode, long commentSeq, boolean isRemoved);
}
