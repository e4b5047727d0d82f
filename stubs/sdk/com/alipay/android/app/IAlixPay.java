/* Stand-in for the payment service interface of the Alipay app, with only the call the
 * project's Alipay helpers make. In-process only: asInterface returns the local service. */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {
	/**
	 * Pays an order and answers "resultStatus={..};memo={..};result={..}".
	 */
	public String Pay(String orderInfo) throws RemoteException;

	public static abstract class Stub extends Binder implements IAlixPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAlixPay asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A remote binder gives null here; an AIDL-generated Stub wraps it in a Proxy.
			return (IAlixPay) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
