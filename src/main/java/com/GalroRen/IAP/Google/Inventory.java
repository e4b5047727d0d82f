/*
 * Holds owned purchases keyed by sku. A later purchase with the same sku replaces the earlier one,
 * and a sku never added reads as null.
 */
package com.GalroRen.IAP.Google;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku, as read by IabHelper.queryInventoryAsync.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	/** Returns the owned purchase of the sku, or null if it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
