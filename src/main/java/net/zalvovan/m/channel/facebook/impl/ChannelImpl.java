/*
 * Resolves a profile URL during initialization and uses it to query channel users over HTTP.
 * initialize first looks in the GMC2 map that DataManager loads locally. When that map is null,
 * empty or lacks the profile_url key, it asks GMC2Controller instead, and the anonymous listener
 * reports through the caller's callback. getChannelUsers builds a DukeCallback that turns the HTTP
 * status and JSON body into a Result and a ChannelUserList, then hands the request to a
 * DukeThread. profileUrl is shared state: getChannelUsers reads it, so it depends on initialize
 * having set it, and destroy clears it.
 */
package net.zalvovan.m.channel.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.facebook.impl.network.DukeCallback;
import net.zalvovan.m.channel.facebook.impl.network.DukeThread;
import net.zalvovan.m.channel.facebook.impl.network.NetworkEnvironment;
import net.zalvovan.m.channel.facebook.impl.result.ResultImpl;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONObject;

/**
 * Implements Channel
 */
public class ChannelImpl extends Channel {
	/**
	 * Key looked up both in the locally loaded GMC2 map and in the map the listener receives.
	 */
	static final String URL_PROFILE = "profile_url";
	static final String VERSION = "1.0.0_r2";
	
	String gameCode = null;
	/**
	 * Passed to every DukeThread this class creates, which then prints the URL, body and stack
	 * traces.
	 */
	boolean isLogging = false;
	SettingConfig settingConfig = null;
	/**
	 * Set by initialize, either from local GMC2 data or inside the listener; getChannelUsers
	 * builds its request URL from it.
	 */
	private String profileUrl = null;
	
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	@Override
	public void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean bLogging, final InitializeCallback callback) {

		// 콜백 생성
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			/** 
			 * This method performs an operation to be executed when acquiring GMC2 information. 
			 * 
			 * @param result the Result instance
			 * @param gmc2map gmc2
			 */
			@Override
			public void onGetGMC2 (Result result, Map<String, String> gmc2map) {
				// A failed fetch forwards the controller's own result unchanged.
				if (result.isSuccess()) {
					// This assignment is what supplies profileUrl to later getChannelUsers calls
					// when the local map did not have it.
					profileUrl = gmc2map.get(URL_PROFILE);
					
					if (profileUrl == null) {
						// A successful fetch that lacks the key is still reported as a failure,
						// with code 65538.
						Result errorResult = new ResultImpl(
								65538, 
		    					"profile url is null" );
						
						callback.onInitialized(errorResult);
					} else {
						callback.onInitialized(result);
					}
				} else {
					callback.onInitialized(result);
				}
			}
		};
		
		// isLogging is read later by getChannelUsers when it creates a DukeThread.
		this.isLogging = bLogging;
		this.settingConfig = settingConfig;
		this.gameCode =  gameCode;
		
		// get GMC2 
		Map<String, String> gameConsts = DataManager.loadGMC2(settingConfig, activity);
		
		// An empty map is handled like a missing one: both go to the remote fetch.
		if (gameConsts != null &&
				gameConsts.size() != 0) {
			this.profileUrl = gameConsts.get(URL_PROFILE);
			
			// Local data without the key also falls back to the remote fetch.
			if( this.profileUrl == null ) {
				GMC2Controller gmc2 = new GMC2Controller();
				gmc2.getGMC2(activity, settingConfig, getGMC2Listener);	
			} else {				
				// A local hit completes synchronously with code 0, and GMC2Controller is never
				// contacted.
				Result initSuccResult = new ResultImpl(
						0, 
						"initialize success" );
				callback.onInitialized(initSuccResult);
			}	
		} else {
			GMC2Controller gmc2 = new GMC2Controller();
			gmc2.getGMC2(activity, settingConfig, getGMC2Listener);
		}
		
	}

	@Override
	public void destroy(Context context) {
		// After this, getChannelUsers has no profile URL until initialize runs again.
		this.gameCode = null;
		this.isLogging = false;
		this.settingConfig = null;
		this.profileUrl = null;
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void execute(List<String> loginCookies, Activity activity, String functionCode, Bundle parameters, JSONObject input, ExecuteCallback callback) {
		// Ignores the function code and every input, and always completes with null.
		callback.onCompleted(null);
	}

	@Override
	public void getChannelUsers(List<String> loginCookies, String channelUserKeys, final GetChannelUserListCallback callback) {
		
		// Null keys fail at once with code 86017 and no request is sent; an empty string is not
		// checked and goes to the server.
		if( channelUserKeys == null ) {
			Result result = new ResultImpl(
					86017, 
					"channelUserKeys is null" );
			callback.onReceive(result, null);			
		} else {
			DukeCallback dukeCb = new DukeCallback() { 
				@Override 
				public void onReceive(int nErrCode, String json) {
					// when success get channel user list,  
					if (200 == nErrCode ) {
						ChannelUserList channelUserList = new ChannelUserList();
						
						channelUserList.LoadJSON(json);
						
						Result result = new ResultImpl(
								0, 
								"success" );
						callback.onReceive(result, channelUserList);
					} else {
						Result result = new ResultImpl(
								69633, 
								String.valueOf(nErrCode) );
						callback.onReceive(result, null);
					}
				}
			};
			// The channel code is always FACEBOOK, and the base URL is the stored profileUrl.
			this.getChannelUsers(this.profileUrl, loginCookies, FACEBOOK, channelUserKeys, dukeCb);
		}
	}

	/**
	 * Get Channel Users.
	 */
	public void getChannelUsers( String strUrl, List<String> loginCookies, String channelCode, String channelUserKeys, DukeCallback callback ) 
	{		
		// For a profile URL X the request goes to X/v2-1/users.
		String strURL = String.format("%s/v2-1/users", strUrl);
		
		NetworkEnvironment networkEnv = new NetworkEnvironment(strURL, "GET");
		// No thread pool is passed, so each request runs on a new thread.
		DukeThread dukeThread = new DukeThread(networkEnv, null, callback, isLogging);
		
		dukeThread.addHeader("Accept", "application/json");
		// All login cookies are joined into one Cookie header value.
		dukeThread.addCookie("Cookie", loginCookies);
		
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelCode", channelCode);
		params.put("channelUserKey", channelUserKeys);
		
		// Returns at once; dukeCb runs later on the worker thread.
		dukeThread.start(params);
	}
}
