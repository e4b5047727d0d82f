/*
 * Builds an HttpConnector from a NetworkEnvironment, so one environment object configures the
 * whole request.
 */
package net.zalvovan.m.channel.facebook.impl.network;

import net.zalvovan.m.common.HttpConnector;

public class NetworkConnector extends HttpConnector {

	/**
	 * Takes URL, method and encoding from the environment, then applies its socket and connection
	 * timeouts.
	 */
	public NetworkConnector(NetworkEnvironment environment) {
		// The environment is read once here; changing its fields afterwards does not affect this
		// connector.
		super(environment.url, environment.method, environment.encoding);
		setSoTimeout(environment.soTimeout);
		setconnectionTimeout(environment.connectionTimeout);
	}
}
