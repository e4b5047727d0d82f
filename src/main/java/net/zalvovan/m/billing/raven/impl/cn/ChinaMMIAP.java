/*
 * Sells items through the mm.purchasesdk Purchase singleton, behind the IIAP store interface; this
 * class also serves as the SDK's OnPurchaseListener. initialize sets the app info and starts SDK
 * init, whose outcome arrives later in onInitFinish and is reported through IAP.onInitialize.
 * purchase validates its arguments and starts a new instance of this Activity with the extras
 * "appid", "transactionId" and "pid". That instance's onCreate restores the extras and places the
 * order. onBillingFinish turns the SDK's order map into a saved PurchaseImpl and reports it
 * through IAP.onPurchase, and consumeItems later removes the saved entries from DataManager.
 */
package net.zalvovan.m.billing.raven.impl.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

public class ChinaMMIAP extends Activity implements IIAP, OnPurchaseListener {

	private final static String TAG = "ChinaMMIAP";
	/**
	 * Static, so the value holds across instances; only a status of 100 in onInitFinish sets it,
	 * after which initialize answers RESPONSE_OK without calling the SDK again.
	 */
	private static boolean isInitialized = false;

	/**
	 * Used both as keys into the SDK's orderInfo map and as the JSON keys of the stored thumbnail.
	 */
	private final static String ORDERID = "OrderId";
	private final static String TRADEID = "TradeID";
	private final static String PAYCODE = "Paycode";
	private final static String ORDERTYPE = "OrderType";

	private String applicationId;
	private long transactionId;
	private String itemId;

	@Override
	public StoreType getStoreType() {
		return StoreType.ChinaMM;
	}

	@Override
	public void initialize(Context context, String applicationId,
			OnInitializeListener onInitializeListener) {

		// When SDK init starts without an exception, result stays null and the listener is not
		// called here; the outcome comes later through IAP.onInitialize in onInitFinish.
		IAPResult result = null;

		if (null == applicationId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (0 == applicationId.length()) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			if (false == isInitialized) {
				// Reads the app key from meta-data with getMetaData, whereas the SMS store uses
				// getMetaData2.
				String app_key = Utility.getMetaData(context, "net.zalvovan.m.billing.raven.cn.chinamm.appkey");
				Purchase purchase = Purchase.getInstance();
				
				try {
					purchase.setAppInfo(applicationId, app_key);
					purchase.init(context, this);
				} catch(Exception exception) {
					exception.printStackTrace();
					result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
				}
			} else {
				result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
			}
		}

		if (null != result) {
			onInitializeListener.onInitialize(result);
		}
	}

	@Override
	public void getRemainTransactions(Context context,
			OnGetRemainTransactionsListener onGetRemainTransactionsListener) {

		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		List<net.zalvovan.m.billing.raven.Purchase> purchases = DataManager
				.loadTransactions(context);

		onGetRemainTransactionsListener.onGetRemainTransactions(result,
				purchases);
	}

	@Override
	public void purchase(Activity activity, long transactionId,
			final String itemId,
			net.zalvovan.m.billing.raven.listener.OnPurchaseListener onPurchaseListener) {

		IAPResult result = null;

		// These checks do not short-circuit: a zero transactionId stays invalid even when itemId
		// passes.
		if (0 == transactionId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}

		if (null == itemId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (0 == itemId.length()) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}

		if (null != result) {
			IAP.onPurchase(result, null);
		} else {
			// applicationId comes from this instance and is null if initialize never ran on it;
			// checkingIntentData in the launched Activity then rejects it.
			Intent intent = new Intent(activity, ChinaMMIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", itemId);
			activity.startActivity(intent);
		}
	}

	@Override
	public void purchase(Activity activity, String itemInformation,
			long transactionID,
			net.zalvovan.m.billing.raven.listener.OnPurchaseListener onPurchaseListener) {
		IAPResult result = null;
		ItemInfomation item = null;
		
		try {
			// On a JSONException the method returns without reporting any result.
			item = new ItemInfomation(itemInformation);
		} catch (JSONException e) {
			return;
		}
		
		String productID = item.getProductId();

		if (0 == transactionID) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (null == productID) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (productID.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}

		if (null != result) {
			IAP.onPurchase(result, null);
		} else {
			Intent intent = new Intent(activity, ChinaMMIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionID);
			intent.putExtra("pid", productID);
			activity.startActivity(intent);
		}
	}
	
	private void saveTransaction(net.zalvovan.m.billing.raven.Purchase purchase) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}

