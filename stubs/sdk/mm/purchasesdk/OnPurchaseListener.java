/* Stand-in for the China Mobile MM purchase SDK's listener, with only the callbacks the
 * project implements. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	public void onInitFinish(int status);

	/**
	 * @param orderInfo "OrderId", "TradeID", "Paycode" and "OrderType" for status 102 or 104
	 */
	public void onBillingFinish(int status, HashMap orderInfo);

	public void onBeforeApply();

	public void onAfterApply();

	public void onBeforeDownload();

	public void onAfterDownload();

	public void onQueryFinish(int status, HashMap orderInfo);

	public void onUnsubscribeFinish(int status);
}
