/*
 * Hosts a full-screen web page for setting a profile name. It reads the start URL, the completion
 * URL and the cookie strings from the launching Intent, then builds the view from resources looked
 * up by name. It installs the cookies and opens the start URL with the device locale appended. The
 * WebView clients track load progress and errors, and the shared isError flag keeps the error
 * panel up until the refresh button clears it. Reaching the completion URL or pressing the header
 * back button ends the activity, each with its own result code.
 */
package net.zalvovan.m.community.impl.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.community.controller.CommunityController;

public class SetNicknameController implements CommunityController {
	WebView contents;
	RelativeLayout errorLayout;
	ProgressBar progressbar;
	/**
	 * Set by onReceivedError and cleared only by the refresh button, so one failed load keeps the
	 * error panel shown through later page finishes.
	 */
	private boolean isError = false;
	private Activity mActivity;
	private String profileUrl = "";
	private String profileEndUrl = "";

	@Override
	public void onCreate(Activity activity, final Bundle savedInstanceState) {
	    mActivity = activity;
	    Intent intent = activity.getIntent();
	    profileUrl = intent.getStringExtra("set_profile_url");
	    profileEndUrl = intent.getStringExtra("set_profile_complete_url");
	    List<String> cookie = intent.getStringArrayListExtra("cookie");

	    // Window features must be requested before setContentView, so this call has to stay ahead
	    // of it.
	    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	    // Layout, string, drawable and view IDs are resolved at run time from resource names
	    // through ResourceUtility instead of compile-time constants.
	    Class<?> rClass = ResourceUtility.getRClass(activity);
	    int singActivityLayout = ResourceUtility.getLayoutId(rClass, "nm_community_activity");
	    int profileNameId = ResourceUtility.getStringId(rClass, "nm_profile_name");
	    int navigationRefresh = ResourceUtility.getResIdByName(rClass, "drawable", "navigation_refresh");

	    activity.setContentView(singActivityLayout);
	    contents = (WebView)activity.findViewById(ResourceUtility.getViewId(rClass, "nm_community_activity_web_view"));
	    progressbar = (ProgressBar)activity.findViewById(ResourceUtility.getViewId(rClass, "nm_community_activity_progress_bar"));
	    errorLayout = (RelativeLayout)activity.findViewById(ResourceUtility.getViewId(rClass, "nm_community_activity_error"));		

	    TextView headText = (TextView)activity.findViewById(ResourceUtility.getViewId(rClass, "nm_base_header_title"));
	    Button backButton = (Button)activity.findViewById(ResourceUtility.getViewId(rClass, "nm_base_header_backpress_button"));
	    Button refreshButton = (Button)activity.findViewById(ResourceUtility.getViewId(rClass, "nm_base_header_info_button"));
	    refreshButton.setBackgroundResource(navigationRefresh);
	    refreshButton.setVisibility(View.VISIBLE);
	    headText.setText(profileNameId);
	
	    WebSettings settings = contents.getSettings();
	    settings.setJavaScriptEnabled(true);
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    settings.setJavaScriptCanOpenWindowsAutomatically(true);
	    settings.setSaveFormData(false);
	    settings.setSavePassword(false);
	    settings.setNeedInitialFocus(false);
	    settings.setLoadWithOverviewMode(true);
	    contents.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
		    	// At 100 the bar is hidden; any lower value shows it and sets that value, e.g. 40
		    	// shows the bar at 40.
		    	if (progress == 100) {
		    		progressbar.setVisibility(View.GONE);				
		    	} else {
		    		progressbar.setVisibility(View.VISIBLE);
		    		progressbar.setProgress(progress);
		    	}				
			}
			
		    // Returning true reports each console message as handled, so page console output goes
		    // no further.
		    public boolean onConsoleMessage(ConsoleMessage cm) {
		    	return true;
		    }			
	    });
		
	    contents.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The completion URL is matched without its scheme, so an https or http link to
				// the same place both end the flow. The activity then closes with RESULT_CANCELED,
				// and returning true stops the WebView from loading that URL.
				if(url.contains(getUrlWithoutProtocol(profileEndUrl))) {
					mActivity.setResult(Activity.RESULT_CANCELED);
					mActivity.finish();
					return true;
				}
				
				return false;
			}
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	            super.onReceivedError(view, errorCode, description, failingUrl);
	            errorLayout.setVisibility(View.VISIBLE);				
	            isError = true;
		    }
			
			// Hides the error panel only if no error has been recorded since the last refresh.
			public void onPageFinished(WebView view, String url) {
				if (isError == false) { 	
					errorLayout.setVisibility(View.GONE);
				}
			}
	    });
	    
	    CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.setAcceptCookie(true);
	    
	    try{
	    	Thread.sleep(500);
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	    
	    // Each cookie string is stored against the start URL before loading, so the first request
	    // to that page carries them; startSync then starts syncing the cookie store.
	    for(String cookieContent : cookie){
	    	cookieManager.setCookie(profileUrl, cookieContent);
	    }
	    CookieSyncManager.getInstance().startSync();
	    
	    String loadingUrl = profileUrl;
	    final String localeInfo = Locale.getDefault().toString();
	    if (loadingUrl.contains("?")) {	
	            loadingUrl = loadingUrl + "&locale=" + localeInfo; 
	    } else { 
	            loadingUrl = loadingUrl + "?locale=" + localeInfo; 
	    }		
	    contents.loadUrl(loadingUrl);
	
	    backButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {		
				// result code for the back button
				mActivity.setResult(69635);
				mActivity.finish();
			}
	    });
	
	    refreshButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// isError is cleared right after the reload is requested, so the next
				// onPageFinished hides the panel unless onReceivedError fires again.
				contents.reload();
				isError = false;
			}    	
	    });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}
	
	@Override
	public void onResume()
	{
		
	}
	
	@Override
	public void onPause()
	{
		
	}

	@Override
	public void onBackPressed()
	{
	}
	
	@Override
	public void onDestroy() {		
	}
	
    private String getUrlWithoutProtocol(String url) {
    	String result = url;
    	if(url == null) {
    		return null;
    	} else {
        	int nIndex = url.indexOf(':');
            if (-1 != nIndex) {
            	result = url.substring(nIndex);
            }   		
    	}
    	
    	return result;
    }	

}
