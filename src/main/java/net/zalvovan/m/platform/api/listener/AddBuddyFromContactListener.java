/*
 * One-method callback carrying the outcome of adding a buddy from contacts.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.addBuddyFromContact.
 */
public interface AddBuddyFromContactListener {
	void onReceive(Result result);
}
