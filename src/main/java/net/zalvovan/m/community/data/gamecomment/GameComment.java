/*
 * Holds one game comment parsed from a JSON object. On load, the cn value is passed through
 * Base62.fromBase62String, while Copy takes cn across unchanged. Each key is read only if present,
 * so missing keys keep the previous field values.
 */
package net.zalvovan.m.community.data.gamecomment;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GameComment extends IDarMsg {
	public long commentSeq = 0;
	public String gameCode = "";
	public String cn = "";
	public String content = "";
	public String creationDate = "";

	@Override
	public String GetMessageName() {
		return "GameComment";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null)
			return false;

		if (this == rhs)
			return false;

		// Every string field goes into a new String object, so the copy shares no String instances
		// with rhs.
		GameComment obj = (GameComment) rhs;
		this.commentSeq = obj.commentSeq;
		this.gameCode = new String(obj.gameCode);
		this.cn = new String(obj.cn);
		this.content = new String(obj.content);
		this.creationDate = new String(obj.creationDate);
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			if (jsonObject.has("commentSeq")) {
				this.commentSeq = jsonObject.getLong("commentSeq");
			}
			if (jsonObject.has("gameCode")) {
				this.gameCode = new String(jsonObject.getString("gameCode"));
			}
			if (jsonObject.has("cn")) {
				this.cn = Base62.fromBase62String(jsonObject
						.getString("cn"));
			}
			if (jsonObject.has("content")) {
				this.content = new String(jsonObject.getString("content"));
			}
			if (jsonObject.has("creationDate")) {
				this.creationDate = new String(jsonObject
						.getString("creationDate"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
