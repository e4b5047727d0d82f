/*
 * Maps a StoreType to its store library. Google Play, ChinaMM, ChinaM360 and AliPay have their own
 * classes. Every other type goes to PaymentStoreIAP, which keeps the type to pass on to its
 * payment library. The three-argument create adds the public key, for Google Play only.
 */
package net.zalvovan.m.billing.raven.impl.factory;

import android.content.Context;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.cn.AliPayIAP;
import net.zalvovan.m.billing.raven.impl.cn.ChinaM360IAP;
import net.zalvovan.m.billing.raven.impl.cn.ChinaMMIAP;
import net.zalvovan.m.billing.raven.impl.google.googleplay.GooglePlayIAP;
import net.zalvovan.m.billing.raven.impl.payment.PaymentStoreIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * Makes the store library of a StoreType.
 */
public class IAPFactory {
	/**
	 * @return the store, null for a null type
	 */
	public static IIAP create(StoreType storeType) {
		// This check comes first because a switch on a null enum throws NullPointerException.
		if (storeType == null) {
			return null;
		}
		switch (storeType) {
		case GooglePlay:
			return new GooglePlayIAP();
		case ChinaMM:
			return new ChinaMMIAP();
		case ChinaM360:
			return new ChinaM360IAP();
		case AliPay:
			return new AliPayIAP();
		default:
			return new PaymentStoreIAP(storeType);
		}
	}

	/**
	 * As create(StoreType); a Google Play store also refuses purchases whose signature does not
	 * match the public key.
	 */
	public static IIAP create(Context context, StoreType storeType, String publicKey) {
		IIAP iap = create(storeType);
		// Other stores never get the key, and a null key leaves Google Play's signature check off.
		if (iap instanceof GooglePlayIAP) {
			((GooglePlayIAP) iap).setPublicKey(publicKey);
		}
		return iap;
	}
}
