/*
 * Immutable outcome of a platform module call; isSuccess checks only whether the code is 0.
 */
package net.zalvovan.m.common;

/**
 * Outcome of one platform module call: a response code, 0 on success, and a message.
 */
public class Result {

	private final int response;
	private final String message;

	public Result(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Only response 0 counts as success.
	 */
	public boolean isSuccess() {
		return response == 0;
	}
}
