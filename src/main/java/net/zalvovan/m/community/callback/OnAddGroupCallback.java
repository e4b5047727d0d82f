/*
 * Receives a result code and the sequence number of an added group.
 */
package net.zalvovan.m.community.callback;

public interface OnAddGroupCallback {
	void onReceive(int resultCode, long groupSeq);
}
