/* Stand-in for the store's in-app billing service interface (API 3), with only the calls the
 * project's two IabHelpers make. In-process only: asInterface returns the local service. */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/**
	 * Answers "RESPONSE_CODE" and, when it is 0, "BUY_INTENT": a PendingIntent whose activity
	 * returns "RESPONSE_CODE", "INAPP_PURCHASE_DATA" and "INAPP_DATA_SIGNATURE".
	 */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/**
	 * Answers "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST",
	 * "INAPP_DATA_SIGNATURE_LIST" and "INAPP_CONTINUATION_TOKEN".
	 */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from another process gives null here, where an AIDL-generated Stub would
			// wrap it in a Proxy, and no onTransact is overridden to serve such calls.
			return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
