package net.zalvovan.m.network;

import android.util.Base64;

import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request body to the billing server on the shared pool. The body is encrypted with
 * AES/ECB/PKCS5Padding under the encryption key (its UTF-8 bytes, so 16, 24 or 32 characters) and
 * sent Base64 encoded; the response is read as plain text.
 */
public class NetworkThread {
	/**
	 * Reported as the status when the request could not be encrypted or sent.
	 */
	public static final int NETWORK_ERROR = -1;
	private static final int TIMEOUT = 10000;
	
	private NetworkEnvironment environment = null;
	private String encryptionKey = null;
	private ThreadPoolExecutor threadPool = null;
	private NetworkCallback callback = null;
	
	public NetworkThread(NetworkEnvironment environment, String encryptionKey, ThreadPoolExecutor threadPool, NetworkCallback callback) {
		this.environment = environment;
		this.encryptionKey = encryptionKey;
		this.threadPool = threadPool;
		this.callback = callback;
	}
	
	/**
	 * Queues the request; the callback runs on the pool thread.
	 */
	public void start(final String content) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				int statusCode = NETWORK_ERROR;
				String response = null;
				CloseableHttpClient client = HttpClients.createDefault();
				try {
					RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
					HttpUriRequest request = RequestBuilder.create(environment.method)
							.setUri(environment.url)
							.setConfig(config)
							.setEntity(new StringEntity(encrypt(content), ContentType.TEXT_PLAIN))
							.build();
					HttpResponse httpResponse = client.execute(request);
					statusCode = httpResponse.getStatusLine().getStatusCode();
					response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						client.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				callback.onReceive(statusCode, response);
			}
		});
	}
	
	private String encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES"));
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
