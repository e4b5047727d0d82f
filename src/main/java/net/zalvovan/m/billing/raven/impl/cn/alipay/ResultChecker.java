/*
 * Parses an Alipay answer and checks its signature. checkSign takes the text between "result={"
 * and the last "}", splits it into the signed part and the sign fields, and passes them to
 * Rsa.doCheck with the Alipay public key. The signed part and the signature are kept in fields, so
 * the getters return them after checkSign and null before it.
 */
package net.zalvovan.m.billing.raven.impl.cn.alipay;

/**
 * Reads the answer of an Alipay payment, "resultStatus={..};memo={..};result={..}", and checks
 * the signature Alipay put on the result.
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	/**
	 * Alipay's public key (X.509, Base64) that its results are signed against.
	 */
	private static final String ALIPAY_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDd7A1xVBLS55IINd5RC6mDy0jFXN7ZZg/NO+l8BefnQz+fqxirjATMt3pLA2kCusAnNpPY7F7zTdLQMuXoqVDCMadQi7G8X36PKd6JwdLQnrng5TV/7qLcbZjqUkkqXK1Nji3vUe2aws0L71u9YMjvqb17ZjkDlJE+ifl1rTwAKQIDAQAB";

	private String content;
	private String purchaseData;
	private String signature;

	public ResultChecker(String content) {
		this.content = content;
	}

	/**
	 * The result's fields are signed up to "&sign_type", then come sign_type="RSA" and
	 * sign="...".
	 *
	 * @return RESULT_CHECK_SIGN_SUCCEED, RESULT_CHECK_SIGN_FAILED, or RESULT_INVALID_PARAM when
	 *         the result cannot be read
	 */
	public int checkSign() {
		try {
			// Example: for resultStatus={..};memo={..};result={a="1"&sign_type="RSA"&sign="xyz"},
			// result becomes a="1"&sign_type="RSA"&sign="xyz". The last brace is used so braces
			// inside the result do not cut it short.
			String result = content.substring(content.indexOf("result={") + "result={".length(), content.lastIndexOf("}"));
			int signTypeStart = result.indexOf("&sign_type=\"");
			if (signTypeStart < 0) {
				return RESULT_INVALID_PARAM;
			}
			// Everything before &sign_type is the signed text, a="1" in the example. It is stored
			// before the type check, so it is set even when the result is then judged invalid.
			purchaseData = result.substring(0, signTypeStart);
			signature = getValue(result, "&sign=\"");
			// Only RSA is accepted; any other sign_type counts as unreadable rather than as a
			// failed check.
			if (!"RSA".equals(getValue(result, "&sign_type=\""))) {
				return RESULT_INVALID_PARAM;
			}
			if (Rsa.doCheck(purchaseData, signature, ALIPAY_PUBLIC_KEY)) {
				return RESULT_CHECK_SIGN_SUCCEED;
			}
			return RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_INVALID_PARAM;
		}
	}

	/**
	 * The signed part of the result, once checkSign has read it.
	 */
	public String getPurchaseData() {
		return purchaseData;
	}

	/**
	 * Alipay's signature of getPurchaseData, once checkSign has read it.
	 */
	public String getSignature() {
		return signature;
	}

	private static String getValue(String result, String prefix) {
		// Returns the text from just after prefix up to the next double quote; in the example, the
		// prefix &sign=" yields xyz.
		int start = result.indexOf(prefix) + prefix.length();
		return result.substring(start, result.indexOf("\"", start));
	}
}
