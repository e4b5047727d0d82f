/*
 * Contract for a list of channel users that can be read from and written to one JSON object.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform users found by MobilePlatform.getChannelUserList.
 */
public interface ChannelUserList {

	void fromJSONObject(JSONObject jsonObject) throws JSONException;

	JSONObject toJSONObject() throws JSONException;

	List<ChannelUser> getChannelUserList();

	void setChannelUserList(List<ChannelUser> channelUserList);
}
