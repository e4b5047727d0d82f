/* Stand-in for the payment libraries of the Cayenne, FET, NMPay and TStore stores, with the one
 * call the project's PaymentStoreIAP makes. Every payment is answered unpaid (null) unless a
 * test has called setPaid(true); a paid one is answered with a receipt made from the order. */
package paystore;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStore {
	private static boolean paid = false;
	private static int orderCount = 0;

	/**
	 * For tests only.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * @param store the store's name
	 * @param itemInfo the item in JSON format
	 * @return the receipt in JSON format ("orderId", "store", "applicationId", "transactionId",
	 *         "item"), or null when the user did not pay
	 */
	public static String pay(String store, String applicationId, long transactionId, String itemInfo) throws JSONException {
		if (!paid) {
			return null;
		}
		JSONObject receipt = new JSONObject();
		synchronized (PayStore.class) {
			orderCount++;
			receipt.put("orderId", store + "-" + System.currentTimeMillis() + "-" + orderCount);
		}
		receipt.put("store", store);
		receipt.put("applicationId", applicationId);
		receipt.put("transactionId", String.valueOf(transactionId));
		receipt.put("item", new JSONObject(itemInfo));
		return receipt.toString();
	}
}
