/*
 * Adds nothing to Result; the code and message go straight to its constructor.
 */
package net.zalvovan.m.sign.impl.result;

import net.zalvovan.m.common.Result;

/**
 * Result of a sign call.
 */
public class ResultImpl extends Result {

	public ResultImpl(int response, String message) {
		super(response, message);
	}
}
