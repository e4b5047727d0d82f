/* Stand-in for the China Mobile MM purchase SDK's Purchase, with only the calls the project
 * makes. init succeeds (100) once app id and app key are set; every order is answered
 * "canceled" (401) unless a test has called setPaid(true), when it is answered 102 with
 * its order information. Answers come at once, on the caller's thread. */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int INIT_FAILED = 201;
	public static final int ORDER_CANCELED = 401;

	private static Purchase instance;
	private static boolean paid = false;
	private static int orderCount = 0;

	private String appId;
	private String appKey;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * For tests only.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getReason(int status) {
		switch (status) {
		case INIT_OK:
			return "Initialized";
		case ORDER_OK:
			return "Ordered";
		case INIT_FAILED:
			return "App id or app key missing";
		case ORDER_CANCELED:
			return "Order canceled";
		default:
			return "Unknown status " + status;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		boolean ready = appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0;
		listener.onInitFinish(ready ? INIT_OK : INIT_FAILED);
	}

	public void order(Context context, String paycode, int quantity, String tradeId, OnPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(ORDER_CANCELED, null);
			return;
		}
		HashMap<String, String> orderInfo = new HashMap<String, String>();
		synchronized (Purchase.class) {
			orderCount++;
			orderInfo.put("OrderId", "MM" + System.currentTimeMillis() + orderCount);
			orderInfo.put("TradeID", "TR" + tradeId + "-" + orderCount);
		}
		orderInfo.put("Paycode", paycode);
		orderInfo.put("OrderType", "0");
		listener.onBillingFinish(ORDER_OK, orderInfo);
	}
}
