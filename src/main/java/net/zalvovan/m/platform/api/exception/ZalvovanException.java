/*
 * Root of the platform's checked exceptions; one catch of it also covers the illegal-state and
 * null cases.
 */
package net.zalvovan.m.platform.api.exception;

/**
 * Checked failure of a platform call made in a wrong state or with wrong arguments.
 */
public class ZalvovanException extends Exception {

	private static final long serialVersionUID = 1L;

	public ZalvovanException(String message) {
		super(message);
	}
}
