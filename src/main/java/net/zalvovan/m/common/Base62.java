/*
 * Converts bytes to and from Base62 text with BigInteger arithmetic. Leading zero bytes are kept
 * as leading '0' digits, so the byte length survives the round trip.
 */
package net.zalvovan.m.common;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Base62 text form of bytes, with the digits 0-9, A-Z, a-z. The bytes are read as one unsigned
 * big-endian number written in base 62; each leading zero byte becomes a leading '0', so the form
 * reads back to the same bytes.
 */
public class Base62 {

	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final BigInteger BASE = BigInteger.valueOf(62);

	private Base62() {
	}

	public static String toBase62String(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		BigInteger value = new BigInteger(1, bytes);
		// Repeated division gives the lowest digit first, hence the reverse at the end. Bytes
		// {0x01, 0x00} are 256 = 4 * 62 + 8, giving "8" then "4", reversed to "48".
		while (value.signum() > 0) {
			BigInteger[] quotient = value.divideAndRemainder(BASE);
			builder.append(DIGITS.charAt(quotient[1].intValue()));
			value = quotient[0];
		}
		// Zero bytes add nothing to the number, so each one is marked by a '0'. {0x00, 0x01} gives
		// "1" plus one '0', reversed to "01".
		for (int i = 0; i < bytes.length && bytes[i] == 0; i++) {
			builder.append('0');
		}
		return builder.reverse().toString();
	}

	/**
	 * Reads a Base62 text back to its bytes and returns them as UTF-8 text. A character outside
	 * the digits throws IllegalArgumentException.
	 */
	public static String fromBase62String(String text) {
		int zeros = 0;
		while (zeros < text.length() && text.charAt(zeros) == '0') {
			zeros++;
		}
		BigInteger value = BigInteger.ZERO;
		for (int i = zeros; i < text.length(); i++) {
			int digit = DIGITS.indexOf(text.charAt(i));
			if (digit < 0) {
				throw new IllegalArgumentException("not a base62 digit: " + text.charAt(i));
			}
			value = value.multiply(BASE).add(BigInteger.valueOf(digit));
		}
		// A zero value, as for text made only of '0's, gives no number bytes, which leaves just
		// the zero bytes counted above.
		byte[] number = value.signum() == 0 ? new byte[0] : value.toByteArray();
		// toByteArray adds a sign byte when the top bit is set
		int start = (number.length > 1 && number[0] == 0) ? 1 : 0;
		byte[] bytes = new byte[zeros + number.length - start];
		System.arraycopy(number, start, bytes, zeros, number.length - start);
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
