/* Stand-in for the push client's NullPointerException: a required parameter is missing. It is a
 * checked exception of its own, not a java.lang.NullPointerException. */
package com.ralnomex.zalvovan.push.exception;

public class NullPointerException extends Exception {

	public NullPointerException(String message) {
		super(message);
	}
}
