/*
 * Ties sign-in, channel, community, push and banner modules together behind listener-based
 * platform calls. Initialization fetches server settings, then builds a Sign and, where a factory
 * supplies one, a Channel for each configured sign type, plus a Community and, when the app
 * declares push meta-data, a Push. state moves from None to InitComplete, then to SignIn after
 * sign-in or sign-up, then to AccessComplete after community access; destroy resets it. curSignKey
 * picks the Sign and Channel in use, and that Sign's cookies go with every community and push
 * request. Instance methods throw on bad input, while static helpers return false and set a
 * last-error code.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Common;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityFactory;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGameCommentCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumByGameCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameCommentListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListByCNListCallback;
import net.zalvovan.m.community.callback.OnGetProfileListByMobileNumbersCallback;
import net.zalvovan.m.community.callback.OnGetProfileListByNickNameCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetReverseBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupNoReadCountListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveAllGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGameCommentCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnUpdateGroupProfileCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.Buddy;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGame;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyEmailListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.PostCommentListener;
import net.zalvovan.m.platform.api.listener.SendTalkListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.listener.WithdrawListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.banner.BannerFactory;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.platform.storage.CacheStorage;
import net.zalvovan.m.platform.storage.data.PhoneBook;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.PushFactory;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.UpdatePushListener;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.sign.SignFactory;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.model.ChannelData;

import static net.zalvovan.m.community.Error.MP_ERROR_HTTP_ERROR;
import static net.zalvovan.m.community.Error.MP_ERROR_INVALID_STATE;
import static net.zalvovan.m.community.Error.MP_ERROR_NULL_PARAM;
import static net.zalvovan.m.community.Error.MP_ERROR_SYSTEM;

import org.json.JSONObject;

/**
 * Instance methods take listeners from the platform API and throw on bad arguments or state. The
 * public static methods further down work on the object returned by getInstance(Manager.class).
 * They report failure by returning false after storing a code with the community
 * Error.setLastError. Several instance methods read that code back through getLastError to choose
 * which exception to throw.
 */
public class Manager extends AbstractManager
{
	/**
	 * Reported under the "platform" key by getVersion. Nothing else in this class reads it.
	 */
	public static final String VERSION = "2.0.7_r8";
	/**
	 * Passed as the version argument of the SettingConfig that getGMC2 builds before it fetches
	 * server settings.
	 */
	public static final String GMC2_VERSION = "Android_v2.0.7";
	
	/**
	 * Values held in the state field. The code only compares them for equality, and destroy writes
	 * the literal 0, which equals None, to reset.
	 */
	public class State
	{
		public static final int None = 0;
		public static final int InitComplete = 1;
		public static final int SignIn = 2;
		public static final int AccessComplete = 3;
	}

