/*
 * Holds a talkSeq with its noReadCount, copied from another TalkGroupNoReadCount or read from a
 * JSON object. TalkGroupNoReadCountList builds one of these for each element of its noReadCounts
 * array.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unread count of one talk of a group: talkSeq and the number of members who have not read it.
 */
public class TalkGroupNoReadCount extends IDarMsg {
	public long talkSeq = 0;
	/**
	 * Stays 0 until Copy or a load carrying noReadCount sets it; both fields are primitives, so
	 * Copy needs no null checks on them.
	 */
	public int noReadCount = 0;

	@Override
	public String GetMessageName() {
		return "TalkGroupNoReadCount";
	}

	/**
	 * rhs must be a TalkGroupNoReadCount or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		TalkGroupNoReadCount obj = (TalkGroupNoReadCount) rhs;
		// Plain value copies; this class holds no references to share.
		this.talkSeq = obj.talkSeq;
		this.noReadCount = obj.noReadCount;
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
			if (jsonObject.has("noReadCount")) {
				this.noReadCount = jsonObject.getInt("noReadCount");
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
