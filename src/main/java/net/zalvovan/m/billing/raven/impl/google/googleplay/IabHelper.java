/*
 * Wraps the Google Play billing service for GooglePlayIAP. startSetup binds to it and checks
 * in-app support, which sets isSetupDone. launchPurchaseFlow asks for a buy intent and starts it
 * from the given activity, handleActivityResult turns the store's answer into a callback, and
 * consume consumes by purchase token. The purchase flow keeps its request code and listener in
 * fields between launch and result, so only one purchase can be pending, and the listener is
 * cleared once used so a result is delivered once. Store response codes become IAPResult through
 * toResult.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;

/**
 * Talks to Google Play's billing service (API 3) for GooglePlayIAP: setup, the purchase flow and
 * consume. The purchase is not checked here: its data and signature go to the billing server.
 */
public class IabHelper {
	private final static String TAG = "IabHelper";
	private final static String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private final static String STORE_PACKAGE = "com.android.vending";
	private final static String ITEM_TYPE_INAPP = "inapp";
	private final static int API_VERSION = 3;
	/**
	 * Of the billing response codes, 0 is success and 1 is the user's cancel; every other code is
	 * reported as a store error.
	 */
	private final static int RESULT_OK = 0;
	private final static int RESULT_USER_CANCELED = 1;

	private Context context;
	private IInAppBillingService service;
	private ServiceConnection serviceConnection;
	/**
	 * Set only after the service answers isBillingSupported with RESULT_OK, and cleared on
	 * disconnect or dispose; purchases and consumes check it first.
	 */
	private boolean isSetupDone = false;

	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IAPResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		/**
		 * @param purchaseData the store's purchase JSON, null when the purchase failed
		 * @param signature the store's signature of purchaseData
		 */
		public void onIabPurchaseFinished(IAPResult result, String purchaseData, String signature);
	}

	public IabHelper(Context context) {
		// The application context keeps the binding apart from any activity; bind and unbind both
		// use it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Binds to the billing service and checks that it sells in-app items.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				IAPResult result;
				try {
					// isBillingSupported is a remote call; a RemoteException or any other error is
					// reported as INITIALIZE_FAIL.
					int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					if (response == RESULT_OK) {
						isSetupDone = true;
						result = new IAPResult(IAPResponse.RESPONSE_OK);
					} else {
						result = new IAPResult(IAPResponse.INITIALIZE_FAIL.getResponse(), "Billing not supported [" + response + "]");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = new IAPResult(IAPResponse.INITIALIZE_FAIL.getResponse(), "Billing service error: " + e);
				}
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// A lost connection clears the service and the setup flag, so later purchases and
				// consumes get INITIALIZE_FAIL until startSetup runs again.
				service = null;
				isSetupDone = false;
			}
		};

		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(STORE_PACKAGE);
		if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			// When binding fails, no connection callback will come, so the failure is reported
			// here, and dropping the connection keeps dispose from unbinding.
			serviceConnection = null;
			listener.onIabSetupFinished(new IAPResult(IAPResponse.INITIALIZE_FAIL.getResponse(), "Billing service unavailable"));
		}
	}

	public void dispose() {
		isSetupDone = false;
		// Unbinds only when startSetup bound; clearing the listener also makes a later purchase
		// result be ignored.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		serviceConnection = null;
		service = null;
		purchaseListener = null;
	}

	/**
	 * Starts the store's buy intent for a result, which must be passed to handleActivityResult.
	 *
	 * @param developerPayload returned in the purchase data
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String developerPayload,
			OnIabPurchaseFinishedListener listener) {
		if (!isSetupDone) {
			listener.onIabPurchaseFinished(new IAPResult(IAPResponse.INITIALIZE_FAIL), null, null);
			return;
		}
		try {
			// A response code other than RESULT_OK ends the flow through the listener without
			// starting anything.
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
			int response = getResponseCode(buyIntentBundle);
			if (response != RESULT_OK) {
				listener.onIabPurchaseFinished(toResult(response), null, null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only after a buy intent is obtained, so handleActivityResult matches the
			// result to this launch.
			this.requestCode = requestCode;
			this.purchaseListener = listener;
			IAP.logIAP(TAG, "Launching buy intent for " + sku);
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// After an exception no result will arrive, so the listener is dropped and called here
			// instead.
			this.purchaseListener = null;
			listener.onIabPurchaseFinished(new IAPResult(IAPResponse.EXCEPTION_OCCURE.getResponse(), "Failed to start the purchase: " + e), null, null);
		}
	}

	/**
	 * @return false when the result is not the purchase flow's
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Also returns false when no purchase is pending, for example a second result with the
		// same code after the listener was used.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the call, so the listener fires once even if it starts another flow from
		// inside the callback.
		purchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), "No data in the store's answer"), null, null);
			return true;
		}
		// A missing extras bundle or response code counts as RESULT_OK, leaving the activity
		// result code and the data to decide.
		int response = data.getExtras() == null ? RESULT_OK : getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		// Success needs the activity result OK, response OK, and both purchase data and signature
		// present.
		if (resultCode == Activity.RESULT_OK && response == RESULT_OK && purchaseData != null && signature != null) {
			listener.onIabPurchaseFinished(new IAPResult(IAPResponse.RESPONSE_OK), purchaseData, signature);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancel from the activity counts as the user's cancel, whatever the response code
			// says.
			listener.onIabPurchaseFinished(new IAPResult(IAPResponse.PURCHASE_CANCELD), null, null);
		} else {
			// Response 0 with a failed outcome, such as RESULT_OK but no signature, is mapped to
			// -1, so toResult gives MARKET_ERROR "Store error [-1]" rather than success. A code of
			// 1 still gives PURCHASE_CANCELD.
			listener.onIabPurchaseFinished(toResult(response == RESULT_OK ? -1 : response), null, null);
		}
		return true;
	}

	/**
	 * Consumes a purchase at the store, so it can be bought again.
	 */
	public IAPResult consume(String purchaseToken) {
		if (!isSetupDone) {
			return new IAPResult(IAPResponse.INITIALIZE_FAIL);
		}
		try {
			// consumePurchase returns a response code, so 0 becomes RESPONSE_OK and any other code
			// an error result; the call waits on the service.
			return toResult(service.consumePurchase(API_VERSION, context.getPackageName(), purchaseToken));
		} catch (Exception e) {
			e.printStackTrace();
			return new IAPResult(IAPResponse.EXCEPTION_OCCURE.getResponse(), "Failed to consume: " + e);
		}
	}

	// The store may put the response code as an int or a long.
	private int getResponseCode(Bundle bundle) {
		Object code = bundle.get("RESPONSE_CODE");
		// A missing code counts as success.
		return code == null ? RESULT_OK : ((Number) code).intValue();
	}

	private IAPResult toResult(int response) {
		if (response == RESULT_OK) {
			return new IAPResult(IAPResponse.RESPONSE_OK);
		} else if (response == RESULT_USER_CANCELED) {
			return new IAPResult(IAPResponse.PURCHASE_CANCELD);
		}
		// Example: code 7 gives MARKET_ERROR with the message "Store error [7]".
		return new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), "Store error [" + response + "]");
	}
}
