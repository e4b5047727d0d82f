/* Stand-in for the Facebook SDK 3.x Request: answers the FQL queries of the "/fql" graph path for
 * the signed-in user and their friends from the user data the stand-in holds, and delivers each
 * Response to the request's callback on the main thread. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	private static final String TAG = "FacebookRequest";

	public interface Callback {
		void onCompleted(Response response);
	}

	/** The signed-in user: uid, name, pic_square. */
	private static final String[] ME = { "100000000000100", "Stand-in User", "https://example.com/pic/100000000000100.jpg" };
	/** The user's friends: uid, name, pic_square, is_app_user. */
	private static final String[][] FRIENDS = {
		{ "100000000000201", "App Friend One", "https://example.com/pic/100000000000201.jpg", "1" },
		{ "100000000000202", "App Friend Two", "https://example.com/pic/100000000000202.jpg", "1" },
		{ "100000000000301", "Friend Three", "https://example.com/pic/100000000000301.jpg", "0" },
		{ "100000000000302", "Friend Four", "https://example.com/pic/100000000000302.jpg", "0" },
		{ "100000000000303", "Friend Five", "https://example.com/pic/100000000000303.jpg", "0" },
	};
	private static final String[] COLUMNS = { "uid", "name", "pic_square", "is_app_user" };

	private static final Pattern SELECT = Pattern.compile("select\\s+(.+?)\\s+from\\s+user\\s+where\\s+(.+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern ME_ONLY = Pattern.compile("^uid\\s*=\\s*me\\(\\)\\s*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern FRIENDS_OF_ME = Pattern.compile("uid1\\s*=\\s*me\\(\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern APP_USER = Pattern.compile("is_app_user\\s*=\\s*([01])", Pattern.CASE_INSENSITIVE);

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	/**
	 * httpMethod is ignored here, while the SDK sends the request with that method.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	/**
	 * Each answer is built at once on the calling thread from the fixed users above, where the SDK
	 * fetches it from the Graph API over the network; only the callbacks are posted to the main
	 * thread.
	 */
	public static void executeBatchAsync(Request... requests) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			final Response response = new Response(request.answer());
			if (request.callback != null) {
				mainHandler.post(new Runnable() {
					public void run() {
						request.callback.onCompleted(response);
					}
				});
			}
		}
	}

	/**
	 * The answer's JSON as {"data":[rows]}, or null when the request fails.
	 */
	private GraphObject answer() {
		if (session == null || !session.isOpened()) {
			Log.w(TAG, graphPath + ": session is not open");
			return null;
		}
		String query = parameters == null ? null : parameters.getString("q");
		// Only "/fql" queries with a "q" parameter get an answer here; the SDK sends any graph
		// path.
		if (!"/fql".equals(graphPath) || query == null) {
			Log.w(TAG, graphPath + ": unsupported request");
			return null;
		}
		Matcher select = SELECT.matcher(query.trim());
		if (!select.matches()) {
			Log.w(TAG, "unsupported query: " + query);
			return null;
		}
		String[] fields = select.group(1).split("\\s*,\\s*");
		String where = select.group(2).trim();

		JSONArray rows = new JSONArray();
		try {
			if (ME_ONLY.matcher(where).matches()) {
				rows.put(row(ME, fields));
			} else if (FRIENDS_OF_ME.matcher(where).find()) {
				Matcher appUser = APP_USER.matcher(where);
				String wanted = appUser.find() ? appUser.group(1) : null;
				for (String[] friend : FRIENDS) {
					if (wanted == null || wanted.equals(friend[3])) {
						rows.put(row(friend, fields));
					}
				}
			} else {
				Log.w(TAG, "unsupported query: " + query);
				return null;
			}
			final JSONObject json = new JSONObject().put("data", rows);
			return new GraphObject() {
				public JSONObject getInnerJSONObject() {
					return json;
				}

				@Override
				public String toString() {
					return "GraphObject" + json;
				}
			};
		} catch (JSONException e) {
			Log.w(TAG, "query failed: " + query, e);
			return null;
		}
	}

	private static JSONObject row(String[] user, String[] fields) throws JSONException {
		JSONObject row = new JSONObject();
		for (String field : fields) {
			String name = field.toLowerCase(Locale.US);
			for (int i = 0; i < COLUMNS.length && i < user.length; i++) {
				if (COLUMNS[i].equals(name)) {
					row.put(name, user[i]);
				}
			}
		}
		return row;
	}
}
