/*
 * Holds a purchase's fields and round-trips them through JSON: toJSONString writes them and the
 * JSONObject constructor reads them back, which is how a saved purchase is restored. Receipt and
 * signature are null for stores that give none.
 */
package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseImpl implements Purchase {
	private long transactionId;
	private String itemId;
	private String orderId;
	private String purchaseData;
	private String signature;

	/**
	 * For stores that give no receipt.
	 */
	public PurchaseImpl(long transactionId, String itemId, String orderId) {
		this(transactionId, itemId, orderId, null, null);
	}

	public PurchaseImpl(long transactionId, String itemId, String orderId, String purchaseData, String signature) {
		this.transactionId = transactionId;
		this.itemId = itemId;
		this.orderId = orderId;
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	/**
	 * Reads a purchase written by toJSONString.
	 */
	public PurchaseImpl(JSONObject json) throws JSONException {
		// transactionId is required and is read as a string before parsing, to match how
		// toJSONString writes it, so 42 travels as "42". A missing key throws JSONException and a
		// non-numeric value throws NumberFormatException; the other fields fall back to null.
		this(Long.parseLong(json.getString("transactionId")), json.optString("itemId", null), json.optString("orderId", null),
				json.optString("purchaseData", null), json.optString("signature", null));
	}

	@Override
	public long getTransactionId() {
		return this.transactionId;
	}

	@Override
	public String getPurchaseData() {
		return this.purchaseData;
	}

	/**
	 * The transaction id is written as a string; null fields are left out.
	 */
	@Override
	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("transactionId", String.valueOf(transactionId));
			// JSONObject.put with a null value removes the key, so a null field reads back through
			// optString as null again.
			json.put("itemId", itemId);
			json.put("orderId", orderId);
			json.put("purchaseData", purchaseData);
			json.put("signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
