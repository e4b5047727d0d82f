/*
 * Static entry point that forwards each platform call, such as sign-in, account edits, push
 * settings, buddy lists, messaging and banners, to the single AbstractManager instance. initialize
 * registers the manager and fails fast if none can be obtained. Every call after it, except
 * getVersion, fetches the instance without a null check, so initialize must complete first. Most
 * calls take a listener for their outcome, while isSigned, getChannelData, createBanner and
 * getVersion return a value directly. getVersion merges the manager's own version entries with
 * this layer's version string.
 */
package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.exception.ZalvovanException;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Final with a private constructor, so it is used only through its static methods.
 */
public final class MobilePlatform {

	/**
	 * Reported by getVersion under the "platform-api" key.
	 */
	static final String VERSION = "2.0.7_r2";
	/**
	 * Package-private, so visible only within net.zalvovan.m.platform.api.
	 */
	static final String CHANNEL = "channel";
	static final String LOCALE = "locale";
	
	/**
	 * Intended for getUserList's searchType argument; it is a plain int, so any other value is
	 * also passed to the manager unchecked.
	 */
	public static final int SEARCH_TYPE_CN = 0;
	public static final int SEARCH_TYPE_PHONE_NUMBER = 1;
	
	/**
	 * Each constant carries a fixed lowercase string exposed by getValue; execute passes the enum
	 * constant itself to the manager.
	 */
	public enum FunctionCode {
		GET_USER("get_user"),
		GET_BUDDY_LIST("get_buddy_list"),
		GET_CONTACT_BUDDY_LIST("get_contact_buddy_list"),
		INVITE_BUDDY("invite_buddy"),
		ADD_BUDDY("add_buddy"),
		UPLOAD_SCORE("upload_score"),
		GET_BUDDY_RANK("get_buddy_rank"),
		GET_RANK("get_rank"),
		SEND_MESSAGE("send_message"),
		SHARE_SNS("share_sns"),
		UPDATE_PROFILE("update_profile");
		
		private final String value;
		
		private FunctionCode(String value) {
			this.value = value;
		}
		
		/**
		 * Returns the string given at declaration; for example, SHARE_SNS yields "share_sns".
		 */
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * 클래스 사용 불가
	 */
	private MobilePlatform() {
	}
	
	/**
	 * Builds a new map on each call; with no manager registered it holds only the platform-api
	 * entry instead of throwing.
	 */
	public static Map<String, String> getVersion() {
		AbstractManager manager = AbstractManager.getInstance();
		Map<String, String> result = new HashMap<String, String>();
		if (manager != null) {
			manager.getVersion(result);
		}
		// Put after the manager fills the map, so this entry replaces any "platform-api" key the
		// manager wrote.
		result.put("platform-api", VERSION);
		return result;
	}
	
	/**
	 * register must run before getInstance, otherwise there is no manager to fetch. A null manager
	 * is turned into ZalvovanNullPointerException here so the failure surfaces at setup, not on a
	 * later call.
	 */
	public static void initialize(Activity activity, int resourceId, InitializeListener listener) throws ZalvovanException, JSONException, XmlPullParserException {
		AbstractManager.register();

		AbstractManager manager = AbstractManager.getInstance();
		if (manager == null) {
			throw new ZalvovanNullPointerException("Cannot create Manager class by wrong environments.");
		}
		manager.initialize(activity, resourceId, listener);
	}

	/**
	 * Performs the same register, fetch and null check as the resource-id overload; only the
	 * configuration source differs, a parameter map passed straight to the manager.
	 */
	public static void initialize(Activity activity, Map<String, Object> parameters, InitializeListener listener) throws ZalvovanException, JSONException, XmlPullParserException {
		AbstractManager.register();

		AbstractManager manager = AbstractManager.getInstance();
		if (manager == null) {
			throw new ZalvovanNullPointerException("Cannot create Manager class by wrong environments.");
		}
		manager.initialize(activity, parameters, listener);
	}
	
	/**
	 * Like every call below, fetches the manager without a null check, so calling before a
	 * successful initialize throws NullPointerException.
	 */
	public static void destroy(Context context) {
		AbstractManager manager = AbstractManager.getInstance();
		manager.destroy(context);
	}
	
