/*
 * Holds a profile's nickname, image URL, introductory text and phone number, and converts them to
 * and from org.json objects. fromJSONObject requires all four keys, while toJSONObject writes only
 * the fields that are set. The phone number is treated more strictly than the others: it is also
 * left out when empty. A profile read from JSON and written back can therefore lose a phoneNumber
 * entry of "".
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImpl implements Profile {

    private String nickName;
    private String profileImageUrl;
    private String introductryText;
    private String phoneNumber;

    /**
     * The JSON key is the lowercase "nickname", even though the field and accessors use nickName.
     */
    public static final String NICKNAME = "nickname";
    public static final String PROFILE_IMAGE_URL = "profileImageUrl";
    public static final String INTRODUCTRY_TEXT = "introductryText";
    public static final String PHONE_NUMBER = "phoneNumber";

    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        // Fields are assigned in order, so if a later key is missing, the fields before it are
        // already overwritten when JSONException is thrown.
        this.nickName = jsonObject.getString(NICKNAME);
        this.profileImageUrl = jsonObject.getString(PROFILE_IMAGE_URL);
        this.introductryText = jsonObject.getString(INTRODUCTRY_TEXT);
        this.phoneNumber = jsonObject.getString(PHONE_NUMBER);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null field is omitted; an empty string for these three fields is still written.
        if (this.nickName != null) {
            jsonObject.put(NICKNAME, this.nickName);
        }
        if (this.profileImageUrl != null) {
            jsonObject.put(PROFILE_IMAGE_URL, this.profileImageUrl);
        }
        if (this.introductryText != null) {
            jsonObject.put(INTRODUCTRY_TEXT, this.introductryText);
        }
        // Unlike the other fields, an empty phone number is dropped too. For example, "" is
        // omitted, while "555" is written.
        if (this.phoneNumber != null && this.phoneNumber.length() != 0) {
            jsonObject.put(PHONE_NUMBER, this.phoneNumber);
        }
        return jsonObject;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    @Override
    public String getIntroductryText() {
        return introductryText;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    @Override
    public void setIntroductryText(String introductryText) {
        this.introductryText = introductryText;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
}
