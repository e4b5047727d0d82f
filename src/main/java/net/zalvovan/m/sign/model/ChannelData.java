/*
 * Holds channel sign-in data that cannot change after construction and writes it as JSON under the
 * keys channelCode, accessToken and accessTokenSecret.
 */
package net.zalvovan.m.sign.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel account data of a channel sign-in: the channel code, the channel's access token and,
 * for channels that use one, its token secret.
 */
public class ChannelData {

	public static final String CHANNEL_CODE = "channelCode";
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String ACCESS_TOKEN_SECRET = "accessTokenSecret";

	private final String channelCode;
	private final String accessToken;
	private final String accessTokenSecret;

	public ChannelData(String channelCode, String accessToken, String accessTokenSecret) {
		this.channelCode = channelCode;
		this.accessToken = accessToken;
		this.accessTokenSecret = accessTokenSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Null fields are left out.
	 */
	public JSONObject toJSONObject() {
		// For example, ChannelData("c", "t", null) gives {"channelCode":"c","accessToken":"t"}.
		JSONObject jsonObject = new JSONObject();
		try {
			if (channelCode != null) {
				jsonObject.put(CHANNEL_CODE, channelCode);
			}
			if (accessToken != null) {
				jsonObject.put(ACCESS_TOKEN, accessToken);
			}
			if (accessTokenSecret != null) {
				jsonObject.put(ACCESS_TOKEN_SECRET, accessTokenSecret);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
