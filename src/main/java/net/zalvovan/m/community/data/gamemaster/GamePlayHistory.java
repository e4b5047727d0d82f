/*
 * Holds one game code with its last login date string, read from a JSON object or copied from
 * another instance; keys absent from the JSON leave the previous values.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayHistory extends IDarMsg {
	public String gameCode = "";
	public String lastLoginDate = "";

	@Override
	public String GetMessageName() {
		return "GamePlayHistory";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;
		if (this == rhs)
			return false;

		GamePlayHistory obj = (GamePlayHistory) rhs;
		this.gameCode = new String(obj.gameCode);
		this.lastLoginDate = new String(obj.lastLoginDate);
		return true;
	}

	/**
	 * Returns false only when a JSONException is thrown; otherwise returns true, even if neither
	 * key is present.
	 */
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("gameCode")) {
				this.gameCode = new String(jsonObject.getString("gameCode"));
			}
			if (jsonObject.has("lastLoginDate")) {
				this.lastLoginDate = new String(
						jsonObject.getString("lastLoginDate"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
