/*
 * Runs a sign flow in a full-screen WebView with JavaScript on and turns its end into an activity
 * result. Every navigation and every page start passes through exit, which watches for a URL that
 * begins with the exit URL. At that point exit reads the WebView cookies for that URL, copies the
 * recognised sign cookies into the result Intent, optionally shows a toast and finishes. A load
 * error, or a back press on the first page, ends the activity without cookies.
 */
package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.zalvovan.m.common.ResourceUtility;

/**
 * Shows the sign web pages. It loads the start URL of its intent; when the pages reach the exit
 * URL it returns RESULT_OK with the sign cookies the pages left for that URL as extras of the
 * same names (MobileVerification as a boolean). Back with no page to go back to returns
 * RESULT_CANCELED; a page that cannot be loaded returns RESULT_CANCELED with TimeOut set.
 */
public class SignActivity extends Activity {

	/**
	 * Names of the intent extras the caller sets: the page to open, the URL prefix that ends the
	 * flow, and whether to show the completion toast.
	 */
	static final String START_URL = "start_url";
	static final String EXIT_URL = "exit_url";
	static final String TOAST_VISIBILITY = "toast_visibility";

	static final String COOKIE_MOBILE_VERIFICATION = "MobileVerification";
	/**
	 * Set to true only when a load error ends the flow.
	 */
	static final String TIME_OUT = "TimeOut";
	/**
	 * Cookies returned as string extras.
	 */
	static final String[] TOKEN_COOKIES = { "PublicToken", "SecureToken", "PersistentToken", "UserToken", "UserNumber", "ExtraInformation" };

	private WebView webView;
	private String exitUrl;
	private boolean toastVisibility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		exitUrl = intent.getStringExtra(EXIT_URL);
		// Without the extra the completion toast is shown.
		toastVisibility = intent.getBooleanExtra(TOAST_VISIBILITY, true);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for the exit URL keeps the WebView from loading it; other URLs
				// load normally.
				return exit(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Catches the exit URL on loads that skip shouldOverrideUrlLoading, such as the
				// start URL given to loadUrl.
				exit(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any reported error ends the flow with TimeOut set, whatever errorCode says.
				Intent data = new Intent();
				data.putExtra(TIME_OUT, true);
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
		setContentView(webView);
		webView.loadUrl(intent.getStringExtra(START_URL));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Ends the activity with the cookies when url is the exit URL.
	 * @return true when url is the exit URL
	 */
	private boolean exit(String url) {
		// This is a prefix match, so an exit URL E also matches E?code=1; with no exit URL set,
		// the flow never ends this way.
		if (exitUrl == null || url == null || !url.startsWith(exitUrl)) {
			return false;
		}
		// exit can fire twice for one URL, from the override and from the page start. Once the
		// activity is finishing, the second call changes nothing but still reports the URL as
		// handled.
		if (isFinishing()) {
			return true;
		}

		CookieSyncManager.createInstance(this).sync();
		String cookies = CookieManager.getInstance().getCookie(url);
		Intent data = new Intent();
		if (cookies != null) {
			// "name=value; name2=value2"; a value may itself hold '='.
			for (String cookie : cookies.split(";")) {
				// Only the first '=' splits, so "UserToken=a=b" gives UserToken "a=b"; a part with
				// no '=' is skipped.
				int index = cookie.indexOf('=');
				if (index < 0) {
					continue;
				}
				String name = cookie.substring(0, index).trim();
				String value = cookie.substring(index + 1).trim();
				// parseBoolean gives true only for "true" in any letter case; any other value
				// gives false. Names other than this one and those in TOKEN_COOKIES are dropped,
				// and a repeated name keeps its last value.
				if (COOKIE_MOBILE_VERIFICATION.equals(name)) {
					data.putExtra(name, Boolean.parseBoolean(value));
				} else {
					for (String tokenCookie : TOKEN_COOKIES) {
						if (tokenCookie.equals(name)) {
							data.putExtra(name, value);
						}
					}
				}
			}
		}

		if (toastVisibility) {
			int message = ResourceUtility.getStringId(ResourceUtility.getRClass(this), "nm_sign_complete");
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		// The result Intent is fresh, so the caller sees only the listed names, or none if there
		// were no cookies for the URL.
		setResult(RESULT_OK, data);
		finish();
		return true;
	}
}
