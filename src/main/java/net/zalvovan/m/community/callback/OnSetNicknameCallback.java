/*
 * Callback that receives the outcome of the nickname screen.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of the nickname screen: the activity's result code.
 */
public interface OnSetNicknameCallback {
	void onReceive(int resultCode);
}
