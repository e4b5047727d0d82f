/* Stand-in for the push client's InvalidParameterException: a parameter is present but not usable
 * (an empty device key, for example). */
package com.ralnomex.zalvovan.push.exception;

public class InvalidParameterException extends Exception {

	public InvalidParameterException(String message) {
		super(message);
	}
}
