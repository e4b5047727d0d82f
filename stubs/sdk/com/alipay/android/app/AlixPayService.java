/* Stand-in for the Alipay app's payment service. Bind it for
 * new Intent("com.alipay.android.app.IAlixPay").setPackage("com.alipay.android.app").
 * It answers every order as canceled (6001) unless a test has called setPaid(true); a paid order
 * is answered 9000 with the order's fields plus success="true", signed with the stand-in's
 * private key, whose public key the project's ResultChecker holds. */
package com.alipay.android.app;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class AlixPayService extends IAlixPay.Stub {
	private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAN3sDXFUEtLnkgg13lELqYPLSMVc3tlmD8076XwF5+dDP5+rGKuMBMy3eksDaQK6wCc2k9jsXvNN0tAy5eipUMIxp1CLsbxffo8p3onB0tCeueDlNX/uotxtmOpSSSpcrU2OLe9R7ZrCzQvvW71gyO+pvXtmOQOUkT6J+XWtPAApAgMBAAECgYEAlng7FSBAMyg4Z8C+oI0bvvTSvp8dqqH9DNcWlLUcbD24ofZMn+QsTPIKxVnmlacyKmRjEq4SIz4dNnWMVZiX3BAeZg+JA83Aj+fileq3zMnj/W+w8yGjJ9R9+TWX6VLv6wTGW047XFLBzZBMZpBRrQOXzHZIz0880TgGYggv6kECQQD9k6pj9Lr3ic0n3EprVz4vdS8hy7uTCEKM0AyHJs6a/NnjxFjHhX1KPIqSRUOz0hQNNe5IBkSzQW/aqRjmarAVAkEA4Ary4cICitfZw5cajS4faRCeM1NxnRU2NpGG6y63aSVGinElaZN+MvVMsfLso9B1T2UxFvpesU9AbVEuHriAxQJAR2MU6wLwx9NhkEEyKjnrZczlsev7KI+AvMetXzcLnxJj/P0/yRvJg+a7VCZvwuX3gyiVpm0tVhGr/bDxM50BaQJAY0yW//aUV+N5khYL350csN17sLYAOiYnpCH2EZDgG8s4q62gbl2/5mgQeSJ5PdXr2Ke6DTwk8iN1I76CWX1fHQJAQUfro04grhyJ41GvWIb9JASRlW7lUJj7JZdZfrlxsdQ6/hIIi62xYSVm+Z1o5Z32HZGOW7C+eBoCwj26TcriKQ==";

	private static boolean paid = false;

	/**
	 * For tests only.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	public String Pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};memo={Payment canceled};result={}";
		}
		// The merchant's own sign is not echoed.
		int signStart = orderInfo.indexOf("&sign=\"");
		String content = (signStart >= 0 ? orderInfo.substring(0, signStart) : orderInfo) + "&success=\"true\"";
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
			signature.update(content.getBytes("UTF-8"));
			String sign = Base64.getEncoder().encodeToString(signature.sign());
			return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
		} catch (Exception e) {
			return "resultStatus={4000};memo={" + e + "};result={}";
		}
	}
}
