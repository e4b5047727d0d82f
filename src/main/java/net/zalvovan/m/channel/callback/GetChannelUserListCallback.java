/*
 * Callback that receives the outcome of a channel user lookup together with the parsed
 * ChannelUserList.
 */
package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Result;

/**
 * Receives the users of Channel.getChannelUsers; the list is null on failure.
 */
public interface GetChannelUserListCallback {
	void onReceive(Result result, ChannelUserList channelUserList);
}
