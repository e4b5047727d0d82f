/*
 * Runs one HTTP request on a shared thread pool and hands the status code and body to a
 * DukeCallback. Headers and cookies go into the owned NetworkConnector and must be in place before
 * the pool runs the task. The callback runs on the pool thread, not on the caller's thread.
 */
package net.zalvovan.m.community.impl.network;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.community.Error;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class DukeThread {
	private static final String ACCEPT_TYPE = "application/json";

	private NetworkConnector connector = null;
	private DukeCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	private boolean isLogging = false;

	public DukeThread(NetworkEnvironment environment, ThreadPoolExecutor threadPool, DukeCallback callback, boolean isLogging) {
		// The connector has to exist before addHeader, which writes into it; every request gets an
		// Accept header for JSON.
		this.connector = new NetworkConnector(environment);
		addHeader("Accept", ACCEPT_TYPE);
		this.threadPool = threadPool;
		this.callback = callback;
		this.isLogging = isLogging;
	}

	public void addHeader(String key, String value) {
		if(key == null || value == null) {
			return;
		}
		connector.addHeader(key, value);
	}

	public void addCookie(String key, List<String> value) {
		if(key == null || value == null) {
			return;
		}
		StringBuilder cookieStr = new StringBuilder();
		for(String cookie : value) {
			// Each value is followed by "; ", so ["a=1", "b=2"] becomes the single header value
			// "a=1; b=2; ".
			cookieStr.append(cookie.concat("; ") );
		}
		connector.addHeader(key, cookieStr.toString());
	}


	public void start() {
		start(null);
	}

	public void start(final Map<String, String> params) {
		threadPool.execute( new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = connector.execute(params);
					HttpEntity entity = response.getEntity();
					// The first onReceive argument is the HTTP status on success and
					// Error.MP_ERROR_HTTP_ERROR on failure, so callbacks read both from the same
					// slot.
					int errorCode = response.getStatusLine().getStatusCode();
					// The body is decoded as UTF-8 when the response declares no charset; a response
					// without one (204) passes a null body with its status.
					String responseData = entity != null ? EntityUtils.toString(entity, "utf-8") : null;
					if(isLogging) {
						System.out.println("------------- duke ---------------");
						System.out.println(connector.getUrl());
						System.out.println(responseData);
					}
					callback.onReceive(errorCode, responseData);
				} catch (ClientProtocolException e) {
					// ClientProtocolException is a subclass of IOException, so it must be caught
					// first; both branches report the same error code with a null body.
					if(isLogging)
						e.printStackTrace();
					// network failure code
					callback.onReceive(Error.MP_ERROR_HTTP_ERROR, null);
				} catch (IOException e) {
					if(isLogging)
						e.printStackTrace();
					callback.onReceive(Error.MP_ERROR_HTTP_ERROR, null);
				}
			}
		});
	}
}
