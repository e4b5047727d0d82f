/*
 * Sends one HTTP request built from a URL, a method and an encoding set at construction, plus
 * headers and timeouts that may be changed before execute. Each execute call builds a fresh client
 * with its own single-connection manager, sends the request, buffers the reply body and closes the
 * client. Nothing carries over between calls, so one connector can be executed again.
 */
package net.zalvovan.m.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * One HTTP request through Apache HttpClient. GET and DELETE carry the parameters in the query,
 * POST and PUT as a form body in the encoding given. Timeouts are in milliseconds.
 */
public class HttpConnector {

	private final String url;
	private final String method;
	private final String encodingType;
	/**
	 * Insertion-ordered, so headers are sent in the order they were first added.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Both timeouts default to 30000 ms and go into the RequestConfig of every execute call.
	 */
	private int soTimeout = 30000;
	private int connectionTimeout = 30000;

	public HttpConnector(String url) {
		this(url, "GET");
	}

	public HttpConnector(String url, String method) {
		this(url, method, "UTF-8");
	}

	public HttpConnector(String url, String method, String encodingType) {
		this.url = url;
		this.method = method;
		this.encodingType = encodingType;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A later header of the same name replaces the earlier one.
	 */
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public void setconnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * Sends the request and waits for the reply. The reply body is read in full before the
	 * connection is closed, so it stays readable afterwards.
	 * @param params request parameters; null or empty sends none
	 * @return the reply, whatever its status
	 * @throws IOException when the server cannot be reached or the request fails
	 */
	public HttpResponse execute(Map<String, String> params) throws IOException {
		// Parameters keep the iteration order of the map passed in.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}

		HttpRequestBase request;
		// The method is compared ignoring case. Any value other than POST, PUT or DELETE, null
		// included, is sent as GET.
		if ("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)) {
			HttpEntityEnclosingRequestBase bodyRequest = "POST".equalsIgnoreCase(method) ? new HttpPost(url) : new HttpPut(url);
			// Even an empty parameter list gives a form body, with the content type of a
			// URL-encoded form.
			bodyRequest.setEntity(new UrlEncodedFormEntity(pairs, encodingType));
			request = bodyRequest;
		} else {
			String target = url;
			if (!pairs.isEmpty()) {
				target = target + (target.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(pairs, encodingType);
			}
			request = "DELETE".equalsIgnoreCase(method) ? new HttpDelete(target) : new HttpGet(target);
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			// setHeader replaces any header of the same name already on the request.
			request.setHeader(header.getKey(), header.getValue());
		}
		request.setConfig(RequestConfig.custom().setSocketTimeout(soTimeout).setConnectTimeout(connectionTimeout).build());

		// Plain http only: Android's own org.apache.http.conn.ssl classes hide the ones this
		// HttpClient's TLS socket factory needs.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		try {
			// An error status does not throw. Only connection and protocol failures reach the
			// caller as IOException, after the finally block has closed the client.
			CloseableHttpResponse response = client.execute(request);
			if (response.getEntity() != null) {
				// Buffering reads the body into memory now; without it the stream would be gone
				// once the client closes below.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} finally {
			client.close();
		}
	}
}
