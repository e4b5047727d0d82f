/*
 * Carries one talk entry through two paths: Copy duplicates every field of another Talk, and
 * LoadJSON reads each key that is present and leaves the rest untouched. Only cn is transformed,
 * through Base62.fromBase62String; creationDate and contentType are kept as the raw strings the
 * JSON gives.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of a group talk: talkSeq, sender cn, gameCode, content, contentType and creationDate.
 */
public class Talk extends IDarMsg {
	/**
	 * Stays 0 until Copy or a load carrying talkSeq sets it.
	 */
	public long talkSeq = 0;
	public String cn = "";
	public String gameCode = "";
	/**
	 * Held as text whatever its contentType; nothing here interprets it.
	 */
	public String content = "";
	public String contentType = "";
	public String creationDate = "";

	@Override
	public String GetMessageName() {
		return "Talk";
	}

	/**
	 * rhs must be a Talk or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		Talk obj = (Talk) rhs;
		this.talkSeq = obj.talkSeq;
		// Each string is copied with new String, so all five source fields must be non-null, or a
		// NullPointerException is thrown partway, after talkSeq and any earlier strings are
		// already set.
		this.cn = new String(obj.cn);
		this.gameCode = new String(obj.gameCode);
		this.content = new String(obj.content);
		this.contentType = new String(obj.contentType);
		this.creationDate = new String(obj.creationDate);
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
			if (jsonObject.has("talkSeq")) {
				this.talkSeq = jsonObject.getLong("talkSeq");
			}
			// cn is stored as returned by Base62.fromBase62String, not as the raw JSON text.
			if (jsonObject.has("cn")) {
				this.cn = Base62.fromBase62String(jsonObject.getString("cn"));
			}
			if (jsonObject.has("gameCode")) {
				this.gameCode = new String(jsonObject.getString("gameCode"));
			}
			if (jsonObject.has("content")) {
				this.content = new String(jsonObject.getString("content"));
			}
			if (jsonObject.has("contentType")) {
				this.contentType = new String(jsonObject.getString("contentType"));
			}
			if (jsonObject.has("creationDate")) {
				this.creationDate = new String(jsonObject.getString("creationDate"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
