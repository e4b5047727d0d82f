/*
 * Receives a result code, a total no-read count, and per-group counts as a
 * TalkGroupNoReadCountList.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupNoReadCountList;

public interface OnGetTalkGroupNoReadCountListCallback {
	void onReceive(int resultCode, final int totalNoReadCount, final TalkGroupNoReadCountList noReadCountList);
}
