/*
 * Wraps the store's billing service, version 3, for in-app items. startSetup binds the service,
 * and every other operation then requires mSetupDone, or it throws IllegalStateException. A
 * purchase runs in two halves: launchPurchaseFlow records a request code and listener, and the
 * activity's result has to be passed to handleActivityResult, which checks the signature and
 * reports. Inventory and consume make blocking service calls on worker threads and post their
 * listeners to the main-looper Handler. Every purchase accepted from the store goes through
 * verifyPurchase against the key given to the constructor.
 */
package com.GalroRen.IAP.Google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing over the store's billing service (API 3): setup, purchase flow, inventory and
 * consume. Every purchase the store reports is checked against the app's public key before it is
 * handed on. Async results are delivered on the main thread.
 */
public class IabHelper {
	// Store response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	// The helper's own error codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * setPackage restricts the bind to the store's own package, so no other app answering this
	 * action is bound.
	 */
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String STORE_PACKAGE = "com.android.vending";
	public static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Keys of the Bundles and Intents that the billing service returns.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * Becomes true only when isBillingSupported answers OK, and checkSetupDone reads it before
	 * every other operation. dispose sets it back to false.
	 */
	boolean mDebugLog = false;
	String mDebugTag = "IabHelper";
	boolean mSetupDone = false;

	Context mContext;
	/**
	 * Bound to the main looper, so the listeners for inventory and consume run on the main thread
	 * even though the work is done on worker threads.
	 */
	Handler mHandler;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	String mSignatureBase64;

