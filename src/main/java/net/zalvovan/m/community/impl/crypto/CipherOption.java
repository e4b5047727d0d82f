package net.zalvovan.m.community.impl.crypto;

/**
 * data encryption algorithm option
 */
public class CipherOption {
	/**
	 * Transformation name plus hex key and IV. The constructor throws NullPointerException if any
	 * argument is null.
	 */
	private String algorithm; 	/* algorithm transformation*/
	private String key; 		/* hex key */
	private String iv; 			/* hex iv */

	/**
	 * @param algorithm transformation
	 * @param key hex key
	 * @param iv hex iv
	 */	
	public CipherOption(String algorithm, String key, String iv) {
		this.algorithm 	= new String(algorithm);
		this.key 	 	= new String(key);
		this.iv 	 	= new String(iv);
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getKey() {
		return key;
	}

	public String getIV() {
		return iv;
	}
}