	/**
	 * Adds version strings to the given map and returns that same map; a null map is returned as
	 * is and nothing is done. Static module versions go in first, then one entry for each live
	 * Sign and Channel, named by a prefix plus its map key, so a Sign stored under "a" yields
	 * "sign-a". Community and push instance versions are put last, so they replace any same-named
	 * key that an earlier static getVersion call wrote.
	 */
	@Override
	public Map<String, String> getVersion(final Map<String, String> map) {
		if (map != null) {
			map.put("platform", VERSION);
			Community.getVersion(map);
			Channel.getVersion(map);
			Sign.getVersion(map);
			Push.getVersion(map);
			map.put("common", Common.getVersion());
			map.put("banner", Banner.getVersion());
			
			// signs, channels, community and push are null before initialize and after destroy, so
			// these blocks are skipped then and only the static versions are reported.
			if (signs != null) {
				final Set<String> keys = signs.keySet();
				final Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Sign sign = signs.get(key);
					if (sign != null) {
						map.put("sign-" + key, sign.getVersion());
					}
				}
			}
			if (channels != null) {
				final Set<String> keys = channels.keySet();
				final Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Channel channel = channels.get(key);
					if (channel != null) {
						map.put("channel-" + key, channel.getVersion());
					}
				}
			}
			if (community != null) {
				map.put("community", community.getVersion());
			}
			if (push != null) {
				map.put("push", push.getVersion());
			}
		}
		return map;
	}
	
	/**
	 * Static slot for the caller's callback in the static access method. Each access call
	 * overwrites it, and the wrapper reads it only when the reply arrives. A reply that comes back
	 * after a later access call is therefore delivered to the later caller's callback.
	 */
	private static OnAccessCallback accessCallback = null;
	/**
	 * Holds the current paging callback of getProfileByMobileNumbers. The callback reads itself
	 * back through this field to request each next batch, and every new lookup replaces it.
	 */
	private OnGetProfileListByMobileNumbersCallback onGetProfileListByMobileNumbersCallback;
	
	/**
	 * Checks that the fetched settings hold every key that initialization depends on. Thirteen URL
	 * keys must map to non-null values. set_profile_url and set_profile_complete_url only need to
	 * be present, so either of those mapped to null still passes. Returns false at the first
	 * missing entry and true only when every check passes.
	 */
	private boolean setEnvironment(Environment environment, Map<String, String> consts) {
		boolean result = false;
		
		final String policyURL = consts.get("policy_url");
		if (policyURL == null) {
			return result;
		}
		final String stipulationURL = consts.get("stipulation_url");
		if (stipulationURL == null) {
			return result;
		}
		final String findIDURL = consts.get("find_id_url");
		if (findIDURL == null) {
			return result;
		}
		final String findPasswordURL = consts.get("find_password_url");
		if (findPasswordURL == null) {
			return result;
		}
		final String signUpURL = consts.get("sign_up_url");
		if (signUpURL == null) {
			return result;
		}
		final String modifyPasswordURL = consts.get("modify_password_url");
		if (modifyPasswordURL == null) {
			return result;
		}
		final String modifyPhoneNumberURL = consts.get("modify_phone_number_url");
		if (modifyPhoneNumberURL == null) {
			return result;
		}
		final String profileURL = consts.get("profile_url");
		if (profileURL == null) {
			return result;
		}
		final String communityURL = consts.get("community_url");
		if (communityURL == null) {
			return result;
		}
		final String gameInfoURL = consts.get("game_info_url");
		if (gameInfoURL == null) {
			return result;
		}
		final String channelSignInURL = consts.get("channel_signin_url");
		if (channelSignInURL == null) {
			return result;
		}
		final String bannerURL = consts.get("banner_url");
		if (bannerURL == null) {
			return result;
		}
		final String pushURL = consts.get("push_url");
		if (pushURL == null) {
			return result;
		}
		// containsKey rather than a null check, because the value stored for these two keys may be
		// null.
		if (!consts.containsKey("set_profile_url")) {
			return result;
		}
		if (!consts.containsKey("set_profile_complete_url")) {
			return result;
		}
		result = true;
		
		return result;
	}
	
	/**
	 * Starts the settings fetch and completes initialization in its reply. When the fetch succeeds
	 * and its settings pass setEnvironment, the static initialize builds the modules and the
	 * listener gets code 0 with the fetch message. Any failed step, whether fetch, key check or
	 * module setup, gives code 65537 with the localized retry text. The listener is called once
	 * for each reply and must not be null.
	 */
	private void getGMC2(final Activity activity, final Environment environment, final InitializeListener listener) {
		// The resource id is resolved by name through the app's R class, so the string must exist
		// in the host app's resources. Its text is only read on the failure paths.
		final int cannotFetchAndRetry = ResourceUtility.getResIdByName(ResourceUtility.getRClass(activity), "string", "nm_cannot_loading_and_retry");
		
		OnGetGMC2Listener onGetGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(net.zalvovan.m.common.Result result, Map<String, String> consts) {
				Result platformResult = null;
				
				if (result.isSuccess()) {
					boolean res = setEnvironment(environment, consts);
					if (res) {
						// The static initialize returns true at once when state is already past
						// None. A second fetch after a successful one therefore does not rebuild
						// any module.
						boolean initializeResult = initialize(activity, environment);
						if (initializeResult) {
							platformResult = new Result(0, result.getMessage());
						}
						else {
							String message = activity.getString(cannotFetchAndRetry);
							platformResult = new Result(65537, message);
						}
					}
					else {
						String message = activity.getString(cannotFetchAndRetry);
						platformResult = new Result(65537, message);
					}
				}
				else {
					String message = activity.getString(cannotFetchAndRetry);
					platformResult = new Result(65537, message);
				}
				listener.onInitialized(platformResult);
			}
		};
		
		// Stored on the instance before the request is sent, because the static initialize that
		// runs in the reply hands settingConfig to every Sign, Push, Community and Channel it
		// creates.
		settingConfig = new SettingConfig(environment.channel, environment.locale, GMC2_VERSION, 
				environment.zone);
		
		// A new controller for each call; no reference to it is kept here.
		GMC2Controller gmc2controller = new GMC2Controller();
        gmc2controller.getGMC2(activity, settingConfig, onGetGMC2Listener);
	}
	
    /**
     * Loads the environment from an XML resource, then fetches server settings. A parse failure is
     * rethrown as ZalvovanException; the stack trace is printed only if the partly loaded
     * environment already has logging on. The environment is replaced before parsing, so after a
     * failure getEnvironment returns the incomplete object.
     */
    @Override
	public void initialize(final Activity activity, final int environmentResourceId, final InitializeListener listener)
		throws ZalvovanException
	{
    	// getXml throws Resources.NotFoundException for an unknown id before the try block, so
    	// that case reaches the caller as it is and is not turned into ZalvovanException.
    	XmlResourceParser parser = activity.getResources().getXml(environmentResourceId);
    	environment = new Environment();
    	try {
    		environment.loadXml(parser);
    	}
    	catch (Exception e) {
    		if (environment.isLogging) {
    			e.printStackTrace();
    		}
    		throw new ZalvovanException("Wrong Configuration XML File");
    	}
    	getGMC2(activity, environment, listener);
	}
	
    @Override
	public void initialize(final Activity activity, final Map<String, Object> environmentMap, final InitializeListener listener)
		throws ZalvovanException
	{
    	// No catch here: whatever Environment.load throws reaches the caller unchanged. The new
    	// environment is assigned before loading, so it stays in place either way.
    	environment = new Environment();
    	environment.load(environmentMap);
    	getGMC2(activity, environment, listener);
	}
    
	/**
	 * Tears down every module, then drops the references and resets state to None. The static
	 * initialize only builds modules whose fields are null and only runs when state is None, so
	 * these resets let it build a fresh set. environment, settingConfig and curSignKey are left as
	 * they are; curSignKey is reassigned only when the next initialize rebuilds signs.
	 */
	@Override
	public void destroy(final Context context)
	{
		if (community != null) {
			community.destroy(context);
		}
		if (signs != null) {
			final Set<String> keys = signs.keySet();
			final Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Sign sign = signs.get(key);
				if (sign != null) {
					sign.destroy(context);
				}
			}
		}
		if (channels != null) {
			final Set<String> keys = channels.keySet();
			final Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Channel channel = channels.get(key);
				if (channel != null) {
					channel.destroy(context);
				}
			}
		}
		if (push != null) {
			push.destroy(context);
		}
		
		community = null;
		signs = null;
		channels = null;
		push = null;
		
		state = 0;
	}

	/**
	 * Forwards the activity result to the current Sign, then to the Channel stored under the same
	 * key, then to the Community. The Channel branch does not test for an empty key; with an empty
	 * key the lookup simply finds no Channel unless one was stored under the empty string.
	 */
	@Override
	public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data)
	{
		if (signs != null) {
			if (curSignKey != null && curSignKey.length() != 0) {
				Sign sign = signs.get(curSignKey);
				if (sign != null) {
					sign.onActivityResult(activity, requestCode, resultCode, data);
				}
			}
		}
		if (channels != null && curSignKey != null) {
			Channel channel = channels.get(curSignKey);
			if (channel != null) {
				channel.onActivityResult(activity, requestCode, resultCode, data);
			}
		}
		if (community != null) {
			community.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * False whenever signs is missing or no current key is set; otherwise the current Sign
	 * decides.
	 */
	@Override
	public boolean isSigned(final Activity activity)
	{
		boolean isSigned = false;
		if (signs != null) {
			if (curSignKey != null && curSignKey.length() != 0) {
				Sign sign = signs.get(curSignKey);
				if (sign != null) {
					isSigned = sign.isSigned(activity);
				}
			}
		}
		return isSigned;
	}
	
	/**
	 * Null unless the current Sign exists and has channel data.
	 */
	@Override
	public JSONObject getChannelData() {
		JSONObject jsonData = null;
		if (signs != null) {
			if (curSignKey != null && curSignKey.length() != 0) {
				Sign sign = signs.get(curSignKey);
				if (sign != null) {
					ChannelData channelData = sign.getChannelData();
					if (channelData != null) {
						jsonData = channelData.toJSONObject();
					}
				}
			}
		}
		return jsonData;
	}
	
	/**
	 * Signs in again from the current Sign's saved session. With no current key, the listener gets
	 * code 77825 and the call returns without throwing. Otherwise, missing signs, an unknown key
	 * or state None throw ZalvovanIllegalStateException, and null arguments throw
	 * ZalvovanNullPointerException. curSignKey is not changed here.
	 */
	@Override
	public void persistedSignIn(final Activity activity, final SignInListener listener)
			throws ZalvovanException {
		if (curSignKey == null || curSignKey.length() == 0) {
			Result result = new Result(77825, "not exist channel code");
			listener.onSignIn(result, null, null, null);
			
			return;
		}
		
		// Repeats the key checks above. After the early return, only signs can still be null at
		// this point.
		if (signs == null || curSignKey == null || curSignKey.length() == 0) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		final Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (state == State.None) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		// On success, state becomes SignIn and a push update carrying the new cookie is posted to
		// the UI thread. The listener then receives the CN, the server data and the channel data
		// as JSON, the last being null when the Sign has none. On failure, the listener gets the
		// mapped result, the CN the Sign reports and two nulls, and state is left alone.
		final net.zalvovan.m.sign.listener.SignInListener signInListener = new net.zalvovan.m.sign.listener.SignInListener() {
			@Override
			public void onSignIn(final net.zalvovan.m.common.Result result) {
				Result platformResult = new Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					Manager.this.state = State.SignIn;
					JSONObject serverData = sign.getServerData();
					ChannelData channelData = sign.getChannelData();
					JSONObject channelJsonData = null;
					if (channelData != null) {
						channelJsonData = channelData.toJSONObject();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Posted rather than called directly. Both its result and the false
							// return when no Push exists are ignored, so a sign-in never fails
							// because of push.
							Manager.pushUpdate(activity, Manager.getCookie(), null, null, new UpdatePushListener() {
								@Override
								public void onUpdated(net.zalvovan.m.common.Result result) {
								}
							});
						}
					});
					listener.onSignIn(platformResult, sign.getCn(), serverData, channelJsonData);
				}
				else {
					listener.onSignIn(platformResult, sign.getCn(), null, null);
				}
			}
		};
		sign.autoSignIn(activity, signInListener);
		
	}
	
	/**
	 * Uses the built-in default sign key, the same key that signUp and the modify and show methods
	 * fall back to.
	 */
	@Override
	public void signIn(final Activity activity, final SignInListener listener)
		throws ZalvovanException
	{
		signIn("netmarbles", activity, listener);
	}
	
	/**
	 * Signs in through the Sign stored under channelCode. curSignKey is set before any check, so
	 * even a call that then throws leaves channelCode as the current key. Later calls such as
	 * getCookie and signOut then use that key.
	 */
	@Override
	public void signIn(final String channelCode, final Activity activity, final SignInListener listener)
			throws ZalvovanException {
		if (signs == null ) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		curSignKey = channelCode;
		final Sign sign = signs.get(channelCode);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (state == State.None) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		final net.zalvovan.m.sign.listener.SignInListener signInListener = new net.zalvovan.m.sign.listener.SignInListener() {
			@Override
			public void onSignIn(net.zalvovan.m.common.Result result) {
				// The module's response code and message are copied unchanged into the platform
				// Result for both outcomes.
				Result platformResult = new Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					Manager.this.state = State.SignIn;
					JSONObject serverData = sign.getServerData();
					ChannelData channelData = sign.getChannelData();
					JSONObject channelJsonData = null;
					if (channelData != null) {
						channelJsonData = channelData.toJSONObject();
					}
					// Here the listener runs before the push update is posted, the reverse of
					// persistedSignIn. Reassigning curSignKey repeats the value set at the start
					// of the call, which only matters if another call changed the key in between.
					listener.onSignIn(platformResult, sign.getCn(), serverData, channelJsonData);
					curSignKey = channelCode;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Manager.pushUpdate(activity, Manager.getCookie(), null, null, new UpdatePushListener() {
								@Override
								public void onUpdated(net.zalvovan.m.common.Result result) {
								}
							});
						}
					});
				}
				else {
					listener.onSignIn(platformResult, sign.getCn(), null, null);
				}
			}
		};
		sign.signIn(activity, signInListener);
	}

	/**
	 * Signs out of the current Sign. Unlike signIn it has no state check, and it changes neither
	 * state nor curSignKey itself. Whatever the outcome, a push update with a null cookie is
	 * posted to the UI thread before the listener is told.
	 */
	@Override
	public void signOut(final Activity activity, final SignOutListener listener)
			throws ZalvovanException {
		if (signs == null || curSignKey == null || curSignKey.length() == 0) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		final Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		final net.zalvovan.m.sign.listener.SignOutListener signOutListener = new net.zalvovan.m.sign.listener.SignOutListener() {
			@Override
			public void onSignOut(final net.zalvovan.m.common.Result result) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Manager.pushUpdate(activity, null, null, null, new UpdatePushListener() {
							@Override
							public void onUpdated(net.zalvovan.m.common.Result result) {
							}
						});
					}
				});
				Result platformResult = new Result(result.getResponse(), result.getMessage());
				listener.onSignOut(platformResult);
			}
		};
		sign.signOut(activity, signOutListener);
	}

	/**
	 * Registers through the current Sign, falling back to the default key when none is set; that
	 * fallback stays in curSignKey afterwards. Success sets state to SignIn, the same as a
	 * sign-in, and posts a push update after the listener call.
	 */
	@Override
	public void signUp(final Activity activity, final SignUpListener listener)
			throws ZalvovanException {
		if (signs == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (curSignKey == null || curSignKey.length() == 0) {
			curSignKey = "netmarbles";
		}
		
		final Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		final net.zalvovan.m.sign.listener.SignUpListener signUpListener = new net.zalvovan.m.sign.listener.SignUpListener() {
			@Override
			public void onSignUp(net.zalvovan.m.common.Result result) {
				Result platformResult = new Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					Manager.this.state = State.SignIn;
					JSONObject serverData = sign.getServerData();
					listener.onSignUp(platformResult, sign.getCn(), serverData);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Manager.pushUpdate(activity, Manager.getCookie(), null, null, new UpdatePushListener() {
								@Override
								public void onUpdated(net.zalvovan.m.common.Result result) {
								}
							});
						}
					});
				}
				else {
					listener.onSignUp(platformResult, sign.getCn(), null);
				}
			}
		};
		sign.signUp(activity, signUpListener);
	}

	/**
	 * Checks only the listener, then always reports code 81921 synchronously. The activity and the
	 * module state are not used.
	 */
	@Override
	public void withdraw(final Activity activity, final WithdrawListener listener)
			throws ZalvovanException {
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		Result result = new Result(81921, "Do not supported method in this version.");
		listener.onWithdraw(result);
	}

	/**
	 * The email change is handed to the Sign's modifyId. The listener is checked before state
	 * here, the reverse of signIn, so a null listener always gives ZalvovanNullPointerException.
	 */
	@Override
	public void modifyEmail(final Activity activity, final ModifyEmailListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (signs == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		// An empty key is replaced by the default and kept, so later calls use that Sign too.
		if (curSignKey == null || curSignKey.length() == 0) {
			curSignKey = "netmarbles";
		}
		
		final Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		final ModifyIdListener modifyIdListener = new ModifyIdListener() {
			@Override
			public void onModified(net.zalvovan.m.common.Result result) {
				Result modifyEmailResult = new Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyEmailResult);
			}
		};
		sign.modifyId(activity, modifyIdListener);
	}

	/**
	 * Same checks and key fallback as modifyEmail. The module's result passes through with its
	 * response code unchanged.
	 */
	@Override
	public void modifyPassword(final Activity activity, final ModifyPasswordListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (signs == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (curSignKey == null || curSignKey.length() == 0) {
			curSignKey = "netmarbles";
		}
		
		final Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		final net.zalvovan.m.sign.listener.ModifyPasswordListener modifyPasswordListener = new net.zalvovan.m.sign.listener.ModifyPasswordListener() {
			@Override
			public void onModified(net.zalvovan.m.common.Result result) { 
				Result modifyPasswordResult = new Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyPasswordResult);
			}
		};
		sign.modifyPassword(activity, modifyPasswordListener);
	}

	/**
	 * Same pattern as modifyPassword, handing the call to the Sign's phone number change.
	 */
	@Override
	public void modifyPhoneNumber(final Activity activity, final ModifyPhoneNumberListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (signs == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (curSignKey == null || curSignKey.length() == 0) {
			curSignKey = "netmarbles";
		}
		
		final Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		final net.zalvovan.m.sign.listener.ModifyPhoneNumberListener modifyPhoneNumberListener = new net.zalvovan.m.sign.listener.ModifyPhoneNumberListener() {
			@Override
			public void onModified(net.zalvovan.m.common.Result result) {
				Result modifyPhoneNumberResult = new Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyPhoneNumberResult);
			}
		};
		sign.modifyPhoneNumber(activity, modifyPhoneNumberListener);
	}

	/**
	 * Shows the policy screen of the current Sign, defaulting and storing the key the same way
	 * signUp does. activity is checked first, so a null activity is reported even when modules are
	 * missing.
	 */
	@Override
	public void showPolicy(final Activity activity)
			throws ZalvovanException {
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (signs == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (curSignKey == null || curSignKey.length() == 0) {
			curSignKey = "netmarbles";
		}
		Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		sign.showPolicy(activity);
	}

	/**
	 * Same checks and key fallback as showPolicy.
	 */
	@Override
	public void showStipulation(final Activity activity)
			throws ZalvovanException {
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (signs == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (curSignKey == null || curSignKey.length() == 0) {
			curSignKey = "netmarbles";
		}
		Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		sign.showStipulation(activity);
	}

	/**
	 * Without an environment, the listener gets 86017 and null is returned; the listener is not
	 * null-checked and must be non-null on that path. Otherwise the BannerFactory result is
	 * returned as it is.
	 */
	@Override
	public net.zalvovan.m.platform.api.Banner createBanner(final Activity activity, RelativeLayout layout, CreateBannerListener listener) {
		if (environment == null) {
			listener.onCreate(new Result(86017, "environment is null"));
			return null;
		}
		return BannerFactory.createBanner(activity, layout, listener);
	}
	
	/**
	 * Requires a Community, a listener and a signed-in CN, then runs the static access. A
	 * community error of 0 gives Result(0, "0"); any other value becomes 65537 with the raw code
	 * as message, so err 7 gives Result(65537, "7"). The boolean returned by the static access is
	 * not checked, so a request that cannot be sent produces no listener call.
	 */
	@Override
	public void access(final Activity activity, final AccessListener listener)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (getCn() == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		access(activity, new OnAccessCallback() {
			@Override
			public void onReceive(final int err, final String cn, final String nickName) {
				final int error = (err == 0 ? 0 : 65537);
				Result result = new Result(error, Integer.toString(err));
				listener.onAccess(result);
			}
		});
	}
	
	/**
	 * Same preconditions as access but with no state check. A non-zero error becomes 69635,
	 * reported through the listener's onCreate.
	 */
	@Override
	public void setNickname(final Activity activity, final SetNicknameListener listener)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (getCn() == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		OnSetNicknameCallback callback = new OnSetNicknameCallback() {
			@Override
			public void onReceive(int err) {
				final int error = (err == 0 ? 0 : 69635);
				Result result = new Result(error, Integer.toString(err));
				listener.onCreate(result);
			}
		};
		community.setNickname(activity, getCookie(), callback);
	}

	/**
	 * Fetches the signed-in user's own profile and is allowed only in AccessComplete. A successful
	 * reply becomes a User with CN, introduction, nickname and image URL. An error becomes 69633
	 * when err equals MP_ERROR_HTTP_ERROR and 65537 otherwise, with the raw code as message.
	 */
	@Override
	public void getUser(final UserListener listener)
		throws ZalvovanException
	{
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		String cn = getCn();
		OnGetProfileCallback callback = new OnGetProfileCallback() {
			@Override
			public void onReceive(int err, Profile profile) {
				if (err == 0) {
					Result result = new Result(0, Integer.toString(err));
					final User user = ModelFactory.createUser();
					user.setCn(profile.cn);
					user.setProfile(ModelFactory.createProfile());
					user.getProfile().setIntroductryText(profile.introduceText);
					user.getProfile().setNickName(profile.nickname);
					user.getProfile().setProfileImageUrl(profile.profileImage);
					listener.onReceiveUser(result, user);
				}
				else {
					int error = 65537;
					if (MP_ERROR_HTTP_ERROR == err) {
						error = 69633;
					}
					Result result = new Result(error, Integer.toString(err));
					listener.onReceiveUser(result, null);
				}
			}
		};
		// False means the request was never sent. The last error left by the static helper then
		// picks the exception, as in getBuddyList.
		boolean res = getProfile(cn, callback);
		if (!res) {
			int error = net.zalvovan.m.community.Error.getLastError();
			if (MP_ERROR_NULL_PARAM == error) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			}
			else if (MP_ERROR_INVALID_STATE == error) {
				throw new ZalvovanIllegalStateException("Invalid State");
			}
			else {
				throw new ZalvovanException("Unknown System Error");
			}
		}
	}

	/**
	 * Looks up several users at once. Both callbacks build the same UserList, phone numbers
	 * included; they differ only in which request they answer. Errors are mapped as in getUser.
	 */
	@Override
	public void getUserList(final int searchType, final List<String> params, final UserListListener listener)
		throws ZalvovanException
	{
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		OnGetProfileListByCNListCallback onGetProfileListByCNListCallback = new OnGetProfileListByCNListCallback() {
			@Override
			public void onReceive(int err, ProfileList profileList) {
				if (err == 0) {
					Result result = new Result(0, Integer.toString(err));
					final UserList userList = ModelFactory.createUserList();
					List<User> users = new ArrayList<User>();
					for (Profile profile : profileList.infos) {
						User user = ModelFactory.createUser();
						user.setCn(profile.cn);
						user.setProfile(ModelFactory.createProfile());
						user.getProfile().setIntroductryText(profile.introduceText);
						user.getProfile().setNickName(profile.nickname);
						user.getProfile().setProfileImageUrl(profile.profileImage);
						user.getProfile().setPhoneNumber(profile.mobileNumber);
						users.add(user);
					}
					userList.setUserList(users);
					listener.onReceiveUserList(result, userList);
				}
				else {
					int error = 65537;
					if (MP_ERROR_HTTP_ERROR == err) {
						error = 69633;
					}
					Result result = new Result(error, Integer.toString(err));
					listener.onReceiveUserList(result, null);
				}
			}
		};
		
		OnGetProfileListByMobileNumbersCallback onGetProfileListByMobileNumbersCallback = new OnGetProfileListByMobileNumbersCallback() {
			@Override
			public void onReceive(int err, ProfileList profileList) {
				if (err == 0) {
					Result result = new Result(0, Integer.toString(err));
					final UserList userList = ModelFactory.createUserList();
					List<User> users = new ArrayList<User>();
					for (Profile profile : profileList.infos) {
						User user = ModelFactory.createUser();
						user.setCn(profile.cn);
						user.setProfile(ModelFactory.createProfile());
						user.getProfile().setIntroductryText(profile.introduceText);
						user.getProfile().setNickName(profile.nickname);
						user.getProfile().setProfileImageUrl(profile.profileImage);
						user.getProfile().setPhoneNumber(profile.mobileNumber);
						users.add(user);
					}
					userList.setUserList(users);
					listener.onReceiveUserList(result, userList);
				}
				else {
					int error = 65537;
					if (MP_ERROR_HTTP_ERROR == err) {
						error = 69633;
					}
					Result result = new Result(error, Integer.toString(err));
					listener.onReceiveUserList(result, null);
				}
			}
		};
		
		// Joins params with commas, so ["a","b"] gives "a,b". An empty list leaves paramString
		// null. An empty first element adds no comma, so ["","b"] gives "b".
		String paramString = null;
		for (String string : params) {
			if (paramString == null) {
				paramString = "";
			}
			if (paramString.length() != 0) {
				paramString += ",";
			}
			paramString += string;
		}
		
		// 0 searches by CN, 1 by mobile number; anything else falls back to CN
		boolean res = false;
		if (searchType == MobilePlatform.SEARCH_TYPE_CN) {
			res = getProfileListByCNList(paramString, onGetProfileListByCNListCallback);
		}
		else if (searchType == MobilePlatform.SEARCH_TYPE_PHONE_NUMBER) {
			res = getProfileListByMobileNumbers(paramString, onGetProfileListByMobileNumbersCallback);
		}
		else {
			res = getProfileListByCNList(paramString, onGetProfileListByCNListCallback);
		}
		// Synchronous failures map to exceptions the same way as in getUser.
		if (!res) {
			int error = net.zalvovan.m.community.Error.getLastError();
			if (MP_ERROR_NULL_PARAM == error) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			}
			else if (MP_ERROR_INVALID_STATE == error) {
				throw new ZalvovanIllegalStateException("Invalid State");
			}
			else {
				throw new ZalvovanException("Unknown System Error");
			}
		}
	}
	
	/**
	 * Adds as buddies the service users whose phone numbers are in the device contacts. Requests
	 * run as a chain, each reply starting the next: block list, deletion list, buddy list, profile
	 * lookup by number in batches, then buddy adds in batches. curBuddyCnSet gathers the CNs that
	 * must not be added. A cached PhoneBook maps CN to phone so known numbers are not looked up
	 * again. A failed step reports 65537 to the listener and ends the chain.
	 */
	@Override
	public void addBuddyFromContact(final Activity activity, final AddBuddyFromContactListener listener) 
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// Collects every phone number from the contacts provider, which needs the READ_CONTACTS
		// permission. The set drops duplicates.
		Set<String> contactNumberSet = new HashSet<String>();
		
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = {
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
		};
		
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					// Only dashes are removed here, so "12-34" becomes "1234" while spaces and a
					// country prefix stay. Later steps normalize looked-up numbers further.
					String phoneNumber = cursor.getString(index).replaceAll("-", "");
					contactNumberSet.add(phoneNumber);
				} while (cursor.moveToNext());
			}
		} finally {
			// Closed in finally, so a failure while reading rows does not leave the cursor open.
			cursor.close();
		}

		// One cache instance is loaded now and shared by every callback below. Each branch that
		// changes it saves it afterwards.
		final CacheStorage cacheStorage = new CacheStorage(activity);
        cacheStorage.loadCache(activity);

        final Set<String> curBuddyCnSet = new HashSet<String>();
        final List<Profile> addBuddyProfile = new ArrayList<Profile>();
        // the signed-in user is never added as a buddy
        curBuddyCnSet.add(getCn());

		// The last step of the chain. On success the listener is told first; then each added
		// profile's normalized number is recorded under its CN and the cache is saved, so later
		// runs skip those numbers. buddySeq is not used.
		OnAddBuddyCallback addBuddyCallback = new OnAddBuddyCallback() {
			@Override
			public void onReceive(int err, long buddySeq) {
				if (err == 0) {
					Result result = new Result(err, Integer.toString(err));
					listener.onReceive(result);
					
					PhoneBook phoneBook = cacheStorage.getPhoneBook();

                    for (Profile profile : addBuddyProfile) {
                        // Normalization trace: "+82 12-34" becomes "0 12-34", then "012-34", then
                        // "01234". String.replace swaps every occurrence, not only a leading one.
                        String curPhoneNumber = profile.mobileNumber.replace("+82", "0").replace(" ", "").replace("-", "");
                        phoneBook.addUser(profile.cn, curPhoneNumber);
                    }
					cacheStorage.saveCache(activity);
				}
				else {
					Result result = new Result(65537, Integer.toString(err));
					listener.onReceive(result);
				}
			}
		};
		
		// Sorts the looked-up profiles. CNs already in curBuddyCnSet (self, buddies, blocked or
		// deleted) only refresh their cached number, and all others are queued for adding. When
		// nothing is left to add, the chain ends with success.
		OnGetProfileListByMobileNumbersCallback profileListCallback = new OnGetProfileListByMobileNumbersCallback() {
			@Override
			public void onReceive(int err, ProfileList profileList) {
				if (err == 0) {
					for (Profile profile : profileList.infos) {
                        if (curBuddyCnSet.contains(profile.cn)) {
                            String curPhoneNumber = profile.mobileNumber.replace("+82", "0").replace(" ", "").replace("-", "");
                            PhoneBook phoneBook = cacheStorage.getPhoneBook();
                            // A cached number equal to the normalized one needs no write. A
                            // missing or different number is replaced.
                            String phone = phoneBook.getPhone(profile.cn);
                            if (phone != null) {
                                if (phone.equals(curPhoneNumber)) {
                                    continue;
                                }
                            }
                            phoneBook.addUser(profile.cn, curPhoneNumber);
                        } else {
                            addBuddyProfile.add(profile);
                        }
					}
					cacheStorage.saveCache(activity);
					
					// Reports err, which is 0 here, as success without sending any add request.
					if (addBuddyProfile.size() == 0) {
						Result result = new Result(err, Integer.toString(err));
						listener.onReceive(result);
					}
					else {
						// addBuddy returns false only when its first batch cannot be sent.
						// Failures of later batches arrive through addBuddyCallback instead.
						if (!addBuddy(addBuddyProfile, addBuddyCallback)) {
							Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
							listener.onReceive(result);
						}
					}
				}
				else {
                    Result result = new Result(65537, Integer.toString(err));
					listener.onReceive(result);
				}
			}
		};
		
		// The third step. Current buddies join curBuddyCnSet. Then every cached CN outside that
		// set is dropped, and the numbers of the kept CNs are collected so the lookup skips them.
		// Cached numbers are normalized while contact numbers have only lost their dashes, so a
		// contact number is skipped only when both strings are equal.
		OnGetBuddyListCallback buddyListCallback = new OnGetBuddyListCallback() {
			@Override
			public void onReceive(int err, BuddyList buddyList) {
				if (err == 0) {
                    for (Buddy buddy : buddyList.infos) {
                        curBuddyCnSet.add(buddy.profile.cn);
                    }

					PhoneBook phoneBook = cacheStorage.getPhoneBook();
					Set<String> phoneBookCns = phoneBook.getUserCns();
					// Removals are gathered first and applied after the loop, so the set being
					// iterated is not changed during the loop.
					List<String> deletionTempUser = new ArrayList<String>();
					Set<String> cachePhoneNumbers = new HashSet<String>();
					for (String cn : phoneBookCns) {
						if (!curBuddyCnSet.contains(cn)) {
							deletionTempUser.add(cn);
						} else {
							cachePhoneNumbers.add(phoneBook.getPhone(cn));
						}
					}
					for (String cn : deletionTempUser) {
						phoneBook.removeUser(cn);
					}
					// Sends only contact numbers not already cached for a known buddy; the reply
					// goes to profileListCallback.
					if (!getProfileByMobileNumbers(contactNumberSet, cachePhoneNumbers, profileListCallback)) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(err));
					listener.onReceive(result);
				}
			}
		};
		
		// The second step. CNs from the deletion list join curBuddyCnSet so they are not added
		// back, then the buddy list is requested.
		OnGetDeletionBuddyListCallback deletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {
			@Override
			public void onReceive(final int err, BuddyList buddyList) {
				if (err == 0) {
                    for (Buddy buddy : buddyList.infos) {
                        curBuddyCnSet.add(buddy.profile.cn);
                    }
					// A send failure here goes to the listener with the last error as message.
					if (!getBuddyList(buddyListCallback)) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(err));
					listener.onReceive(result);
				}
			}
		};
		
		// The first step's reply. Blocked CNs are added to curBuddyCnSet so blocked users are
		// never added again.
		OnGetBlockBuddyListCallback blockBuddyListCallback = new OnGetBlockBuddyListCallback() {
			@Override
			public void onReceive(int err, BlockBuddyList blockBuddyList) {
				if (err == 0) {
                    for (BlockBuddy blockBuddy : blockBuddyList.infos) {
                        curBuddyCnSet.add(blockBuddy.cn);
                    }
					// Requests the deletion list next.
					if (!getDeletionBuddyList(deletionBuddyListCallback)) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(err));
					listener.onReceive(result);
				}
			}
		};
		
		// Unlike getUser, a request that cannot be sent here is reported through the listener with
		// 65537 and the last error as message, and nothing is thrown.
		if (!getBlockBuddyList(blockBuddyListCallback)) {
			Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
			listener.onReceive(result);
		}
	}

	/**
	 * Builds the buddy list, split by whether each buddy played the configured game. Three
	 * requests chain: block list, then the buddies who played getGameCode(), then all buddies.
	 * Blocked CNs are left out of both lists. The shared buddyListModel gets the played list first
	 * and the unplayed list last before the listener receives it.
	 */
	@Override
	public void getBuddyList(final BuddyListListener listener)
		throws ZalvovanException
	{
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// Read once, at call time; null when no environment is loaded.
		final String gameCode = getGameCode();
		final Set<String> blockList = new HashSet<String>();
		final net.zalvovan.m.platform.api.model.BuddyList buddyListModel = ModelFactory.createBuddyList();
		
		// The final step. A buddy found in the played list gets its profile filled into that
		// entry; any other unblocked buddy is added to the unplayed list. Played entries with no
		// matching buddy keep only their CN.
		OnGetBuddyListCallback onGetBuddyListCallback = new OnGetBuddyListCallback() {
			@Override
			public void onReceive(final int err, final BuddyList buddyList) {
				if (err == 0) {
					List<net.zalvovan.m.platform.api.model.Buddy> unplayedBuddyList = new ArrayList<net.zalvovan.m.platform.api.model.Buddy>();
					List<net.zalvovan.m.platform.api.model.Buddy> playedList = buddyListModel.getPlayedList();
					for (Buddy buddy : buddyList.infos) {
						if (!blockList.contains(buddy.profile.cn)) {
							boolean isPlayed = false;
							// A linear search for each buddy, so the cost grows with buddies times
							// played entries. The first matching CN wins.
							for (net.zalvovan.m.platform.api.model.Buddy b : playedList) {
								if (buddy.profile.cn.equals(b.getCn())) {
									isPlayed = true;
									b.setProfile(ModelFactory.createProfile());
									b.getProfile().setIntroductryText(buddy.profile.introduceText);
									b.getProfile().setNickName(buddy.profile.nickname);
									b.getProfile().setProfileImageUrl(buddy.profile.profileImage);
									break;
								}
							}
							if (!isPlayed) {
								net.zalvovan.m.platform.api.model.Buddy b = ModelFactory.createBuddy();
								b.setCn(buddy.profile.cn);
								b.setProfile(ModelFactory.createProfile());
								b.getProfile().setIntroductryText(buddy.profile.introduceText);
								b.getProfile().setNickName(buddy.profile.nickname);
								b.getProfile().setProfileImageUrl(buddy.profile.profileImage);
								unplayedBuddyList.add(b);
							}
						}
					}
					// The played list was set by the earlier step, so the model is complete once
					// this line runs.
					buddyListModel.setUnplayedList(unplayedBuddyList);
					
					Result result = new Result(0, Integer.toString(err));
					listener.onReceiveBuddyList(result, buddyListModel);
				}
				else {
					int error = 65537;
					if (MP_ERROR_HTTP_ERROR == err) {
						error = 69633;
					}
					Result result = new Result(error, Integer.toString(err));
					listener.onReceiveBuddyList(result, null);
				}
			}
		};
		
		// The second step. It records the unblocked CNs who played the game, without profiles,
		// then asks for the full buddy list.
		OnGetBuddyPlayedGameCallback onGetBuddyPlayedGameCallback = new OnGetBuddyPlayedGameCallback() {
			@Override
			public void onReceive(int err, BuddyPlayedGameList buddyPlayedGameList) {
				if (err == 0) {
					List<net.zalvovan.m.platform.api.model.Buddy> playedBuddyList = new ArrayList<net.zalvovan.m.platform.api.model.Buddy>();
					for (BuddyPlayedGame buddyPlayedGame : buddyPlayedGameList.infos) {
						if (!blockList.contains(buddyPlayedGame.cn)) {
							net.zalvovan.m.platform.api.model.Buddy buddy = ModelFactory.createBuddy();
							buddy.setCn(buddyPlayedGame.cn);
							playedBuddyList.add(buddy);
						}
					}
					buddyListModel.setPlayedList(playedBuddyList);
					
					// A send failure at this point goes to the listener with 65537 rather than an
					// exception, because the caller has already returned.
					boolean res = getBuddyList(onGetBuddyListCallback);
					if (!res) {
						int error = net.zalvovan.m.community.Error.getLastError();
						Result result = new Result(65537, Integer.toString(error));
						listener.onReceiveBuddyList(result, null);
					}
				}
				else {
					int error = 65537;
					if (MP_ERROR_HTTP_ERROR == err) {
						error = 69633;
					}
					Result result = new Result(error, Integer.toString(err));
					listener.onReceiveBuddyList(result, null);
				}
			}
		};
		
		// The first step's reply. Blocked CNs go into blockList, which the later steps consult.
		OnGetBlockBuddyListCallback onGetIgnoreListCallback = new OnGetBlockBuddyListCallback() {
			@Override
			public void onReceive(int err, BlockBuddyList blockBuddyList) {
				if (err == 0) {
					for (BlockBuddy blockBuddy : blockBuddyList.infos) {
						blockList.add(blockBuddy.cn);
					}
					// Requests the CNs who played the game code captured at the start of the call.
					boolean res = getBuddyPlayedGames(gameCode, onGetBuddyPlayedGameCallback);
					if (!res) {
						int error = net.zalvovan.m.community.Error.getLastError();
						Result result = new Result(65537, Integer.toString(error));
						listener.onReceiveBuddyList(result, null);
					}
				}
				else {
					int error = 65537;
					if (MP_ERROR_HTTP_ERROR == err) {
						error = 69633;
					}
					Result result = new Result(error, Integer.toString(err));
					listener.onReceiveBuddyList(result, null);
				}
			}
		};
		
		// Only this first request can fail synchronously. Its last error picks the exception: 4865
		// gives ZalvovanNullPointerException, 4609 gives ZalvovanIllegalStateException, anything
		// else gives ZalvovanException.
		boolean res = getBlockBuddyList(onGetIgnoreListCallback);
		if (!res) {
			int error = net.zalvovan.m.community.Error.getLastError();
			if (MP_ERROR_NULL_PARAM == error) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			}
			else if (MP_ERROR_INVALID_STATE == error) {
				throw new ZalvovanIllegalStateException("Invalid State");
			}
			else {
				throw new ZalvovanException("Unknown System Error");
			}
		}
	}
	
	/**
	 * Reads the push settings stored on the server for the current cookie. A PushAllowFlag of 1
	 * means disabled, and so does a missing flag, since optInt then returns the fallback 1. Any
	 * other value, such as 0, means enabled. A failed request reports false.
	 */
	@Override
	public void getPushNotification(final Context context, final GetPushNotificationListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (push == null) {
			throw new ZalvovanIllegalStateException("Invalid State : not initialized");
		}

		push.getRegistedData(context, getCookie(), new GetRegistedDataListener() {
			@Override
			public void onReceived(net.zalvovan.m.common.Result result, JSONObject registedData) {
				Result getPushNotificationResult = new Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					final int pushAllowFlag = registedData.optInt("PushAllowFlag", 1);
					boolean enable = true;
					if (1 == pushAllowFlag) {
						enable = false;
					}
					listener.onGetPushNotification(getPushNotificationResult, enable);
				}
				else {
					listener.onGetPushNotification(getPushNotificationResult, false);
				}
			}
		});
	}
	
	/**
	 * Writes the flag in the form getPushNotification reads: enable true sends 0, false sends 1.
	 * The device token argument is null.
	 */
	@Override
	public void enablePushNotification(final Context context, final boolean enable, final EnablePushNotificationListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (push == null) {
			throw new ZalvovanIllegalStateException("Invalid State : not initialized");
		}
		
		int pushAllowFlag = 0;
		if (!enable) {
			pushAllowFlag = 1;
		}
		push.update(context, getCookie(), pushAllowFlag, null, new UpdatePushListener() {
			@Override
			public void onUpdated(net.zalvovan.m.common.Result result) {
				Result enablePushNotificationResult = new Result(result.getResponse(), result.getMessage());
				
				listener.onEnablePushNotification(enablePushNotificationResult);
			}
		});
	}
	
	/**
	 * After checking the community, the listener and AccessComplete, it always reports 81921. cn,
	 * content and extraData are not used.
	 */
	@Override
	public void sendTalk(final String cn, final String content, final SendTalkListener listener, Object extraData)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		Result result = new Result(81921, "Do not supported method in this version.");
		listener.onSendTalk(result);
	}

	/**
	 * Checks only the listener and always reports 81921.
	 */
	@Override
	public void postComment(final String comment, Bitmap bitmap, final PostCommentListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		Result result = new Result(81921, "Do not supported method in this version.");
		listener.onPostComment(result);
	}
	
	/**
	 * Runs a channel function for the current sign key. The listener is checked first, then module
	 * state. The current Sign's channel data is converted to JSON, printed to standard output when
	 * logging is on, and passed along with the cookie and the function code's value. When no
	 * Channel exists for the key, the listener gets null synchronously.
	 */
	@Override
	public void execute(final Activity activity, final MobilePlatform.FunctionCode functionCode, final Bundle parameters, final ExecuteListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		ExecuteCallback executeCallback = new ExecuteCallback() {
			@Override
			public void onCompleted(JSONObject data) {
				listener.onCompleted(data);
			}
		};
		
		if (signs == null || curSignKey == null || channels == null || curSignKey.length() == 0) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		Sign sign = signs.get(curSignKey);
		if (sign == null) {
			throw new ZalvovanNullPointerException("sign is Null");
		}
		// A Sign that has no channel data throws here, before any Channel is consulted.
		ChannelData channeldata = sign.getChannelData();
		if (channeldata == null) {
			throw new ZalvovanNullPointerException("channelData is Null");
		}
		JSONObject jsonData = channeldata.toJSONObject();
		if (environment.isLogging) {
			System.out.println(jsonData.toString());
		}
		
		Channel channel = channels.get(curSignKey);
        if (channel != null) {
            channel.execute(getCookie(), activity, functionCode.getValue(), parameters, jsonData, executeCallback);
        } else {
            listener.onCompleted(null);
        }
	}
	
	@Override
	public void getChannelUserList(final List<String> channelUserKeys, final ChannelUserListListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// Copies each channel user's CN and key into the platform model. On failure the listener
		// receives null with the mapped result.
		GetChannelUserListCallback callback = new GetChannelUserListCallback() {
			@Override
			public void onReceive(net.zalvovan.m.common.Result result, ChannelUserList channelUserList) {
				Result resultModel = new Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					net.zalvovan.m.platform.api.model.ChannelUserList channelUserListModel = ModelFactory.createChannelUserList();
					List<ChannelUser> userListModel = new ArrayList<ChannelUser>();
					for (net.zalvovan.m.channel.model.ChannelUser user : channelUserList.infos) {
						ChannelUser channelUserModel = ModelFactory.createChannelUser();
						channelUserModel.setCn(user.cn);
						channelUserModel.setChannelUserKey(user.channelUserKey);
						userListModel.add(channelUserModel);
					}
					channelUserListModel.setChannelUserList(userListModel);
					listener.onReceiveChannelUserList(resultModel, channelUserListModel);
				}
				else {
					listener.onReceiveChannelUserList(resultModel, null);
				}
			}
		};
		// When signs, channels or the current key are missing, the method returns without calling
		// the listener. A key with no Channel reports 81921.
		if (signs != null && curSignKey != null && channels != null && curSignKey.length() != 0) {
			Channel channel = channels.get(curSignKey);
			if (channel == null) {
				Result result = new Result(81921, "not supported method");
				listener.onReceiveChannelUserList(result, null);
				return;
			}
			// Joined the same way as in getUserList: ["k1","k2"] gives "k1,k2", and an empty list
			// gives null.
			String channelUserKey = null;
			for (String key : channelUserKeys) {
				if (channelUserKey == null) {
					channelUserKey = "";
				}
				if (channelUserKey.length() != 0) {
					channelUserKey += ",";
				}
				channelUserKey += key;
			}
			channel.getChannelUsers(getCookie(), channelUserKey, callback);
		}
	}
	
	// Looks up profiles in batches of up to 99 uncached numbers; each reply requests the next batch.
	private boolean getProfileByMobileNumbers(Set<String> contactNumberSet, final Set<String> cacheNumberSet, final OnGetProfileListByMobileNumbersCallback callback) {
		// A queue, so the first batch here and each reply callback keep polling from where the
		// last batch stopped. Cached numbers are dropped without being counted. Trace: 250
		// uncached numbers give batches of 99, 99 and 52. If every number is cached, mobileNumbers
		// stays null and that null is still sent as the first request.
		final Queue<String> contactNumbers = new LinkedBlockingQueue<String>();
		contactNumbers.addAll(contactNumberSet);
		
		int count = 0;
		String poll = contactNumbers.poll();
		String mobileNumbers = null;
		while (poll != null) {
			if (cacheNumberSet.contains(poll)) {
				poll = contactNumbers.poll();
			}
			else {
				if (mobileNumbers == null) {
					mobileNumbers = "";
				}
				else {
					mobileNumbers += ",";
				}
				mobileNumbers += poll;
				count++;
				
				// After the 99th append the loop breaks with poll already used. The next number is
				// still in the queue, so nothing is skipped.
				if (count < 99) {
					poll = contactNumbers.poll();
				}
				else {
					break;
				}
			}
		}
		// Collects profiles across all batches; only the final reply delivers them.
		final ProfileList profiles = new ProfileList();
		// Stored in the field so each reply can pass this same callback for the next batch through
		// Manager.this.
		onGetProfileListByMobileNumbersCallback = new OnGetProfileListByMobileNumbersCallback() {
			@Override
			public void onReceive(final int err, final ProfileList profileList) {
				if (err == 0) {
					// Adds this batch's profiles before deciding whether another batch is needed.
					profiles.infos.addAll(profileList.infos);
					
					int count = 0;
					String poll = contactNumbers.poll();
					String mobileNumbers = null;
					while (poll != null) {
						if (cacheNumberSet.contains(poll)) {
							poll =  contactNumbers.poll();
						}
						else {
							if (mobileNumbers == null) {
								mobileNumbers = "";
							}
							else {
								mobileNumbers += ",";
							}
							mobileNumbers += poll;
							count++;
							
							if (count < 99) {
								poll = contactNumbers.poll();
							}
							else {
								break;
							}
						}
					}
					// More numbers remain, so the next batch is requested. A send failure ends the
					// chain with 65537 and no profiles.
					if (mobileNumbers != null) {
						if (!getProfileListByMobileNumbers(mobileNumbers, Manager.this.onGetProfileListByMobileNumbersCallback)) {
							callback.onReceive(65537, null);
						}
					}
					else {
						// No numbers are left, so everything collected is delivered with err 0.
						callback.onReceive(err, profiles);
					}
				}
				else {
					// A failed batch ends the chain, and profiles gathered from earlier batches
					// are dropped.
					callback.onReceive(err, null);
				}
			}
		};
		return getProfileListByMobileNumbers(mobileNumbers, onGetProfileListByMobileNumbersCallback);
	}
	
	/**
	 * The current batch callback of the private addBuddy. It is replaced on each call and read
	 * back by the callback to send the next batch.
	 */
	private OnAddBuddyCallback onAddBuddyCallback;
	
	// Adds buddies in batches of up to 99 CNs; each reply sends the next batch.
	private boolean addBuddy(final List<Profile> buddyProfile, final OnAddBuddyCallback callback) {
		// Trace: 150 profiles give a batch of 99 CNs now and 51 in the reply. An empty list leaves
		// cns null, and that null is sent.
		final Queue<Profile> profiles = new LinkedBlockingQueue<Profile>();
		profiles.addAll(buddyProfile);
		
		int count = 0;
		Profile poll = profiles.poll();
		String cns = null;
		while (poll != null) {
			if (cns == null) {
				cns = "";
			}
			else {
				cns += ","; 
			}
			cns += poll.cn;
			count++;
			
			if (count < 99) {
				poll = profiles.poll();
			}
			else {
				break;
			}
		}
		
		onAddBuddyCallback = new OnAddBuddyCallback() {
			@Override
			public void onReceive(int err, long buddySeq) {
				if (err == 0) {
					int count = 0;
					Profile poll = profiles.poll();
					String cns = null;
					while (poll != null) {
						if (cns == null) {
							cns = "";
						}
						else {
							cns += ","; 
						}
						cns += poll.cn;
						count++;
						
						if (count < 99) {
							poll = profiles.poll();
						}
						else {
							break;
						}
					}
					
					// cns is null only when the queue is empty, which means the last batch has
					// been answered.
					if (cns != null){
						boolean res = addBuddy(cns, onAddBuddyCallback);
						if (!res) {
							callback.onReceive(65537, 0);
						}
					}
					else {
						// Only the last batch's buddySeq reaches the caller.
						callback.onReceive(err, buddySeq);
					}
				}
				else {
					// A failure passes the module error along with buddySeq 0.
					callback.onReceive(err, 0);
				}
			}
		};
		
		// Returns only whether the first batch was sent.
		return addBuddy(cns, onAddBuddyCallback);
	}
	
	/**
	 * The state of the object getInstance returns. If getInstance fails, the stack trace is
	 * printed and None is returned.
	 */
	public static int getState() {
		int state = State.None;
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			state = platform.state;
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * Null when no environment is set or getInstance fails.
	 */
	public static String getGameCode() {
		String gameCode = null;
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.environment != null) {
				gameCode = platform.environment.gameCode;
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return gameCode;
	}
	
	/**
	 * Server data from the current Sign, or null when signs, the key or the Sign is missing.
	 */
	public static JSONObject getServerData() {
		JSONObject serverData = null;
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.signs != null) {
				if (platform.curSignKey != null && platform.curSignKey.length() != 0) {
					Sign sign = platform.signs.get(platform.curSignKey);
					if (sign != null) {
						serverData = sign.getServerData();
					}
				}
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return serverData;
	}
	
	/**
	 * Cookies of the current Sign, attached to every community and push request in this class. The
	 * result is null when no current Sign exists, and those requests then carry null.
	 */
	public static List<String> getCookie() {
		List<String> cookie = null;
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.signs != null) {
				if (platform.curSignKey != null && platform.curSignKey.length() != 0) {
					Sign sign = platform.signs.get(platform.curSignKey);
					if (sign != null) {
						cookie = sign.getCookies();
					}
				}
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return cookie;
	}
	
	/**
	 * The signed-in CN from the current Sign. access and setNickname treat null as not signed in.
	 */
	public static String getCn() {
		String cn = null;
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.signs != null) {
				if (platform.curSignKey != null && platform.curSignKey.length() != 0) {
					Sign sign = platform.signs.get(platform.curSignKey);
					if (sign != null) {
						cn = sign.getCn();
					}
				}
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return cn;
	}
	
	/**
	 * The environment stored by either initialize overload, or null before one has run.
	 */
	public static Environment getEnvironment() {
		Environment environment = null;
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			environment = platform.environment;
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return environment;
	}
	
	/**
	 * Built by getGMC2 and handed to every module by the static initialize.
	 */
	private SettingConfig settingConfig = null;
	private Environment environment = null;
	/**
	 * Keyed by the sign type strings from the environment; curSignKey picks one entry.
	 */
	private Map<String, Sign> signs = null;
	/**
	 * Built from the same signTypes list, so each Channel shares its key with a Sign. Types with
	 * no Channel implementation have no entry.
	 */
	private Map<String, Channel> channels = null;
	private Community community = null;
	private Push push = null;
	/**
	 * One of the State values. It is changed by initialize, sign-in, sign-up, access and destroy.
	 */
	private int state = State.None;
	/**
	 * Key of the active Sign and Channel. It is set by the static initialize, by signIn, and by
	 * the default-key fallback in signUp and the modify and show methods.
	 */
	private String curSignKey = null;
	
	/**
	 * Builds any missing modules on the object getInstance returns. Once state is past None it
	 * returns true without doing anything. Each module group is created only when its field is
	 * null, and state becomes InitComplete only after every group exists, so a call that returns
	 * false part way can be repeated. When it returns false, the reason is in Error's last error.
	 */
	public static boolean initialize(final Activity activity, final Environment environment) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.state != State.None) {
				return true;
			}
			else if (activity == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_NULL_PARAM);
				return false;
			}
			else if (environment == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_NULL_PARAM);
				return false;
			}
			
			// Stored before the modules are built, because getGameCode on the next line reads it
			// back through getInstance.
			platform.environment = environment;
			String gameCode = getGameCode();
			
			if (platform.signs == null) {
				platform.signs = new HashMap<String, Sign>();
				
				// If signTypes is null, the empty signs map created above stays in place, so a
				// repeated call skips this block and builds no Sign.
				List<String> signTypes = platform.environment.signTypes;
				if (signTypes == null) {
					net.zalvovan.m.community.Error.setLastError(MP_ERROR_NULL_PARAM);
					return false;
				}
				for (String signType : signTypes) {
					// Each Sign gets the shared settings, the game code and the logging flag; its
					// initialize result is ignored. A type listed twice ends up with the later
					// Sign in the map.
					final Sign sign = SignFactory.createSign(signType);
					sign.initialize(activity, platform.settingConfig, gameCode, environment.isLogging, new net.zalvovan.m.sign.listener.InitializeListener() {
						@Override
						public void onInitialized(net.zalvovan.m.common.Result result) { }
					});
					
					platform.signs.put(signType, sign);
				}
				
				// The current key is chosen from the settings and the game code, and only when
				// signs are first built.
				platform.curSignKey = Sign.getChannelName(platform.settingConfig, gameCode);
			}
			
			if (platform.push == null) {
				// A NameNotFoundException for the app's own package is caught below and turned
				// into MP_ERROR_SYSTEM.
				ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				// Push is created only when the application meta-data has this entry, and its
				// value is only checked for null. Without it, or without any meta-data, the push
				// helpers below return false with 4609.
				String pushClass = applicationInfo.metaData != null ? applicationInfo.metaData.getString("net.zalvovan.m.platform.api.push") : null;
				
				if (pushClass != null) {
					platform.push = PushFactory.createPush(activity);
					platform.push.initialize(activity, platform.settingConfig, gameCode, environment.isLogging, new net.zalvovan.m.push.listener.InitializeListener() {
						@Override
						public void onInitialized(net.zalvovan.m.common.Result result) { }
					});
				}
			}
			
			if (platform.community == null) {
				platform.community = CommunityFactory.createCommunity();
				// The Community's initialize outcome is not checked.
				platform.community.initialize(activity, platform.settingConfig, gameCode, environment.isLogging, new OnInitializeCallback() {
					@Override
					public void onReceive(final int err) { }
				});
			}
			
			if (platform.channels == null) {
				platform.channels = new HashMap<String, Channel>();
				
				// Channels reuse signTypes. This null check can only fail when signs were already
				// built by an earlier call.
				List<String> channelTypes = platform.environment.signTypes;
				if (channelTypes == null) {
					net.zalvovan.m.community.Error.setLastError(MP_ERROR_NULL_PARAM);
					return false;
				}
				for (String channelType : channelTypes) {
					// A null from ChannelFactory means that type has no Channel, and it is
					// skipped.
					final Channel channel = ChannelFactory.createChannel(channelType);
					if (channel != null) {
						channel.initialize(activity, platform.settingConfig, gameCode, environment.isLogging, new InitializeCallback() {
							@Override
							public void onInitialized(net.zalvovan.m.common.Result result) { }
						});
						
						platform.channels.put(channelType, channel);
					}
				}
			}
			
			// Reached only when every group exists. SignIn and AccessComplete are set later, by
			// sign-in and by access.
			platform.state = State.InitComplete;
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Forwards to Push and returns true once the call is made, without waiting for its outcome.
	 * When no Push was created at initialization it returns false with MP_ERROR_INVALID_STATE.
	 */
	public static boolean pushRegister(final Context context, final List<String> cookie, final String projectkey) {
		try {
			Manager platform = (Manager) getInstance(Manager.class);
			if (platform.push == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
				return false;
			}
			platform.push.register(context, cookie, projectkey);
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		return true;
	}
	
	/**
	 * Called after sign-in with the new cookie and after sign-out with null. pushAllowFlag and
	 * deviceToken may be null, as in those calls.
	 */
	public static boolean pushUpdate(final Context context, final List<String> cookie, final Integer pushAllowFlag, final String deviceToken, final UpdatePushListener listener) {
		try {
			Manager platform = (Manager) getInstance(Manager.class);
			if (platform.push == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
				return false;
			}
			platform.push.update(context, cookie, pushAllowFlag, deviceToken, listener);
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		return true;
	}
	
	/**
	 * Same guard and error handling as pushRegister.
	 */
	public static boolean pushUnregister(final Context context, final List<String> cookie) {
		try {
			Manager platform = (Manager) getInstance(Manager.class);
			if (platform.push == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
				return false;
			}
			platform.push.unregister(context, cookie);
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		return true;
	}
	
	/**
	 * Sends the community access request with the current cookie. The wrapper sets AccessComplete
	 * only on err 0, then forwards to whatever callback is in accessCallback when the reply
	 * arrives. Returns the community's send result, or false with a last error.
	 */
	public static boolean access(final Activity activity, final OnAccessCallback callback) {
		try {
			final Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
				return false;
			}
			
			accessCallback = callback;
			OnAccessCallback onAccessCallback = new OnAccessCallback() {
				@Override
				public void onReceive(int err, String cn, String nickname) {
					if (err == 0) {
						// A failed access leaves state unchanged, so an earlier AccessComplete
						// stays in place.
						platform.state = State.AccessComplete;
					}
					accessCallback.onReceive(err, cn, nickname);
				}
			};
			return platform.community.access(getCookie(), onAccessCallback);
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
			return false;
		}
	}
	
	/**
	 * Every helper from here to the end follows one pattern. It looks up the instance and requires
	 * a Community; the user, profile, buddy, play history and comment helpers also require
	 * AccessComplete. It then forwards the call with the current cookie and returns whether the
	 * request was sent. A failed check sets MP_ERROR_INVALID_STATE and returns false, and a
	 * getInstance failure sets MP_ERROR_SYSTEM.
	 */
	public static boolean getUser(final String cn, final OnGetUserCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getUser(getCookie(), cn, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Used by getUser with the signed-in CN.
	 */
	public static boolean getProfile(final String cn, final OnGetProfileCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getProfile(getCookie(), cn, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getProfileListByNickName(final String nickName, final OnGetProfileListByNickNameCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getProfileListByNickName(getCookie(), nickName, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * cnList is a comma-joined string, as getUserList builds it.
	 */
	public static boolean getProfileListByCNList(final String cnList, final OnGetProfileListByCNListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getProfileListByCNList(getCookie(), cnList, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Also used for each batch of getProfileByMobileNumbers, which passes comma-joined numbers.
	 */
	public static boolean getProfileListByMobileNumbers(final String mobileNumbers, final OnGetProfileListByMobileNumbersCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getProfileListByMobileNumbers(getCookie(), mobileNumbers, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean updateProfile(final Profile updateProfile, final OnUpdateProfileCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.updateProfile(getCookie(), updateProfile, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Used by two chains in this class: the buddy step of addBuddyFromContact and the last step of
	 * getBuddyList.
	 */
	public static boolean getBuddyList(final OnGetBuddyListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getBuddyList(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Same as the one-argument form but also passes gameId.
	 */
	public static boolean getBuddyList(final String gameId, final OnGetBuddyListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getBuddyList(getCookie(), gameId, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Reports only through the callback; nothing in this class calls it.
	 */
	public static boolean getBuddyNum(final OnGetBuddyNumCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getBuddyNum(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getReverseBuddyList(final OnGetReverseBuddyListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getReverseBuddyList(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * The first request of both addBuddyFromContact and getBuddyList.
	 */
	public static boolean getBlockBuddyList(final OnGetBlockBuddyListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getBlockBuddyList(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Takes a comma-joined CN string; the private addBuddy sends at most 99 CNs per call.
	 */
	public static boolean addBuddy(final String buddyCnList, final OnAddBuddyCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.addBuddy(getCookie(), buddyCnList, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Takes a single CN, unlike addBuddy's joined list.
	 */
	public static boolean removeBuddy(final String buddyCn, final OnRemoveBuddyCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.removeBuddy(getCookie(), buddyCn, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean addBlockBuddy(final String blockBuddyCn, final OnAddBlockBuddyCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.addBlockBuddy(getCookie(), blockBuddyCn, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean removeBlockBuddy(final String blockBuddyCn, final OnRemoveBlockBuddyCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.removeBlockBuddy(getCookie(), blockBuddyCn, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getBuddyNumByGame(final OnGetBuddyNumByGameCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getBuddyNumByGame(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}

		return false;
	}
	
	public static boolean getBuddyPlayedGames(final OnGetBuddyPlayedGameCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getBuddyPlayedGames(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * The getBuddyList chain calls this overload with the configured game code.
	 */
	public static boolean getBuddyPlayedGames(final String gameCode, final OnGetBuddyPlayedGameCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getBuddyPlayedGames(getCookie(), gameCode, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Its reply feeds the second step of addBuddyFromContact.
	 */
	public static boolean getDeletionBuddyList(final OnGetDeletionBuddyListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getDeletionBuddyList(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Needs only a Community: there is no state check and no cookie is passed.
	 */
	public static boolean getGameMasterList(final OnGetGameMasterListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGameMasterList(callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Same guard as getGameMasterList and likewise sends no cookie.
	 */
	public static boolean getGameMasterExtendList(final OnGetGameMasterListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGameMasterExtendList(callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Needs AccessComplete. The overload below adds a game code.
	 */
	public static boolean getGamePlayHistoryList(final String cn, final OnGetGamePlayHistoryListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGamePlayHistoryList(getCookie(), cn, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getGamePlayHistoryList(final String cn, final String gameCode, final OnGetGamePlayHistoryListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGamePlayHistoryList(getCookie(), cn, gameCode, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getRecentGamePlayHistory(final String cn, final OnGetRecentGamePlayHistoryCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getRecentGamePlayHistory(getCookie(), cn, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * limit is passed through unchecked. The overload below adds a starting commentSeq for paging.
	 */
	public static boolean getGameCommentList(final String gameCode, final int limit, final OnGetGameCommentListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGameCommentList(getCookie(), gameCode, limit, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getGameCommentList(final String gameCode, final int limit, final long commentSeq, final OnGetGameCommentListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGameCommentList(getCookie(), gameCode, limit, commentSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean addGameComment(final String gameCode, final String content, final OnAddGameCommentCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.addGameComment(getCookie(), gameCode, content, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Removes a comment by its sequence number and needs AccessComplete, like the other comment
	 * helpers.
	 */
	public static boolean removeGameComment(final long commentSeq, final OnRemoveGameCommentCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.removeGameComment(getCookie(), commentSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * The group and talk helpers from here to the end need only a Community, not AccessComplete,
	 * but they still pass the current cookie.
	 */
	public static boolean getGroupList(final OnGetGroupListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGroupList(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * profileCnList is a string here, while inviteGroup takes a List.
	 */
	public static boolean addGroup(final String profileCnList, final String pushFlag, final String groupName, final OnAddGroupCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.addGroup(getCookie(), profileCnList, pushFlag, groupName, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean removeGroup(final long groupSeq, final OnRemoveGroupCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.removeGroup(getCookie(), groupSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean removeAllGroup(final OnRemoveAllGroupCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.removeAllGroup(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Passes the CNs as a List, unlike addBuddy's joined string.
	 */
	public static boolean inviteGroup(final long groupSeq, final List<String> profileCnList, final OnInviteGroupCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.inviteGroup(getCookie(), groupSeq, profileCnList, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getGroupProfiles(final long groupSeq, final OnGetGroupProfileListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGroupProfiles(getCookie(), groupSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getGroupProfile(final long groupSeq, final String profileCn, final OnGetGroupProfileCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGroupProfile(getCookie(), groupSeq, profileCn, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean updateGroupProfile(final long groupSeq, final String pushFlag, final String visibilityFlag, final OnUpdateGroupProfileCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.updateGroupProfile(getCookie(), groupSeq, pushFlag, visibilityFlag, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * limit is passed through unchecked. The overload below adds a starting talkSeq and a
	 * loadType.
	 */
	public static boolean getGroupTalkList(final long groupSeq, final int limit, final OnGetGroupTalkListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGroupTalkList(getCookie(), groupSeq, limit, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * The paging form of getGroupTalkList, forwarding talkSeq and loadType unchanged.
	 */
	public static boolean getGroupTalkList(final long groupSeq, final int limit, final long talkSeq, final String loadType, final OnGetGroupTalkListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGroupTalkList(getCookie(), groupSeq, limit, talkSeq, loadType, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getAllGroupNewTalkNum(final OnGetAllGroupNewTalkNumCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getAllGroupNewTalkNum(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getGroupNewTalkNum(final long groupSeq, final OnGetGroupNewTalkNumCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getGroupNewTalkNum(getCookie(), groupSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * gameCode comes from the caller, not from the environment.
	 */
	public static boolean sendGroupTalk(final String gameCode, final long groupSeq, final String content, final String contentType, final long clientTalkSeq, final OnSendGroupTalkCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.sendGroupTalk(getCookie(), gameCode, groupSeq, content, contentType, clientTalkSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean removeGroupTalk(final long groupSeq, final OnRemoveGroupTalkCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.removeGroupTalk(getCookie(), groupSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean getFixedGroupList(final OnGetFixedGroupListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getFixedGroupList(getCookie(), callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	public static boolean removeFixedGroup(final long groupSeq, final OnRemoveFixedGroupCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.removeFixedGroup(getCookie(), groupSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
	
	/**
	 * Same guard as the other group helpers, forwarding groupSeq, limit and talkSeq unchanged.
	 */
	public static boolean getTalkGroupNoReadCount(final long groupSeq, final int limit, final long talkSeq, final OnGetTalkGroupNoReadCountListCallback callback) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			
			if (platform.community == null) {
				net.zalvovan.m.community.Error.setLastError(MP_ERROR_INVALID_STATE);
			}
			else {
				return platform.community.getTalkGroupNoReadCount(getCookie(), groupSeq, limit, talkSeq, callback);
			}
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(MP_ERROR_SYSTEM);
		}
		return false;
	}
}
