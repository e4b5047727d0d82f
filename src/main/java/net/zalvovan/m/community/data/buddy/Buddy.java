/*
 * Pairs a buddySeq number with a nested Profile and fills both either by copying another Buddy or
 * by parsing a JSON object. The profile key's value is read as text and handed to
 * Profile.LoadJSON, so the nested keys follow Profile's rules.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.community.data.IDarMsg;
import net.zalvovan.m.community.data.profile.Profile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One buddy: the buddy entry's buddySeq and the buddy's profile.
 */
public class Buddy extends IDarMsg {
	/**
	 * Stays 0 until Copy or a load that carries buddySeq sets it.
	 */
	public long buddySeq = 0;
	/**
	 * Never null: a fresh Profile, replaced by a new one on Copy and on a load that has a profile.
	 */
	public Profile profile = new Profile();

	@Override
	public String GetMessageName() {
		return "Buddy";
	}

	/**
	 * rhs must be a Buddy or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		Buddy obj = (Buddy) rhs;
		this.buddySeq = obj.buddySeq;
		// A new Profile is made before copying, so this Buddy never shares a Profile object with
		// rhs, and later edits to one leave the other alone.
		this.profile = new Profile();
		this.profile.Copy(obj.profile);
		return true;
	}

	/**
	 * Keys absent from the JSON leave the field as it was; a JSONException returns false with
	 * earlier fields already updated.
	 */
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("buddySeq")) {
				this.buddySeq = jsonObject.getLong("buddySeq");
			}
			// the profile is a JSON object of its own under "profile"
			if (jsonObject.has("profile") && jsonObject.isNull("profile") == false) {
				this.profile = new Profile();
				this.profile.LoadJSON(jsonObject.getString("profile"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
