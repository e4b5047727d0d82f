/*
 * Contract pairing a platform cn with the channel user key it was found by, with JSON conversion.
 */
package net.zalvovan.m.platform.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform user found by a channel's user key.
 */
public interface ChannelUser {

	void fromJSONObject(JSONObject jsonObject) throws JSONException;

	JSONObject toJSONObject() throws JSONException;

	String getCn();

	void setCn(String cn);

	String getChannelUserKey();

	void setChannelUserKey(String channelUserKey);
}
