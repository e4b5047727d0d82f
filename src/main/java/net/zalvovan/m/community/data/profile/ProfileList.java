/*
 * Holds a list of Profile entries, filled by deep copy from another ProfileList or by parsing the
 * profiles array of a JSON object. Each array element is read as text and handed to a new
 * Profile's LoadJSON, so keys missing from an element leave that entry's defaults, such as an
 * empty nickname or a null talkPushFlag.
 */
package net.zalvovan.m.community.data.profile;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileList extends IDarMsg {
	/**
	 * Created empty in the constructor and never reassigned by this class.
	 */
	public List<Profile> infos;

	public ProfileList() {
		infos = new ArrayList<Profile>();
	}

	@Override
	public String GetMessageName() {
		return "ProfileList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		// Replaces rather than appends: existing entries are cleared and each source entry is
		// copied into a new Profile.
		ProfileList obj = (ProfileList) rhs;
		this.infos.clear();
		for(int i = 0; i< obj.infos.size();i++){
			Profile temp = new Profile();
			temp.Copy(obj.infos.get(i));
			this.infos.add(temp);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty or partly filled. A
			// missing or null profiles key gives an empty list.
			this.infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("profiles") && jsonObject.isNull("profiles") == false) {
				JSONArray jsonArray = jsonObject.getJSONArray("profiles");
				for(int i=0; i<jsonArray.length(); i++) {
					Profile temp = new Profile();
					// Return value unchecked: an entry whose parse fails is still added.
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
