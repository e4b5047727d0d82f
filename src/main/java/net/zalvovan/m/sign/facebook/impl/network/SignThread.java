/*
 * Runs one HTTP request through HttpConnector on a new thread for each start call and reports it
 * through SignCallback. The environment supplies the URL, verb, encoding and timeouts, the header
 * map adds request headers, and start's map carries the parameters. Two starts on one instance run
 * independently, with no order between their callbacks.
 */
package net.zalvovan.m.sign.facebook.impl.network;

import java.util.Map;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Sends one sign request on a thread of its own and hands the reply's status and body to the
 * callback, whatever the status.
 */
public class SignThread {

	private final NetworkEnvironment environment;
	private final Map<String, String> header;
	private final SignCallback callback;

	/**
	 * @param header request headers; null sends none
	 */
	public SignThread(NetworkEnvironment environment, Map<String, String> header, SignCallback callback) {
		this.environment = environment;
		this.header = header;
		this.callback = callback;
	}

	/**
	 * @param body request parameters: the query of a GET or DELETE, the form of a POST or PUT
	 */
	public void start(final Map<String, String> body) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpConnector connector = new HttpConnector(environment.url, environment.method, environment.encoding);
				connector.setSoTimeout(environment.soTimeout);
				connector.setconnectionTimeout(environment.connectionTimeout);
				if (header != null) {
					for (Map.Entry<String, String> entry : header.entrySet()) {
						connector.addHeader(entry.getKey(), entry.getValue());
					}
				}
				int status;
				String reply;
				try {
					// Any exception, even one raised while reading the body after the status was
					// known, becomes -1 with a null body.
					HttpResponse response = connector.execute(body);
					status = response.getStatusLine().getStatusCode();
					// The reply is decoded as UTF-8 whatever the request encoding is.
					reply = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					status = -1;
					reply = null;
				}
				// Called for every outcome, including error statuses such as 404, which are passed
				// on as they are.
				callback.onReceive(status, reply);
			}
		}).start();
	}
}
