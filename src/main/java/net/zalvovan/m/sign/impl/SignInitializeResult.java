/*
 * Adds nothing to Result; the code and message go straight to its constructor, so it differs only
 * by type.
 */
package net.zalvovan.m.sign.impl;

import net.zalvovan.m.common.Result;

/**
 * Result of SignImpl.initialize when it is decided from the settings alone.
 */
public class SignInitializeResult extends Result {

	public SignInitializeResult(int response, String message) {
		super(response, message);
	}
}
