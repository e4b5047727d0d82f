/*
 * Callback that receives the outcome of a profile query.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.Profile;

/**
 * Delivers resultCode with the requested profile, null on failure.
 */
public interface OnGetProfileCallback {
	void onReceive(int resultCode, Profile profile);
}
