/*
 * Callback carrying the outcome of sending a talk to a cn.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the result of MobilePlatform.sendTalk.
 */
public interface SendTalkListener {
	void onSendTalk(Result result);
}
