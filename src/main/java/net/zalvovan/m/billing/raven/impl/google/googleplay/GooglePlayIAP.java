/*
 * Sells Google Play items through the shared IabHelper from IAP.getHelper, acting both as the IIAP
 * the factory makes and as the activity that runs the purchase. purchase only starts a fresh
 * instance of this activity, with the transaction id, item id and public key as extras. That
 * instance launches the buy flow in onCreate and passes the store's answer through
 * onActivityResult to the helper. In purchaseFinishedListener it checks the signature, saves the
 * purchase with DataManager and reports to IAP.onPurchase before finishing. initialize must have
 * succeeded first, since the helper refuses purchases and consumes until its setup is done.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.cn.alipay.Rsa;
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

/**
 * Google Play over the IabHelper that IAP.initialize creates. The purchase runs in this activity,
 * which receives the store's result itself; the transaction id goes to the store as the
 * developer payload.
 */
public class GooglePlayIAP extends Activity implements IIAP {
	private final static String TAG = "GooglePlayIAP";
	/**
	 * The request code of the buy intent; IabHelper only handles an activity result that carries
	 * this same code.
	 */
	private final static int REQUEST_CODE = 10001;

	/**
	 * When set, a purchase whose signature does not match it is refused.
	 */
	private String publicKey;
	/**
	 * Filled from the extras in onCreate, so they belong to the activity instance rather than to
	 * the factory-made one.
	 */
	private long transactionId;
	private String itemId;

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.GooglePlay;
	}

	@Override
	public void initialize(Context context, String applicationId, final OnInitializeListener listener) {
		IAP.getHelper().startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IAPResult result) {
				IAP.logIAP(TAG, "setup finished : " + result);
				// The listener gets the helper's result, which is INITIALIZE_FAIL when the service
				// cannot be bound or does not support in-app items.
				listener.onInitialize(result);
			}
		});
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// Google Play is not asked. The remaining purchases are only those DataManager saved after
		// a successful purchase and has not yet removed on consume.
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> purchases = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(result, purchases);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		// Bad input is refused before any activity is started, and no purchase is reported.
		if (0 == transactionId || null == itemId || 0 == itemId.length()) {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
		} else {
			// A new activity instance is started, so everything it needs, including the public key
			// set on this instance, travels in the extras.
			Intent intent = new Intent(activity, GooglePlayIAP.class);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", itemId);
			intent.putExtra("publickey", publicKey);
			activity.startActivity(intent);
		}
	}

	@Override
	public void purchase(Activity activity, String iteminfo, long transactionId, OnPurchaseListener listener) {
		try {
			// Only productId is taken from the JSON, and bad JSON reports PARAMETER_INVALIDATE
			// instead of throwing.
			purchase(activity, transactionId, new ItemInfomation(iteminfo).getProductId(), listener);
		} catch (JSONException e) {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
		}
	}

	/**
	 * Consumes each purchase at the store, in order, and forgets the consumed ones; stops at the
	 * first failure.
	 */
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> consumed = new ArrayList<Purchase>();
		for (Purchase purchase : purchases) {
			try {
				// The purchase token comes from the store's purchase JSON. A purchase without
				// receipt data or without a token throws here and counts as EXCEPTION_OCCURE.
				String token = new JSONObject(purchase.getPurchaseData()).getString("purchaseToken");
				result = IAP.getHelper().consume(token);
			} catch (Exception e) {
				e.printStackTrace();
				result = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
			}
			// Example: for purchases A, B and C where B fails, A is consumed and removed, B and C
			// stay saved, and the listener gets B's failure.
			if (!result.isSuccess()) {
				break;
			}
			consumed.add(purchase);
		}
		// Only consumed purchases are removed, so the failed and untried ones are still returned
		// by getRemainTransactions.
		DataManager.removeTransactions(context, consumed);
		// The result is the last one seen; it is RESPONSE_OK when all succeed or the list is
		// empty.
		listener.onConsumeItems(result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "GooglePlayIAP onCreate");
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras or a helper nothing can be bought, so the failure is reported and the
		// activity closes at once.
		if (null == extras || null == IAP.getHelper()) {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			finish();
			return;
		}
		transactionId = extras.getLong("transactionId");
		itemId = extras.getString("pid");
		publicKey = extras.getString("publickey");

		// The transaction id becomes the developer payload, so it comes back inside the store's
		// purchase data.
		IAP.getHelper().launchPurchaseFlow(this, itemId, REQUEST_CODE, String.valueOf(transactionId), purchaseFinishedListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper takes results with its own request code and calls purchaseFinishedListener;
		// any other result goes to the default handling.
		if (!IAP.getHelper().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IAPResult result, String purchaseData, String signature) {
			IAP.logIAP(TAG, "purchase finished : " + result + ", " + purchaseData);

			Purchase purchase = null;
			if (result.isSuccess()) {
				// The check runs only when a key was set. A mismatching signature then turns the
				// store's success into MARKET_ERROR, with no purchase.
				if (publicKey != null && !Rsa.doCheck(purchaseData, signature, publicKey)) {
					result = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), "Purchase signature check failed");
				} else {
					try {
						// orderId may be absent from the purchase data, leaving it null.
						String orderId = new JSONObject(purchaseData).optString("orderId", null);
						purchase = new PurchaseImpl(transactionId, itemId, orderId, purchaseData, signature);
						// The purchase is saved before it is reported, so getRemainTransactions
						// returns it until consumeItems removes it.
						DataManager.saveTransaction(getApplicationContext(), purchase);
						// Success is reported as RESPONSE_CONTINUE, the same code PaymentStoreIAP
						// gives a saved purchase.
						result = new IAPResult(IAPResponse.RESPONSE_CONTINUE);
					} catch (JSONException e) {
						result = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), "Bad purchase data");
					}
				}
			}
			// Every path reports exactly once, with a purchase only on the saved-success path, and
			// then closes this purchase activity.
			IAP.onPurchase(result, purchase);
			finish();
		}
	};
}
