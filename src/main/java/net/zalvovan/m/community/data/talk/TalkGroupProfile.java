/*
 * Holds one member's group settings, copied from another TalkGroupProfile or read from a JSON
 * object key by key. The flags are kept as the raw strings the JSON gives, and cn is the value
 * Base62.fromBase62String returns.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One member's settings in a group: groupSeq, cn, groupPushFlag and visibilityFlag ("Y"/"N").
 */
public class TalkGroupProfile extends IDarMsg {
	/**
	 * Stays 0 until Copy or a load carrying groupSeq sets it.
	 */
	public long groupSeq = 0;
	public String cn = "";
	/**
	 * Raw string from the JSON, empty when the key is absent; nothing here checks it is Y or N.
	 * visibilityFlag below is handled the same way.
	 */
	public String groupPushFlag = "";
	public String visibilityFlag = "";

	@Override
	public String GetMessageName() {
		return "TalkGroupProfile";
	}

	/**
	 * rhs must be a TalkGroupProfile or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		TalkGroupProfile obj = (TalkGroupProfile) rhs;
		this.groupSeq = obj.groupSeq;
		// The three strings are copied with new String, so rhs must hold non-null values, or a
		// NullPointerException is thrown after groupSeq is already set.
		this.cn = new String(obj.cn);
		this.groupPushFlag = new String(obj.groupPushFlag);
		this.visibilityFlag = new String(obj.visibilityFlag);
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
			if (jsonObject.has("groupSeq")) {
				this.groupSeq = jsonObject.getLong("groupSeq");
			}
			// cn is stored as returned by Base62.fromBase62String, not as the raw JSON text.
			if (jsonObject.has("cn")) {
				this.cn = Base62.fromBase62String(jsonObject.getString("cn"));
			}
			if (jsonObject.has("groupPushFlag")) {
				this.groupPushFlag = new String(jsonObject.getString("groupPushFlag"));
			}
			if (jsonObject.has("visibilityFlag")) {
				this.visibilityFlag = new String(jsonObject.getString("visibilityFlag"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
