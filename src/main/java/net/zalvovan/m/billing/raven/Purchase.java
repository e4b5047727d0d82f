/*
 * Models a store purchase that is saved, sent for verification and consumed, keyed by its
 * transaction id and written as JSON.
 */
package net.zalvovan.m.billing.raven;

/**
 * A store purchase tied to the billing server's transaction id.
 */
public interface Purchase {
	public long getTransactionId();

	/**
	 * The store's receipt, null when the store gives none.
	 */
	public String getPurchaseData();

	/**
	 * The purchase in JSON format, as sent to the billing server for verification and as kept by
	 * DataManager.
	 */
	public String toJSONString();
}
