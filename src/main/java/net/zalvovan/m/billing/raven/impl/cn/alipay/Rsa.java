/*
 * Signs and verifies text with SHA1withRSA through java.security. Base64 keys are decoded into
 * PKCS#8 private or X.509 public key specs, and signatures are encoded as Base64. sign throws on a
 * bad key or encoding, while doCheck turns every error into false, so a caller only ever sees
 * match or no match.
 */
package net.zalvovan.m.billing.raven.impl.cn.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA (SHA1withRSA) signing of Alipay orders and checking of Alipay's answers, with the
 * platform's crypto. Keys and signatures are Base64.
 */
public class Rsa {
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * @param content the text to sign, as UTF-8
	 * @param privateKey PKCS#8 private key, Base64
	 * @return the signature, Base64 on one line
	 */
	public static String sign(String content, String privateKey) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);

		Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
		signature.initSign(key);
		// The content is hashed as UTF-8 bytes; signer and verifier must use the same charset, or
		// the check fails for non-ASCII text.
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * @param content the signed text, as UTF-8
	 * @param sign the signature, Base64
	 * @param publicKey X.509 public key, Base64
	 * @return true only when the signature matches
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			// verify returns false on a mismatch; a malformed key or signature throws instead, and
			// the catch also returns false.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
