/*
 * Callback that receives the outcome of signing in to the community.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of access: resultCode with the signed-in cn and nickname, both null on failure.
 */
public interface OnAccessCallback {
	void onReceive(int resultCode, String cn, String nickname);
}
