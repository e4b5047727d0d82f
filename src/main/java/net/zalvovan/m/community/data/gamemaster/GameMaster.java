/*
 * Holds one game's catalogue data plus its store download list, parsed from a JSON object by
 * LoadJSON or deep-copied by Copy. Scalar keys are read only when present. gameDownloadList is
 * replaced on every load, so earlier download entries never survive a reload.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMaster extends IDarMsg {
	public String gameCode = "";
	public String gameName = "";
	public String genre = "";
	public String thumbUrl = "";
	public String titleImgUrl = "";
	public long priority = 0;
	/**
	 * This field is null until Copy or LoadJSON runs, since it has no initializer.
	 */
	public GameDownloadList gameDownloadList;

	@Override
	public String GetMessageName() {
		return "GameMaster";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		GameMaster obj = (GameMaster) rhs;
		this.gameCode = new String(obj.gameCode);
		this.gameName = new String(obj.gameName);
		this.genre = new String(obj.genre);
		this.thumbUrl = new String(obj.thumbUrl);
		this.titleImgUrl = new String(obj.titleImgUrl);
		this.priority = obj.priority;
		// A fresh list is built before copying; if obj.gameDownloadList is null, the inner Copy
		// returns false and this list stays empty.
		this.gameDownloadList = new GameDownloadList();
		this.gameDownloadList.Copy(obj.gameDownloadList);
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("gameCode")) {
				this.gameCode = new String(jsonObject.getString("gameCode"));
			}
			if (jsonObject.has("gameName")) {
				this.gameName = new String(jsonObject.getString("gameName"));
			}
			if (jsonObject.has("genre")) {
				this.genre = new String(jsonObject.getString("genre"));
			}
			if (jsonObject.has("thumbUrl")) {
				this.thumbUrl = new String(jsonObject.getString("thumbUrl"));
			}
			if (jsonObject.has("titleImgUrl")) {
				this.titleImgUrl = new String(
						jsonObject.getString("titleImgUrl"));
			}
			if (jsonObject.has("priority")) {
				this.priority = jsonObject.getLong("priority");
			}
			// The list is reset even when "appStores" is absent, so a game without store entries
			// ends up with an empty list, not null.
			this.gameDownloadList = new GameDownloadList();
			// the download list reads the "appStores" array from this same object
			if(jsonObject.has("appStores")){
				this.gameDownloadList.LoadJSON(strJsonFormat);
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
