/*
 * Receives a result code and a ProfileList found from mobile numbers.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.ProfileList;

public interface OnGetProfileListByMobileNumbersCallback {
	void onReceive(int resultCode, ProfileList profileList);
}
