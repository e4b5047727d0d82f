/*
 * Parses the "games" array into GameMaster items, each of which also builds its own download list
 * from its element. Copy deep-copies such lists item by item.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMasterList extends IDarMsg {
	public List<GameMaster> infos;

	public GameMasterList() {
		infos = new ArrayList<GameMaster>();
	}

	@Override
	public String GetMessageName() {
		return "GameMasterList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		GameMasterList obj = (GameMasterList) rhs;
        // The list is cleared before copying, so only rhs's entries remain, each a fresh
        // GameMaster filled by GameMaster.Copy.
        this.infos.clear();
        for(int i = 0; i< obj.infos.size();i++){
            GameMaster temp = new GameMaster();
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
			// A missing or null "games" key gives an empty list and returns true; e.g.
			// {"games":[{"gameCode":"a"},{"gameCode":"b"}]} yields two entries, "a" then "b".
			if (jsonObject.has("games") && jsonObject.isNull("games") == false) {
                JSONArray jsonArray = jsonObject.getJSONArray("games");
                for(int i=0; i<jsonArray.length(); i++) {
                    GameMaster temp = new GameMaster();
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
