/*
 * A plain holder read by SignThread when the request runs; callers may change its public fields
 * before starting.
 */
package net.zalvovan.m.sign.impl.network;

/**
 * Target of one sign request: URL, HTTP verb, body encoding and the timeouts in milliseconds.
 */
public class NetworkEnvironment {
	public String url = null;
	public String method = null;
	public String encoding = "UTF-8";
	/**
	 * 30000 ms, that is 30 seconds, for both the read and the connect timeout.
	 */
	public int soTimeout = 30000;
	public int connectionTimeout = 30000;

	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
	}
}
