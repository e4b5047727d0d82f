/*
 * Holds the one platform manager that API calls go through, and declares every operation an
 * implementation must provide. The static side is a small registry: getInstance() runs register
 * while no manager is set, and register loads the implementation class and gets its single object
 * through getInstance(Class), which caches one object per class in a shared map. All three static
 * methods synchronize on the class, so the cache and the current-manager field are read and
 * written under one lock. Most operations take an Activity or Context and a listener, return
 * nothing and throw ZalvovanException when they cannot start.
 */
package net.zalvovan.m.platform.api.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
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

import org.json.JSONObject;

/**
 * The platform manager behind MobilePlatform. register finds the implementation class by name, so
 * the api package does not depend on it; each manager class has one instance, made on first use.
 */
public abstract class AbstractManager {

	/**
	 * The implementation that register looks for.
	 */
	static final String MANAGER_CLASS = "net.zalvovan.m.platform.manager.Manager";

	/**
	 * Cache keyed by class, so getInstance(Class) hands back the same object every time for a
	 * given class; entries are never removed.
	 */
	private static final Map<Class<?>, AbstractManager> instances = new HashMap<Class<?>, AbstractManager>();
	/**
	 * The current manager; null until register succeeds, and left as it is when a later register
	 * fails.
	 */
	private static AbstractManager instance = null;

	/**
	 * Makes the implementation the current manager. When the class cannot be found or made,
	 * getInstance keeps returning what it returned before.
	 */
	public static synchronized void register() {
		// Failures are only printed, so a missing implementation shows up later as getInstance()
		// returning null; a class that does not extend AbstractManager throws ClassCastException
		// out of register instead.
		try {
			// A second register returns the object already cached in instances, so registering
			// again never swaps a working manager for a fresh one.
			instance = getInstance(Class.forName(MANAGER_CLASS));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the current manager; the first call finds it, as register does
	 */
	public static synchronized AbstractManager getInstance() {
		// While instance is null, every call retries register; once it is set, the field is
		// returned with no further lookup.
		if (instance == null)
			register();
		return instance;
	}

	/**
	 * @return the one instance of managerClass, made with its no-argument constructor on the first
	 * call
	 */
	public static synchronized AbstractManager getInstance(Class<?> managerClass) throws InstantiationException, IllegalAccessException {
		// Lookup and insert both run under the class lock, so two threads can never each make an
		// object of the same class.
		AbstractManager manager = instances.get(managerClass);
		if (manager == null) {
			// newInstance needs an accessible no-argument constructor: a missing one gives
			// InstantiationException and a hidden one gives IllegalAccessException.
			manager = (AbstractManager) managerClass.newInstance();
			// Stored only after construction succeeds, so a failed attempt leaves no entry and the
			// next call tries again.
			instances.put(managerClass, manager);
		}
		return manager;
	}

	public abstract Map<String, String> getVersion(Map<String, String> map);

	/**
	 * Settings come as an xml resource id here; the next overload takes them as a map, and both
	 * report through InitializeListener.
	 */
	public abstract void initialize(Activity activity, int environmentResourceId, InitializeListener listener) throws ZalvovanException;

	public abstract void initialize(Activity activity, Map<String, Object> environmentMap, InitializeListener listener) throws ZalvovanException;

	public abstract void destroy(Context context);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract boolean isSigned(Activity activity);

	/**
	 * Returns synchronously, unlike the sign-in calls, which hand channel data to SignInListener.
	 */
	public abstract JSONObject getChannelData();

	/**
	 * Three sign-in entry points share SignInListener; the last one names the channel by code.
	 */
	public abstract void persistedSignIn(Activity activity, SignInListener listener) throws ZalvovanException;

	public abstract void signIn(Activity activity, SignInListener listener) throws ZalvovanException;

	public abstract void signIn(String channelCode, Activity activity, SignInListener listener) throws ZalvovanException;

	public abstract void signOut(Activity activity, SignOutListener listener) throws ZalvovanException;

	public abstract void signUp(Activity activity, SignUpListener listener) throws ZalvovanException;

	public abstract void withdraw(Activity activity, WithdrawListener listener) throws ZalvovanException;

	public abstract void modifyEmail(Activity activity, ModifyEmailListener listener) throws ZalvovanException;

	public abstract void modifyPassword(Activity activity, ModifyPasswordListener listener) throws ZalvovanException;

	public abstract void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) throws ZalvovanException;

	public abstract void showPolicy(Activity activity) throws ZalvovanException;

	public abstract void showStipulation(Activity activity) throws ZalvovanException;

	/**
	 * The only operation that declares no ZalvovanException and returns a value: it gives back the
	 * Banner and also takes a listener.
	 */
	public abstract Banner createBanner(Activity activity, RelativeLayout layout, CreateBannerListener listener);

	public abstract void getPushNotification(Context context, GetPushNotificationListener listener) throws ZalvovanException;

	public abstract void enablePushNotification(Context context, boolean enable, EnablePushNotificationListener listener) throws ZalvovanException;

	public abstract void access(Activity activity, AccessListener listener) throws ZalvovanException;

	public abstract void setNickname(Activity activity, SetNicknameListener listener) throws ZalvovanException;

	public abstract void getUser(UserListener listener) throws ZalvovanException;

	public abstract void getUserList(int searchType, List<String> params, UserListListener listener) throws ZalvovanException;

	public abstract void addBuddyFromContact(Activity activity, AddBuddyFromContactListener listener) throws ZalvovanException;

	public abstract void getBuddyList(BuddyListListener listener) throws ZalvovanException;

	public abstract void sendTalk(String cn, String content, SendTalkListener listener, Object extraData) throws ZalvovanException;

	public abstract void postComment(String comment, Bitmap bitmap, PostCommentListener listener) throws ZalvovanException;

	/**
	 * The general call: FunctionCode picks the function, its arguments travel in a Bundle, and
	 * ExecuteListener gets raw JSON with no Result.
	 */
	public abstract void execute(Activity activity, MobilePlatform.FunctionCode functionCode, Bundle parameters, ExecuteListener listener) throws ZalvovanException;

	public abstract void getChannelUserList(List<String> channelUserKeys, ChannelUserListListener listener) throws ZalvovanException;
}
