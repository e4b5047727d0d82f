/*
 * Loads one SettingConfig's server settings over HTTP, off the calling thread, and hands them to
 * an OnGetGMC2Listener. getGMC2 looks up the server address on the caller's thread. A task then
 * builds the query, checks the status and flattens the JSON "constants" object into a string map.
 * It stores that map through DataManager and only then calls the listener. The optional pool given
 * at construction decides whether the task is queued or gets a new thread; nothing else is shared
 * between calls.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches server settings (GMC2 constants) from the settings server, whose address is the app's
 * string resource nm_gmc2_url. The request is a GET with the query channel, locale, version and
 * zone of the SettingConfig; the reply is a JSON object whose "constants" object maps each
 * setting key to its text value. Fetched settings are saved through DataManager before the
 * listener is called.
 */
public class GMC2Controller {

	static final String GMC2_URL = "nm_gmc2_url";

	/**
	 * Null selects the new-thread path in getGMC2; only the pool constructor sets it, and nothing
	 * changes it afterwards.
	 */
	private ThreadPoolExecutor threadPool = null;

	/**
	 * Each fetch runs on a thread of its own.
	 */
	public GMC2Controller() {
	}

	/**
	 * Each fetch runs on the given pool.
	 */
	public GMC2Controller(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}

	/**
	 * The listener runs on the request thread: 0 with the settings, 69633 when the server cannot
	 * be reached or answers other than 200, 69634 when the reply is not the expected JSON.
	 */
	public void getGMC2(final Context context, final SettingConfig config, final OnGetGMC2Listener listener) {
		// The task runs later on another thread, so it keeps the application context for the save
		// rather than the caller's context.
		final Context appContext = context.getApplicationContext();
		// The address is looked up by resource name at call time; getIdentifier returns 0 when
		// nm_gmc2_url is missing, and getString then throws on the caller's thread before any task
		// starts.
		int urlId = context.getResources().getIdentifier(GMC2_URL, "string", context.getPackageName());
		final String url = context.getString(urlId);

		Runnable task = new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("channel", config.channel);
				params.put("locale", config.locale);
				params.put("version", config.version);
				params.put("zone", config.zone);

				try {
					HttpConnector connector = new HttpConnector(url, "GET");
					connector.addHeader("Accept", "application/json");
					HttpResponse response = connector.execute(params);
					int status = response.getStatusLine().getStatusCode();
					// Any status but 200, including other 2xx codes, ends here without reading the
					// body or saving anything.
					if (status != 200) {
						listener.onGetGMC2(new Result(69633, "gmc2 http error " + status), null);
						return;
					}
					JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"));
					// getJSONObject throws JSONException when "constants" is absent or not an
					// object, which lands in the 69634 branch; an empty object gives an empty map
					// that is still saved and reported as success.
					JSONObject constants = reply.getJSONObject("constants");
					Map<String, String> consts = new HashMap<String, String>();
					Iterator<String> keys = constants.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// getString coerces numbers and booleans to text, so every value in the
						// map is a string.
						consts.put(key, constants.getString(key));
					}
					// Saving comes before the listener call, so the settings are already stored
					// when the listener runs.
					DataManager.saveGMC2(config, appContext, consts);
					listener.onGetGMC2(new Result(0, "success"), consts);
				} catch (IOException e) {
					e.printStackTrace();
					listener.onGetGMC2(new Result(69633, "gmc2 http network error"), null);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetGMC2(new Result(69634, e.getMessage()), null);
				}
			}
		};
		if (threadPool != null) {
			threadPool.execute(task);
		} else {
			new Thread(task).start();
		}
	}
}
