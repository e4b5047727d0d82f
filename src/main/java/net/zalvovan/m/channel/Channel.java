package net.zalvovan.m.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.storage.SDCardCommonFileStorage;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONObject;

/**
 * Defines abstract class on a channel plugin
 */
public abstract class Channel {

	/**
	 * Channel names, passed as the channel code in requests.
	 */
	public static final String NETMARBLES = "netmarbles";
	
	public static final String FACEBOOK = "facebook";
	
	public static final String QIHOO360 = "qihoo360";
	
	public static final String VERSION = "1.0.0_r1";
	
	/**
	 * This method sets version string of Channel API and returns it<br>
	 * @param versionMap version map to set
	 * @return the version map of Channel API set
	 */
	public static Map<String , String> getVersion(Map<String , String> versionMap) {
		// A null map is returned unchanged as null. Otherwise the same map is modified and
		// returned, replacing any existing "channel-api" entry.
		if (versionMap != null) { 
			versionMap.put("channel-api", VERSION);
		}
		
		return versionMap;		
	}
	
	/**
	 * This Method returns channel name corresponding certain SettingConfig and game code
	 * @param settingConfig the setting config
	 * @param gameCode the Game Code
	 * @return channel name
	 */
	public static String getChannelName(SettingConfig settingConfig, String gameCode) {
		// A new storage object is built on every call. The result is whatever is stored for
		// gameCode, with no fallback here.
		SDCardCommonFileStorage fileStorage = new SDCardCommonFileStorage(settingConfig); 
	    String channelCode = fileStorage.loadChannelCode(gameCode);
	    
	    return channelCode;
	}
	
	/**
     * Gets version
     * 
     * @return version string of implementation
     */
	abstract public String getVersion();
	
	/**
     * Initializes channel
     * 
     * @param activity the Activity instance
     * @param settingConfig the setting configuration
     * @param gameCode the Game Code
     * @param bLogging a flag indicating whether logging is necessary or not
     * @param callback callback
     */
	abstract public void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean bLogging, InitializeCallback callback);
	
	/**
     * Executes channel plugin
     * 
     * @param loginCookies login informations about user
     * @param activity the Activity instance
     * @param functionCode the function code
     * @param parameters extra parameters
     * @param input request input
     * @param callback callback
     */
	abstract public void execute(List<String> loginCookies, Activity activity, String functionCode, Bundle parameters, JSONObject input, ExecuteCallback callback);
	
	/**
     * Gets channel user list
     * 
     * @param loginCookies login informations about user
     * @param channelUserKeys channel user keys
     * @param callback callback
     */
	abstract public void getChannelUsers(List<String> loginCookies, String channelUserKeys, GetChannelUserListCallback callback);
	
	/**
     * destroy channel plugin
     * 
     * @param context the Context instance
     */
	abstract public void destroy(Context context);
	
	/**
     * Handles activity result
     * 
     * @param activity the Activity instance
     * @param requestCode the request code
     * @param resultCode the result code
     * @param data the Intent
     */
	abstract public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	
	/**
	 * Values for the functionCode argument of execute. The constants can be read without an
	 * instance, even though the class is not static.
	 */
	public class FunctionCode {
		public static final String GET_BUDDY_LIST = "get_buddy_list";
		
		public static final String INVITE_BUDDY = "invite_buddy";
		
		public static final String ADD_BUDDY = "add_buddy";
		
		public static final String SHARE_SNS = "share_sns";
		
		public static final String SEND_MESSAGE = "send_message";
		
		public static final String GET_USER = "get_user";
		
		public static final String UPDATE_PROFILE = "update_profile";
		
		public static final String UPLOAD_SCORE = "upload_score";
		
		public static final String GET_RANK = "get_rank";
		
		public static final String GET_CONTACT_BUDDY_LIST = "get_contact_buddy_list";
		
		public static final String GET_BUDDY_RANK = "get_buddy_rank";
	}
}
