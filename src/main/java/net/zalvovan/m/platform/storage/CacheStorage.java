/*
 * Persists the phone book across runs as one JSON string in a private SharedPreferences file.
 * Callers load it with loadCache, read or change it through getPhoneBook, and write it back with
 * saveCache. Changes stay in memory only until saveCache runs.
 */
package net.zalvovan.m.platform.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import net.zalvovan.m.platform.storage.data.PhoneBook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's cache in the app's private preferences; it holds the phone book as one JSON
 * object of CN to number.
 */
public class CacheStorage {

	private static final String PREFERENCES = "net.zalvovan.m.platform.cache";
	private static final String PHONE_BOOK = "phoneBook";

	private PhoneBook phoneBook;

	/**
	 * Starts with an empty phone book until loadCache.
	 */
	public CacheStorage(Context context) {
		phoneBook = new PhoneBook();
	}

	/**
	 * Replaces the phone book by the saved one; an unreadable cache gives an empty one.
	 */
	public void loadCache(Context context) {
		// Reset first, so entries from before the load never mix with the loaded ones.
		phoneBook = new PhoneBook();
		String text = preferences(context).getString(PHONE_BOOK, null);
		if (text == null) {
			return;
		}
		try {
			JSONObject object = new JSONObject(text);
			Iterator<String> cns = object.keys();
			while (cns.hasNext()) {
				String cn = cns.next();
				phoneBook.addUser(cn, object.getString(cn));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure partway through drops the entries added so far rather than keeping
			// part of the book.
			phoneBook = new PhoneBook();
		}
	}

	public void saveCache(Context context) {
		JSONObject object = new JSONObject();
		try {
			for (String cn : phoneBook.getUserCns()) {
				// A CN held with a null number is left out, since put with a null value removes
				// the key.
				object.put(cn, phoneBook.getPhone(cn));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// commit writes synchronously and replaces the whole saved book.
		preferences(context).edit().putString(PHONE_BOOK, object.toString()).commit();
	}

	public PhoneBook getPhoneBook() {
		return phoneBook;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
