/*
 * The person's part on a sign web page (the script's "sign" step). Robolectric loads no pages, so
 * this plays the browser: it posts the form fields to the page the top activity's WebView shows,
 * with the cookies the WebView holds for it, keeps the cookies the server sets in the WebView's
 * CookieManager, and takes the WebView to the page the server sends it to through its client.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class SignPage {
	/** Posts FIELDS as the page's form and follows the answer. */
	public static void post(Host host, Bundle fields) throws Exception {
		WebView view = webView(host.top().getWindow().getDecorView());
		if (view == null)
			throw new IllegalStateException("no web page is shown");
		String url = shadowOf(view).getLastLoadedUrl();
		StringBuilder form = new StringBuilder();
		for (String key : fields.keySet())
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(fields.get(key)), "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		CookieManager cookies = CookieManager.getInstance();
		if (cookies.getCookie(url) != null)
			connection.setRequestProperty("Cookie", cookies.getCookie(url));
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
			if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
				for (String cookie : header.getValue())
					cookies.setCookie(url, cookie);
		String location = connection.getHeaderField("Location");
		connection.disconnect();
		host.print("page: POST " + url + " -> " + status + (location == null ? "" : " " + location));
		if (location == null)
			return;
		WebViewClient client = shadowOf(view).getWebViewClient();
		host.act(() -> {
			if (client == null || !client.shouldOverrideUrlLoading(view, location))
				view.loadUrl(location);
		});
		// The person waits for the answer: the step lasts until the app's work that the page set off
		// (the sign-in and what follows it) is done, when nothing new has happened for 200 ms.
		for (int quiet = 0, round = 0; quiet < 10 && round < 250; round++) {
			int seen = host.printed.size();
			Thread.sleep(20);
			host.settle();
			quiet = host.printed.size() == seen ? quiet + 1 : 0;
		}
	}

	static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
