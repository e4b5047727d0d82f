/*
 * Holds one game code with a count, filled from a JSON object by LoadJSON or from another instance
 * by Copy. Keys absent from the JSON leave the fields at their prior values, which are "" and 0 by
 * default.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class BuddyGame extends IDarMsg {
	public int count = 0;
	public String gameCode = "";

	public BuddyGame() {
	}

	@Override
	public String GetMessageName() {
		return "BuddyGame";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		// The cast throws ClassCastException if rhs is some other IDarMsg subtype, so callers must
		// pass a BuddyGame.
		BuddyGame obj = (BuddyGame) rhs;
		count = obj.count;
		gameCode = new String(obj.gameCode);
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("count")) {
				count = jsonObject.getInt("count");
			}

			if (jsonObject.has("gameCode")) {
				gameCode = new String(jsonObject.getString("gameCode"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
