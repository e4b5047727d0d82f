/*
 * Callback for the raw outcome of one channel HTTP request.
 */
package net.zalvovan.m.channel.facebook.impl.network;

/**
 * Receives the HTTP status and the body of one channel request, on the request thread. A request
 * that fails gives 69633 with a null body.
 */
public interface DukeCallback {
	void onReceive(int nErrCode, String json);
}
