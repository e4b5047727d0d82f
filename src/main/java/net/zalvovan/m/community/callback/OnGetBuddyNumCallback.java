/*
 * Callback that receives the outcome of counting buddies.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of a buddy count query: resultCode and buddyNum.
 */
public interface OnGetBuddyNumCallback {
	void onReceive(int resultCode, int buddyNum);
}
