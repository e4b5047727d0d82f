/*
 * A single-method interface, so one anonymous class or lambda can handle each request's result.
 */
package net.zalvovan.m.community.impl.network;

/**
 * Receives the HTTP status and the body of one community request, on the request thread. A
 * transport failure gives 5377 with a null body.
 */
public interface DukeCallback {
	void onReceive(int httpStatus, String json);
}
