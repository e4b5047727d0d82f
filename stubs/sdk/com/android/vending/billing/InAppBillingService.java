/* Stand-in for the store's in-app billing service. Bind an instance, new
 * InAppBillingService(context), for
 * new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending").
 * The buy intent opens BuyActivity (the store's purchase screen), which answers "canceled"
 * unless a test has called setPaid(true); a paid purchase is signed with the stand-in's key
 * (PUBLIC_KEY is its public half) and stays owned until consumed. */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC58rXiYPqfakuqE1/6GSwCUj0S3wFBvqeHCljlGmqS8apdfYjMR6D462YViJPUcERhyPE8oaSEH2cWvhfQJ5vrqUtr9tAjbIf+HuekFRTRNn8uS8kRfQQDGUf1K4m2o/tZt8GXYhkAV7RHPdckug+2Zx1T0bzoNNb/Wx8QONIcjwIDAQAB";
	private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgZZDbYYRQhskpIw+d9aF3mVZ/mLNBRYLDNnKTX+s7dSMCOmmpYtkd89pXeDePwoTwHVs9YoRMTX4FapkNDgXnv+F9Smn+zlC1n02YYer/3w49EKDMJ2se7QeRL1PBGAP/Jydjfr+8r4eBwiIAQYjTb53uQ6Z0RrCYIQhGd00f3uOuE62hvQEjNXAFYEfIJRhM+vShTh6jHsfJj6nAEEHxhTXJR53mqgLnwIEbq4qR5MpeaZFVgSJmDBJYfGrb3tD/CUI+pJwRAPJtCDLqv6oey4vs9uz0/KlRbBQNzeqtR8dItYitIphTPw7HRhbOh+iwcJYtoKuKQRswoLwWYTLmgW5ncDvLvnEvlQDgI4QFGGNBSxvFf2lmI3lky5IC6xDAJoFLKif4TlFN0IhAtMcNcv/qfeKdmOD8JAOdXK2kO8qRpQonH9pCcaVobs6b1zgJR4GrXIdsuuUJuhFqJjLnpTqkZPkVFutNBTYFEAnJBP2uuK+qOgLI7G45h9EsmnYqsmeD3KTC/E1clJ20NuMBcHdy/C/TRBBA1X/blsiiCyBbb5wX1mdZZAK+7P7ONPVrRxJ7+0QBtBcuhUVojbl+QQ9oFRs0Q0qhXlu/p+is1aEMXylJHHMEACSNKBrlFW8RqQGNU5LbeETb6bTHPIlkJvRo1w2mK3x913H3NVFmsfAkNjZbn86mxXf+hXOo7wzZQfmlDBnIvqhOHDJGvIF4OPoPfnmf0w9OBAz86aQO6WvtA1bTIR8XHK1Tt5CUhpoCkdzkz8B+Vpx+Io9MIq0XCxIDhSGh3jzYoaHs3=";

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ERROR = 6;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private static boolean paid = false;
	private static int purchaseState = 0;
	private static int orderCount = 0;
	/** Owned, unconsumed purchases: sku to { purchase data, signature }. */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	private Context context;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	/**
	 * For tests only.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * For tests only: the purchaseState of the next paid purchases (0 purchased, 1 canceled,
	 * 2 refunded).
	 */
	public static void setPurchaseState(int state) {
		purchaseState = state;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only the "inapp" type is answered RESULT_OK here, while the store's billing service can
		// also support the "subs" type for subscriptions.
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		synchronized (owned) {
			if (owned.containsKey(sku)) {
				bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
				return bundle;
			}
		}
		Intent intent = new Intent(context, BuyActivity.class);
		intent.putExtra("packageName", packageName);
		intent.putExtra("sku", sku);
		intent.putExtra("developerPayload", developerPayload);
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Unlike the store's billing service, this ignores packageName, type and
		// continuationToken, so every owned purchase comes back in one page with a null
		// continuation token.
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		synchronized (owned) {
			for (Map.Entry<String, String[]> entry : owned.entrySet()) {
				skus.add(entry.getKey());
				data.add(entry.getValue()[0]);
				signatures.add(entry.getValue()[1]);
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		bundle.putString("INAPP_CONTINUATION_TOKEN", null);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		synchronized (owned) {
			Iterator<String[]> it = owned.values().iterator();
			while (it.hasNext()) {
				try {
					if (new JSONObject(it.next()[0]).getString("purchaseToken").equals(purchaseToken)) {
						it.remove();
						return RESULT_OK;
					}
				} catch (Exception e) {
					return RESULT_ERROR;
				}
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * The purchase screen's answer to a buy intent: canceled unless paid. A purchased purchase
	 * becomes owned.
	 */
	static Intent answerBuy(Intent request) {
		Intent data = new Intent();
		if (!paid) {
			data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			return data;
		}
		try {
			String sku = request.getStringExtra("sku");
			JSONObject purchase = new JSONObject();
			synchronized (owned) {
				orderCount++;
				purchase.put("orderId", "GPA.standin." + orderCount);
			}
			purchase.put("packageName", request.getStringExtra("packageName"));
			purchase.put("productId", sku);
			purchase.put("purchaseTime", System.currentTimeMillis());
			purchase.put("purchaseState", purchaseState);
			purchase.put("developerPayload", request.getStringExtra("developerPayload"));
			purchase.put("purchaseToken", UUID.randomUUID().toString());
			String purchaseData = purchase.toString();

			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
			signature.update(purchaseData.getBytes("UTF-8"));
			String sign = Base64.getEncoder().encodeToString(signature.sign());

			if (purchaseState == 0) {
				synchronized (owned) {
					owned.put(sku, new String[] { purchaseData, sign });
				}
			}
			data.putExtra("RESPONSE_CODE", RESULT_OK);
			data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
			data.putExtra("INAPP_DATA_SIGNATURE", sign);
		} catch (Exception e) {
			data.putExtra("RESPONSE_CODE", RESULT_ERROR);
		}
		return data;
	}
}
