/*
 * Lets an HttpConnector be built from a NetworkEnvironment, taking its URL, method and encoding
 * plus both timeouts, which are set after the superclass constructor; the other constructors pass
 * their arguments straight to the superclass.
 */
package net.zalvovan.m.community.impl.network;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.client.methods.HttpUriRequest;

public class NetworkConnector extends HttpConnector {

	protected HttpUriRequest request = null;	
	
	public NetworkConnector(String url) {
		super(url);
	}
	
	public NetworkConnector(String url, String method) {
		super(url, method);
	}

	public NetworkConnector(String url, String method, String encodingType) {
		super(url, method, encodingType);
	}

	public NetworkConnector(NetworkEnvironment environment) {
		super(environment.url, environment.method, environment.encoding);
		setSoTimeout(environment.soTimeout);
		setconnectionTimeout(environment.connectionTimeout);
	}
	
	
}
