/*
 * Posts a registration body for one item and reads the reply's resCode and transactionId.
 * setParameters stores the body and the item id, which is echoed back unchanged in the callback.
 * The raw response is kept, so the callback always gets it, parsed or not. On a parse failure the
 * transaction id is null and the code is -999.
 */
package net.zalvovan.m.network.request;

import com.DalreTo.MainActivity.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.NetworkCallback;
import net.zalvovan.m.network.NetworkEnvironment;
import net.zalvovan.m.network.NetworkThread;
import net.zalvovan.m.network.callback.OnRegistCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an item purchase with the billing server and reports the server's resCode and new
 * transaction id through OnRegistCallback, with the whole response for store specific data.
 */
public class RegistRequest extends GameServerRequest {
	private OnRegistCallback callback = null;
	private String itemId = null;
	private String transactionId = null;
	/**
	 * Set on the pool thread before parsing, so requestFinished and the failure path both pass the
	 * same text.
	 */
	private String response = null;

	public RegistRequest(String url, OnRegistCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public void setParameters(String content, String itemId) {
		this.content = content;
		this.itemId = itemId;
	}

	protected boolean parseResult(String data) {
		boolean ret = false;
		if (data != null) {
			try {
				JSONObject JSONbody = new JSONObject(data).getJSONObject("RavenBillingData");
				this.resCode = JSONbody.getInt("resCode");
				// A failed registration may come without a transaction id.
				this.transactionId = JSONbody.optString("transactionId", null);
				ret = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool) {
		if (callback == null) {
			return false;
		}
		NetworkCallback networkCallback = new NetworkCallback() {

			@Override
			public void onReceive(int statusCode, String response) {
				MainActivity.JAVALOG("Regist response : " + response);
				// The qualified RegistRequest.this is needed because the parameter shadows the
				// field.
				RegistRequest.this.response = response;

				if (!parseResult(response)) {
					// Unlike the consume and confirm requests, the raw response is passed even on
					// failure; it is null when the network failed.
					callback.onRegist(-999, null, itemId, response);
					return;
				}
				requestFinished();
			}
		};

		NetworkEnvironment environment = new NetworkEnvironment(this.url, "POST");
		NetworkThread networkThread = new NetworkThread(environment, strEncryptionKey, threadPool, networkCallback);
		MainActivity.JAVALOG("Regist request : " + this.content);
		networkThread.start(this.content);
		return true;
	}

	@Override
	protected void requestFinished() {
		this.callback.onRegist(this.resCode, this.transactionId, this.itemId, this.response);
	}

}
