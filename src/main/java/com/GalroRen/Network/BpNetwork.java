/*
 * Send puts a task on the one-thread m_Worker. The task runs Post, which opens a new connection
 * for each packet, and then queues the engine callback through ViewGLSurface's queueEvent, so
 * native code only hears the answer on the GL thread. Because one thread serves every call, a
 * packet that waits out its timeouts holds back every later packet.
 */
package com.GalroRen.Network;

import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the engine's packets to the game server, whose address is the GameServerURL string
 * resource, as the body of an HTTP POST, one at a time and in order on a worker thread. The body
 * of the answer goes back to the engine on the GL thread through nativeBpNetworkCallBack: result
 * 0 with the bytes, or result 1 with no bytes when the server cannot be reached or does not
 * answer 200.
 */
public class BpNetwork
{
	/**
	 * Connect and read timeouts in milliseconds, so an unreachable server fails a packet after
	 * about 10 s of trying to connect.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Created on the first GetInstance call; the server URL is read once at that moment and not
	 * again.
	 */
	private static BpNetwork m_Instance = null;

	private String m_ServerURL;
	/**
	 * A single thread, so the queued tasks run strictly one after another in the order Send queued
	 * them.
	 */
	private ExecutorService m_Worker = Executors.newSingleThreadExecutor();

	public static BpNetwork GetInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new BpNetwork();
		}
		return m_Instance;
	}

	BpNetwork()
	{
		m_ServerURL = MainActivity.GetResString("GameServerURL", "string");
	}

	// Sends the first Size bytes of Data.
	public void Send(final byte[] Data, final int Size)
	{
		m_Worker.execute(new Runnable() {
			public void run() {
				byte[] answer = null;
				try {
					answer = Post(Data, Size);
				} catch (IOException e) {
					Log.e("BpNetwork", "Send() failed : " + e);
				}

				// A non-200 answer (null from Post) and an IOException both end here as result 1
				// with an empty array, so the native side never receives null.
				final int result = (answer != null) ? 0 : 1;
				final byte[] received = (answer != null) ? answer : new byte[0];
				// The callback runs on the GL thread after whatever work is already queued there.
				ViewGLSurface.GetInstance().queueEvent(new Runnable() {
					public void run() {
						Natives.nativeBpNetworkCallBack(result, received);
					}
				});
			}
		});
	}

	// Returns the body of the answer, or null when the server does not answer 200.
	private byte[] Post(byte[] Data, int Size) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(m_ServerURL).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length mode sends exactly Size bytes with a matching Content-Length instead of
			// buffering the body, so Size must not exceed Data.length. For Size 100,
			// Content-Length is 100 and bytes 0 to 99 are sent.
			conn.setFixedLengthStreamingMode(Size);

			OutputStream out = conn.getOutputStream();
			out.write(Data, 0, Size);
			out.close();

			// Any status other than 200 gives null, which Send turns into result 1.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Log.e("BpNetwork", "server answered " + conn.getResponseCode());
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// The length of the answer is not known ahead, so it is read in 4 KB pieces until the
			// end of the stream.
			while ((read = in.read(buffer)) != -1)
			{
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toByteArray();
		} finally {
			// Runs on every exit, including the null return and thrown exceptions, so the
			// connection is always released.
			conn.disconnect();
		}
	}
}