	/**
	 * Passes the activity result through unchanged; any filtering by requestCode happens in the
	 * manager.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		AbstractManager manager = AbstractManager.getInstance();
		manager.onActivityResult(activity, requestCode, resultCode, data);
	}
	
	/**
	 * Returns the manager's answer directly, with no listener involved.
	 */
	public static boolean isSigned(Activity activity) {
		AbstractManager manager = AbstractManager.getInstance();
		return manager.isSigned(activity);
	}
	
	public static JSONObject getChannelData() {
		AbstractManager manager = AbstractManager.getInstance();
		return manager.getChannelData();
	}
	
	public static void persistedSignIn(Activity activity, SignInListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.persistedSignIn(activity, listener);
	}

	public static void signIn(Activity activity, SignInListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.signIn(activity, listener);
	}
	
	/**
	 * Overload that passes an explicit channelCode through to the manager; the two-argument signIn
	 * has none.
	 */
	public static void signIn(String channelCode, Activity activity, SignInListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.signIn(channelCode, activity, listener);
	}
	
	public static void signOut(Activity activity, SignOutListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.signOut(activity, listener);
	}
	
	public static void signUp(Activity activity, SignUpListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.signUp(activity, listener);
	}

	public static void withdraw(Activity activity, WithdrawListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.withdraw(activity, listener);
	}

	public static void modifyEmail(Activity activity, ModifyEmailListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.modifyEmail(activity, listener);
	}
	
	public static void modifyPassword(Activity activity, ModifyPasswordListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.modifyPassword(activity, listener);
	}
	
	public static void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.modifyPhoneNumber(activity, listener);
	}
	
	public static void showPolicy(Activity activity) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.showPolicy(activity);
	}

	public static void showStipulation(Activity activity) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.showStipulation(activity);
	}
	
	/**
	 * Unlike most calls here, declares no ZalvovanException; the returned Banner comes straight
	 * from the manager.
	 */
	public static Banner createBanner(Activity activity, RelativeLayout parent, CreateBannerListener listener) {
		AbstractManager manager = AbstractManager.getInstance();
		return manager.createBanner(activity, parent, listener);
	}

	public static void getPushNotification(Context context, GetPushNotificationListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.getPushNotification(context, listener);
	}
	
	/**
	 * enable is forwarded as given, and the outcome arrives through the listener.
	 */
	public static void enablePushNotification(Context context, boolean enable, EnablePushNotificationListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.enablePushNotification(context, enable, listener);
	}
	
	public static void access(Activity activity, AccessListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.access(activity, listener);
	}
	
	public static void setNickname(Activity activity, SetNicknameListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.setNickname(activity, listener);
	}
	
	public static void getUser(UserListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.getUser(listener);
	}
	
	/**
	 * searchType is meant to be one of the SEARCH_TYPE constants; users and listener are forwarded
	 * unchanged.
	 */
	public static void getUserList(int searchType, List<String> users, UserListListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.getUserList(searchType, users, listener);
	}
	
	public static void addBuddyFromContact(Activity activity, AddBuddyFromContactListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.addBuddyFromContact(activity, listener);
	}
	
	public static void getBuddyList(BuddyListListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.getBuddyList(listener);
	}
	
	/**
	 * reserved is forwarded untouched; nothing here reads it.
	 */
	public static void sendTalk(String code, String message, SendTalkListener listener, Object reserved) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.sendTalk(code, message, listener, reserved);
	}
	
	public static void postComment(String message, Bitmap attachment, PostCommentListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.postComment(message, attachment, listener);
	}
	
	/**
	 * Generic dispatch where functionCode picks the operation and arguments carries its inputs in
	 * a Bundle, both interpreted by the manager.
	 */
	public static void execute(Activity activity, FunctionCode functionCode, Bundle arguments, ExecuteListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.execute(activity, functionCode, arguments, listener);
	}
	
	/**
	 * Like the other pass-throughs, it adds no checks or conversion of its own.
	 */
	public static void getChannelUserList(List<String> users, ChannelUserListListener listener) throws ZalvovanException {
		AbstractManager manager = AbstractManager.getInstance();
		manager.getChannelUserList(users, listener);
	}
}
