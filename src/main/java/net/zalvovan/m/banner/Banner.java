/*
 * Shows a banner strip from the banner server. create stores the activity, the server address and
 * the game's parameters in static fields and calls /banner/init. The location, default image and
 * client id are set afterwards, then showBanner is called. Each network call runs on a new thread
 * and comes back through runOnUiThread. url builds every request from the static fields, so create
 * must come first. Only one banner view exists at a time, kept in sBannerView.
 */
package net.zalvovan.m.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONObject;

/**
 * Banner module: one banner strip at the top or bottom of the activity. The banner comes from
 * the banner server, whose address is the app resource zalvovan_module_server_url; requests are
 * GETs answered with JSON holding "code" (0 is success) and "message". The show and close calls
 * are made on the UI thread.
 */
public class Banner {

	/** Where the banner goes, and its height for the screen orientation. */
	public enum BannerLocation {
		/**
		 * Landscape strips are 40 dp high, portrait strips 50 dp.
		 */
		TOP_LANDSCAPE(Gravity.TOP, 40), TOP_PORTRAIT(Gravity.TOP, 50), BOTTOM_LANDSCAPE(Gravity.BOTTOM, 40), BOTTOM_PORTRAIT(Gravity.BOTTOM, 50);

		/**
		 * gravity places the strip in the activity's frame, and showBanner turns heightDp into
		 * pixels.
		 */
		final int gravity, heightDp;

		BannerLocation(int gravity, int heightDp) {
			this.gravity = gravity;
			this.heightDp = heightDp;
		}
	}

	/** What the banner shows until its image has come, or when there is none. */
	public enum BannerDefaultImage {
		WHITE(Color.WHITE);

		final int color;

		BannerDefaultImage(int color) {
			this.color = color;
		}
	}

	/**
	 * Banner module version, listed as "banner" by the platform's getVersion.
	 */
	public static final String VERSION = "1.0.0_r1";

	/**
	 * Code used when a reply has no "code" value.
	 */
	private static final int RESULT_INITIALIZE_FAILURE = 65538;
	/**
	 * Code given to the create listener when /banner/init brings no JSON reply.
	 */
	private static final int RESULT_NETWORK_ERROR = 69633;
	/**
	 * Timeouts in milliseconds for every connection.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Set by create and used by every later call, so nothing here works before create.
	 */
	private static Activity sActivity;
	private static String sServerUrl, sGameCode, sMarketType, sChannel, sLocale, sZone, sVersion;
	private static String sClientId;
	private static BannerLocation sLocation;
	private static BannerDefaultImage sDefaultImage;
	/**
	 * The banner on screen, or null.
	 */
	private static ImageView sBannerView;

	/**
	 * Registers the game with the banner server (/banner/init with gamecode, market and the
	 * setting's channel, locale, zone and version). The listener gets the server's code and
	 * message on the UI thread.
	 */
	public static void create(Activity activity, String gameCode, String marketType, SettingConfig config, final BannerCreateListener listener) {
		sActivity = activity;
		// The resource is looked up by name at run time. If no resource has that name,
		// getIdentifier gives 0 and getString throws.
		sServerUrl = activity.getString(activity.getResources().getIdentifier("zalvovan_module_server_url", "string", activity.getPackageName()));
		sGameCode = gameCode;
		sMarketType = marketType;
		sChannel = config.getChannel();
		sLocale = config.getLocale();
		sZone = config.getZone();
		sVersion = config.getVersion();
		// The URL is built on the calling thread from the values just stored.
		final String url = url("/banner/init");
		new Thread(new Runnable() {
			public void run() {
				final JSONObject reply = get(url);
				sActivity.runOnUiThread(new Runnable() {
					public void run() {
						// A missing reply (network error, non-200 status or bad JSON) becomes the
						// network error. A reply passes its own code through, where 0 means
						// success, and a reply without a code counts as a failure.
						if (reply == null)
							listener.onCreate(new Result(RESULT_NETWORK_ERROR, "banner http network error"));
						else
							listener.onCreate(new Result(reply.optInt("code", RESULT_INITIALIZE_FAILURE), reply.optString("message")));
					}
				});
			}
		}).start();
	}

