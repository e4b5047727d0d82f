/*
 * Callback that receives the outcome of a fixed group list query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.FixedGroupList;

/**
 * Delivers resultCode with the fixed groups parsed into a FixedGroupList.
 */
public interface OnGetFixedGroupListCallback {
	void onReceive(int resultCode, FixedGroupList fixedGroupList);
}
