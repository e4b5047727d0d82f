/*
 * Posts an already built consume body through NetworkThread and turns the RavenBillingData reply
 * into one Result. The caller must call setParameters before send, since send posts content and
 * the reply handler fills the result created there. On the pool thread, onReceive parses the
 * reply. It then calls the callback either with -999 or, through requestFinished, with the
 * server's resCode.
 */
package net.zalvovan.m.network.request;

import com.DalreTo.MainActivity.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.NetworkCallback;
import net.zalvovan.m.network.NetworkEnvironment;
import net.zalvovan.m.network.NetworkThread;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the billing server that verified items were consumed and reports the server's resCode and
 * first result back through OnConsumeCallback.
 */
public class ConsumeRequest extends GameServerRequest {
	private OnConsumeCallback callback = null;

	public ConsumeRequest(String url, OnConsumeCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	/**
	 * Call before send: result is created here with no transaction id until a response sets one.
	 */
	public void setParameters(String content) {
		this.result = new Result(null);
		this.content = content;
	}

	/**
	 * Needs RavenBillingData with an integer resCode and a non-empty results array; any missing
	 * piece fails the whole parse, though fields set before the failure stay set.
	 */
	protected boolean parseResult(String data) {
		boolean ret = false;
		if (data != null) {
			try {
				JSONObject JSONbody = new JSONObject(data).getJSONObject("RavenBillingData");
				this.resCode = JSONbody.getInt("resCode");

				// Only the first entry of "results" is read.
				JSONObject JSONResult = JSONbody.getJSONArray("results").getJSONObject(0);
				this.result.result = JSONResult.getInt("result");
				this.result.transactionId = JSONResult.getString("transactionId");
				ret = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool) {
		// Without a callback nothing is sent and false is returned.
		if (callback == null) {
			return false;
		}
		NetworkCallback networkCallback = new NetworkCallback() {

			@Override
			public void onReceive(int statusCode, String response) {
				MainActivity.JAVALOG("Consume response : " + response);

				// A null body from a network error also fails the parse; the status code is never
				// checked, so a non-200 reply carrying valid JSON still goes through
				// requestFinished.
				if (!parseResult(response)) {
					// result is passed even on failure and may already hold values parsed before
					// the error.
					callback.onConsume(-999, result);
					return;
				}
				requestFinished();
			}
		};

		NetworkEnvironment environment = new NetworkEnvironment(this.url, "POST");
		NetworkThread networkThread = new NetworkThread(environment, strEncryptionKey, threadPool, networkCallback);
		MainActivity.JAVALOG("Consume request : " + this.content);
		networkThread.start(this.content);
		return true;
	}

	@Override
	protected void requestFinished() {
		this.callback.onConsume(this.resCode, this.result);
	}

}
