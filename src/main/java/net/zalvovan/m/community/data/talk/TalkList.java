/*
 * Holds a list of Talk entries, filled by deep copy from another TalkList or by parsing the talks
 * array of a JSON object. Entries keep the array's order, since each element is appended as it is
 * read.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkList extends IDarMsg {
	/**
	 * Created empty in the constructor and never reassigned by this class, so a reference held
	 * elsewhere sees every later Copy and LoadJSON.
	 */
	public List<Talk> infos;

	public TalkList() {
		infos = new ArrayList<Talk>();
	}

	@Override
	public String GetMessageName() {
		return "TalkList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		// Replaces rather than appends: existing entries are cleared and each source entry is
		// copied into a new Talk.
		TalkList obj = (TalkList) rhs;
		this.infos.clear();
		for(int i = 0; i< obj.infos.size();i++){
			Talk temp = new Talk();
			temp.Copy(obj.infos.get(i));
			this.infos.add(temp);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty or partly filled. A
			// missing or null talks key gives an empty list.
			this.infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("talks") && jsonObject.isNull("talks") == false) {
				JSONArray jsonArray = jsonObject.getJSONArray("talks");
				for(int i=0; i<jsonArray.length(); i++) {
					Talk temp = new Talk();
					// Return value unchecked: a Talk whose parse fails is still added.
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
