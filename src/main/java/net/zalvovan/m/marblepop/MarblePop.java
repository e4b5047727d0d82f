/*
 * Lays the game's notices, popup pages and exit prompt over the current activity, built from
 * replies of the MarblePop server. create stores the activity, server address and identity in
 * static fields that every later call reads, so it must run first; setClientId and
 * setNoticeTitleText only change what later requests send or show. Each show call goes through
 * request, which builds the URL, runs get on a new thread and passes the parsed reply back on the
 * UI thread. There the view is built from panel, text, page and button and attached with addLayer;
 * close buttons detach their layer with remove.
 */
package net.zalvovan.m.marblepop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MarblePop module: the game's notices, popup web pages and exit view, laid over the activity.
 * Their content comes from the MarblePop server, whose address is the app resource
 * zalvovan_module_server_url. Every request is a GET that carries gamecode, platform, market,
 * userkey and clientid (those that are set) and is answered with JSON holding "code" (0 is
 * success) and "message". The show and close calls are made on the UI thread; replies are
 * handed back on it.
 */
public class MarblePop {

	/** How the notice view is laid out. */
	public enum MarblePopType {
		FULL_SCREEN
	}

	/** The store the game is sold in, sent as market. */
	public enum MarketValuesType {
		MVT_GOOGLE, MVT_TSTORE, MVT_OLLEH, MVT_NSTORE, MVT_UPLUS
	}

	/** The view whose close is reported to CloseViewCallbackListener. */
	public enum CloseViewType {
		CLOSE_TYPE_NOTICE, CLOSE_TYPE_POPUP
	}

	/** SUB_SCREEN centres the popup at SUB_SCREEN_SCALE of the screen; FULL_SCREEN fills it. */
	public enum WebViewType {
		SUB_SCREEN, FULL_SCREEN
	}

	/** The place in the game whose popups are asked for, sent as location. */
	public enum WebViewLocation {
		GAME_MAIN
	}

	/** The screen orientation the exit view is made for, sent as exittype. */
	public enum ExitType {
		LANDSCAPE
	}

	/**
	 * Used as the code when the init reply has no integer "code".
	 */
	private static final int RESULT_INITIALIZE_FAILURE = 65538;
	private static final int RESULT_NETWORK_ERROR = 69633;
	/**
	 * Milliseconds, applied to both connect and read in get.
	 */
	private static final int TIMEOUT = 10000;
	/**
	 * For example, on a 1920×1080 screen the sub-screen panel is 1536×864 pixels.
	 */
	private static final float SUB_SCREEN_SCALE = 0.8f;

	/**
	 * Set by create and used by every view builder, string lookup and the hand-back to the UI
	 * thread; request dereferences the static fields, so calls made before create throw
	 * NullPointerException.
	 */
	private static Activity sActivity;
	/**
	 * sMarket holds the enum name, e.g. MVT_GOOGLE, or null; any of these that is null is left out
	 * of every query.
	 */
	private static String sServerUrl, sGameCode, sPlatform, sUserKey, sMarket;
	private static MarblePopType sType;
	private static String sClientId, sNoticeTitleText;
	/**
	 * Only the latest exit layer is kept, so closeExit removes only the one shown last.
	 */
	private static View sExitView;

	/** Hands the JSON reply of a request, or null when it failed, to the UI thread. */
	private interface Response {
		void onResponse(JSONObject reply);
	}

	/**
	 * Registers the game with the MarblePop server (/marblepop/init, with the setting's channel,
	 * locale, zone and version). The listener gets the server's code and message.
	 * @param userKey the player's key, sent as userkey when not null
	 * @param market null sends no market
	 */
	public static void create(Activity activity, String gameCode, String platform, String userKey, SettingConfig config,
			MarblePopType type, final MarblePopCreateListener listener, MarketValuesType market) {
		sActivity = activity;
		// sActivity must already be set here, because string looks the resource up through it.
		sServerUrl = string("zalvovan_module_server_url");
		sGameCode = gameCode;
		sPlatform = platform;
		sUserKey = userKey;
		sType = type;
		sMarket = market == null ? null : market.name();
		request("/marblepop/init", new Response() {
			public void onResponse(JSONObject reply) {
				// A null reply covers network failures, non-200 answers and unparsable bodies
				// alike, since get returns null for all of them.
				if (reply == null)
					listener.onCreate(new Result(RESULT_NETWORK_ERROR, "marblepop http network error"));
				else
					listener.onCreate(new Result(reply.optInt("code", RESULT_INITIALIZE_FAILURE), reply.optString("message")));
			}
		}, "channel", config.getChannel(), "locale", config.getLocale(), "zone", config.getZone(), "version", config.getVersion());
	}

