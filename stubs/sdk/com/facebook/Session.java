/* Stand-in for the Facebook SDK 3.x Session: keeps the access token and its permissions in the
 * app's preferences. Opening without a cached token, and asking for more permissions, start the
 * login screen for a result (request code 64206); an OK result opens the session with a token the
 * stand-in makes, any other result fails the login. State changes reach the status callbacks. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {

	private static final String TAG = "FacebookSession";
	static final int LOGIN_REQUEST_CODE = 64206;
	/** Action of the login screen's intent; it carries the asked permissions as "permissions". */
	static final String ACTION_LOGIN = "com.facebook.LOGIN";

	private static final String PREFERENCES = "com.facebook.sdk.session";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_PERMISSIONS = "permissions";

	private static Session activeSession;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * How a session is opened: the activity that shows the login screen, and a callback to add.
	 */
	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/**
	 * Permissions to add to an open session, asked through the login screen.
	 */
	public static class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = new ArrayList<String>(permissions);
		}
	}

	private final SharedPreferences cache;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	private String accessToken;
	private List<String> permissions = new ArrayList<String>();
	/** Permissions the login screen was asked for; null while no login screen is waiting. */
	private List<String> pendingPermissions;

	/**
	 * Loads a cached token when there is one (CREATED_TOKEN_LOADED), otherwise CREATED.
	 */
	public Session(Context context) {
		cache = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		accessToken = cache.getString(KEY_TOKEN, null);
		if (accessToken != null) {
			String saved = cache.getString(KEY_PERMISSIONS, "");
			if (saved.length() > 0) {
				permissions.addAll(Arrays.asList(saved.split(",")));
			}
			state = SessionState.CREATED_TOKEN_LOADED;
		} else {
			state = SessionState.CREATED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Returns a session on the cached token with the callback added, or null when no token is
	 * cached. The stand-in always caches in its own preferences, so tokenCache and bundle are not
	 * read; the tree passes null for both.
	 */
	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		Session session = new Session(context);
		if (session.state != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	/**
	 * Makes a new active session and opens it: at once on a cached token, otherwise through the
	 * login screen when allowLoginUI is true.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	/**
	 * Opens on the cached token, or shows the login screen of the request's activity. An already
	 * open session, or one without token and request, stays as it is.
	 */
	public void openForRead(OpenRequest openRequest) {
		if (openRequest != null && openRequest.callback != null) {
			addCallback(openRequest.callback);
		}
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED, null);
		} else if (state == SessionState.CREATED && openRequest != null) {
			setState(SessionState.OPENING, null);
			startLogin(openRequest.activity, new ArrayList<String>());
		}
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
		}
		startLogin(newPermissionsRequest.activity, newPermissionsRequest.permissions);
	}

	private void startLogin(Activity activity, List<String> asked) {
		pendingPermissions = asked;
		// The login screen is whatever activity answers this action, where the SDK starts its own
		// login activity or the Facebook app.
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(asked));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	/**
	 * Takes the login screen's answer; returns false for any other result.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || pendingPermissions == null) {
			return false;
		}
		List<String> asked = pendingPermissions;
		pendingPermissions = null;

		if (state == SessionState.OPENING) {
			if (resultCode == Activity.RESULT_OK) {
				// The token is a random hex string made locally, not one issued by Facebook.
				accessToken = UUID.randomUUID().toString().replace("-", "");
				permissions = new ArrayList<String>(asked);
				saveToken();
				setState(SessionState.OPENED, null);
			} else {
				// A cancelled login fails with a plain FacebookException here, where the SDK uses
				// its FacebookOperationCanceledException subclass.
				setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("login was cancelled"));
			}
		} else if (isOpened()) {
			if (resultCode == Activity.RESULT_OK) {
				for (String permission : asked) {
					if (!permissions.contains(permission)) {
						permissions.add(permission);
					}
				}
				saveToken();
				setState(SessionState.OPENED_TOKEN_UPDATED, null);
			} else {
				setState(state, new FacebookException("permission request was cancelled"));
			}
		}
		return true;
	}

	/**
	 * Closes the session and drops the cached token: an open or token-loaded session becomes
	 * CLOSED, one never opened CLOSED_LOGIN_FAILED.
	 */
	public void closeAndClearTokenInformation() {
		cache.edit().clear().commit();
		accessToken = null;
		permissions = new ArrayList<String>();
		pendingPermissions = null;
		if (isOpened() || state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.CLOSED, null);
		} else if (state == SessionState.CREATED || state == SessionState.OPENING) {
			setState(SessionState.CLOSED_LOGIN_FAILED, null);
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	/**
	 * The token while the session is open, otherwise null.
	 */
	public String getAccessToken() {
		return isOpened() ? accessToken : null;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/**
	 * A callback is kept once, however often it is added.
	 */
	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void saveToken() {
		cache.edit().putString(KEY_TOKEN, accessToken).putString(KEY_PERMISSIONS, TextUtils.join(",", permissions)).commit();
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		if (Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)) {
			Log.d(TAG, "state " + newState + ", token " + accessToken);
		} else {
			Log.d(TAG, "state " + newState);
		}
		// Callbacks run synchronously here, inside the call that changed the state, where the SDK
		// posts them to a handler.
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