	public static String getVersion() {
		return VERSION;
	}

	public static void setBannerDefaultImage(BannerDefaultImage defaultImage) {
		sDefaultImage = defaultImage;
	}

	/** A null location shows no banner. */
	public static void setBannerLocation(BannerLocation location) {
		sLocation = location;
	}

	public static void setClientId(String clientId) {
		sClientId = clientId;
	}

	/**
	 * Replaces the banner shown by a new one at the location, in the default image at first. Its
	 * picture and link come from /banner/show ("image", "link"); a touch opens the link.
	 */
	public static void showBanner() {
		// Removing the old banner first means repeated calls never stack strips.
		closeBanner();
		if (sLocation == null)
			return;
		final ImageView banner = new ImageView(sActivity);
		// sDefaultImage must be set before this call; its colour fills the strip while the picture
		// loads.
		banner.setBackgroundColor(sDefaultImage.color);
		banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The dp height is turned into pixels, rounded to the nearest: 50 dp at density 1.33 is
		// 66.5, plus 0.5 gives 67.
		int height = (int) (sLocation.heightDp * sActivity.getResources().getDisplayMetrics().density + 0.5f);
		sActivity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, sLocation.gravity));
		sBannerView = banner;
		// The location is sent by its enum name, such as TOP_PORTRAIT, and a null client id is
		// sent as empty.
		final String url = url("/banner/show") + "&clientid=" + encode(sClientId) + "&location=" + sLocation.name();
		new Thread(new Runnable() {
			public void run() {
				JSONObject reply = get(url);
				// Any failure leaves the strip in the default colour with no link.
				if (reply == null || reply.optInt("code", RESULT_INITIALIZE_FAILURE) != 0)
					return;
				final Bitmap image = image(reply.optString("image"));
				final String link = reply.optString("link");
				sActivity.runOnUiThread(new Runnable() {
					public void run() {
						// This updates the view this call created, even if it has since been taken
						// off screen; that changes nothing visible.
						if (image != null)
							banner.setImageBitmap(image);
						// optString gives "" for a missing link, so no click handler is set then.
						if (link.length() > 0) {
							banner.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
								}
							});
						}
					}
				});
			}
		}).start();
	}

	/** Removes the banner shown, if any. */
	public static void closeBanner() {
		// The parent is checked so that a view already off screen is only forgotten.
		if (sBannerView != null && sBannerView.getParent() != null)
			((ViewGroup) sBannerView.getParent()).removeView(sBannerView);
		sBannerView = null;
	}

	/** path on the banner server with the game's parameters. */
	private static String url(String path) {
		// Every parameter is URL-encoded and a null one is sent as empty; for example, game code
		// "a b" goes out as gamecode=a+b.
		return sServerUrl + path + "?gamecode=" + encode(sGameCode) + "&market=" + encode(sMarketType) + "&channel=" + encode(sChannel)
				+ "&locale=" + encode(sLocale) + "&zone=" + encode(sZone) + "&version=" + encode(sVersion);
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this is not reached in practice.
			throw new RuntimeException(e);
		}
	}

	/** @return the JSON body of an HTTP 200 reply, or null */
	private static JSONObject get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any other status, even another 2xx, counts as no reply.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			// Lines are joined again with newlines, which JSON parsing ignores.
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

	/** @return the picture at url, or null when there is none */
	private static Bitmap image(String url) {
		// optString gives "" for a missing image, which means there is no picture.
		if (url.length() == 0)
			return null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// The status is not checked; getInputStream throws for error statuses, which ends in
			// null.
			InputStream in = connection.getInputStream();
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			return image;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
