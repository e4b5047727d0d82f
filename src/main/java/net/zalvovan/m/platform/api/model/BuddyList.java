/*
 * Contract for a buddy list held as two lists, with conversion of the whole object to and from
 * JSON.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buddies of the signed-in user, split into those who played this game and those who did not.
 */
public interface BuddyList {

	void fromJSONObject(JSONObject jsonObject) throws JSONException;

	JSONObject toJSONObject() throws JSONException;

	List<Buddy> getPlayedList();

	void setPlayedList(List<Buddy> playedList);

	List<Buddy> getUnplayedList();

	void setUnplayedList(List<Buddy> unplayedList);
}
