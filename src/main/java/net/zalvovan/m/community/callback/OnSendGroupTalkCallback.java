/*
 * Callback that receives the outcome of sending one talk to a group.
 */
package net.zalvovan.m.community.callback;

/**
 * Echoes the caller's clientTalkSeq with resultCode and the server's talkSeq, -1 on failure.
 */
public interface OnSendGroupTalkCallback {
	void onReceive(int resultCode, long clientTalkSeq, long talkSeq);
}
