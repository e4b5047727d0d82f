/*
 * Runs one HTTP request per start call off the caller's thread and reports the outcome to a
 * DukeCallback as a status code plus a body string. The constructor wraps the NetworkEnvironment
 * in a NetworkConnector and adds a JSON Accept header. Headers and cookies should be added before
 * start, because the task reads the connector on another thread. Any exception thrown inside the
 * task is reported as code 69633 with a null body.
 */
package net.zalvovan.m.channel.facebook.impl.network;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Sends a request in the background and passes the status code and body to a DukeCallback.
 */

public class DukeThread {
	private static final String ACCEPT_TYPE = "application/json";
	
	private NetworkConnector connector = null;
	private DukeCallback callback = null;
	/**
	 * May be null, in which case start creates a new thread for the task.
	 */
	private ThreadPoolExecutor threadPool = null;
	private boolean isLogging= false;
	
	public DukeThread(NetworkEnvironment networkEnv, ThreadPoolExecutor threadPool, DukeCallback callback, boolean isLogging) {
		this.connector = new NetworkConnector(networkEnv);
		this.addHeader("Accept", ACCEPT_TYPE);
		this.threadPool = threadPool;
		this.callback = callback;
		this.isLogging = isLogging;
	}
	
	public void addHeader(String key, String value) {
		// A pair with a null key or value is dropped without notice.
		if( key != null && value != null ) {
			connector.addHeader(key, value);
		}
	}
	
	public void addCookie(String key, List<String> values) {
		// Each cookie gets "; " appended, so ["a=1","b=2"] becomes "a=1; b=2; ". An empty list
		// yields an empty header value.
		if( key != null && values != null ) {
			
            StringBuilder strValue = new StringBuilder();
			Iterator<String> iterator = values.iterator();
			
			while((iterator != null) && (iterator.hasNext())) {
               String strData = iterator.next();
               strData = strData.concat("; ");
               strValue.append(strData);
			}
            
            connector.addHeader(key, strValue.toString());
		}
	}
	
	/**
	 * Sends the request with no parameters.
	 */
	public void start() {
		this.start(null);
	}
	
	/**
	 * The task captures the params map itself rather than a copy.
	 */
	public void start(final Map<String, String> params) {
		Runnable task = new Runnable() {		
			@Override
			public void run() {
				try {
					// Blocks the worker thread until the response arrives.
					HttpResponse resp = connector.execute(params);
					
					HttpEntity entity = resp.getEntity();
					int nErrCode = resp.getStatusLine().getStatusCode();
					// The body is decoded as UTF-8 whatever charset the response declares; a response
					// without one (204) passes a null body with its status.
					String body = entity != null ? EntityUtils.toString(entity, "utf-8") : null;
					
					if( isLogging ) {
						System.out.println("------------- duke ---------------");
						System.out.println(connector.getUrl());
						System.out.println(body);
					}
					
					// Runs on the worker thread, not on the thread that called start.
					callback.onReceive(nErrCode, body);
				} catch (Exception e) {
					if( isLogging ) {
						e.printStackTrace();
					}
					
					// Failures from the connector and from reading the body both end here.
					callback.onReceive(69633, null);
				}
			}
		};
		// without a pool, run the request on its own thread
		if (threadPool != null) {
			threadPool.execute(task);
		} else {
			new Thread(task).start();
		}
	}
}
