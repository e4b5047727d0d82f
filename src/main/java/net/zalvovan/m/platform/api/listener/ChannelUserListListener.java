/*
 * Delivers the lookup result and the users found for the given channel user keys; read the list
 * only on success.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelUserList;

/**
 * Receives the users of MobilePlatform.getChannelUserList; the list is null on failure.
 */
public interface ChannelUserListListener {
	void onReceiveChannelUserList(Result result, ChannelUserList channelUserList);
}
