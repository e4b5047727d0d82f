/*
 * The shared shape of the billing requests. A subclass stores url and content, and send posts them
 * through NetworkThread. parseResult fills resCode and the results from the reply. After a
 * successful parse, requestFinished hands them to the subclass's callback.
 */
package net.zalvovan.m.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.data.Result;

/**
 * A request to the billing server: the body is posted to url, the response is parsed into
 * resCode and result, and requestFinished reports them to the request's callback.
 */
public abstract class GameServerRequest {
	protected String url = null;
	protected String content = null;
	protected Result result = null;
	/**
	 * The server's resCode; -999 until a response is parsed.
	 */
	protected int resCode = -999;

	/**
	 * Sends the request on the pool with the given encryption key.
	 * 
	 * @return false when nothing was sent
	 */
	public abstract boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool);

	/**
	 * @return true when the response was read
	 */
	protected abstract boolean parseResult(String data);

	protected abstract void requestFinished();
}
