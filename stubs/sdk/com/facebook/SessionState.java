/* Stand-in for the Facebook SDK 3.x SessionState: the states a Session goes through. */
package com.facebook;

public enum SessionState {
	/** Made, no token. */
	CREATED,
	/** Made with a token from the cache; not yet opened. */
	CREATED_TOKEN_LOADED,
	/** The login screen is open. */
	OPENING,
	OPENED,
	/** Open, and permissions were added. */
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
