/*
 * Thrown when a call comes at the wrong time; it extends ZalvovanException, so a catch for that
 * type also catches this one.
 */
package net.zalvovan.m.platform.api.exception;

/**
 * The platform is not in the state the call needs, for example not initialized or not signed in.
 */
public class ZalvovanIllegalStateException extends ZalvovanException {

	private static final long serialVersionUID = 1L;

	public ZalvovanIllegalStateException(String message) {
		super(message);
	}
}
