/*
 * Callback that receives the outcome of a group talk list query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkList;

/**
 * Echoes the requested limit with resultCode and the talks parsed into a TalkList.
 */
public interface OnGetGroupTalkListCallback {
	void onReceive(int resultCode, int limit, TalkList talkList);
}
