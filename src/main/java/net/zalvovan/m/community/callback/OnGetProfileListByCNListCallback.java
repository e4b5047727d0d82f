/*
 * Receives a result code and a ProfileList looked up by CN list.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.ProfileList;

public interface OnGetProfileListByCNListCallback {
	void onReceive(int resultCode, ProfileList profileList);
}
