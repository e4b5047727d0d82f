/*
 * Holds a channel user's cn and key strings and converts them to and from org.json objects.
 * fromJSONObject needs both keys present, because getString throws JSONException when a key is
 * missing. toJSONObject leaves out any null field, so a partly set object produces JSON that
 * fromJSONObject would reject.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.ChannelUser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserImpl implements ChannelUser {

    private String cn;
    private String channelUserKey;

    /**
     * These key names are used for both reading and writing, so changing one changes the JSON
     * format in both directions.
     */
    public static final String CN = "cn";
    public static final String CHANNEL_USER_KEY = "channelUserKey";

    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        // If the second key is missing, cn has already been overwritten when the exception is
        // thrown.
        this.cn = jsonObject.getString(CN);
        this.channelUserKey = jsonObject.getString(CHANNEL_USER_KEY);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null field is skipped instead of written, so unset values simply do not appear in the
        // output.
        if (this.cn != null) {
            jsonObject.put(CN, this.cn);
        }
        if (this.channelUserKey != null) {
            jsonObject.put(CHANNEL_USER_KEY, this.channelUserKey);
        }
        return jsonObject;
    }

    @Override
    public String getCn() {
        return cn;
    }

    @Override
    public void setCn(String cn) {
        this.cn = cn;
    }

    @Override
    public String getChannelUserKey() {
        return channelUserKey;
    }

    @Override
    public void setChannelUserKey(String channelUserKey) {
        this.channelUserKey = channelUserKey;
    }
}
