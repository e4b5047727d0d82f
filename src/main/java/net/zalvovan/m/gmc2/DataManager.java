/*
 * Stores and reads settings maps in shared preferences, as one JSON string per SettingConfig key.
 * saveGMC2 writes the map as a JSON object, and loadGMC2 rebuilds a fresh HashMap from it on each
 * call.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache of the fetched server settings, kept in the app's private preferences as one JSON object
 * per SettingConfig.
 */
public class DataManager {

	private static final String PREFERENCES = "net.zalvovan.m.gmc2";

	private DataManager() {
	}

	/**
	 * @return the cached settings for config, or null when none are cached
	 */
	public static Map<String, String> loadGMC2(SettingConfig config, Context context) {
		String text = preferences(context).getString(key(config), null);
		if (text == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(text);
			Map<String, String> consts = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				consts.put(name, object.getString(name));
			}
			return consts;
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure also returns null, the same as when nothing is cached, so callers
			// cannot tell the two cases apart.
			return null;
		}
	}

	/**
	 * Replaces the cached settings for config.
	 */
	public static void saveGMC2(SettingConfig config, Context context, Map<String, String> consts) {
		JSONObject object = new JSONObject(consts);
		// commit writes synchronously, and its boolean result is ignored.
		preferences(context).edit().putString(key(config), object.toString()).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static String key(SettingConfig config) {
		// The four fields are joined with |; a null field appears as the text null, so channel a,
		// locale null, version 1 and zone z give a|null|1|z.
		return config.channel + "|" + config.locale + "|" + config.version + "|" + config.zone;
	}
}
