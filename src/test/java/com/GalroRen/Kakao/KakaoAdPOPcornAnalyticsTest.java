/*
 * Drives Kakao account, friend, message and payment calls, KakaoLink and KakaoStory sharing, the
 * AdPOPcorn offer wall and the main activity's Flurry and Fiksu hooks. All engine calls go through
 * Engine.invoke on JNI_KakaoTalk and JNI_AdPOPCorn method names. Results are read from recorded
 * engine callbacks: nativeBpKakaoCallback carries a success code, and nativeBpKakaoErrorCallback
 * carries a code, an error number and a message. setUp clears BpKakao.m_BpKakao so each test
 * builds its own instance, and launch() must run before any call so that the platform manager is
 * registered.
 */
package com.GalroRen.Kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import engine.Engine;
import host.Host;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Kakao and KakaoLink/Story, AdPOPcorn, and the main activity's Flurry and Fiksu. */
@RunWith(RobolectricTestRunner.class)
public class KakaoAdPOPcornAnalyticsTest {
	private Host host;

	@Before
	public void setUp() {
		Engine.reset();
		// The static instance is cleared so state from an earlier test cannot carry over.
		BpKakao.m_BpKakao = null;
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void launch() {
		host.launch(null);
		// The game initializes the platform first; its manager takes every activity result too.
		net.zalvovan.m.platform.api.manager.AbstractManager.register();
	}

	/**
	 * The poster is the full class and method name. The result is captured in a one-element array
	 * because the lambda cannot assign a local.
	 */
	private Object call(String poster, String... args) {
		Object[] answer = new Object[1];
		host.act(() -> {
			try {
				answer[0] = Engine.invoke(poster, new ArrayList<>(Arrays.asList(args)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return answer[0];
	}

	/**
	 * The arguments are the client, secret, exec URL and two tokens. With the access_token and
	 * refresh_token pair the account stays invalid, while stored-access and stored-refresh are
	 * reported back through nativeBpKakaoCallback2 and make it valid.
	 */
	private void initialize(String accessToken, String refreshToken) {
		call("JNI_KakaoTalk.BpKakao_Initialize", "client-1", "secret-1", "kakao://exec", accessToken, refreshToken);
	}

	private boolean printed(String line) {
		return host.printed.contains(line);
	}

	private String callback(int code) {
		String prefix = "engine <- nativeBpKakaoCallback(" + code + ", \"";
		String line = host.printed.stream().filter(l -> l.startsWith(prefix)).findFirst().get();
		// Drops the prefix and the last two characters, the closing quote and parenthesis, leaving
		// the JSON text; for example, code 8 yields the user object.
		return line.substring(prefix.length(), line.length() - 2);
	}

	@Test
	public void kakaoInitializesWithAndWithoutStoredTokensAndValidityFollowsThem() {
		launch();
		initialize("access_token", "refresh_token");
		assertFalse(host.printed.stream().anyMatch(line -> line.startsWith("engine <- nativeBpKakaoCallback2")));
		assertEquals(false, call("JNI_KakaoTalk.BpKakao_Account_IsValid"));

		initialize("stored-access", "stored-refresh");
		assertTrue(printed("engine <- nativeBpKakaoCallback2(\"stored-access\", \"stored-refresh\")"));
		assertEquals(true, call("JNI_KakaoTalk.BpKakao_Account_IsValid"));
		call("JNI_KakaoTalk.BpKakao_Account_ClearToken");
		assertTrue(printed("engine <- nativeBpKakaoCallback(21, null)"));
		assertEquals(false, call("JNI_KakaoTalk.BpKakao_Account_IsValid"));
	}

	@Test
	public void kakaoLoginLogoutAndUnregisterAndTheirFailures() {
		launch();
		initialize("access_token", "refresh_token");
		call("JNI_KakaoTalk.BpKakao_Account_LogOut");
		// Without tokens, both logout (5) and user info (9) fail with -401.
		assertTrue(printed("engine <- nativeBpKakaoErrorCallback(5, -401, \"not authorized: no tokens\")"));
		call("JNI_KakaoTalk.BpKakao_Account_GetUserInfo");
		assertTrue(printed("engine <- nativeBpKakaoErrorCallback(9, -401, \"not authorized: no tokens\")"));
		call("JNI_KakaoTalk.BpKakao_Account_LogIn");
		// A cancelled result gives error 1 with -1. A successful result gives callback 0 and
		// reports the new tokens through nativeBpKakaoCallback2.
		host.result(0, new Bundle());
		assertTrue(printed("engine <- nativeBpKakaoErrorCallback(1, -1, \"login was cancelled\")"));

		call("JNI_KakaoTalk.BpKakao_Account_LogIn");
		host.result(-1, new Bundle());
		assertTrue(printed("engine <- nativeBpKakaoCallback(0, null)"));
		assertTrue(host.printed.stream().anyMatch(line -> line.startsWith("engine <- nativeBpKakaoCallback2(")));
		call("JNI_KakaoTalk.BpKakao_Account_LogOut");
		assertTrue(printed("engine <- nativeBpKakaoCallback(4, null)"));

		call("JNI_KakaoTalk.BpKakao_Account_LogIn");
		host.result(-1, new Bundle());
		// Unregister reports 6 and leaves the account invalid.
		call("JNI_KakaoTalk.BpKakao_Account_Unregister");
		assertTrue(printed("engine <- nativeBpKakaoCallback(6, \"BpKakao_Event_Account_Unregister_Success\")"));
		assertEquals(false, call("JNI_KakaoTalk.BpKakao_Account_IsValid"));
	}

	@Test
	public void kakaoUserInfoFriendsMessageAndPayment() throws Exception {
		launch();
		initialize("stored-access", "stored-refresh");
		call("JNI_KakaoTalk.BpKakao_Account_GetUserInfo");
		assertEquals("88000001", new JSONObject(callback(8)).getString("Bp_user_id"));
		call("JNI_KakaoTalk.BpKakao_Friend_GetInfo");
		JSONArray friends = new JSONObject(callback(10)).getJSONArray("Bp_Friend_Info");
		// The fourth friend is marked as not on a supported device.
		assertEquals(4, friends.length());
		assertEquals("App Friend One", friends.getJSONObject(0).getString("nickname"));
		assertEquals("88000202", friends.getJSONObject(3).getString("Bp_user_id"));
		assertFalse(friends.getJSONObject(3).getBoolean("Bp_supported_device"));

		call("JNI_KakaoTalk.BpKakao_Message_Send", "88000101", "Come and play", "kakao://exec?from=1");
		assertTrue(printed("engine <- nativeBpKakaoCallback(12, \"BpKakao_Event_Message_Send_Success\")"));
		// A receiver who is not a friend gets error 13 with -400.
		call("JNI_KakaoTalk.BpKakao_Message_Send", "99999999", "Come and play", "kakao://exec?from=1");
		assertTrue(printed("engine <- nativeBpKakaoErrorCallback(13, -400, \"receiver 99999999 is not a friend\")"));

		call("JNI_KakaoTalk.BpKakao_SendPaymentInfo", "0", "1200.0", "0");
		call("JNI_KakaoTalk.BpKakao_SendPaymentInfo", "1", "1200.0", "9");
		// Only the last combination, "1", "1200.0", "0", reports 19; the first two calls send
		// nothing back.
		assertFalse(host.printed.stream().anyMatch(line -> line.startsWith("engine <- nativeBpKakaoCallback(19")));
		call("JNI_KakaoTalk.BpKakao_SendPaymentInfo", "1", "1200.0", "0");
		assertTrue(printed("engine <- nativeBpKakaoCallback(19, \"BpKakao_Event_SendPaymentInfo_Success\")"));
	}

	@Test
	public void kakaoLinkAndStoryStartTheirAppWhenInstalledAndAreOnlyLoggedWhenNot() {
		launch();
		call("JNI_KakaoTalk.BpKaKaoOpenApi_TalkToURLSpend", "Hero", "Play", "http://h/game");
		call("JNI_KakaoTalk.BpKaKaoOpenApi_TalkToDataSpend", "Hero", "Play", "http://h/game");
		call("JNI_KakaoTalk.BpKaKaoOpenApi_StoryToURLSpend", "Hero", "A game", "http://h/p.png", "http://h/game", "Hero");
		// The talk URL share becomes a VIEW intent with the URL percent-encoded, and the story
		// share becomes a SEND intent carrying subject and text. The engine sees 1 but not 16.
		assertTrue(printed("started activity: android.intent.action.VIEW kakaolink://sendurl?appid=com.ralnomex.tkheroesTW"
				+ "&appver=1.0&msg=Play&url=http%3A%2F%2Fh%2Fgame&appname=Hero&type=link"));
		assertTrue(printed("started activity: android.intent.action.SEND {android.intent.extra.SUBJECT=Hero, android.intent.extra.TEXT=Play\nhttp://h/game}"));
		assertTrue(printed("engine <- nativeBpKakaoOpenAPICallback(1)"));
		assertFalse(printed("engine <- nativeBpKakaoOpenAPICallback(16)"));

		PackageInfo story = new PackageInfo();
		story.packageName = "com.kakao.story";
		// The installed entry needs an ApplicationInfo with the same package name to stand as an
		// installed app.
		story.applicationInfo = new ApplicationInfo();
		story.applicationInfo.packageName = story.packageName;
		shadowOf(host.app().getPackageManager()).installPackage(story);
		// Once com.kakao.story is present, the data share reports 17.
		call("JNI_KakaoTalk.BpKaKaoOpenApi_StroyToDataSpend");
		assertTrue(printed("engine <- nativeBpKakaoOpenAPICallback(17)"));
	}

	@Test
	public void adPOPcornOfferWallOpensWithItsOptionsAndItsCloseReachesTheEngine() {
		launch();
		call("JNI_AdPOPCorn.BpAdPOPCorn_Initialize");
		call("JNI_AdPOPCorn.BpAdPOPCorn_SetAdPOPCornOption", "user-1", "google", "true", "false");
		call("JNI_AdPOPCorn.BpAdPOPCorn_ShowOffwall");
		// The four options appear in the dialog in order: user, market and the two flags.
		assertTrue(printed("dialog shown: Offer wall | User: user-1\nMarket: google\nBridge page: true\nSensor landscape: false | Close"));
		host.tap("Close");
		// Closing the wall reports 0, false and null.
		assertTrue(printed("engine <- nativeBpAdPOPCornSystemCallback(0, false, null)"));
	}

	@Test
	public void flurryAndFiksuRunOnlyWhenTheirSettingsAreOn() {
		launch();
		// With default settings a pause writes no log under either tag.
		host.pause();
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("FiksuTrackingManager").isEmpty());

		Bundle settings = new Bundle();
		settings.putBoolean("Flurry_Module", true);
		settings.putBoolean("Fiksu_Module", true);
		host.launch(settings);
		host.pause();
		assertEquals(1, ShadowLog.getLogsForTag("FiksuTrackingManager").size());
		// ShadowLog keeps logs across both launches, but since the first launch wrote none,
		// entries 0 and 1 are the session start and the session end of the second.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.startsWith("session started for FLURRYAPPID"));
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(1).msg.startsWith("session ended"));
	}
}
