/*
 * Callback for one purchase, giving the store's IAPResult and the Purchase that goes on to
 * verification.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnPurchaseListener {
	/**
	 * @param purchase the purchase to verify, null when the purchase failed
	 */
	public void onPurchase(IAPResult result, Purchase purchase);
}
