/*
 * Fetches a banner's image and link addresses from the banner server and shows them as an
 * ImageView strip in a given RelativeLayout. load runs once at creation: it reads the server
 * address from the map DataManager.loadGMC2 returns, makes the request on a new thread and hands
 * the Result to the listener on the UI thread. The fetched imageUrl and linkUrl stay in fields
 * that show reads later, so a show before the listener reports success draws only the default
 * color with no touch action. show and close share the view field, which holds the strip now in
 * the layout.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.manager.Environment;
import net.zalvovan.m.platform.manager.Manager;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner from the banner server at the setting banner_url: GET banner_url/v1/banner with
 * gameCode and locale answers with a JSON object holding "imageUrl" and "linkUrl". The banner is
 * a strip across the layout it was made for, at the top or bottom; it shows the default image's
 * color until the image has come, and a touch opens the link.
 */
class BannerImpl implements Banner {

	/**
	 * Key of the banner server address in the map DataManager.loadGMC2 returns.
	 */
	static final String URL_BANNER = "banner_url";

	private final Activity activity;
	private final RelativeLayout layout;
	/**
	 * Defaults used when show runs without setType or setDefaultImage: a landscape strip at the
	 * top on black.
	 */
	private Type type = Type.TOP_LANDSCAPE;
	private DefaultImage defaultImage = DefaultImage.BLACK;
	/**
	 * Filled by the load thread from the server reply; null until then, or when the reply lacks
	 * the key.
	 */
	private String imageUrl = null;
	private String linkUrl = null;
	/**
	 * The strip now in the layout, or null; it lets close and a repeat show remove exactly the one
	 * view added.
	 */
	private ImageView view = null;

	BannerImpl(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	/**
	 * Reads the banner on a thread of its own: 0 with a banner, 65538 without a banner_url
	 * setting, 69633 when the server cannot be reached or answers other than 200, 69634 for a
	 * reply that is not JSON.
	 */
	void load(final CreateBannerListener listener) {
		// Settings are read on the caller's thread before the worker starts, so only plain strings
		// cross over to the worker.
		Environment environment = Manager.getEnvironment();
		SettingConfig config = new SettingConfig(environment.channel, environment.locale, Manager.GMC2_VERSION, environment.zone);
		Map<String, String> consts = DataManager.loadGMC2(config, activity);
		// A null map and a missing key both end as a null bannerUrl, which the worker reports as
		// 65538 with no network call.
		final String bannerUrl = consts == null ? null : consts.get(URL_BANNER);
		final String gameCode = environment.gameCode;
		final String locale = environment.locale;

		new Thread(new Runnable() {
			@Override
			public void run() {
				Result result;
				if (bannerUrl == null) {
					result = new Result(65538, "banner url is null");
				} else {
					// Sent as gameCode and locale; with a banner_url of X the request goes to
					// X/v1/banner.
					Map<String, String> params = new HashMap<String, String>();
					params.put("gameCode", gameCode);
					params.put("locale", locale);
					try {
						HttpResponse response = new HttpConnector(bannerUrl + "/v1/banner", "GET").execute(params);
						int status = response.getStatusLine().getStatusCode();
						if (status == 200) {
							JSONObject banner = new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"));
							// optString with a null fallback leaves a missing key as null, which
							// show treats as no image or no link; show also skips a key present
							// with an empty string.
							imageUrl = banner.optString("imageUrl", null);
							linkUrl = banner.optString("linkUrl", null);
							result = new Result(0, "success");
						} else {
							// Any status but 200 is a failure with the status as its text; for
							// example 404 gives Result(69633, "404").
							result = new Result(69633, String.valueOf(status));
						}
					} catch (JSONException e) {
						// Reached only for a body that is not a JSON object; this catch must stay
						// before the general one, which would otherwise report it as 69633.
						result = new Result(69634, e.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						result = new Result(69633, "banner http network error");
					}
				}
				// result is assigned in several branches, so the inner Runnable needs this final
				// copy.
				final Result createResult = result;
				// Every path ends here, so the listener always runs on the UI thread whatever the
				// outcome, and it may touch views and call show directly.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onCreate(createResult);
					}
				});
			}
		}).start();
	}

	@Override
	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public void setDefaultImage(DefaultImage defaultImage) {
		this.defaultImage = defaultImage;
	}

	/**
	 * Replaces the banner shown, if any. Call on the UI thread.
	 */
	@Override
	public void show() {
		// Removing first means repeated show calls keep a single strip, and a changed type or
		// default image takes effect here.
		close();
		boolean landscape = type == Type.TOP_LANDSCAPE || type == Type.BOTTOM_LANDSCAPE;
		boolean top = type == Type.TOP_LANDSCAPE || type == Type.TOP_PORTRAIT;
		// Converts dp to pixels with rounding: a landscape strip at density 1.5 is 40 * 1.5 + 0.5
		// = 60.5, cast to 60 px, and a portrait strip at density 2 is 100 px.
		int height = (int) ((landscape ? 40 : 50) * activity.getResources().getDisplayMetrics().density + 0.5f);

		final ImageView banner = new ImageView(activity);
		// The background shows until the image arrives, and stays when there is no image or it
		// fails to decode.
		banner.setBackgroundColor(defaultImage == DefaultImage.WHITE ? Color.WHITE : Color.BLACK);
		// FIT_CENTER keeps the image's aspect, so on a wide strip the background color fills the
		// sides.
		banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		// Only the vertical position is set; the strip always spans the layout's width.
		params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(banner, params);
		view = banner;

		// Without a link the view gets no click listener, so a touch does nothing.
		if (linkUrl != null && linkUrl.length() != 0) {
			// The link is captured when show runs.
			final String link = linkUrl;
			banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_VIEW on the parsed URI lets the system pick the app that opens it;
					// when no app handles the link, startActivity throws
					// ActivityNotFoundException.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				}
			});
		}
		// The image is fetched anew on every show, on its own thread, so the strip appears at once
		// in its color.
		if (imageUrl != null && imageUrl.length() != 0) {
			final String url = imageUrl;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// execute(null) sends no parameters; the stream is the raw response body.
						InputStream in = new HttpConnector(url, "GET").execute(null).getEntity().getContent();
						final Bitmap image = BitmapFactory.decodeStream(in);
						in.close();
						// decodeStream gives null for data it cannot decode, and the strip then
						// keeps its color.
						if (image != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The captured banner is the view from this show, so an image
									// that arrives after close lands on a view no longer in the
									// layout.
									banner.setImageBitmap(image);
								}
							});
						}
					} catch (Exception e) {
						// Network and stream failures are only printed; the strip keeps its color
						// and no listener hears of them.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Removes the banner shown, if any. Call on the UI thread.
	 */
	@Override
	public void close() {
		// With the null check, close has no effect when run twice or before any show; clearing
		// view keeps removeView from running again.
		if (view != null) {
			layout.removeView(view);
			view = null;
		}
	}
}
