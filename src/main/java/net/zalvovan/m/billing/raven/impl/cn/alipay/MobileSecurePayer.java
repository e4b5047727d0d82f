/*
 * Binds to the Alipay payment service by action and package. Once connected, it calls Pay with the
 * order on a new thread, then unbinds and sends the answer to the caller's handler. mbPaying
 * blocks a second payment while one is running; it is cleared when the answer is ready or when the
 * bind fails.
 */
package net.zalvovan.m.billing.raven.impl.cn.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alipay.android.app.IAlixPay;

/**
 * Hands an order to the Alipay app's payment service and posts its answer string to a handler.
 */
public class MobileSecurePayer {
	public static final String ALIPAY_SERVICE_ACTION = "com.alipay.android.app.IAlixPay";

	private boolean mbPaying = false;

	/**
	 * Binds to the Alipay service; once bound, pays on a worker thread and sends
	 * Message(what, answer) to the handler.
	 *
	 * @return false when a payment is already running or the service cannot be bound
	 */
	public boolean pay(final String orderInfo, final Handler callback, final int what, Activity activity) {
		if (mbPaying) {
			return false;
		}
		mbPaying = true;

		// The application context keeps the binding apart from the activity, and unbindService
		// must be called on the same context that bound.
		final Context context = activity.getApplicationContext();
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				final IAlixPay alixPay = IAlixPay.Stub.asInterface(service);
				final ServiceConnection connection = this;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result;
						// Pay is a synchronous remote call, so it runs on its own thread rather
						// than the main thread where onServiceConnected is called.
						try {
							result = alixPay.Pay(orderInfo);
						} catch (Exception e) {
							e.printStackTrace();
							// A failure is turned into an answer of the same shape as a real one,
							// with status 4000 and the exception in memo, so the handler reads
							// both alike.
							result = "resultStatus={4000};memo={" + e + "};result={}";
						}
						// The flag is cleared before the message is sent, so the handler can start
						// another payment at once.
						mbPaying = false;
						context.unbindService(connection);
						callback.sendMessage(Message.obtain(callback, what, result));
					}
				}).start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		Intent intent = new Intent(ALIPAY_SERVICE_ACTION);
		intent.setPackage(MobileSecurePayHelper.ALIPAY_PACKAGE);
		boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		// When the bind fails, no connection callback will come, so the flag is reset here;
		// otherwise every later pay would return false.
		if (!bound) {
			mbPaying = false;
		}
		return bound;
	}
}
