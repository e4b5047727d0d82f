/*
 * Holds a group's totalNoReadCount next to a list of per-talk TalkGroupNoReadCount entries, filled
 * by deep copy or by parsing a JSON object. LoadJSON reads the total and the noReadCounts array
 * independently, so one can be present without the other, and nothing checks that the total equals
 * the sum of the entries.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupNoReadCountList extends IDarMsg {
	/** Unread total the server reports for the group; 0 until loaded. */
	public int totalNoReadCount = 0;
	public List<TalkGroupNoReadCount> infos;

	public TalkGroupNoReadCountList() {
		infos = new ArrayList<TalkGroupNoReadCount>();
	}

	@Override
	public String GetMessageName() {
		return "TalkGroupNoReadCountList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		// Replaces rather than appends: existing entries are cleared and each source entry is
		// copied into a new TalkGroupNoReadCount.
		TalkGroupNoReadCountList obj = (TalkGroupNoReadCountList) rhs;
		// The total is copied along with the entries, so after Copy both the total and the list
		// equal those of rhs.
		this.totalNoReadCount = obj.totalNoReadCount;
		this.infos.clear();
		for(int i = 0; i< obj.infos.size();i++){
			TalkGroupNoReadCount temp = new TalkGroupNoReadCount();
			temp.Copy(obj.infos.get(i));
			this.infos.add(temp);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty or partly filled. A
			// missing or null noReadCounts key gives an empty list.
			this.infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("totalNoReadCount")) {
				// Unlike infos, the total is not reset before parsing: JSON without
				// totalNoReadCount keeps the previous value, so loading {"noReadCounts":[]} after
				// a total of 5 leaves 5 with an empty list.
				this.totalNoReadCount = jsonObject.getInt("totalNoReadCount");
			}
			if (jsonObject.has("noReadCounts") && jsonObject.isNull("noReadCounts") == false) {
				JSONArray jsonArray = jsonObject.getJSONArray("noReadCounts");
				for(int i=0; i<jsonArray.length(); i++) {
					TalkGroupNoReadCount temp = new TalkGroupNoReadCount();
					temp.LoadJSON(jsonArray.getString(i));
					this.infos.add(temp);
				}
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
