/*
 * Gives the channel module its own Result type with the same code and message rules.
 */
package net.zalvovan.m.channel.facebook.impl.result;

import net.zalvovan.m.common.Result;

/**
 * Result of a channel call.
 */
public class ResultImpl extends Result {

	public ResultImpl(int response, String message) {
		super(response, message);
	}
}
