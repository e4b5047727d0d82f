/*
 * Two static converters between byte arrays and hex text, each the inverse of the other for
 * even-length input.
 */
package net.zalvovan.m.community.impl.crypto;

/**
 * Hex text conversions for the cipher keys, IVs and encrypted texts.
 */
public class CryptoUtil {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * @param hex text of an even number of hex digits, either case
	 * @return the bytes the text spells, two digits a byte
	 */
	public static byte[] hex2Bytes(String hex) {
		// Odd-length text drops its last digit, and a non-hex pair makes parseInt throw
		// NumberFormatException; "0aff" gives {0x0a, (byte) 0xff}, which is -1.
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/**
	 * @param bytes data
	 * @return lower-case hex text, two digits a byte
	 */
	public static String bytes2Hex(byte[] bytes) {
		StringBuilder result = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// b >> 4 keeps the sign of a negative byte, so the mask is needed: for -1, b >> 4 is
			// -1, and & 0x0f gives 15, the digit f.
			result.append(HEX[(b >> 4) & 0x0f]);
			result.append(HEX[b & 0x0f]);
		}
		return result.toString();
	}
}
