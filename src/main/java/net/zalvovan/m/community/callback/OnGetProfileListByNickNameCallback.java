/*
 * Receives a result code and a ProfileList matched by nickname.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.ProfileList;

public interface OnGetProfileListByNickNameCallback {
	void onReceive(int resultCode, ProfileList profileList);
}
