/* Stand-in for the Facebook SDK 3.x LoggingBehavior: what the SDK writes to the log. */
package com.facebook;

public enum LoggingBehavior {
	/** Session state changes are logged with the access token. */
	INCLUDE_ACCESS_TOKENS
}
