/*
 * Callback that receives the outcome of a joined group list query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.GroupList;

/**
 * Delivers resultCode with the joined groups parsed into a GroupList.
 */
public interface OnGetGroupListCallback {
	void onReceive(int resultCode, GroupList groupList);
}
