/*
 * Holds a cn and gameCode pair, copied field by field from another BuddyPlayedGame or read from a
 * JSON object. On load, cn passes through Base62.fromBase62String while gameCode is kept exactly
 * as the JSON gives it; keys missing from the JSON leave the current value.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A buddy who played a game: the buddy's cn and the gameCode.
 */
public class BuddyPlayedGame extends IDarMsg {
	public String cn = "";
	public String gameCode = "";

	@Override
	public String GetMessageName() {
		return "BuddyPlayedGame";
	}

	/**
	 * rhs must be a BuddyPlayedGame or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		BuddyPlayedGame obj = (BuddyPlayedGame) rhs;
		// new String throws NullPointerException on a null source, so rhs's cn and gameCode must
		// be non-null; both start as empty strings in this class.
		this.cn = new String(obj.cn);
		this.gameCode = new String(obj.gameCode);
		return true;
	}

	/**
	 * Keys absent from the JSON leave the field as it was; a JSONException returns false with
	 * earlier fields already updated.
	 */
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			// cn is stored as returned by Base62.fromBase62String, not as the raw JSON text.
			if (jsonObject.has("cn")) {
				this.cn = Base62.fromBase62String(jsonObject.getString("cn"));
			}
			if (jsonObject.has("gameCode")) {
				this.gameCode = new String(jsonObject.getString("gameCode"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
