/*
 * Holds a list of BlockBuddy entries and fills it either by deep copy from another BlockBuddyList
 * or by parsing the blocks array of a JSON object. LoadJSON passes each array element, read as
 * text, to a fresh BlockBuddy's LoadJSON, so each entry holds whatever BlockBuddy reads from it.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockBuddyList extends IDarMsg {
	/**
	 * Created empty in the constructor and never reassigned by this class, so a reference to it
	 * held elsewhere sees every later Copy and LoadJSON.
	 */
	public List<BlockBuddy> infos;

	public BlockBuddyList() {
		infos = new ArrayList<BlockBuddy>();
	}

	@Override
	public String GetMessageName() {
		return "BlockBuddyList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		// Replaces rather than appends: existing entries are cleared and each source entry is
		// copied into a new BlockBuddy.
		BlockBuddyList obj = (BlockBuddyList) rhs;
		this.infos.clear();
		for(int i = 0; i< obj.infos.size();i++){
			BlockBuddy temp = new BlockBuddy();
			temp.Copy(obj.infos.get(i));
			this.infos.add(temp);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty or partly filled. A
			// missing or null blocks key gives an empty list.
			this.infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("blocks") && jsonObject.isNull("blocks") == false) {
				JSONArray jsonArray = jsonObject.getJSONArray("blocks");
				for(int i=0; i<jsonArray.length(); i++) {
					BlockBuddy temp = new BlockBuddy();
					// The element's own return value is not checked: an entry is added even when
					// its parse returns false, holding whatever fields it had read.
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
