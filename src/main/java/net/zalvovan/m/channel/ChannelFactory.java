/*
 * Maps a channel name to a new Channel plugin; only the Facebook channel has one.
 */
package net.zalvovan.m.channel;

/**
 * Makes the Channel plugin of a channel type.
 */
public class ChannelFactory {

	private ChannelFactory() {
	}

	/**
	 * @param channelType channel name, such as Channel.FACEBOOK
	 * @return a new Channel, or null for a type with no plugin
	 */
	public static Channel createChannel(String channelType) {
		// The constant is the receiver, so a null channelType yields null instead of throwing.
		if (Channel.FACEBOOK.equals(channelType)) {
			return new net.zalvovan.m.channel.facebook.impl.ChannelImpl();
		}
		return null;
	}
}
