/*
 * Keeps CN to number in a HashMap, so CN order is not kept and a repeated CN keeps only its last
 * number.
 */
package net.zalvovan.m.platform.storage.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Phone numbers last seen for buddy CNs, one number per CN.
 */
public class PhoneBook {

	private final Map<String, String> phones = new HashMap<String, String>();

	/**
	 * Replaces any number held for cn.
	 */
	public void addUser(String cn, String phone) {
		phones.put(cn, phone);
	}

	public void removeUser(String cn) {
		phones.remove(cn);
	}

	/**
	 * @return the number held for cn, or null
	 */
	public String getPhone(String cn) {
		// Also null when cn is held with a null number.
		return phones.get(cn);
	}

	/**
	 * The set is backed by the phone book, so it must not be iterated while users are added or
	 * removed.
	 */
	public Set<String> getUserCns() {
		return phones.keySet();
	}
}
