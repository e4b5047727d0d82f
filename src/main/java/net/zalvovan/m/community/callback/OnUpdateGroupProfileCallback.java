/*
 * Receives a result code and whether a group profile was updated.
 */
package net.zalvovan.m.community.callback;

public interface OnUpdateGroupProfileCallback {
	void onReceive(int resultCode, boolean isUpdated);
}
