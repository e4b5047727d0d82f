/*
 * Checks the Facebook bridge as the engine uses it: each step is an Engine.invoke of a
 * JNI_ZalvovanS method, and results are read from the engine callbacks and dialogs that Host
 * records. setUp clears the BpFacebook instance and the active Session, so every test starts
 * logged out. It then launches the game and registers the platform manager before any login. logIn
 * runs startInit, LogIn and a successful activity result, and the tests that need a session call
 * it first. In the recorded callbacks, 1 is a login, 2 a failed login and 3 a logout.
 */
package com.GalroRen.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;

import engine.Engine;
import host.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook driven by the engine through JNI_ZalvovanS and the Facebook Handler. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		Engine.reset();
		// The static m_BpFacebook field is set to null by reflection so that no instance carries
		// over from an earlier test.
		Field instance = BpFacebook.class.getDeclaredField("m_BpFacebook");
		instance.setAccessible(true);
		instance.set(null, null);
		Session.setActiveSession(null);
		host = new Host();
		host.launch(null);
		// The game initializes the platform before any login; its manager takes every activity result too.
		net.zalvovan.m.platform.api.manager.AbstractManager.register();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Returns what the invoked method returned, held in a one-element array because the lambda
	 * cannot assign a local. The arguments are copied into a mutable ArrayList.
	 */
	private Object call(String poster, String... args) {
		Object[] answer = new Object[1];
		host.act(() -> {
			try {
				answer[0] = Engine.invoke("JNI_ZalvovanS." + poster, new ArrayList<>(Arrays.asList(args)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return answer[0];
	}

	private boolean printed(String line) {
		return host.printed.contains(line);
	}

	private void logIn() {
		call("BpFaceBook_startInit");
		call("BpFaceBook_LogIn");
		// -1 is Activity.RESULT_OK, which these tests treat as a completed login; 0,
		// RESULT_CANCELED, is used for the failed one.
		host.result(-1, new Bundle());
	}

	@Test
	public void loginIsLoginLogoutAndAFailedLogin() {
		call("BpFaceBook_startInit");
		call("BpFaceBook_LogIn");
		host.result(0, new Bundle());
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(2, true)"));
		assertEquals(false, call("BpFaceBook_isLogin"));

		call("BpFaceBook_LogIn");
		host.result(-1, new Bundle());
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(1, true)"));
		assertEquals(true, call("BpFaceBook_isLogin"));

		call("BpFaceBook_LogOut");
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(3, true)"));
		assertEquals(false, call("BpFaceBook_isLogin"));
	}

	@Test
	public void profileAndFriendListsReachTheEngineWithTheirListTypes() {
		logIn();
		call("BpFaceBook_UserInfo_Update");
		// The user info callback carries three values: the user id, the name and a picture URL
		// built from the id.
		assertTrue(printed("engine <- nativeBpFacebookUserInfoGet(\"100000000000100\", \"Stand-in User\", \"https://example.com/pic/100000000000100.jpg\")"));
		call("BpFaceBook_AppUser_Update");
		call("BpFaceBook_FriendList_Update");
		// The last argument of each friend callback is its list type, 0 for friends who use the
		// app and 1 for the rest. findFirst().get() throws if a list never arrived.
		String appFriends = host.printed.stream().filter(line -> line.startsWith("engine <- nativeFacebookFriend_Get(") && line.endsWith(", 0)")).findFirst().get();
		String others = host.printed.stream().filter(line -> line.startsWith("engine <- nativeFacebookFriend_Get(") && line.endsWith(", 1)")).findFirst().get();
		assertTrue(appFriends.contains("App Friend Two") && !appFriends.contains("Friend Three"));
		assertTrue(others.contains("Friend Five") && !others.contains("App Friend"));
	}

	@Test
	public void feedPostsToOwnAndFriendsWallWithTheirFieldsAndAFailureWithoutASession() {
		logIn();
		call("BpFaceBook_PostWall");
		// The second PostWall comes while the first dialog is still open, and it is turned away
		// with 12 and true; tapping Share then reports 11 and true.
		call("BpFaceBook_PostWall");
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(12, true)"));
		host.tap("Share");
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(11, true)"));

		call("BpFaceBook_PostWallToFriend", "100000000000201");
		assertTrue(printed("dialog shown: Post to the wall of 100000000000201 | Share | Cancel"));
		// Cancelling a post reports 12 and false.
		host.tap("Cancel");
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(12, false)"));

		// The arguments are picture, name, link, caption and description, and the dialog shows
		// each of them under its field name.
		call("BpFaceBook_PostTailSet", "http://h/p.png", "Hero League", "http://h/game", "Level 11", "I reached level 11");
		assertTrue(printed("dialog shown: Post to your wall | name: Hero League\ncaption: Level 11\ndescription: I reached level 11\n"
				+ "picture: http://h/p.png\nlink: http://h/game | Share | Cancel"));
		host.tap("Share");

		call("BpFaceBook_LogOut");
		host.printed.clear();
		// Once logged out, a post fails straight to the engine with 12 and false and shows no
		// dialog.
		call("BpFaceBook_PostWallWithMessage", "a", "b", "c", "d", "e");
		assertFalse(host.printed.stream().anyMatch(line -> line.startsWith("dialog shown")));
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(12, false)"));
	}

	@Test
	public void withoutASessionProfileAndFriendRequestFailToTheEngineAndLeaveFacebookFree() {
		// Only startInit runs here, so there is no session.
		call("BpFaceBook_startInit");
		host.printed.clear();
		call("BpFaceBook_UserInfo_Update");
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(6, false)"));
		call("BpFaceBook_Request_Friend", "100000000000301");
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(14, false)"));
		// neither was turned away as busy, and nothing showed
		assertFalse(host.printed.stream().anyMatch(line -> line.startsWith("dialog shown") || line.endsWith(", true)")));
	}

	@Test
	public void appRequestsCarryTitleAndMessageInTheirPlacesAndCountTheFriendsSent() {
		logIn();
		// The title comes first and the message second, and the dialog shows them in that order,
		// followed by the receiver ids.
		call("BpFaceBook_Request_Message_Set", "Join me", "Play with me");
		call("BpFaceBook_Request_Friend", "100000000000301");
		assertTrue(printed("dialog shown: Join me | Play with me | 100000000000301 | Send | Cancel"));
		host.tap("Send");
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(13, false)"));
		// The count of friends sent is 1 for a single request and 3 for a comma-separated list of
		// three ids, and a cancelled request resets it to 0.
		assertEquals(1, call("BpFaceBook_LastRequestFriendNumber_Get"));

		call("BpFaceBook_Request_Friends", "100000000000301,100000000000302,100000000000303");
		host.tap("Send");
		assertEquals(3, call("BpFaceBook_LastRequestFriendNumber_Get"));

		call("BpFaceBook_Request_SelectedUser", "100000000000202");
		host.tap("Cancel");
		assertTrue(printed("engine <- nativeBpFacebookSystemCallback(14, false)"));
		assertEquals(0, call("BpFaceBook_LastRequestFriendNumber_Get"));
	}

	@Test
	public void resumeSendsTheInstallPing() {
		// The launch in setUp has already resumed the activity, and that resume must leave a
		// published_ key for the app id in the SDK's install preferences.
		assertTrue(host.app().getSharedPreferences("com.facebook.sdk.install", Context.MODE_PRIVATE).contains("published_100000000000001"));
	}
}