	@Override
	public void consumeItems(Context context,
			List<net.zalvovan.m.billing.raven.Purchase> purchases,
			OnConsumeItemsListener onConsumeItemsListener) {

		DataManager.removeTransactions(context, purchases);

		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);

		onConsumeItemsListener.onConsumeItems(result);
	}

	/**
	 * The fields are assigned before they are checked; a missing transactionId reads as 0 and is
	 * rejected.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean isSuccess = false;

		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemId = bundle.getString("pid");

		if (null == applicationId || 0 == applicationId.length()) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if (null == itemId || 0 == itemId.length()) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
		} else {
			isSuccess = true;
		}

		return isSuccess;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "ChinaMMIAP onCreate");

		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			if (checkingIntentData(extras)) {
				purchase();
			} else {
				IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
			}
		} else {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
		}
	}
	
	private void purchase() {
		Purchase purchase = Purchase.getInstance();

		try {
			// Orders a quantity of 1, with the transaction id in decimal as the extra data; the
			// result arrives in onBillingFinish. A thrown exception is reported at once and closes
			// the Activity.
			purchase.order(this, itemId, 1, Long.toString(transactionId), this);
		} catch (Exception exception) {
			exception.printStackTrace();

			IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			IAP.onPurchase(result, null);
			finish();
		}
	}

	@Override
	public void onInitFinish(int status) {
		IAP.logIAP(TAG, "Init finish, status code = " + status);
		
		IAPResult result = null;
		// Any status other than 100 reports INITIALIZE_FAIL and leaves isInitialized false, so the
		// next initialize call tries SDK init again.
		if (status == 100) {
			isInitialized = true;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		} else {
			result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
		}
		IAP.onInitialize(result);
		finish();
	}

	@Override
	public void onBillingFinish(int status, HashMap orderInfo) {
		IAP.logIAP(TAG, "billing finish, status code = " + status);

		IAPResult result = null;
		net.zalvovan.m.billing.raven.Purchase purchase = null;
		
		// status codes 102 and 104 carry order information
		if ((status == 102 || status == 104)
				&& orderInfo != null) {
			String orderid = orderInfo.get(ORDERID).toString();
			String tmOrderid = orderInfo.get(TRADEID).toString();
			String paycode = orderInfo.get(PAYCODE).toString();
			String orderType = orderInfo.get(ORDERTYPE).toString();
			try {
				/*
				 * Make the thumbnail as json format
				 */
				JSONObject signJson = new JSONObject();
				signJson.put(ORDERID, orderid);
				signJson.put(TRADEID, tmOrderid);
				signJson.put(PAYCODE, paycode);
				signJson.put(ORDERTYPE, orderType);

				String thumbnail = signJson.toString();

				result = new IAPResult(IAPResult.IAPResponse.RESPONSE_CONTINUE);
				purchase = new PurchaseImpl(transactionId, itemId, orderid, thumbnail, tmOrderid);
				saveTransaction(purchase);
			} catch (JSONException e) {
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			}
		} else {
			// Other statuses, or a null map, report MARKET_ERROR with the SDK's reason text for
			// that status and a null purchase.
			result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), Purchase.getReason(status));
		}
		
		// Every path reports and then closes the Activity, whether or not the order succeeded.
		IAP.onPurchase(result, purchase);
		finish();
	}

	/**
	 * The remaining SDK callbacks do nothing, so apply, download, query and unsubscribe events are
	 * ignored.
	 */
	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onQueryFinish(int status, HashMap orderInfo) {
	}

	@Override
	public void onUnsubscribeFinish(int status) {
	}

}