	/** The client id sent with the following notice, popup and exit requests. */
	public static void setClientId(String clientId) {
		sClientId = clientId;
	}

	/** The title shown at the top of the notice view. */
	public static void setNoticeTitleText(String titleText) {
		sNoticeTitleText = titleText;
	}

	/**
	 * Shows the notices of /marblepop/notice ("notices": objects with "title" and "content") under
	 * the notice title, with a close button. The close, or no notice to show, is reported as
	 * CLOSE_TYPE_NOTICE.
	 */
	public static void showNotice(final CloseViewCallbackListener listener) {
		request("/marblepop/notice", new Response() {
			public void onResponse(JSONObject reply) {
				// optJSONArray returns null when "notices" is missing or not an array, so a failed
				// request, a missing list and an empty list all just report the close without
				// showing anything.
				JSONArray notices = reply == null ? null : reply.optJSONArray("notices");
				if (notices == null || notices.length() == 0) {
					listener.onCreate(CloseViewType.CLOSE_TYPE_NOTICE);
					return;
				}
				LinearLayout panel = panel();
				TextView title = text(sNoticeTitleText);
				title.setTextSize(20);
				title.setTypeface(Typeface.DEFAULT_BOLD);
				panel.addView(title);
				LinearLayout list = new LinearLayout(sActivity);
				list.setOrientation(LinearLayout.VERTICAL);
				for (int i = 0; i < notices.length(); i++) {
					JSONObject notice = notices.optJSONObject(i);
					TextView noticeTitle = text(notice.optString("title"));
					noticeTitle.setTypeface(Typeface.DEFAULT_BOLD);
					list.addView(noticeTitle);
					list.addView(text(notice.optString("content")));
				}
				ScrollView scroll = new ScrollView(sActivity);
				scroll.addView(list);
				// Height 0 with weight 1 lets the scroll area take the space left over after the
				// title and the close button added below.
				panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				// The layer is attached before the close button is added because the button's
				// handler needs the layer; the button still ends up last in the panel.
				final View layer = addLayer(panel, sType == MarblePopType.FULL_SCREEN);
				panel.addView(button("marblepop_close", new View.OnClickListener() {
					public void onClick(View v) {
						remove(layer);
						listener.onCreate(CloseViewType.CLOSE_TYPE_NOTICE);
					}
				}));
			}
		});
	}

