/*
 * JSON form of a buddy list under the keys playedList and unplayedList, each an array of buddy
 * objects. fromJSONObject builds a new BuddyImpl per entry and replaces both lists; toJSONObject
 * writes each buddy's own JSON in list order. The two private helpers hold the array conversion,
 * so both lists go through the same code.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyListImpl implements BuddyList {

    private List<Buddy> playedList;
    private List<Buddy> unplayedList;

    public static final String PLAYED_LIST = "playedList";
    public static final String UNPLAYED_LIST = "unplayedList";

    /**
     * Both keys are required: a missing one throws JSONException, and the played list may
     * already be overwritten by then.
     */
    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws for a missing key or a non-array value; each entry must also be a
        // JSON object.
        this.playedList = fromJSONArray(jsonObject.getJSONArray(PLAYED_LIST));
        this.unplayedList = fromJSONArray(jsonObject.getJSONArray(UNPLAYED_LIST));
    }

    /**
     * Null lists are left out; entries are written in list order.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.playedList != null) {
            jsonObject.put(PLAYED_LIST, toJSONArray(this.playedList));
        }
        if (this.unplayedList != null) {
            jsonObject.put(UNPLAYED_LIST, toJSONArray(this.unplayedList));
        }
        return jsonObject;
    }

    private static List<Buddy> fromJSONArray(JSONArray jsonArray) throws JSONException {
        List<Buddy> buddies = new ArrayList<Buddy>();
        // An empty array gives an empty list, not null.
        for (int i = 0; i < jsonArray.length(); i++) {
            Buddy buddy = new BuddyImpl();
            // Any entry BuddyImpl cannot read stops the whole list with JSONException.
            buddy.fromJSONObject(jsonArray.getJSONObject(i));
            buddies.add(buddy);
        }
        return buddies;
    }

    private static JSONArray toJSONArray(List<Buddy> buddies) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Buddy buddy : buddies) {
            // A null entry in the list throws NullPointerException here.
            jsonArray.put(buddy.toJSONObject());
        }
        return jsonArray;
    }

    @Override
    public List<Buddy> getPlayedList() {
        // The stored list itself is returned, not a copy, so the caller's changes show in the next
        // toJSONObject.
        return playedList;
    }

    @Override
    public void setPlayedList(List<Buddy> playedList) {
        this.playedList = playedList;
    }

    @Override
    public List<Buddy> getUnplayedList() {
        return unplayedList;
    }

    @Override
    public void setUnplayedList(List<Buddy> unplayedList) {
        this.unplayedList = unplayedList;
    }
}
