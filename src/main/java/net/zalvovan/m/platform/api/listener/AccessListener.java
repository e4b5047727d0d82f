/*
 * Single callback for the outcome of an access request.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.access.
 */
public interface AccessListener {
	void onAccess(Result result);
}
