/*
 * Receives a result code and whether all groups were removed.
 */
package net.zalvovan.m.community.callback;

public interface OnRemoveAllGroupCallback {
	void onReceive(int resultCode, boolean isRemoved);
}