	/**
	 * Shows the popup page of /marblepop/popup ("html") for the location in a web view with a close
	 * button. The close, or no page to show, is reported as CLOSE_TYPE_POPUP.
	 */
	public static void showWebView(WebViewLocation location, final WebViewType viewType, final CloseViewCallbackListener listener) {
		request("/marblepop/popup", new Response() {
			public void onResponse(JSONObject reply) {
				// optString returns an empty string for a missing key, so a failed request and an
				// empty page both take the early return.
				String html = reply == null ? "" : reply.optString("html");
				if (html.length() == 0) {
					listener.onCreate(CloseViewType.CLOSE_TYPE_POPUP);
					return;
				}
				LinearLayout panel = panel();
				panel.addView(page(html), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				// Only viewType decides the size here; sType affects the notice view alone.
				final View layer = addLayer(panel, viewType == WebViewType.FULL_SCREEN);
				panel.addView(button("marblepop_close", new View.OnClickListener() {
					public void onClick(View v) {
						remove(layer);
						listener.onCreate(CloseViewType.CLOSE_TYPE_POPUP);
					}
				}));
			}
		}, "location", location.name());
	}

	/**
	 * Shows the exit view: the promotion page of /marblepop/exit ("html") when there is one, the exit
	 * question, and cancel (which closes the view) and confirm (which runs onConfirm) buttons.
	 */
	public static void showExit(ExitType exitType, final View.OnClickListener onConfirm) {
		request("/marblepop/exit", new Response() {
			public void onResponse(JSONObject reply) {
				LinearLayout panel = panel();
				// Unlike the notice and popup views, the exit view is shown even when the request
				// fails; it then holds only the question and the buttons.
				String html = reply == null ? "" : reply.optString("html");
				if (html.length() > 0)
					panel.addView(page(html), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				TextView message = text(string("marblepop_exit_message"));
				message.setGravity(Gravity.CENTER);
				panel.addView(message);
				// Always sub-screen, whatever exitType is; exitType only goes into the query.
				final View layer = addLayer(panel, false);
				LinearLayout buttons = new LinearLayout(sActivity);
				// Equal weights of 1 with width 0 split the row into two equal halves, cancel on
				// the left.
				buttons.addView(button("marblepop_exit_cancel", new View.OnClickListener() {
					public void onClick(View v) {
						remove(layer);
					}
				}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				// onConfirm is set as the handler directly, so confirming leaves the layer in
				// place until closeExit removes it.
				buttons.addView(button("marblepop_exit_confirm", onConfirm), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				panel.addView(buttons);
				// Stored only once the reply arrives, so a closeExit called between showExit and
				// the reply finds the previous layer or null.
				sExitView = layer;
			}
		}, "exittype", exitType.name());
	}

	/** Removes the exit view shown last. */
	public static void closeExit() {
		if (sExitView != null)
			remove(sExitView);
		// Cleared even when already null, so a second call does nothing.
		sExitView = null;
	}

	/**
	 * Sends the GET for path off the UI thread, with the module's parameters and the given
	 * name/value pairs (null values left out).
	 */
	private static void request(String path, final Response response, String... params) {
		// The module parameters come first in the query, in this order; a null value, e.g. no
		// client id set yet, drops its pair.
		String[] common = {"gamecode", sGameCode, "platform", sPlatform, "market", sMarket, "userkey", sUserKey, "clientid", sClientId};
		final StringBuilder url = new StringBuilder(sServerUrl).append(path);
		// The first kept pair gets '?' and every later one '&'; e.g. gamecode G and platform
		// android give ?gamecode=G&platform=android.
		char separator = '?';
		try {
			for (String[] pairs : new String[][] {common, params}) {
				// The i + 1 < length test skips a trailing name that has no value, so an
				// odd-length list loses its last entry.
				for (int i = 0; i + 1 < pairs.length; i += 2) {
					if (pairs[i + 1] == null)
						continue;
					// Only values are URL-encoded; names are appended exactly as given.
					url.append(separator).append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
					separator = '&';
				}
			}
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
		// Each request gets its own thread, with no queue or limit, so overlapping calls run in
		// parallel and their replies arrive in the order they complete.
		new Thread(new Runnable() {
			public void run() {
				final JSONObject reply = get(url.toString());
				// The reply is handed back on the UI thread because every response handler creates
				// and attaches views.
				sActivity.runOnUiThread(new Runnable() {
					public void run() {
						response.onResponse(reply);
					}
				});
			}
		}).start();
	}

	/** @return the JSON body of an HTTP 200 reply, or null */
	private static JSONObject get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// getResponseCode performs the request; any other status returns null without reading
			// the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;)
				body.append(line).append('\n');
			reader.close();
			return new JSONObject(body.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Lays a dimmed layer over the game holding panel, filling the screen or centred at
	 * SUB_SCREEN_SCALE of it. The layer takes the touches, so the game under it gets none.
	 */
	private static View addLayer(View panel, boolean fullScreen) {
		FrameLayout layer = new FrameLayout(sActivity);
		layer.setBackgroundColor(0x99000000);
		// Being clickable makes the layer consume touches even outside the panel.
		layer.setClickable(true);
		DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
		if (fullScreen)
			layer.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		else
			layer.addView(panel, new FrameLayout.LayoutParams((int) (metrics.widthPixels * SUB_SCREEN_SCALE),
					(int) (metrics.heightPixels * SUB_SCREEN_SCALE), Gravity.CENTER));
		// addContentView puts the layer above the activity's existing content, so later layers
		// stack above earlier ones.
		sActivity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layer;
	}

	private static void remove(View view) {
		// A layer already removed has no parent and is skipped, so closing it twice does nothing.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
	}

	private static LinearLayout panel() {
		LinearLayout panel = new LinearLayout(sActivity);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		return panel;
	}

	private static TextView text(String text) {
		TextView view = new TextView(sActivity);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		// Padding is in pixels, not density-independent units.
		view.setPadding(16, 8, 16, 8);
		return view;
	}

	/** A web view showing html, its links taken against the server address. */
	private static WebView page(String html) {
		WebView page = new WebView(sActivity);
		// The base URL makes relative links and images in the page load against the server
		// address.
		page.loadDataWithBaseURL(sServerUrl, html, "text/html", "UTF-8", null);
		return page;
	}

	private static Button button(String textName, View.OnClickListener listener) {
		Button button = new Button(sActivity);
		button.setText(string(textName));
		button.setOnClickListener(listener);
		return button;
	}

	private static String string(String name) {
		// Resolved by name at run time; a name missing from the app's resources gives id 0, for
		// which getString throws.
		return sActivity.getString(sActivity.getResources().getIdentifier(name, "string", sActivity.getPackageName()));
	}
}
