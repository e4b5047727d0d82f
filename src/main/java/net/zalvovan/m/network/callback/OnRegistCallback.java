package net.zalvovan.m.network.callback;

/**
 * Answer of a registration request.
 */
public interface OnRegistCallback {
	/**
	 * @param errorCode the server's resCode, or -999 when the response could not be read
	 * @param transactionId the new transaction id, null when none was read
	 * @param itemId the item id that was registered
	 * @param responseString the whole response, for store specific data such as "Etc01"
	 */
	public void onRegist(int errorCode, String transactionId, String itemId, String responseString);
}
