/*
 * Sends a purchase-confirmation POST and turns the JSON reply into a status code and Result for an
 * OnConfirmCallback. setParameters must run before send, since it fills the request body and the
 * Result that parsing writes into. The reply's billing block supplies resCode and the first result
 * entry, and its GameData block is handed to one of two native setters chosen by verifyType.
 */
package net.zalvovan.m.network.request;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanS;
import com.GalroRen.JNI.Natives;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.NetworkCallback;
import net.zalvovan.m.network.NetworkEnvironment;
import net.zalvovan.m.network.NetworkThread;
import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmRequest extends GameServerRequest {
	private OnConfirmCallback callback = null;
	/**
	 * Stays 0 until setParameters runs, so an unconfigured request routes GameData down the
	 * verifyType 0 branch.
	 */
	private int verifyType = 0;

	public ConfirmRequest(String url, OnConfirmCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public void setParameters(String content, String transactionId, int verify_type) {
		this.result = new Result(transactionId);
		this.content = content;
		this.verifyType = verify_type;
	}

	/**
	 * Returns false for null data or any JSONException, such as a missing key or an empty results
	 * array; fields written before the failing step keep their new values.
	 */
	protected boolean parseResult(String data) {
		boolean ret = false;
		if (data != null) {
			try {
				JSONObject jsonObj = new JSONObject(data);

				JSONObject JSONbody = jsonObj.getJSONObject("RavenBillingData");
				this.resCode = JSONbody.getInt("resCode");

				JSONArray JSONResults = JSONbody.getJSONArray("results");
				// Only the first entry of results is read; further entries are ignored.
				JSONObject JSONResult = (JSONObject) JSONResults.get(0);
				this.result.result = JSONResult.getInt("result");
				this.result.transactionId = JSONResult.getString("transactionId");

				// GameData
				JSONObject JSONStatus = jsonObj.getJSONObject("GameData");
				// 상품 지급 정보를 Java => JNI 전달
				if (verifyType == 0) {
					// verifyType 0 hands GameData to the in-app purchase setter; any other value
					// goes to the ZalvovanS setter.
					Natives.nativeInAppPurchaseReceiptSet(JSONStatus.toString());
				}
				else {
					JNI_ZalvovanS.nativeZalvovanSPurchaseResultSet(JSONStatus.toString());
				}
				// Reached only after the native hand-off, so true means GameData was delivered as
				// well as parsed.
				ret = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool) {
		// Without a callback nothing is sent, and false tells the caller the request was never
		// started.
		if (callback == null) {
			return false;
		}
		NetworkCallback networkCallback = new NetworkCallback() {

			@Override
			public void onReceive(int statusCode, String response) {
				MainActivity.JAVALOG("Confirm response : " +  response);

				// 파싱 실패
				if (!parseResult(response)) {
					// -999 marks a parse failure and passes the Result as far as it was filled
					// before the error.
					callback.onConfirm(-999, result);
					return;
				}
				requestFinished();
			}
		};

		NetworkEnvironment environment = new NetworkEnvironment(this.url,
				"POST");
		NetworkThread networkThread = new NetworkThread(environment, strEncryptionKey, threadPool, networkCallback);
		MainActivity.JAVALOG("Confirm request : " + this.content);
		networkThread.start(this.content);
		return true;
	}

	@Override
	protected void requestFinished() {
		this.callback.onConfirm(this.resCode, this.result);
	}

}
