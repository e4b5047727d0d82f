/*
 * JSON form of a channel user list: one key, channelUserList, holding an array of channel user
 * objects, each read and written by ChannelUserImpl. fromJSONObject builds into a local list and
 * assigns it only at the end; toJSONObject writes entries back through each user's own
 * toJSONObject.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserListImpl implements ChannelUserList {

    private List<ChannelUser> channelUserList;

    public static final String CHANNEL_USER_LIST = "channelUserList";

    /**
     * The key is required: a missing key or a bad entry throws JSONException and leaves the
     * list unchanged.
     */
    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray(CHANNEL_USER_LIST);
        List<ChannelUser> users = new ArrayList<ChannelUser>();
        // An empty array gives an empty list rather than null.
        for (int i = 0; i < jsonArray.length(); i++) {
            ChannelUser user = new ChannelUserImpl();
            user.fromJSONObject(jsonArray.getJSONObject(i));
            users.add(user);
        }
        // Assigned last, which is what keeps the old list when anything above throws.
        this.channelUserList = users;
    }

    /**
     * A null list is left out; entries are written in list order.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.channelUserList != null) {
            JSONArray jsonArray = new JSONArray();
            for (ChannelUser user : this.channelUserList) {
                // A null entry in the list throws NullPointerException here.
                jsonArray.put(user.toJSONObject());
            }
            jsonObject.put(CHANNEL_USER_LIST, jsonArray);
        }
        return jsonObject;
    }

    @Override
    public List<ChannelUser> getChannelUserList() {
        // Returns the stored list itself; the caller's changes show in the next toJSONObject.
        return channelUserList;
    }

    @Override
    public void setChannelUserList(List<ChannelUser> channelUserList) {
        this.channelUserList = channelUserList;
    }
}
