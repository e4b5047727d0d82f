/*
 * Holds one platform user from a channel lookup and fills itself from a JSON object.
 */
package net.zalvovan.m.channel.model;

import net.zalvovan.m.common.Base62;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform user found by a channel user key; fields stay empty until loaded.
 */
public class ChannelUser {
	public String cn = "";
	public String channelUserKey = "";

	/**
	 * Keys the text lacks leave their fields unchanged.
	 * @return false when the text is not valid JSON
	 */
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			// cn comes Base62-encoded, as from the other profile server calls.
			if (jsonObject.has("cn")) {
				// Only JSONException is caught, so a cn with a character outside the Base62 digits
				// throws IllegalArgumentException out of LoadJSON.
				cn = Base62.fromBase62String(jsonObject.getString("cn"));
			}
			if (jsonObject.has("channelUserKey")) {
				channelUserKey = jsonObject.getString("channelUserKey");
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
