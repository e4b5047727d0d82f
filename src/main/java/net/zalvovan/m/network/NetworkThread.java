/*
 * Runs one billing server exchange per start call, as a task on the pool the caller provides. The
 * content is encrypted and posted to environment.url with environment.method, and the whole
 * response body is passed with the status to the callback. Failures at any step are caught, so the
 * callback runs once per task. It gets NETWORK_ERROR and a null body when no status was read. A
 * failure while reading the body leaves the real status with a null body.
 */
package net.zalvovan.m.network;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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
	/**
	 * Milliseconds, applied to connect and to read separately.
	 */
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
				HttpURLConnection connection = null;
				try {
					// Encryption runs before the connection opens, so a key of the wrong length
					// fails without any traffic.
					byte[] body = encrypt(content).getBytes("UTF-8");
					connection = (HttpURLConnection) new URL(environment.url).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setRequestMethod(environment.method);
					connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
					statusCode = connection.getResponseCode();
					// Statuses of 400 and above are read from the error stream, which may be null;
					// the loop then yields an empty string.
					InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read returns -1 at end of stream; the > 0 test also stops on a read of 0
					// bytes.
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					response = bytes.toString("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Called outside the try, on the pool thread, after the connection has been
				// closed.
				callback.onReceive(statusCode, response);
			}
		});
	}
	
	private String encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are used as they are, with no hashing; e.g. a 16-character ASCII
		// key gives AES-128, and any other byte length makes init throw, which start reports as
		// NETWORK_ERROR.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES"));
		// NO_WRAP keeps the Base64 text on one line, and that text is exactly the body sent.
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
