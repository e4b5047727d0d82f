/*
 * Holds one profile's text fields plus an optional talkPushFlag, filled by copying another Profile
 * or by reading a JSON object key by key. Each text field starts empty and is replaced only when
 * its key is present. cn goes through Base62.fromBase62String; the other strings are stored as
 * read.
 */
package net.zalvovan.m.community.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user's community profile. updateProfile sends nickname, profileImage and introduceText only
 * when non-empty, and talkPushFlag only when non-null.
 */
public class Profile extends IDarMsg {
	public String cn = "";
	public String nickname = "";
	public String profileImage = "";
	public String introduceText = "";
	public String mobileNumber = "";
	/**
	 * Boxed so that null can mean not set; in this class only Copy and LoadJSON assign it.
	 */
	public Boolean talkPushFlag = null;

	@Override
	public String GetMessageName() {
		return "Profile";
	}

	/**
	 * rhs must be a Profile or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		Profile obj = (Profile) rhs;
		this.cn = new String(obj.cn);
		this.nickname = new String(obj.nickname);
		this.profileImage = new String(obj.profileImage);
		this.introduceText = new String(obj.introduceText);
		this.mobileNumber = new String(obj.mobileNumber);
		// Boolean is immutable, so sharing the reference with rhs is enough; a null flag is copied
		// as null.
		this.talkPushFlag = obj.talkPushFlag;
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
			// cn is stored as returned by Base62.fromBase62String, not as the raw JSON text.
			if (jsonObject.has("cn")) {
				this.cn = Base62.fromBase62String(jsonObject.getString("cn"));
			}
			if (jsonObject.has("nickname")) {
				this.nickname = new String(jsonObject.getString("nickname"));
			}
			if (jsonObject.has("profileImage")) {
				this.profileImage = new String(jsonObject.getString("profileImage"));
			}
			if (jsonObject.has("introduceText")) {
				this.introduceText = new String(jsonObject.getString("introduceText"));
			}
			if (jsonObject.has("mobileNumber")) {
				this.mobileNumber = new String(jsonObject.getString("mobileNumber"));
			}
			if (jsonObject.has("talkPushFlag")) {
				// A present key replaces the flag with a non-null value; an absent key leaves null
				// or the earlier value in place.
				this.talkPushFlag = jsonObject.getBoolean("talkPushFlag");
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
