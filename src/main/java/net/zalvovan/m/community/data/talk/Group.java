/*
 * Holds a group's groupSeq, groupName and fixedGroupFlag, copied from another Group or read from a
 * JSON object key by key, with absent keys leaving the current value. GroupList and FixedGroupList
 * both build their entries from this type.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One group talk room: groupSeq, groupName and fixedGroupFlag ("Y"/"N").
 */
public class Group extends IDarMsg {
	/**
	 * Stays 0 until Copy or a load carrying groupSeq sets it.
	 */
	public long groupSeq = 0;
	public String groupName = "";
	/**
	 * Kept as the raw string from the JSON; nothing here checks that it is Y or N, and it stays
	 * empty when the key is absent.
	 */
	public String fixedGroupFlag = "";

	@Override
	public String GetMessageName() {
		return "Group";
	}

	/**
	 * rhs must be a Group or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		Group obj = (Group) rhs;
		this.groupSeq = obj.groupSeq;
		this.groupName = new String(obj.groupName);
		this.fixedGroupFlag = new String(obj.fixedGroupFlag);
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
			if (jsonObject.has("groupName")) {
				this.groupName = new String(jsonObject.getString("groupName"));
			}
			if (jsonObject.has("fixedGroupFlag")) {
				this.fixedGroupFlag = new String(jsonObject.getString("fixedGroupFlag"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
