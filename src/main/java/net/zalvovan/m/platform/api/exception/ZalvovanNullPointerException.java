/*
 * Checked, unlike java.lang.NullPointerException, so callers must catch or declare it.
 */
package net.zalvovan.m.platform.api.exception;

/**
 * A required argument or component is null.
 */
public class ZalvovanNullPointerException extends ZalvovanException {

	private static final long serialVersionUID = 1L;

	public ZalvovanNullPointerException(String message) {
		super(message);
	}
}
