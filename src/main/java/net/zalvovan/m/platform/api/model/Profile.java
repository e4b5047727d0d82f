/*
 * Contract for a profile's four text fields with JSON conversion; the getters and setters come in
 * matching pairs.
 */
package net.zalvovan.m.platform.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile of a platform user: nickname, image, introduction text and phone number.
 */
public interface Profile {

	void fromJSONObject(JSONObject jsonObject) throws JSONException;

	JSONObject toJSONObject() throws JSONException;

	String getNickName();

	String getProfileImageUrl();

	String getIntroductryText();

	String getPhoneNumber();

	void setNickName(String nickName);

	void setProfileImageUrl(String profileImageUrl);

	void setIntroductryText(String introductryText);

	void setPhoneNumber(String phoneNumber);
}
