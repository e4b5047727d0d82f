/*
 * Posts a confirm body covering several transactions and turns every entry of the reply's results
 * array into a Result. setParameters stores the body, and send posts it on the pool. When the
 * reply parses, requestFinished hands resCode and the collected list to the callback on the pool
 * thread. Otherwise the callback gets -999 and a new empty list.
 */
package net.zalvovan.m.network.request;

import com.DalreTo.MainActivity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.NetworkCallback;
import net.zalvovan.m.network.NetworkEnvironment;
import net.zalvovan.m.network.NetworkThread;
import net.zalvovan.m.network.callback.OnMultiConfirmCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms several transactions in one request and reports the server's resCode and every result
 * through OnMultiConfirmCallback.
 */
public class MultiConfirmRequest extends GameServerRequest {
	private OnMultiConfirmCallback callback = null;
	/**
	 * Filled only by parseResult, in the order of the reply's array; the callback receives this
	 * same list object.
	 */
	private List<Result> results = new ArrayList<Result>();

	public MultiConfirmRequest(String url, OnMultiConfirmCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public void setParameters(String content) {
		this.content = content;
	}

	protected boolean parseResult(String data) {
		boolean ret = false;
		if (data != null) {
			try {
				JSONObject JSONbody = new JSONObject(data).getJSONObject("RavenBillingData");
				this.resCode = JSONbody.getInt("resCode");

				JSONArray JSONResults = JSONbody.getJSONArray("results");
				// An entry that lacks transactionId or result aborts the loop, leaving the earlier
				// entries in the list while the parse is reported as failed.
				for (int i = 0; i < JSONResults.length(); i++) {
					JSONObject JSONResult = JSONResults.getJSONObject(i);
					Result item = new Result(JSONResult.getString("transactionId"));
					item.result = JSONResult.getInt("result");
					this.results.add(item);
				}
				// An empty results array still counts as success, giving the callback an empty
				// list with the server's resCode.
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
				MainActivity.JAVALOG("MultiConfirm response : " + response);

				if (!parseResult(response)) {
					// On failure a new list is passed instead of the field, so entries parsed
					// before the error are not reported.
					callback.onMultiConfirm(-999, new ArrayList<Result>());
					return;
				}
				requestFinished();
			}
		};

		NetworkEnvironment environment = new NetworkEnvironment(this.url, "POST");
		NetworkThread networkThread = new NetworkThread(environment, strEncryptionKey, threadPool, networkCallback);
		MainActivity.JAVALOG("MultiConfirm request : " + this.content);
		networkThread.start(this.content);
		return true;
	}

	@Override
	protected void requestFinished() {
		this.callback.onMultiConfirm(this.resCode, this.results);
	}

}
