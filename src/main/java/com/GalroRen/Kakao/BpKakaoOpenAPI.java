/*
 * Each public call builds an intent, then hands it to Spend, which pins it to the target app's
 * package, starts it from MainActivity and reports the call's code. Link-style calls build a
 * custom-scheme URI whose query always begins with this app's package name and version. Text-style
 * calls send plain text through ACTION_SEND. When the target app is missing, NameNotFoundException
 * reaches the caller before anything is started or reported.
 */
package com.GalroRen.Kakao;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_KakaoTalk;
import com.GalroRen.NDKRender.ViewGLSurface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a link or a text to the KakaoTalk or KakaoStory app by an intent to that app. Each call
 * first looks the app up through the package manager, which throws NameNotFoundException when it
 * is not installed; after the intent is started the engine gets the call's code (the same code as
 * the open API handler's case) through nativeBpKakaoOpenAPICallback.
 */
public class BpKakaoOpenAPI
{
	/**
	 * These codes go to nativeBpKakaoOpenAPICallback unchanged. The talk calls use 0 and 1, and
	 * the story calls use 16 and 17.
	 */
	static public final int e_BpKakaoOpenAPI_TalkToURLSpend   = 0;
	static public final int e_BpKakaoOpenAPI_TalkToDataSpend  = 1;
	static public final int e_BpKakaoOpenAPI_StoryToURLSpend  = 16;
	static public final int e_BpKakaoOpenAPI_StoryToDataSpend = 17;

	private static final String KAKAOTALK_PACKAGE  = "com.kakao.talk";
	private static final String KAKAOSTORY_PACKAGE = "com.kakao.story";

	private static BpKakaoOpenAPI m_Instance = null;

	public static BpKakaoOpenAPI GetInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new BpKakaoOpenAPI();
		}
		return m_Instance;
	}

	// A link message (kakaolink://sendurl) with the title as the app name.
	public void TalkToURLSpend(String Title, String Msg, String Url) throws PackageManager.NameNotFoundException
	{
		// appendQueryParameter percent-encodes each value, so spaces or ampersands in the message
		// cannot split the query.
		Uri uri = LinkBuilder("kakaolink", "sendurl")
				.appendQueryParameter("msg", Msg)
				.appendQueryParameter("url", Url)
				.appendQueryParameter("appname", Title)
				.appendQueryParameter("type", "link")
				.build();

		Spend(KAKAOTALK_PACKAGE, new Intent(Intent.ACTION_VIEW, uri), e_BpKakaoOpenAPI_TalkToURLSpend);
	}

	// A plain text message: the message and the address, with the title as the subject.
	public void TalkToDataSpend(String Title, String Msg, String Url) throws PackageManager.NameNotFoundException
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, Title);
		// The message and the address are joined by a newline into one text extra. For example,
		// "Hi" and "u" give "Hi\nu".
		intent.putExtra(Intent.EXTRA_TEXT, Msg + "\n" + Url);

		Spend(KAKAOTALK_PACKAGE, intent, e_BpKakaoOpenAPI_TalkToDataSpend);
	}

	// A story post (storylink://posting) of PostURL with its title, description and image.
	public void StoryToURLSpend(String Title, String Desc, String ImgURL, String PostURL, String AppName) throws PackageManager.NameNotFoundException
	{
		JSONObject urlInfo = new JSONObject();
		// A JSONException is printed and the post continues with whatever fields were put before
		// the failure.
		try {
			urlInfo.put("title", Title);
			urlInfo.put("desc", Desc);
			// The image address goes in as a one-element JSON array under imageurl.
			urlInfo.put("imageurl", new JSONArray().put(ImgURL));
			urlInfo.put("type", "article");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Uri uri = LinkBuilder("storylink", "posting")
				.appendQueryParameter("post", PostURL)
				.appendQueryParameter("appname", AppName)
				.appendQueryParameter("apiver", "1.0")
				.appendQueryParameter("urlinfo", urlInfo.toString())
				.build();

		Spend(KAKAOSTORY_PACKAGE, new Intent(Intent.ACTION_VIEW, uri), e_BpKakaoOpenAPI_StoryToURLSpend);
	}

	// The story message and parameter kept by BpKakao, as a plain text post.
	public void StroyToDataSpend() throws PackageManager.NameNotFoundException
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The message and parameter are read from BpKakao when this call runs, not stored here.
		intent.putExtra(Intent.EXTRA_TEXT, BpKakao.GetInstance().GetPostStoryMessage() + "\n" + BpKakao.GetInstance().GetPostStoryParameter());

		Spend(KAKAOSTORY_PACKAGE, intent, e_BpKakaoOpenAPI_StoryToDataSpend);
	}

	// scheme://host?appid=<this package>&appver=<this version>
	private Uri.Builder LinkBuilder(String Scheme, String Host) throws PackageManager.NameNotFoundException
	{
		MainActivity activity = MainActivity.GetInstance();
		// This app's own versionName fills the appver parameter. The lookup uses this app's own
		// package, so it does not depend on the target app being installed.
		String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

		return new Uri.Builder().scheme(Scheme).authority(Host)
				.appendQueryParameter("appid", activity.getPackageName())
				.appendQueryParameter("appver", version);
	}

	private void Spend(String PackageName, Intent intent, final int Code) throws PackageManager.NameNotFoundException
	{
		MainActivity activity = MainActivity.GetInstance();

		// Throws when the app is not installed
		activity.getPackageManager().getPackageInfo(PackageName, 0);

		// setPackage pins the intent to that one app, so no chooser appears and no other app can
		// take it.
		intent.setPackage(PackageName);
		activity.startActivity(intent);

		// The code is queued only after startActivity returns, so a failed lookup or start leaves
		// the engine with no callback.
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
			public void run() {
				JNI_KakaoTalk.nativeBpKakaoOpenAPICallback(Code);
			}
		});
	}
}
