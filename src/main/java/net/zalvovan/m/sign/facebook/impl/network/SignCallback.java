/*
 * Called exactly once per SignThread.start, off the main thread, so UI work must be posted back to
 * the main thread.
 */
package net.zalvovan.m.sign.facebook.impl.network;

/**
 * Receives the HTTP status and the body of one sign request, on the request thread. A request
 * that gets no reply gives -1 with a null body.
 */
public interface SignCallback {
	void onReceive(int httpStatus, String body);
}
