package net.zalvovan.m.network;

/**
 * Receives the HTTP status and body of one billing server request. Called on the pool thread.
 */
public interface NetworkCallback {
	/**
	 * @param statusCode HTTP status, or NetworkThread.NETWORK_ERROR when nothing was received
	 * @param response body of the response, null when nothing was received
	 */
	public void onReceive(int statusCode, String response);
}
