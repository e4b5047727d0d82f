/*
 * Holds one blocked user and fills itself from the server's JSON or copies another BlockBuddy.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blocked user: the block entry's blockSeq and the blocked cn.
 */
public class BlockBuddy extends IDarMsg {
	public long blockSeq = 0;
	public String cn = "";

	@Override
	public String GetMessageName() {
		return "BlockBuddy";
	}

	/**
	 * rhs must be a BlockBuddy or the cast throws; a self-copy returns false.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		BlockBuddy obj = (BlockBuddy) rhs;
		this.blockSeq = obj.blockSeq;
		// A new String, so this entry holds its own copy of the cn text.
		this.cn = new String(obj.cn);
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
			if (jsonObject.has("blockSeq")) {
				// getLong also accepts a numeric string value and throws JSONException for one
				// that is not a number.
				this.blockSeq = jsonObject.getLong("blockSeq");
			}
			// cn is stored as returned by Base62.fromBase62String, not as the raw JSON text.
			if (jsonObject.has("cn")) {
				// Only JSONException is caught: a cn with a non-Base62 character throws
				// IllegalArgumentException to the caller, after blockSeq has already been set.
				this.cn = Base62.fromBase62String(jsonObject.getString("cn"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
