/*
 * Callback that receives the outcome of a query for a group's member profiles.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupProfileList;

/**
 * Delivers resultCode with the group's member profiles as a TalkGroupProfileList.
 */
public interface OnGetGroupProfileListCallback {
	void onReceive(int resultCode, TalkGroupProfileList groupProfileList);
}
