/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose transformation, hex key and hex
 * IV come from a CipherOption. The public methods turn hex into bytes through CryptoUtil and call
 * the byte-level methods. encrypt returns hex, and decrypt returns text.
 */
package net.zalvovan.m.community.impl.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/***
 * Simple encryption/decryption
 */
public class SimpleCrypto {
    /**
     * Encrypt
     *
     * @param cleartext clear text
     * @param option 	Cipher option object(algorithm, key, iv)
     * @return hex encypted text
     */
    public static String encrypt(String cleartext, CipherOption option) throws Exception {

        String key = option.getKey();
        byte[] rawKey = CryptoUtil.hex2Bytes(key);
        // getBytes here and new String in decrypt both use the platform default charset, so text
        // round-trips only when both sides share that charset.
        byte[] result = encrypt(rawKey, cleartext.getBytes(), option);

        return CryptoUtil.bytes2Hex(result);
    }

    /**
     * Decrypt
     *
     * @param encrypted hex encrypted text
     * @param option 	Cipher option object(algorithm, key, iv)
     * @return clear text
     */
    public static String decrypt(String encrypted, CipherOption option) throws Exception {

        String key = option.getKey();
        byte[] rawKey = CryptoUtil.hex2Bytes(key);
        byte[] enc = CryptoUtil.hex2Bytes(encrypted);
        byte[] result = decrypt(rawKey, enc, option);

        return new String(result);
    }

    /**
     * inner function
     */
    protected static byte[] encrypt(byte[] raw, byte[] clear, CipherOption option) throws Exception {
        // The key is always wrapped as AES, whatever the transformation says. The option must
        // therefore name an AES transformation, and the hex key must decode to 16, 24 or 32 bytes.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        String algorithm = option.getAlgorithm();
        Cipher cipher = Cipher.getInstance(algorithm);
        String ivHex = option.getIV();
        byte[] iv = CryptoUtil.hex2Bytes(ivHex);
        // A new Cipher is built on each call, so no cipher state carries over between calls. The
        // IV is decoded from hex each time and must suit the transformation.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    /**
     * inner function
     */
    protected static byte[] decrypt(byte[] raw, byte[] encrypted, CipherOption option) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        String algorithm = option.getAlgorithm();
        Cipher cipher = Cipher.getInstance(algorithm);
        String ivHex = option.getIV();
        byte[] iv = CryptoUtil.hex2Bytes(ivHex);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
