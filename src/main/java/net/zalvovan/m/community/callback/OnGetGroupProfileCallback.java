/*
 * Receives a result code and the TalkGroupProfile for a group.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupProfile;

public interface OnGetGroupProfileCallback {
	void onReceive(int resultCode, TalkGroupProfile groupProfile);
}
