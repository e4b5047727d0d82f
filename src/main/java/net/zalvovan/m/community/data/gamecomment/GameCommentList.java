/*
 * Parses the "comments" array into GameComment items and deep-copies such lists element by
 * element. infos is cleared before either operation, so old entries never remain.
 */
package net.zalvovan.m.community.data.gamecomment;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCommentList extends IDarMsg {
	public List<GameComment> infos;

	public GameCommentList() {
		infos = new ArrayList<GameComment>();
	}

	@Override
	public String GetMessageName() {
		return "GameCommentList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		GameCommentList obj = (GameCommentList) rhs;
		this.infos.clear();
		for(int i = 0; i< obj.infos.size();i++){
			GameComment temp = new GameComment();
			temp.Copy(obj.infos.get(i));
			this.infos.add(temp);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			this.infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			// A missing or null "comments" key yields an empty list and returns true; a parse
			// error after the clear leaves infos empty or partly filled and returns false.
			if (jsonObject.has("comments") && jsonObject.isNull("comments") == false) {
				JSONArray jsonArray = jsonObject.getJSONArray("comments");
				for(int i=0; i<jsonArray.length(); i++) {
					GameComment temp = new GameComment();
					// The element is added whatever its LoadJSON returns.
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
