/*
 * Plain mutable holder: the constructor sets url and method, and the other fields keep their
 * defaults.
 */
package net.zalvovan.m.community.impl.network;

/**
 * Target of one community request: URL, HTTP verb, body encoding and the timeouts in milliseconds
 * that NetworkConnector applies.
 */
public class NetworkEnvironment {
	public String url = null;
	public String method = null;
	public String encoding = "UTF-8";
	/**
	 * 30000 ms is 30 seconds; both timeouts default to it and can be changed on the object before
	 * use.
	 */
	public int soTimeout = 30000;
	public int connectionTimeout = 30000;

	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
	}
}
