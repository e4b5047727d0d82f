/*
 * Holds one app store entry, a type and a URL, read from a JSON object or copied from another
 * GameDownload; absent keys keep the existing values.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownload extends IDarMsg {
	public String appStoreType = "";
	public String appStoreUrl = "";

	@Override
	public String GetMessageName() {
		return "GameDownload";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		GameDownload obj = (GameDownload) rhs;
		this.appStoreType = obj.appStoreType;
		this.appStoreUrl = new String(obj.appStoreUrl);
		return true;
	}

	/**
	 * Returns false only when a JSONException is thrown, e.g. on unparsable text, and returns true
	 * even when neither key is present.
	 */
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("appStoreType")) {
				this.appStoreType = new String(
						jsonObject.getString("appStoreType"));
			}
			if (jsonObject.has("appStoreUrl")) {
				this.appStoreUrl = new String(
						jsonObject.getString("appStoreUrl"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
