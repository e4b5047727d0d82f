/*
 * Stores unconsumed purchases as one JSON array string under a single preferences key. Every
 * change reads the whole list with loadTransactions, filters it with without, appends when saving,
 * and writes everything back with store. The public methods are static synchronized, so two
 * changes made in this process can't interleave and lose one. PurchaseImpl rebuilds each purchase
 * from its JSON object, and toJSONString gives that object back when storing.
 */
package net.zalvovan.m.billing.raven;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the purchases that are bought but not yet consumed in the app's preferences, so they
 * outlive a restart. Purchases are matched by transaction id.
 */
public class DataManager {
	private static final String PREFERENCES_NAME = "net.zalvovan.m.billing.raven";
	private static final String KEY_TRANSACTIONS = "transactions";

	/**
	 * @return the kept purchases, oldest first; empty when there are none
	 */
	public static synchronized List<Purchase> loadTransactions(Context context) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		// No saved value means no purchases yet, and the list comes back empty.
		String saved = getPreferences(context).getString(KEY_TRANSACTIONS, null);
		if (saved != null) {
			try {
				JSONArray array = new JSONArray(saved);
				for (int i = 0; i < array.length(); i++) {
					purchases.add(new PurchaseImpl(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return purchases;
	}

	/**
	 * Adds the purchase, replacing a kept one with the same transaction id.
	 */
	public static synchronized void saveTransaction(Context context, Purchase purchase) {
		List<Purchase> purchases = loadTransactions(context);
		// Wrapping the purchase in a list lets without drop an older copy with the same id; the
		// new one is then added last, so the order stays oldest first.
		List<Purchase> same = new ArrayList<Purchase>();
		same.add(purchase);
		purchases = without(purchases, same);
		purchases.add(purchase);
		store(context, purchases);
	}

	/**
	 * Drops every kept purchase whose transaction id is in the list.
	 */
	public static synchronized void removeTransactions(Context context, List<Purchase> removes) {
		store(context, without(loadTransactions(context), removes));
	}

	private static List<Purchase> without(List<Purchase> purchases, List<Purchase> removes) {
		List<Purchase> kept = new ArrayList<Purchase>();
		for (Purchase purchase : purchases) {
			boolean found = false;
			for (Purchase remove : removes) {
				if (remove.getTransactionId() == purchase.getTransactionId()) {
					found = true;
				}
			}
			// Purchases not found in removes are kept in their order.
			if (!found) {
				kept.add(purchase);
			}
		}
		return kept;
	}

	private static void store(Context context, List<Purchase> purchases) {
		JSONArray array = new JSONArray();
		try {
			for (Purchase purchase : purchases) {
				// A parse error ends the loop, and whatever was put into the array so far is still
				// written.
				array.put(new JSONObject(purchase.toJSONString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit writes at once, and the whole array replaces the previous value.
		getPreferences(context).edit().putString(KEY_TRANSACTIONS, array.toString()).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the preferences file to this app.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
