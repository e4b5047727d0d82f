/*
 * Contract for one buddy: cn and profile, plus conversion to and from a JSON object.
 */
package net.zalvovan.m.platform.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A buddy of the signed-in user: cn and profile.
 */
public interface Buddy {

	void fromJSONObject(JSONObject jsonObject) throws JSONException;

	JSONObject toJSONObject() throws JSONException;

	String getCn();

	void setCn(String cn);

	Profile getProfile();

	void setProfile(Profile profile);
}
