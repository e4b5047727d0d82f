/*
 * Implements the community API by turning each call into an asynchronous request through a shared
 * NetworkManager, then translating the HTTP reply into the callback's result code and data.
 * initialize must run first. It loads or fetches the GMC2 constants that yield the service URLs
 * kept in environment, then fetches a second "security" set whose key and IV become the
 * cipherOption used to decrypt profile replies. Every request method checks its arguments
 * synchronously: on a bad argument it returns false, records Error.setLastError and never calls
 * back; otherwise it returns true once the request is handed on. Replies follow one scheme: status
 * 200 is parsed with code 0, status 510 carries a JSON "msg" that Error.getDukeCustomError maps to
 * a code, and any other status becomes the code itself with empty data. All network and GMC2 work
 * shares one thread pool, which destroy shuts down.
 */
package net.zalvovan.m.community.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityActivity;
import net.zalvovan.m.community.Error;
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
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyGameList;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.gamecomment.GameCommentList;
import net.zalvovan.m.community.data.gamemaster.GameMasterList;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.data.profile.User;
import net.zalvovan.m.community.data.talk.FixedGroupList;
import net.zalvovan.m.community.data.talk.GroupList;
import net.zalvovan.m.community.data.talk.TalkGroupNoReadCountList;
import net.zalvovan.m.community.data.talk.TalkGroupProfile;
import net.zalvovan.m.community.data.talk.TalkGroupProfileList;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.community.impl.crypto.CipherOption;
import net.zalvovan.m.community.impl.crypto.SimpleCrypto;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.community.impl.network.NetworkManager;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityImpl extends Community {

	/**
	 * Reported unchanged by getVersion and read nowhere else in this class.
	 */
	static final String VERSION = "1.0.0_r3";
	/**
	 * Used twice by setNickname, as the value of the controller_type extra and as the request code
	 * passed to startActivityForResult. onActivityResult matches the returned request code against
	 * this value, so both uses must keep the same number.
	 */
	static final int SET_NICKNAME	= 20000;

	/**
	 * Intent extra key for the SET_NICKNAME value; unlike the keys below it is package-private
	 * rather than public.
	 */
	static final String CONTROLLER_TYPE		= "controller_type";
	/**
	 * These keys do double duty. getEnvironment looks them up in the GMC2 constant map, and
	 * setNickname reuses URL_SET_PROFILE, URL_SET_PROFILE_COMPLETE and COOKIE as Intent extra
	 * names. Renaming one therefore changes both the expected constant and the extra name.
	 */
	public static final String URL_PROFILE				= "profile_url";
	public static final String URL_COMMUNITY		= "community_url";
	public static final String URL_GAME_INFO		= "game_info_url";
	public static final String URL_SET_PROFILE	= "set_profile_url";
	public static final String URL_SET_PROFILE_COMPLETE	= "set_profile_complete_url";
	public static final String COOKIE = "cookie";

	/**
	 * Built by the security step of initialize from the fetched key and IV, and also handed to
	 * networkManager. It stays null until that step succeeds, and the decrypting profile methods
	 * pass it straight to SimpleCrypto.decrypt.
	 */
	public CipherOption cipherOption;
	/**
	 * Holds the five service URLs plus config, game code and the logging flag. It is null until
	 * getEnvironment succeeds during initialize, and every request method reads it without a null
	 * check, so none may be called before initialization has set it.
	 */
	private Environment environment = null;
	/**
	 * Assigned at the start of initialize, before any GMC2 fetch completes, and read only by
	 * access; the other methods take a game code argument where they need one.
	 */
	private String gameCode = null;
	private NetworkManager networkManager = null;
	/**
	 * Shared by networkManager and by every GMC2Controller created in initialize, so all work of
	 * this instance draws on the same threads and the same bounded queue.
	 */
	private ThreadPoolExecutor threadPool = null;
	private ArrayBlockingQueue<Runnable> queue = null;
	/**
	 * Only one pending nickname flow is remembered. A second setNickname call replaces the earlier
	 * callback, and onActivityResult clears it after delivering a result.
	 */
	private OnSetNicknameCallback		setNicknameCallback = null;

	/**
	 * With a bounded queue of 100, ThreadPoolExecutor keeps 2 core threads and queues further
	 * tasks. It starts extra threads, up to 32, only once the queue is full, and idle extra
	 * threads end after 20 seconds. With 32 busy threads and 100 queued tasks, the next submission
	 * is rejected by the executor's default policy, which throws RejectedExecutionException.
	 */
	public CommunityImpl() {
		queue = new ArrayBlockingQueue<Runnable>(100);
		threadPool = new ThreadPoolExecutor(2, 32, 20, TimeUnit.SECONDS, queue);
		// The network manager exists from construction on, so setIsLogging and setCipherOption in
		// initialize only configure an object that is already in place.
		networkManager = new NetworkManager(threadPool);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	// Returns null unless every required URL is present in the GMC2 constants.
	private Environment getEnvironment(SettingConfig config, String gameCode, boolean isLogging, Map<String, String> gmc) {
		Environment env = null;
		// Each lookup is made only once the previous key was found. A single missing key, for
		// example set_profile_complete_url, leaves env null; initialize then either fetches the
		// constants again or reports MP_ERROR_HTTP_ERROR.
		String profileUrl = gmc.get(URL_PROFILE);
		if(profileUrl != null ) {
			String communityUrl = gmc.get(URL_COMMUNITY);
			if(communityUrl != null) {
				String gameInfoUrl = gmc.get(URL_GAME_INFO);
				if(gameInfoUrl != null) {
					String setProfileUrl = gmc.get(URL_SET_PROFILE);
					if(setProfileUrl != null) {
						String setProfileCompleteUrl = gmc.get(URL_SET_PROFILE_COMPLETE);
						if(setProfileCompleteUrl != null) {
							env = new Environment();
							env.profileUrl = profileUrl;
							env.communityUrl = communityUrl;
							env.gameInfoUrl = gameInfoUrl;
							env.setProfileUrl = setProfileUrl;
							env.setProfileCompleteUrl = setProfileCompleteUrl;
							// config, gameCode and isLogging come from the caller, not from the
							// map. The reply handlers later read isLogging to decide whether JSON
							// parse failures print stack traces.
							env.config = config;
							env.gameCode = gameCode;
							env.isLogging = isLogging;
						}
					}
				}
			}
		}
		return env;
	}

	/**
	 * The result reaches the caller only through callback. It is 0 once both the URL constants and
	 * the security constants are in place, and otherwise Error.MP_ERROR_HTTP_ERROR, which covers a
	 * failed fetch, an incomplete URL set and a missing key or IV alike. Complete cached constants
	 * lead to the security fetch alone; absent, empty or incomplete cached constants lead to the
	 * URL fetch first and then the security fetch.
	 */
	@Override
	public void initialize(final Activity activity, final SettingConfig config, final String gameCode, final boolean isLogging, final OnInitializeCallback callback) {
		// Second step: fetch the "security" constants that hold the cipher key and IV.
		OnGetGMC2Listener securityGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc) {
				if(result.isSuccess()) {
					// A standard JCA transformation name. It is fixed here, while the key and IV
					// strings come from the fetched map.
					String cipherOptionAlgorithm = "AES/CBC/PKCS7Padding";
					String iv = gmc.get("iv");
					String key = gmc.get("key");
					// Either value missing counts as a failed initialization with the same HTTP
					// error code, and cipherOption keeps whatever value it had before.
					if(iv == null || key == null) {
						callback.onReceive(Error.MP_ERROR_HTTP_ERROR);
						return;
					}

					// Stored in the field as well as in networkManager, because the profile reply
					// handlers in this class decrypt with the field.
					cipherOption = new CipherOption(cipherOptionAlgorithm, key, iv);
					networkManager.setCipherOption(cipherOption);
					// Success is reported only from here, so a 0 means environment was built and a
					// cipher option exists.
					callback.onReceive(0);
				}
				else {
					callback.onReceive(Error.MP_ERROR_HTTP_ERROR);
				}
			}
		};

		// First step: fetch the service URLs, then continue with the security constants.
		OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener(){
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc) {
				if(result.isSuccess()) {
					// environment is overwritten with whatever the fetched map yields, so an
					// incomplete server answer leaves it null rather than keeping an earlier
					// value.
					environment = getEnvironment(config, gameCode, isLogging, gmc);
					if(environment != null) {
						// The security constants are requested under their own name with a fixed
						// version string, but with the caller's locale and zone.
						SettingConfig securityConfig = new SettingConfig("security",
								config.locale, "1.0.0", config.zone);
						GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
						gmc2Controller.getGMC2(activity, securityConfig, securityGMC2Listener);
					}
					else {
						callback.onReceive(Error.MP_ERROR_HTTP_ERROR);
					}
				} else {
					callback.onReceive(Error.MP_ERROR_HTTP_ERROR);
				}
			}
		};

		// Set unconditionally before either GMC2 path starts, so the flag holds even when
		// initialization later fails.
		networkManager.setIsLogging(isLogging);

		// Stored immediately, so access passes its gameCode check as soon as initialize has been
		// called, even while the fetches are still running.
		this.gameCode = gameCode;

		// Locally stored constants are tried first. A null or empty map counts as nothing cached
		// and goes straight to a server fetch.
		Map<String, String> gmc = DataManager.loadGMC2(config, activity);
		if(gmc != null && gmc.size() != 0) {
			environment = getEnvironment(config, gameCode, isLogging, gmc);
			// Cached constants that lack any required URL are ignored and the full set is
			// requested again; getGMC2Listener then rebuilds environment.
			if(environment == null) {
				GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
				gmc2Controller.getGMC2(activity, config, getGMC2Listener);
			}
			else {
				// Complete cached URLs skip the first fetch, but the security constants are still
				// requested through GMC2Controller on every initialize; no locally stored copy of
				// them is consulted here.
				SettingConfig securityConfig = new SettingConfig("security",
						config.locale, "1.0.0", config.zone);
				GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
				gmc2Controller.getGMC2(activity, securityConfig, securityGMC2Listener);
			}
		}
		else {
			GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
			gmc2Controller.getGMC2(activity, config, getGMC2Listener);
		}
	}

	/**
	 * shutdown lets requests already queued run to completion but rejects new ones, and the pool
	 * is never rebuilt. This instance therefore cannot issue requests after destroy. The context
	 * argument is not used.
	 */
	@Override
	public void destroy(Context context) {
		threadPool.shutdown();
	}

	/**
	 * Only the SET_NICKNAME request code is handled; any other code falls through the switch and
	 * is ignored. The Activity result code reaches the nickname callback unchanged, for example
	 * RESULT_OK as -1.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int result,
			Intent data) {
		switch(requestCode) {
		case SET_NICKNAME:
			if(setNicknameCallback != null) {
				setNicknameCallback.onReceive(result);
				// Cleared after delivery, so a repeated result with the same request code does not
				// invoke the same callback twice.
				setNicknameCallback = null;
			}
			break;
		}
	}

	/**
	 * Starts CommunityActivity for a result and reports back only through onActivityResult, which
	 * the host activity must forward to this object for the callback ever to run. It requires a
	 * completed initialize, because both profile URLs come from environment, and a non-null
	 * cookie, because the ArrayList copy constructor throws on null. Unlike the request methods it
	 * returns nothing and checks no arguments.
	 */
	@Override
	public void setNickname(Activity activity, List<String> cookie, OnSetNicknameCallback callback) {
		setNicknameCallback = callback;
		Intent intent = new Intent(activity, CommunityActivity.class);
		intent.putExtra(CONTROLLER_TYPE, SET_NICKNAME);
		intent.putExtra(URL_SET_PROFILE, environment.setProfileUrl);
		intent.putExtra(URL_SET_PROFILE_COMPLETE, environment.setProfileCompleteUrl);		
		// putStringArrayListExtra accepts only an ArrayList, hence the copy of whatever List the
		// caller passed.
		intent.putStringArrayListExtra(COOKIE, new ArrayList<String>(cookie));
		activity.startActivityForResult(intent, SET_NICKNAME);
	}
	
	/**
	 * Checks the callback, the cookie and the stored game code before sending; gameCode is
	 * non-null only after initialize has been called. On success the callback gets code 0 with the
	 * cn and nickname; on every failure both strings are null.
	 */
	@Override
	public boolean access(List<String> cookie, OnAccessCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (cookie == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						// Absent fields default to empty strings. A 200 reply without cn or
						// nickname therefore still reports success with "" values, while failures
						// deliver null.
						String cn = "";
						String nickname = "";
						if (obj.has("cn"))
							cn = Base62.fromBase62String(obj.getString("cn"));
						if (obj.has("nickname"))
							nickname = obj.getString("nickname");

						callback.onReceive(0, cn, nickname);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null, null);
					}
				} else if (510 == httpStatus) {
					// Status 510 is the service's own error channel: its body names the error in
					// msg. A body without msg is looked up as an empty string, and a body that is
					// not JSON at all becomes MP_ERROR_JSON_DATA_FORMAT.
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						// getDukeCustomError turns the message text into the int result code that
						// the callback receives.
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null, null);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null, null);
					}
				} else {
					// Any other status, for example 404 or 500, becomes the result code itself, so
					// callers see raw HTTP numbers alongside the library's own error codes.
					callback.onReceive(httpStatus, null, null);
				}
			}
		};

		// This only queues the request. The result arrives later through networkManagerCallback,
		// so the true returned below means dispatched, not succeeded.
		networkManager.access(url, cookie, gameCode, networkManagerCallback);

		return result;
	}

	/**
	 * Reads the user record from the profile URL. Unlike getProfile, the 200 body is plain JSON
	 * and is not decrypted. Only cn and callback are checked, so the cookie is forwarded as given.
	 */
	@Override
	public boolean getUser(List<String> cookie, String cn, final OnGetUserCallback callback) {
		boolean result = true;

		if (cn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					// The body is handed to User.LoadJSON without a surrounding try, so how a
					// malformed 200 body is treated depends on that method.
					User user = new User();
					user.LoadJSON(json);

					callback.onReceive(0, user);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getUser(url, cookie, cn, networkManagerCallback);

		return result;
	}

	/**
	 * Fetches one profile by cn. The 200 body is ciphertext: it is decrypted with cipherOption,
	 * parsed as a ProfileList, and only its first entry is returned.
	 */
	@Override
	public boolean getProfile(List<String> cookie, String cn, final OnGetProfileCallback callback) {
		boolean result = true;

		if (cn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						// cipherOption must have been set by the security step of initialize.
						// Decryption and parsing share one catch, so a failure in either is
						// reported as MP_ERROR_CIPHER with a null profile.
						String decrypt = SimpleCrypto.decrypt(json, cipherOption);
						ProfileList recv = new ProfileList();
						recv.LoadJSON(decrypt);
						Profile profileInfo = null;
						// An empty list still reports code 0, but with a blank Profile instead of
						// null; callers cannot rely on a null check to detect a missing profile.
						if(recv.infos.size() > 0)
							profileInfo = recv.infos.get(0);
						else
							profileInfo = new Profile();

						callback.onReceive(0, profileInfo);
					} catch (Exception e) {
						// This stack trace prints whatever environment.isLogging says, unlike the
						// JSON error paths that check the flag.
						e.printStackTrace();
						callback.onReceive(Error.MP_ERROR_CIPHER, null);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg")) {
							msg = obj.getString("msg");
						}
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getProfile(url, cookie, cn, networkManagerCallback);

		return result;
	}

	/**
	 * Searches profiles by nickname. The reply is decrypted as in getProfile, but the whole
	 * ProfileList is returned, and it may be empty with code 0.
	 */
	@Override
	public boolean getProfileListByNickName(List<String> cookie, String nickName, final OnGetProfileListByNickNameCallback callback) {
		boolean result = true;

		if (nickName == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						String decrypt = SimpleCrypto.decrypt(json, cipherOption);

						ProfileList profileInfos = new ProfileList();
						profileInfos.LoadJSON(decrypt);
						callback.onReceive(0, profileInfos);
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, whether from decryption or from LoadJSON, ends here with
						// MP_ERROR_CIPHER and a null list.
						callback.onReceive(Error.MP_ERROR_CIPHER, null);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getProfileListByNickName(url, cookie, nickName, networkManagerCallback);

		return result;
	}

	/**
	 * cnList is a single String forwarded as it is; how several cn values are joined inside it is
	 * settled between the caller and the network layer. Reply handling matches
	 * getProfileListByNickName, including decryption with cipherOption.
	 */
	@Override
	public boolean getProfileListByCNList(List<String> cookie, String cnList, final OnGetProfileListByCNListCallback callback) {
		boolean result = true;

		if (cnList == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						String decrypt = SimpleCrypto.decrypt(json, cipherOption);

						ProfileList profileInfos = new ProfileList();
						profileInfos.LoadJSON(decrypt);
						callback.onReceive(0, profileInfos);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onReceive(Error.MP_ERROR_CIPHER,  null);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getProfileListByCNList(url, cookie, cnList, networkManagerCallback);

		return result;
	}

	/**
	 * mobileNumbers is likewise one String forwarded unchanged. Only null is rejected, so an empty
	 * string is still sent. The reply is decrypted and parsed like the other profile list queries.
	 */
	@Override
	public boolean getProfileListByMobileNumbers(List<String> cookie, String mobileNumbers, final OnGetProfileListByMobileNumbersCallback callback) {
		boolean result = true;

		if (mobileNumbers == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						String decrypt = SimpleCrypto.decrypt(json, cipherOption);

						ProfileList profileInfos = new ProfileList();
						profileInfos.LoadJSON(decrypt);
						callback.onReceive(0, profileInfos);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onReceive(Error.MP_ERROR_CIPHER, null);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getProfileListByMobileNumbers(url, cookie, mobileNumbers, networkManagerCallback);

		return result;
	}

	/**
	 * The callback takes a code, a success flag and extra validation text. Code 0 with a false
	 * flag is possible, when the 200 body lacks result or sets it false, so callers must check
	 * both values.
	 */
	@Override
	public boolean updateProfile(List<String> cookie, Profile profileInfo, final OnUpdateProfileCallback callback) {
		boolean result = true;

		if (profileInfo == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean isSuccess = false;
						if(obj.has("result"))
							isSuccess = obj.getBoolean("result");

						// On a 200 reply the validation text is always null; it is filled only on
						// the 510 path below.
						callback.onReceive(0, isSuccess, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false, null);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if(obj.has("msg"))
							msg = obj.getString("msg");

						// Only 510 replies can carry validationResult.additionalInformation. It is
						// passed as the third argument, and it stays null if either the object or
						// the field is missing.
						String additionalInformation = null;
						if(obj.has("validationResult")) {
							// getJSONObject throws if validationResult is present but is not an
							// object, which leads to the catch below and
							// MP_ERROR_JSON_DATA_FORMAT.
							JSONObject validationResult = obj.getJSONObject("validationResult");
							if(validationResult.has("additionalInformation"))
								additionalInformation = validationResult.getString("additionalInformation");
						}
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false, additionalInformation);

					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false, null);
					}
				} else {
					callback.onReceive(httpStatus, false, null);
				}
			}
		};

		networkManager.updateProfile(url, cookie, profileInfo, networkManagerCallback);

		return result;
	}

	/**
	 * Reads the caller's buddies from the community URL. The 200 body is parsed straight into a
	 * BuddyList without a try block, so parse behaviour is left to LoadJSON.
	 */
	@Override
	public boolean getBuddyList(List<String> cookie, final OnGetBuddyListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					BuddyList buddys = new BuddyList();
					buddys.LoadJSON(json);
					callback.onReceive(0, buddys);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getBuddyList(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * The gameCode parameter shadows the field, so the caller's value, not the one stored by
	 * initialize, is sent; null is rejected. Reply handling is the same as in the overload without
	 * a game code.
	 */
	@Override
	public boolean getBuddyList(List<String> cookie, String gameCode, final OnGetBuddyListCallback callback) {
		boolean result = true;

		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					BuddyList buddys = new BuddyList();
					buddys.LoadJSON(json);
					callback.onReceive(0, buddys);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if (environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getBuddyList(url, cookie, gameCode, networkManagerCallback);

		return result;
	}

	/**
	 * A missing buddyNum yields 0 with code 0. Every failure also reports 0, so the count means
	 * something only when the code is 0.
	 */
	@Override
	public boolean getBuddyNum(List<String> cookie, final OnGetBuddyNumCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						int buddyNum = 0;
						if (obj.has("buddyNum")) {
							// getInt also accepts a numeric string such as "12"; a value it cannot
							// convert throws and is reported as MP_ERROR_JSON_DATA_FORMAT.
							buddyNum = obj.getInt("buddyNum");
						}

						callback.onReceive(0, buddyNum);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, 0);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
					}
				} else {
					callback.onReceive(httpStatus, 0);
				}
			}
		};

		networkManager.getBuddyNum(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * Parsed into the same BuddyList type as getBuddyList; only the network call differs, and no
	 * game code is sent.
	 */
	@Override
	public boolean getReverseBuddyList(List<String> cookie, final OnGetReverseBuddyListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					BuddyList buddys = new BuddyList();
					buddys.LoadJSON(json);
					callback.onReceive(0, buddys);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getReverseBuddyList(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * Returns a BlockBuddyList, with the same 510 and fallback handling as the other list queries
	 * and null data on every failure.
	 */
	@Override
	public boolean getBlockBuddyList(List<String> cookie, final OnGetBlockBuddyListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					BlockBuddyList blockBuddyList = new BlockBuddyList();
					blockBuddyList.LoadJSON(json);
					callback.onReceive(0, blockBuddyList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getBlockBuddyList(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * -1 is the sentinel for a missing buddySeq. It is used when the 200 body lacks buddySeq and
	 * on every failure, so a buddySeq of -1 with code 0 means the server gave no sequence number.
	 */
	@Override
	public boolean addBuddy(List<String> cookie, String userCn, final OnAddBuddyCallback callback) {
		boolean result = true;

		if (userCn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						long buddySeq = -1;
						if (obj.has("buddySeq")) {
							buddySeq = obj.getLong("buddySeq");
						}

						callback.onReceive(0, buddySeq);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, -1);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, -1);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, -1);
					}
				} else {
					callback.onReceive(httpStatus, -1);
				}
			}
		};

		networkManager.addBuddy(url, cookie, userCn, networkManagerCallback);

		return result;
	}

	/**
	 * Only the callback is checked here; userCn is forwarded as given.
	 */
	@Override
	public boolean removeBuddy(List<String> cookie, String userCn, final OnRemoveBuddyCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						// This local shadows the method's result variable. The method itself still
						// returns true once the request is queued, whatever the server says.
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}

				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};

		networkManager.removeBuddy(url, cookie, userCn, networkManagerCallback);

		return result;
	}

	/**
	 * Mirrors addBuddy but reads blockSeq, again with -1 when the field is absent or the call
	 * fails.
	 */
	@Override
	public boolean addBlockBuddy(List<String> cookie, String userCn, final OnAddBlockBuddyCallback callback) {
		boolean result = true;

		if (userCn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						long blockSeq = -1;
						if (obj.has("blockSeq")) {
							blockSeq = obj.getLong("blockSeq");
						}

						callback.onReceive(0, blockSeq);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, -1);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, -1);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, -1);
					}
				} else {
					callback.onReceive(httpStatus, -1);
				}
			}
		};

		networkManager.addBlockBuddy(url, cookie, userCn, networkManagerCallback);

		return result;
	}

	/**
	 * As in removeBuddy, only the callback is checked. The callback's flag is the server's result
	 * value, false when missing or on failure.
	 */
	@Override
	public boolean removeBlockBuddy(List<String> cookie, String userCn, final OnRemoveBlockBuddyCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}

				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};

		networkManager.removeBlockBuddy(url, cookie, userCn, networkManagerCallback);

		return result;
	}

	/**
	 * The reply is parsed into a BuddyGameList. No game code is sent, and the cookie is the only
	 * request input besides the URL.
	 */
	@Override
	public boolean getBuddyNumByGame(List<String> cookie, final OnGetBuddyNumByGameCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					BuddyGameList buddyGameList = new BuddyGameList();
					buddyGameList.LoadJSON(json);
					callback.onReceive(0, buddyGameList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getBuddyNumByGame(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * Returns a BuddyPlayedGameList built from the 200 body; failures deliver null.
	 */
	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, final OnGetBuddyPlayedGameCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					BuddyPlayedGameList buddyPlayedGameList = new BuddyPlayedGameList();
					buddyPlayedGameList.LoadJSON(json);
					callback.onReceive(0, buddyPlayedGameList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getBuddyPlayedGames(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * Checks callback before gameCode. Both lead to MP_ERROR_NULL_PARAM, so the order does not
	 * change the recorded error. The gameCode parameter shadows the field.
	 */
	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, String gameCode, final OnGetBuddyPlayedGameCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					BuddyPlayedGameList buddyPlayedGameList = new BuddyPlayedGameList();
					buddyPlayedGameList.LoadJSON(json);
					callback.onReceive(0, buddyPlayedGameList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getBuddyPlayedGames(url, cookie, gameCode, networkManagerCallback);

		return result;
	}

	/**
	 * The reply reuses the BuddyList type for the deleted buddies.
	 */
	@Override
	public boolean getDeletionBuddyList(List<String> cookie, final OnGetDeletionBuddyListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					BuddyList deleteBuddyList = new BuddyList();
					deleteBuddyList.LoadJSON(json);
					callback.onReceive(0, deleteBuddyList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getDeletionBuddyList(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * Returns the caller's group list parsed from the community URL; failures deliver null.
	 */
	@Override
	public boolean getGroupList(List<String> cookie, final OnGetGroupListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					GroupList groupList = new GroupList();
					groupList.LoadJSON(json);
					callback.onReceive(0, groupList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getGroupList(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * userCn, talkYN and fixedTitle are all forwarded without null checks. groupSeq defaults to 0,
	 * not -1 as in addBuddy, both when it is absent and on failure, so callers must test the code
	 * rather than the sequence number.
	 */
	@Override
	public boolean addGroup(List<String> cookie, String userCn, String talkYN, String fixedTitle, final OnAddGroupCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						long groupSeq = 0;
						if (obj.has("groupSeq")) {
							groupSeq = obj.getLong("groupSeq");
						}

						callback.onReceive(0, groupSeq);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, 0);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
					}
				} else {
					callback.onReceive(httpStatus, 0);
				}
			}
		};

		networkManager.addGroup(url, cookie, userCn, talkYN, fixedTitle, networkManagerCallback);

		return result;
	}

	/**
	 * groupSeq is a primitive and is sent without any range check; the callback's flag reflects
	 * the server's result field.
	 */
	@Override
	public boolean removeGroup(List<String> cookie, long groupSeq, final OnRemoveGroupCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}

				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};

		networkManager.removeGroup(url, cookie, groupSeq, networkManagerCallback);

		return result;
	}

	/**
	 * Takes no group argument; the server decides what is removed, and the callback only learns
	 * the result flag.
	 */
	@Override
	public boolean removeAllGroup(List<String> cookie, final OnRemoveAllGroupCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}

				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};

		networkManager.removeAllGroup(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * Only a null userCnList is rejected. An empty list is still sent, and the callback gets the
	 * server's result flag.
	 */
	@Override
	public boolean inviteGroup(List<String> cookie, long groupSeq, List<String> userCnList, final OnInviteGroupCallback callback) {
		boolean result = true;

		if (userCnList == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}

				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};

		networkManager.inviteGroup(url, cookie, groupSeq, userCnList, networkManagerCallback);

		return result;
	}

	/**
	 * Returns a TalkGroupProfileList for the given groupSeq; groupSeq itself is not checked.
	 */
	@Override
	public boolean getGroupProfiles(List<String> cookie, long groupSeq, final OnGetGroupProfileListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					TalkGroupProfileList profiles = new TalkGroupProfileList();
					profiles.LoadJSON(json);
					callback.onReceive(0, profiles);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getGroupProfiles(url, cookie, groupSeq, networkManagerCallback);

		return result;
	}

	/**
	 * userCn must be non-null. The reply is parsed into a single TalkGroupProfile, and failures
	 * deliver null.
	 */
	@Override
	public boolean getGroupProfile(List<String> cookie, long groupSeq, String userCn, final OnGetGroupProfileCallback callback) {
		boolean result = true;

		if (userCn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					TalkGroupProfile profile = new TalkGroupProfile();
					profile.LoadJSON(json);
					callback.onReceive(0, profile);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getGroupProfile(url, cookie, groupSeq, userCn, networkManagerCallback);

		return result;
	}

	/**
	 * groupPush and isHidden are strings forwarded unchanged. Only null is rejected here; their
	 * allowed values are not checked.
	 */
	@Override
	public boolean updateGroupProfile(List<String> cookie, long groupSeq, String groupPush, String isHidden, final OnUpdateGroupProfileCallback callback) {
		boolean result = true;

		if (groupPush == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (isHidden == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};



		networkManager.updateGroupProfile(url, cookie, groupSeq, groupPush, isHidden, networkManagerCallback);

		return result;
	}

	/**
	 * limit must be at least 0, and 0 is accepted. The same limit is echoed back to the callback
	 * on every path, failures included.
	 */
	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupSeq, int limit, final OnGetGroupTalkListCallback callback) {
		boolean result = true;

		if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					TalkList talkList = new TalkList();
					talkList.LoadJSON(json);
					// limit is effectively final, which is what lets the anonymous callback
					// capture it.
					callback.onReceive(0, limit, talkList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, limit, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, limit, null);
					}
				} else {
					callback.onReceive(httpStatus, limit, null);
				}
			}
		};

		networkManager.getGroupTalkList(url, cookie, groupSeq, limit, networkManagerCallback);

		return result;
	}

	/**
	 * Adds talkSeq and type: type must be non-null, and talkSeq is forwarded unchecked. Checks run
	 * limit, then type, then callback, and the first failure decides the recorded error. For
	 * example, limit -1 with a null type records MP_ERROR_INVALID_PARAM.
	 */
	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupSeq, int limit, long talkSeq, String type, final OnGetGroupTalkListCallback callback) {
		boolean result = true;

		if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
			return false;
		}

		if (type == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					TalkList talkList = new TalkList();
					talkList.LoadJSON(json);
					callback.onReceive(0, limit, talkList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, limit, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, limit, null);
					}
				} else {
					callback.onReceive(httpStatus, limit, null);
				}
			}
		};

		networkManager.getGroupTalkList(url, cookie, groupSeq, limit, talkSeq, type, networkManagerCallback);

		return result;
	}

	/**
	 * The count covers all groups and comes from talkNum. A missing field gives 0 with code 0, and
	 * failures also give 0.
	 */
	@Override
	public boolean getAllGroupNewTalkNum(List<String> cookie, final OnGetAllGroupNewTalkNumCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						int talkNum = 0;
						if (obj.has("talkNum")) {
							talkNum = obj.getInt("talkNum");
						}

						callback.onReceive(0, talkNum);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, 0);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
					}
				} else {
					callback.onReceive(httpStatus, 0);
				}
			}
		};

		networkManager.getAllGroupNewTalkNum(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * Same talkNum handling as getAllGroupNewTalkNum, but for one groupSeq.
	 */
	@Override
	public boolean getGroupNewTalkNum(List<String> cookie, long groupSeq, final OnGetGroupNewTalkNumCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						int talkNum = 0;
						if (obj.has("talkNum")) {
							talkNum = obj.getInt("talkNum");
						}

						callback.onReceive(0,  talkNum);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, 0);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
					}
				} else {
					callback.onReceive(httpStatus, 0);
				}
			}
		};

		networkManager.getGroupNewTalkNum(url, cookie, groupSeq, networkManagerCallback);

		return result;
	}

	/**
	 * clientTalkSeq is never sent to the network layer. It is only captured and returned with the
	 * server's talkSeq, so the caller can pair an outgoing message with its reply. gameCode is the
	 * parameter, is not null-checked, and is forwarded as given.
	 */
	@Override
	public boolean sendGroupTalk(List<String> cookie, String gameCode, long groupSeq, String content, String clientType, long clientTalkSeq, final OnSendGroupTalkCallback callback) {
		boolean result = true;

		if (content == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (clientType == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						long talkSeq = -1;
						if (obj.has("talkSeq")) {
							talkSeq = obj.getLong("talkSeq");
						}

						// -1 stands for no talkSeq, both when the field is missing and on every
						// failure, while clientTalkSeq is always returned intact.
						callback.onReceive(0, clientTalkSeq, talkSeq);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, clientTalkSeq, -1);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, clientTalkSeq, -1);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, clientTalkSeq, -1);
					}
				} else {
					callback.onReceive(httpStatus, clientTalkSeq, -1);
				}
			}
		};

		networkManager.sendGroupTalk(url, cookie, gameCode, groupSeq, content, clientType, networkManagerCallback);

		return result;
	}

	/**
	 * Takes only a groupSeq and reports the server's result flag; no talk identifier is sent.
	 */
	@Override
	public boolean removeGroupTalk(List<String> cookie, long groupSeq, final OnRemoveGroupTalkCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}

				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};

		networkManager.removeGroupTalk(url, cookie, groupSeq, networkManagerCallback);

		return result;
	}

	/**
	 * Returns a FixedGroupList parsed from the 200 body; failures deliver null.
	 */
	@Override
	public boolean getFixedGroupList(List<String> cookie, final OnGetFixedGroupListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					FixedGroupList fixedGroupList = new FixedGroupList();
					fixedGroupList.LoadJSON(json);
					callback.onReceive(0, fixedGroupList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getFixedGroupList(url, cookie, networkManagerCallback);

		return result;
	}

	/**
	 * groupSeq is forwarded unchecked, and the callback gets the server's result flag, false on
	 * failure.
	 */
	@Override
	public boolean removeFixedGroup(List<String> cookie, long groupSeq, final OnRemoveFixedGroupCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}

				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};

		networkManager.removeFixedGroup(url, cookie, groupSeq, networkManagerCallback);

		return result;
	}

	/**
	 * limit must be at least 0, and talkSeq is forwarded unchecked. The callback gets the total
	 * unread count as a separate argument next to the list, and 0 with a null list on failure.
	 */
	@Override
	public boolean getTalkGroupNoReadCount(List<String> cookie, long groupSeq, int limit, long talkSeq, final OnGetTalkGroupNoReadCountListCallback callback) {
		boolean result = true;

		if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.communityUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					TalkGroupNoReadCountList talkGroupNoReadCountList = new TalkGroupNoReadCountList();
					talkGroupNoReadCountList.LoadJSON(json);
					// totalNoReadCount is read after LoadJSON, so it holds whatever that parse set
					// on the list object.
					callback.onReceive(0, talkGroupNoReadCountList.totalNoReadCount, talkGroupNoReadCountList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, 0, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0, null);
					}
				} else {
					callback.onReceive(httpStatus, 0, null);
				}
			}
		};

		networkManager.getTalkGroupNoReadCount(url, cookie, groupSeq, limit, talkSeq, networkManagerCallback);

		return result;
	}

	/**
	 * Uses the game info URL and sends no cookie, unlike the user-specific queries.
	 */
	@Override
	public boolean getGameMasterList(final OnGetGameMasterListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.gameInfoUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					GameMasterList gameMasterList = new GameMasterList();
					gameMasterList.LoadJSON(json);
					callback.onReceive(0, gameMasterList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getGameMasterList(url, networkManagerCallback);

		return result;
	}

	/**
	 * Same reply type and handling as getGameMasterList; only the network call differs, and again
	 * no cookie is sent.
	 */
	@Override
	public boolean getGameMasterExtendList(final OnGetGameMasterListCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.gameInfoUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					GameMasterList gameMasterList = new GameMasterList();
					gameMasterList.LoadJSON(json);
					callback.onReceive(0, gameMasterList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getGameMasterExtendList(url, networkManagerCallback);

		return result;
	}

	/**
	 * Passes null as the game code to the network layer, where the overload below passes the
	 * caller's value. userCn is echoed back to the callback on every path.
	 */
	@Override
	public boolean getGamePlayHistoryList(List<String> cookie, String userCn, final OnGetGamePlayHistoryListCallback callback) {
		boolean result = true;

		if (userCn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					GamePlayHistoryList gamePlayHistoryList = new GamePlayHistoryList();
					gamePlayHistoryList.LoadJSON(json);
					callback.onReceive(0, userCn, gamePlayHistoryList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, userCn, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, userCn, null);
					}
				} else {
					callback.onReceive(httpStatus, userCn, null);
				}
			}
		};

		// The same networkManager method serves both overloads; the null fourth argument is what
		// distinguishes this one.
		networkManager.getGamePlayHistoryList(url, cookie, userCn, null, networkManagerCallback);

		return result;
	}

	/**
	 * Requires userCn, gameCode and callback, checked in that order. The parameter shadows the
	 * gameCode field, so the value passed here is sent.
	 */
	@Override
	public boolean getGamePlayHistoryList(List<String> cookie, String userCn, String gameCode, final OnGetGamePlayHistoryListCallback callback) {
		boolean result = true;

		if (userCn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}


		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					GamePlayHistoryList gamePlayHistoryList = new GamePlayHistoryList();
					gamePlayHistoryList.LoadJSON(json);
					callback.onReceive(0, userCn, gamePlayHistoryList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, userCn, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, userCn, null);
					}
				} else {
					callback.onReceive(httpStatus, userCn, null);
				}
			}
		};

		networkManager.getGamePlayHistoryList(url, cookie, userCn, gameCode, networkManagerCallback);

		return result;
	}

	/**
	 * Returns a single GamePlayHistory rather than a list; userCn is echoed back on every path,
	 * and failures deliver null.
	 */
	@Override
	public boolean getRecentGamePlayHistory(List<String> cookie, String userCn, final OnGetRecentGamePlayHistoryCallback callback) {
		boolean result = true;

		if (userCn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.profileUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					GamePlayHistory gamePlayHistory = new GamePlayHistory();
					gamePlayHistory.LoadJSON(json);
					callback.onReceive(0, userCn, gamePlayHistory);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, userCn, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, userCn, null);
					}
				} else {
					callback.onReceive(httpStatus, userCn, null);
				}
			}
		};

		networkManager.getRecentGamePlayHistory(url, cookie, userCn, networkManagerCallback);

		return result;
	}

	/**
	 * gameCode is checked before limit. A negative limit records MP_ERROR_INVALID_PARAM, while 0
	 * is accepted and sent.
	 */
	@Override
	public boolean getGameCommentList(List<String> cookie, String gameCode, int limit, final OnGetGameCommentListCallback callback) {
		boolean result = true;

		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.gameInfoUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					GameCommentList gameCommentList = new GameCommentList();
					gameCommentList.LoadJSON(json);
					callback.onReceive(0, gameCommentList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getGameCommentList(url, cookie, gameCode, limit, networkManagerCallback);

		return result;
	}

	/**
	 * Adds seq, which is forwarded unchecked. The checks and reply handling are the same as in the
	 * overload without seq.
	 */
	@Override
	public boolean getGameCommentList(List<String> cookie, String gameCode, int limit, long seq, final OnGetGameCommentListCallback callback) {
		boolean result = true;
		
		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}
		
		if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.gameInfoUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					GameCommentList gameCommentList = new GameCommentList();
					gameCommentList.LoadJSON(json);
					callback.onReceive(0, gameCommentList);
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, null);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
					}
				} else {
					callback.onReceive(httpStatus, null);
				}
			}
		};

		networkManager.getGameCommentList(url, cookie, gameCode, limit, seq, networkManagerCallback);

		return result;
	}

	/**
	 * gameCode and comment must be non-null, though an empty comment is still sent. The callback
	 * gets the server's result flag.
	 */
	@Override
	public boolean addGameComment(List<String> cookie, String gameCode, String comment, final OnAddGameCommentCallback callback) {
		boolean result = true;

		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (comment == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.gameInfoUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);

						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
					}
				} else {
					callback.onReceive(httpStatus, false);
				}
			}
		};

		networkManager.addGameComment(url, cookie, gameCode, comment, networkManagerCallback);

		return result;
	}

	/**
	 * commentSeq is echoed back on every path, so a caller that removes several comments can tell
	 * the replies apart. The flag is false on every failure.
	 */
	@Override
	public boolean removeGameComment(List<String> cookie, long commentSeq, final OnRemoveGameCommentCallback callback) {
		boolean result = true;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			return false;
		}

		String url = environment.gameInfoUrl;

		DukeCallback networkManagerCallback = new DukeCallback() {
			@Override
			public void onReceive(int httpStatus, String json) {
				if (HttpURLConnection.HTTP_OK == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						boolean result = false;
						if (obj.has("result")) {
							result = obj.getBoolean("result");
						}

						callback.onReceive(0,  commentSeq, result);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, commentSeq, false);
					}
				} else if (510 == httpStatus) {
					try {
						JSONObject obj = new JSONObject(json);
						String msg = "";
						if (obj.has("msg"))
							msg = obj.getString("msg");
						int code = Error.getDukeCustomError(msg);
						callback.onReceive(code, commentSeq, false);
					} catch (JSONException e) {
						if(environment.isLogging) {
							e.printStackTrace();
						}
						callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, commentSeq, false);
					}
				} else {
					callback.onReceive(httpStatus, commentSeq, false);
				}
			}
		};

		networkManager.removeGameComment(url, cookie, commentSeq, networkManagerCallback);

		return result;
	}

}
