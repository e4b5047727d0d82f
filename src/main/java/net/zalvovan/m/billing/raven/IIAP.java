/*
 * Sets the contract each store library keeps: initialize first, then purchase, list the purchases
 * still waiting, and consume them. Results come back through the listener passed in. A purchase
 * result is the exception: the implementations shown send it to IAP.onPurchase and never call the
 * purchase listener.
 */
package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * One store's purchase library. IAPFactory makes one per StoreType; the IAP facade calls it.
 * A purchase result goes to IAP.onPurchase, the other results to the listener given.
 */
public interface IIAP {
	public StoreType getStoreType();

	/**
	 * applicationId is needed by the payment stores, which hand it to their payment library;
	 * Google Play ignores it.
	 */
	public void initialize(Context context, String applicationId, OnInitializeListener listener);

	/**
	 * Lists the purchases that were bought but not yet consumed.
	 */
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	/**
	 * Google Play refuses a zero transaction id or an empty item id. The payment stores do not
	 * offer this overload and answer NO_SUPPORTED_API.
	 */
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener);

	/**
	 * @param iteminfo the item in JSON format, with "productId" and the store's own fields
	 */
	public void purchase(Activity activity, String iteminfo, long transactionId, OnPurchaseListener listener);

	/**
	 * What consuming means is up to each store: Google Play consumes at the store, while the
	 * payment stores only drop their saved copy.
	 */
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener);
}
