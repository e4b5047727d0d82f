/*
 * Parses the "gameAccessInfos" array into GamePlayHistory items and deep-copies such lists. Both
 * paths clear infos first, so entries are replaced rather than appended.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayHistoryList extends IDarMsg {
	public List<GamePlayHistory> infos;

	public GamePlayHistoryList() {
		infos = new ArrayList<GamePlayHistory>();
	}

	@Override
	public String GetMessageName() {
		return "GamePlayHistoryList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		GamePlayHistoryList obj = (GamePlayHistoryList) rhs;
        this.infos.clear();
        for(int i = 0; i< obj.infos.size();i++){
            GamePlayHistory temp = new GamePlayHistory();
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
			// A missing or null array leaves infos empty and returns true; e.g. one element
			// {"gameCode":"g","lastLoginDate":"d"} yields one entry with those two values.
			if (jsonObject.has("gameAccessInfos") && jsonObject.isNull("gameAccessInfos") == false) {
                JSONArray jsonArray = jsonObject.getJSONArray("gameAccessInfos");
                for(int i=0; i<jsonArray.length(); i++) {
                    GamePlayHistory temp = new GamePlayHistory();
                    // The element's LoadJSON result is not checked, so the element is added either
                    // way.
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
