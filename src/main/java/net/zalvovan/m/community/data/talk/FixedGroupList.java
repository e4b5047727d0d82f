/*
 * Holds a list of Group entries, filled by deep copy from another FixedGroupList or by parsing the
 * groups array of a JSON object. Its code matches GroupList's apart from the message name, so both
 * read the same JSON key into the same Group type.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedGroupList extends IDarMsg {
	/**
	 * Created empty in the constructor and never reassigned by this class.
	 */
	public List<Group> infos;

	public FixedGroupList() {
		infos = new ArrayList<Group>();
	}

	@Override
	public String GetMessageName() {
		return "FixedGroupList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		// Replaces rather than appends: existing entries are cleared and each source entry is
		// copied into a new Group.
		FixedGroupList obj = (FixedGroupList) rhs;
		this.infos.clear();
		for(int i = 0; i< obj.infos.size();i++){
			Group temp = new Group();
			temp.Copy(obj.infos.get(i));
			this.infos.add(temp);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty or partly filled. A
			// missing or null groups key gives an empty list.
			this.infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("groups") && jsonObject.isNull("groups") == false) {
				JSONArray jsonArray = jsonObject.getJSONArray("groups");
				for(int i=0; i<jsonArray.length(); i++) {
					Group temp = new Group();
					// Return value unchecked: a Group whose parse fails is still added, with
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
