/*
 * Picks the Sign implementation by calling equals on each constant with signType, so a null type
 * falls through to null.
 */
package net.zalvovan.m.sign;

/**
 * Makes the Sign implementation of a sign type.
 */
public class SignFactory {

	private SignFactory() {
	}

	/**
	 * @param signType Sign.NETMARBLES or Sign.FACEBOOK
	 * @return a new Sign, or null for any other type
	 */
	public static Sign createSign(String signType) {
		if (Sign.NETMARBLES.equals(signType)) {
			return new net.zalvovan.m.sign.impl.SignImpl();
		} else if (Sign.FACEBOOK.equals(signType)) {
			return new net.zalvovan.m.sign.facebook.impl.SignImpl();
		}
		return null;
	}
}
