/*
 * Parses a channel user lookup reply into a list of ChannelUser entries, each loaded from one
 * element of the "users" array.
 */
package net.zalvovan.m.channel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users of a channel user lookup, read from the "users" array of the reply.
 */
public class ChannelUserList {
	public List<ChannelUser> infos;

	public ChannelUserList() {
		infos = new ArrayList<ChannelUser>();
	}

	/**
	 * Clears the list first; a missing or null "users" gives an empty list.
	 * @return false when the text is not valid JSON
	 */
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so invalid JSON leaves the list empty rather than holding
			// the previous reply's users.
			this.infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("users") && !jsonObject.isNull("users")) {
				JSONArray jsonArray = jsonObject.getJSONArray("users");
				for (int i = 0; i < jsonArray.length(); i++) {
					ChannelUser user = new ChannelUser();
					// Each element is read back as text and parsed again by ChannelUser.LoadJSON;
					// the users keep the array's order.
					user.LoadJSON(jsonArray.getString(i));
					this.infos.add(user);
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
