/*
 * Callback that receives the outcome of a group invitation.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of a group invitation: resultCode and the isInvited flag.
 */
public interface OnInviteGroupCallback {
	void onReceive(int resultCode, boolean isInvited);
}
