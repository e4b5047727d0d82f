/*
 * Serves every StoreType without its own class by calling PayStore.pay with the type's name, the
 * application id from initialize, the transaction id and the item JSON. A returned receipt is
 * saved with DataManager and reported to IAP.onPurchase as RESPONSE_CONTINUE; a null receipt
 * counts as a cancel. Consuming only drops saved purchases, and the remaining transactions are the
 * saved ones, so the store is asked about neither.
 */
package net.zalvovan.m.billing.raven.impl.payment;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

import paystore.PayStore;

/**
 * Cayenne, FET, NMPay and TStore: the item JSON, with the store's own fields, is handed to the
 * store's payment library, and its receipt becomes the purchase to verify.
 */
public class PaymentStoreIAP implements IIAP {
	private final static String TAG = "PaymentStoreIAP";

	private StoreType storeType;
	/**
	 * Set only by a successful initialize and passed to PayStore as it is, so initialize must come
	 * first.
	 */
	private String applicationId;

	public PaymentStoreIAP(StoreType storeType) {
		this.storeType = storeType;
	}

	@Override
	public StoreType getStoreType() {
		return storeType;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result = null;
		// A null or empty id is refused and leaves any earlier id in place.
		if (null == applicationId || 0 == applicationId.length()) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResponse.RESPONSE_OK);
		}
		listener.onInitialize(result);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> purchases = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(result, purchases);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		// The item-id overload is not offered; these stores need the JSON form.
		IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(Activity activity, String iteminfo, long transactionId, OnPurchaseListener listener) {
		IAPResult result = null;
		Purchase purchase = null;
		try {
			// The item JSON is parsed first, so bad JSON is refused with PARAMETER_INVALIDATE
			// before the payment library runs.
			String productId = new ItemInfomation(iteminfo).getProductId();
			if (0 == transactionId) {
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			} else {
				// The whole item JSON is passed on, so the store reads its own fields from it.
				String receipt = PayStore.pay(storeType.name(), applicationId, transactionId, iteminfo);
				IAP.logIAP(TAG, storeType + " receipt : " + receipt);
				if (null == receipt) {
					result = new IAPResult(IAPResponse.PURCHASE_CANCELD);
				} else {
					// The receipt must be JSON with an orderId. Otherwise the JSONException is
					// caught below and reported as PARAMETER_INVALIDATE, and nothing is saved.
					String orderId = new JSONObject(receipt).getString("orderId");
					// The receipt is kept as the purchase data, with no signature.
					purchase = new PurchaseImpl(transactionId, productId, orderId, receipt, null);
					DataManager.saveTransaction(activity.getApplicationContext(), purchase);
					result = new IAPResult(IAPResponse.RESPONSE_CONTINUE);
				}
			}
		} catch (JSONException e) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		// A purchase is reported only in the saved-receipt case; every other path reports null.
		IAP.onPurchase(result, purchase);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		// Removal is local only, and the listener always gets RESPONSE_OK.
		DataManager.removeTransactions(context, purchases);
		listener.onConsumeItems(new IAPResult(IAPResponse.RESPONSE_OK));
	}
}
