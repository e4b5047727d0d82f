/*
 * Callback that receives the outcome of a profile update.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of a profile update: resultCode, isUpdated and the server's additional information on a rejected value.
 */
public interface OnUpdateProfileCallback {
	void onReceive(int resultCode, boolean isUpdated, String additionalInformation);
}