	/**
	 * 0 until the first purchase flow. handleActivityResult ignores results whose code does not
	 * match it.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		/**
		 * @param info the purchase, null when the purchase failed
		 */
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * @param base64PublicKey the app's public key (X.509, Base64) that purchases are signed
	 *            against
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Binding and unbinding use the application context, so the binding is not tied to the
		// activity passed in.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to the billing service and checks that it supports in-app items.
	 *
	 * @throws IllegalStateException when already set up
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// Asks for API version 3 support for in-app items. A null binder counts as
					// billing unavailable, and setup stays incomplete.
					int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						mSetupDone = true;
						result = new IabResult(response, "Setup successful.");
					}
					else {
						result = new IabResult(response, "Store does not support in-app items.");
					}
				}
				catch (RemoteException e) {
					e.printStackTrace();
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during setup.");
				}
				if (listener != null) listener.onIabSetupFinished(result);
			}
		};

		Intent serviceIntent = new Intent(BIND_ACTION);
		serviceIntent.setPackage(STORE_PACKAGE);
		// When bindService returns false, no connection callback will come, so the listener is
		// told directly. mServiceConn is cleared so dispose does not unbind a connection that was
		// never made.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			if (listener != null) {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
						"Billing service unavailable on device."));
			}
		}
	}

	/**
	 * Unbinds from the billing service. The helper cannot be used afterwards.
	 */
	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Asks the store for the item's buy intent and starts it for a result; the result must be
	 * passed to handleActivityResult.
	 *
	 * @throws IllegalStateException when not set up
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A bundle without a response code counts as OK (see getResponseCodeFromBundle).
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				logError("Unable to buy item, Error response: " + getResponseDesc(response));
				result = new IabResult(response, "Unable to buy item");
				if (listener != null) listener.onIabPurchaseFinished(result, null);
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			// Saved only once the buy intent exists, so a launch that fails early leaves the
			// earlier request code and listener in place.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (SendIntentException e) {
			logError("SendIntentException while launching purchase flow for sku " + sku);
			e.printStackTrace();
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			if (listener != null) listener.onIabPurchaseFinished(result, null);
		}
		catch (RemoteException e) {
			logError("RemoteException while launching purchase flow for sku " + sku);
			e.printStackTrace();
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			if (listener != null) listener.onIabPurchaseFinished(result, null);
		}
	}

	/**
	 * Reads the store's answer to the purchase flow and reports it to the purchase listener.
	 *
	 * @return false when the request code is not the purchase flow's
	 * @throws IllegalStateException when not set up
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Compared before the setup check, so a result from any other request returns false even
		// when the helper is not set up.
		if (requestCode != mRequestCode) return false;

		checkSetupDone("handleActivityResult");
		// The listener is taken and cleared before reporting, so a second result with the same
		// code reaches no listener.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		IabResult result;
		if (data == null) {
			logError("No data in the store's answer.");
			result = new IabResult(IABHELPER_BAD_RESPONSE, "No data in the store's answer");
			if (listener != null) listener.onIabPurchaseFinished(result, null);
			return true;
		}

		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			logDebug("Successful resultcode from purchase activity.");
			if (purchaseData == null || dataSignature == null) {
				logError("Purchase data or signature missing in the store's answer.");
				result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Purchase data or signature missing");
				if (listener != null) listener.onIabPurchaseFinished(result, null);
				return true;
			}

			Purchase purchase;
			try {
				// Parsed before the signature check, so the verification failure below can still
				// hand the purchase to the listener.
				purchase = new Purchase(purchaseData, dataSignature);
			}
			catch (JSONException e) {
				logError("Failed to parse purchase data.");
				e.printStackTrace();
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				if (listener != null) listener.onIabPurchaseFinished(result, null);
				return true;
			}

			if (!verifyPurchase(purchaseData, dataSignature)) {
				logError("Purchase signature check failed for sku " + purchase.getSku());
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature check failed for sku " + purchase.getSku());
				// The failed purchase is still passed on, so the listener has to check the
				// result's code and not only whether the purchase is null.
				if (listener != null) listener.onIabPurchaseFinished(result, purchase);
				return true;
			}

			if (listener != null) listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		else if (resultCode == Activity.RESULT_OK) {
			logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
			result = new IabResult(responseCode, "Store answered the purchase with an error.");
			if (listener != null) listener.onIabPurchaseFinished(result, null);
		}
		else if (resultCode == Activity.RESULT_CANCELED) {
			logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
			if (listener != null) listener.onIabPurchaseFinished(result, null);
		}
		else {
			logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unexpected activity result.");
			if (listener != null) listener.onIabPurchaseFinished(result, null);
		}
		return true;
	}

	/**
	 * Reads the owned purchases on a worker thread; purchases whose signature does not verify are
	 * left out.
	 *
	 * @throws IllegalStateException when not set up
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// On an error partway through, purchases from earlier pages stay in inv, and
					// the listener receives them together with the error result.
					int response = queryPurchases(inv);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Owned items read." : "Error reading owned items.");
				}
				catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while reading owned items.");
				}
				catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data among owned items.");
				}
				final IabResult result_f = result;
				mHandler.post(new Runnable() {
					public void run() {
						// Unlike the purchase listeners, this one is called without a null check,
						// so a null listener throws on the main thread; the same holds in
						// consumeAsync.
						listener.onQueryInventoryFinished(result_f, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes the purchase at the store on a worker thread, so it can be bought again.
	 *
	 * @throws IllegalStateException when not set up
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					String token = purchase.getToken();
					// A purchase without a token fails with BAD_RESPONSE and the store is never
					// called.
					if (TextUtils.isEmpty(token)) {
						result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase token for sku " + purchase.getSku());
					}
					else {
						logDebug("Consuming sku: " + purchase.getSku() + ", token: " + token);
						int response = mService.consumePurchase(3, mContext.getPackageName(), token);
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
					}
				}
				catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase);
				}
				final IabResult result_f = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result_f);
					}
				});
			}
		}).start();
	}

	/**
	 * Returns a human-readable description for the given response code.
	 */
	public static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK: return "0:OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
		case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
		case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
		case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
		case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
		case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
		case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
		case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
		// Codes not listed print as the number itself, for example "5:Unknown".
		default: return code + ":Unknown";
		}
	}

	void checkSetupDone(String operation) {
		if (!mSetupDone) {
			logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	// The store may put the response code as an int or a long.
	int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get(RESPONSE_CODE);
		// A missing code counts as OK. A value that is not a Number throws ClassCastException.
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		return ((Number) o).intValue();
	}

	int getResponseCodeFromIntent(Intent i) {
		return i.getExtras() == null ? BILLING_RESPONSE_RESULT_OK : getResponseCodeFromBundle(i.getExtras());
	}

	int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		// The store returns owned items in pages. Each pass requests the next page with the
		// previous continuation token, and the loop ends when the token is null or empty; the
		// first request sends null.
		do {
			Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				logDebug("getPurchases() failed: " + getResponseDesc(response));
				return response;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// The two lists run in parallel: entry i of the signature list signs entry i of the
			// data list.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				if (verifyPurchase(purchaseData, signature)) {
					inv.addPurchase(new Purchase(purchaseData, signature));
				}
				else {
					logError("Owned purchase has a bad signature; left out.");
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Checks the store's SHA1withRSA signature of the purchase data against the app's public key.
	 */
	boolean verifyPurchase(String signedData, String signature) {
		// An empty key makes every check fail, so nothing can be bought or listed as owned.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			logError("Purchase verification failed: missing data.");
			return false;
		}
		try {
			// The key is decoded again on every call.
			byte[] decodedKey = Base64.decode(mSignatureBase64, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the UTF-8 bytes of the exact JSON string the store sent, so the
			// string has to be checked exactly as received.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e) {
			logError("Purchase verification failed: " + e);
			return false;
		}
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(mDebugTag, msg);
	}

	void logError(String msg) {
		Log.e(mDebugTag, "In-app billing error: " + msg);
	}
}
