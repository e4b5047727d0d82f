/*
 * Holds a cn and a nickname, copied from another User or read from a JSON object. Keys absent from
 * the JSON leave the field unchanged, and a JSONException returns false, with cn already replaced
 * if its key came through first.
 */
package net.zalvovan.m.community.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A community user as getUser returns it: the cn and the nickname it goes by.
 */
public class User extends IDarMsg {
	public String cn = "";
	public String nickname = "";

	@Override
	public String GetMessageName() {
		return "User";
	}

	/**
	 * rhs must be a User or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		User obj = (User) rhs;
		// Both source strings must be non-null, since new String throws NullPointerException on
		// null; they start empty here.
		this.cn = new String(obj.cn);
		this.nickname = new String(obj.nickname);
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			// cn is stored as returned by Base62.fromBase62String, not as the raw JSON text.
			if (jsonObject.has("cn")) {
				this.cn = Base62.fromBase62String(jsonObject.getString("cn"));
			}
			if (jsonObject.has("nickname")) {
				this.nickname = new String(jsonObject.getString("nickname"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
