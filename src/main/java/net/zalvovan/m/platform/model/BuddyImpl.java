package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A buddy taken from the played list may carry only its cn, and is then written without a profile.
 */
public class BuddyImpl implements Buddy {

    private String cn;
    private Profile profile;

    public static final String CN = "cn";
    public static final String PROFILE = "profile";

    /**
     * Both keys are required: a missing one throws JSONException, and cn may already be
     * overwritten by then.
     */
    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        this.cn = jsonObject.getString(CN);
        Profile profile = new ProfileImpl();
        profile.fromJSONObject(jsonObject.getJSONObject(PROFILE));
        this.profile = profile;
    }

    /**
     * Null fields are left out, so fromJSONObject cannot read that output back.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.cn != null) {
            jsonObject.put(CN, this.cn);
        }
        if (this.profile != null) {
            jsonObject.put(PROFILE, this.profile.toJSONObject());
        }
        return jsonObject;
    }

    @Override
    public String getCn() {
        return cn;
    }

    @Override
    public void setCn(String cn) {
        this.cn = cn;
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    @Override
    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
