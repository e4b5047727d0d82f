/*
 * Turns the "appStores" array into GameDownload items and deep-copies such lists. GameMaster hands
 * this class the whole JSON text of one game, so the array is read from the game entry itself.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadList extends IDarMsg {
	public List<GameDownload> infos;

	public GameDownloadList() {
		infos = new ArrayList<GameDownload>();
	}

	@Override
	public String GetMessageName() {
		return "GameDownloadList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		GameDownloadList obj = (GameDownloadList) rhs;
        // Clearing first means that copying from an empty list empties this one.
        this.infos.clear();
        for(int i = 0; i< obj.infos.size();i++){
            GameDownload temp = new GameDownload();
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
			// A missing or null "appStores" key gives an empty list and returns true; e.g. two
			// array entries produce two GameDownload items in array order.
			if (jsonObject.has("appStores") && jsonObject.isNull("appStores") == false) {
                JSONArray jsonArray = jsonObject.getJSONArray("appStores");
                for(int i=0; i<jsonArray.length(); i++) {
                    GameDownload temp = new GameDownload();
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
