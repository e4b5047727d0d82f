/*
 * Maps a list of users to and from JSON as an array under "userList", with each entry handled by
 * UserImpl in array order.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListImpl implements UserList {

    /**
     * Null until it is set or read; a null list and an empty list are written differently.
     */
    private List<User> userList;

    public static final String USER_LIST = "userList";

    /**
     * The key is required: a missing key or a bad entry throws JSONException and leaves the
     * list unchanged.
     */
    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray(USER_LIST);
        // An empty array gives an empty list, not null, and every entry needs both "cn" and
        // "profile".
        List<User> users = new ArrayList<User>();
        for (int i = 0; i < jsonArray.length(); i++) {
            User user = new UserImpl();
            user.fromJSONObject(jsonArray.getJSONObject(i));
            users.add(user);
        }
        this.userList = users;
    }

    /**
     * A null list is left out; entries are written in list order.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.userList != null) {
            JSONArray jsonArray = new JSONArray();
            for (User user : this.userList) {
                jsonArray.put(user.toJSONObject());
            }
            // An empty list still writes {"userList":[]}, while a null list writes {}.
            jsonObject.put(USER_LIST, jsonArray);
        }
        return jsonObject;
    }

    @Override
    public List<User> getUserList() {
        return userList;
    }

    @Override
    public void setUserList(List<User> userList) {
        // Keeps the caller's list, so later changes to it show up in toJSONObject.
        this.userList = userList;
    }
}
