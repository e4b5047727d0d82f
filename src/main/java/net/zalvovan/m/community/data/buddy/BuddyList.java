/*
 * Holds a list of Buddy entries, filled by deep copy from another BuddyList or by parsing the
 * buddies array of a JSON object. Each array element is passed as text to a new Buddy, whose
 * LoadJSON in turn hands the nested profile to Profile.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyList extends IDarMsg {
	/**
	 * Created empty in the constructor and never reassigned by this class, so a reference held
	 * elsewhere stays current.
	 */
	public List<Buddy> infos;

	public BuddyList() {
		infos = new ArrayList<Buddy>();
	}

	@Override
	public String GetMessageName() {
		return "BuddyList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		// Replaces rather than appends: existing entries are cleared and each source entry is
		// copied into a new Buddy.
		BuddyList obj = (BuddyList) rhs;
		this.infos.clear();
		for(int i = 0; i< obj.infos.size();i++){
			Buddy temp = new Buddy();
			temp.Copy(obj.infos.get(i));
			this.infos.add(temp);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty or partly filled. A
			// missing or null buddies key gives an empty list.
			this.infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("buddies") && jsonObject.isNull("buddies") == false) {
				JSONArray jsonArray = jsonObject.getJSONArray("buddies");
				for(int i=0; i<jsonArray.length(); i++) {
					Buddy temp = new Buddy();
					// Return value unchecked: a Buddy whose parse fails is still added, with
					// whatever fields it had read.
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
