/*
 * Contract for a list of users that can be read from and written to one JSON object.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users found by MobilePlatform.getUserList.
 */
public interface UserList {

	void fromJSONObject(JSONObject jsonObject) throws JSONException;

	JSONObject toJSONObject() throws JSONException;

	List<User> getUserList();

	void setUserList(List<User> userList);
}
