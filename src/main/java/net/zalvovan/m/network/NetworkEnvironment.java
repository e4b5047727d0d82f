/*
 * A plain holder read by NetworkThread, which opens url and uses method as the request method;
 * both fields are public and can be changed.
 */
package net.zalvovan.m.network;

/**
 * Where and how a billing server request is sent.
 */
public class NetworkEnvironment {
	public String url = null;
	public String method = null;
	
	/**
	 * @param url request url given by the engine
	 * @param method HTTP method, e.g. "POST"
	 */
	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
	}
}
