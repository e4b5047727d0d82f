/*
 * Drives the mobile platform against a local server: init, page and token sign-in, sign-out,
 * account pages, channel sign-in, push settings and the banner. It goes both through the
 * BpZalvovanS handler and through direct MobilePlatform calls. Handler results are read from the
 * Host's printed lines and awaited with await, while direct API results are collected in answers.
 * Because the platform is a singleton, setUp destroys any instance left from an earlier test, and
 * the sign-in tests destroy it themselves to simulate a new start that reads the saved token.
 * Private fields and methods are reached by reflection to check the token refresh.
 */
package com.GalroRen.Zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import engine.Engine;
import host.Host;
import host.SignPage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.sign.impl.SignImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Platform;
import server.Server;

/** The platform's settings, sign-in, channel, push component and banner. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSignInChannelPushBannerTest {
	private Host host;
	/**
	 * Collects the results of direct MobilePlatform callbacks in arrival order. Tests check them
	 * by index, so each call must be answered before the next is made.
	 */
	private final List<Object> answers = new ArrayList<>();

	@Before
	public void setUp() {
		Engine.reset();
		host = new Host();
		host.launch(null);
		host.frames(6);
		// the platform's singleton outlives a test, and so may its last replies
		if (AbstractManager.getInstance() != null)
			MobilePlatform.destroy(host.app());
	}

	@After
	public void tearDown() {
		host.close();
	}

	private long count(String prefix) {
		return host.printed.stream().filter(line -> line.startsWith(prefix)).count();
	}

	/**
	 * Polls up to 400 times at 20 ms, settling the Host each round, and fails the test if DONE
	 * never becomes true.
	 */
	private void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			host.settle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void awaitLine(String prefix) throws InterruptedException {
		await(() -> count(prefix) > 0);
	}

	/**
	 * Posts message WHAT to BpZalvovanS with no object; arg1 and arg2 carry the choice, such as
	 * the channel or the banner place.
	 */
	private void post(int what, int arg1, int arg2) {
		host.post("BpZalvovanS", what, arg1, arg2, null);
	}

	/**
	 * Fills the sign page's form from key, value pairs and submits it. An odd count of strings
	 * throws before anything is sent.
	 */
	private void sign(String... pairs) throws Exception {
		Bundle fields = new Bundle();
		for (int i = 0; i < pairs.length; i += 2)
			fields.putString(pairs[i], pairs[i + 1]);
		SignPage.post(host, fields);
	}

	/**
	 * Message 0 starts init, which ends with callback 12 on success.
	 */
	private void init() throws InterruptedException {
		post(0, 0, 0);
		awaitLine("engine <- nativeBpZalvovanSCallback(12, null)");
	}

	/**
	 * Clears the printed lines so the awaited lines belong to this sign-in, and records the
	 * manager's state at each callback 1.
	 */
	private void webSignIn(String id, String password) throws Exception {
		host.printed.clear();
		List<Integer> stateWhenHeard = new ArrayList<>();
		Engine.listener = call -> {
			if (call.startsWith("nativeBpZalvovanSCallback(1, "))
				stateWhenHeard.add(Manager.getState());
		};
		// Message 2 with arg1 0 opens the sign page when no saved token is usable.
		post(2, 0, 0);
		awaitLine("started activity: net.zalvovan.m.sign.SignActivity");
		sign("id", id, "password", password);
		awaitLine("engine <- nativeBpZalvovanSCallback(1, ");
		// the engine hears of the sign-in only once the community access has answered
		assertEquals(List.of(Manager.State.AccessComplete), stateWhenHeard);
	}

	@Test
	public void initFetchesTheSettingsAndAnUnreachableSettingsServerGivesTheAlert() throws Exception {
		// Removing the channel's settings makes init fail with callback 13 and an alert. The
		// settings are put back before the second init.
		Map<String, String> settings = Server.settings.remove(Platform.CHANNEL);
		post(0, 0, 0);
		awaitLine("engine <- nativeBpZalvovanSCallback(13, null)");
		assertEquals(1, count("dialog shown: alert | Cannot load the settings. Please try again later."));

		Server.settings.put(Platform.CHANNEL, settings);
		// an app whose manifest has no meta-data at all goes without the push component
		shadowOf(host.app().getPackageManager()).getInternalMutablePackageInfo(host.app().getPackageName()).applicationInfo.metaData = null;
		init();
		assertTrue(host.printed.contains("server <- GET /gmc2"));
	}


	@Test
	public void signInOpensThePageFirstThenUsesThePersistedTokenAndSignsOut() throws Exception {
		init();
		webSignIn("kim", "secret");
		// The callback carries a JSON text with the user token and the cn that the server gave the
		// account.
		String cn = Platform.find(a -> a.id, "kim").cn;
		assertEquals(1, count("engine <- nativeBpZalvovanSCallback(1, \"{\"userToken\":"));
		assertTrue(host.printed.stream().anyMatch(line -> line.contains("\"cn\":\"" + cn + "\"")));
		assertTrue(MobilePlatform.isSigned(host.top()));

		// the next start: a new platform signs in with the saved token, no page
		MobilePlatform.destroy(host.app());
		host.printed.clear();
		init();
		// With the token saved, message 2 signs in with one POST to the sign-in endpoint and never
		// opens the page.
		post(2, 0, 0);
		awaitLine("engine <- nativeBpZalvovanSCallback(1, ");
		assertEquals(1, count("server <- POST /platform/sign/signin"));
		assertEquals(0, count("started activity: net.zalvovan.m.sign.SignActivity"));
		// that sign-in schedules the token refresh, whose new tokens the cookies then carry
		Object sign = sign(SignImpl.class);
		// The private timer field is set once the sign-in has scheduled the refresh.
		Field timer = SignImpl.class.getDeclaredField("timer");
		timer.setAccessible(true);
		assertNotNull(timer.get(sign));
		refreshChangesTheCookies(sign);

		// Message 4 signs out, which is answered by callback 6.
		post(4, 0, 0);
		awaitLine("engine <- nativeBpZalvovanSCallback(6, null)");
		assertFalse(MobilePlatform.isSigned(host.top()));
	}

	/** The platform's sign of TYPE. */
	private static Object sign(Class<?> type) throws Exception {
		Field signs = Manager.class.getDeclaredField("signs");
		signs.setAccessible(true);
		return ((Map<?, ?>) signs.get(AbstractManager.getInstance())).values().stream().filter(type::isInstance).findFirst().get();
	}

	/** Runs the token refresh of SIGN, as its timer does, and waits for the cookies to carry the new tokens. */
	private void refreshChangesTheCookies(Object sign) throws Exception {
		// The cookies are read before the refresh so a later read can show they changed; await
		// fails the test if they never do.
		List<String> cookies = Manager.getCookie();
		Method refresh = sign.getClass().getDeclaredMethod("refreshToken");
		refresh.setAccessible(true);
		refresh.invoke(sign);
		await(() -> !cookies.equals(Manager.getCookie()));
	}

	@Test
	public void cancelledPageWrongPasswordAndRejectedTokenFallBackAsTheCodeSays() throws Exception {
		init();
		webSignIn("lee", "right");
		post(4, 0, 0);
		awaitLine("engine <- nativeBpZalvovanSCallback(6, null)");

		host.printed.clear();
		post(2, 0, 0);
		awaitLine("started activity: net.zalvovan.m.sign.SignActivity");
		// A wrong password gets a 200 page answer but no sign-in, so the page stays open until
		// Back, which gives callback 3.
		sign("id", "lee", "password", "wrong");
		assertEquals(1, count("page: POST http://127.0.0.1:18080/platform/sign/login -> 200"));
		host.back();
		awaitLine("engine <- nativeBpZalvovanSCallback(3, null)");

		// a saved token that the server no longer knows is dropped and the page opens
		webSignIn("lee", "right");
		// Replacing the server's copy of the saved token makes the next start's token sign-in
		// fail. The sign-in POST is made once, and then the page opens.
		Platform.find(a -> a.id, "lee").persistentToken = "stale";
		MobilePlatform.destroy(host.app());
		host.printed.clear();
		init();
		post(2, 0, 0);
		awaitLine("started activity: net.zalvovan.m.sign.SignActivity");
		assertEquals(1, count("server <- POST /platform/sign/signin"));
	}

	@Test
	public void signUpModifyPagesPolicyWithdrawAndChannelDataDoWhatTheCodeSays() throws Exception {
		init();
		Activity game = host.top();
		// Before any sign-in, modifyPassword answers at once with 77826, without opening a page.
		MobilePlatform.modifyPassword(game, result -> answers.add(result.getResponse()));
		assertEquals(Arrays.asList(77826), answers);

		// signUp opens the page, and the new account's cn becomes the second answer.
		MobilePlatform.signUp(game, (result, cn, serverData) -> answers.add(cn));
		host.settle();
		sign("id", "park", "password", "pw");
		awaitLine("toast: Signed in.");
		assertEquals(Platform.find(a -> a.id, "park").cn, answers.get(1));

		MobilePlatform.modifyPassword(game, result -> answers.add(result.getResponse()));
		host.settle();
		// Two pages with an agreement URL have now opened: the sign-up and this password change.
		assertEquals(2, count("started activity: net.zalvovan.m.sign.SignActivity {agreement_url"));
		sign("password", "pw2");
		await(() -> answers.size() == 3);
		// The change answers 0, and the server now holds the new password.
		assertEquals(0, answers.get(2));
		assertEquals("pw2", Platform.find(a -> a.id, "park").password);

		MobilePlatform.showPolicy(game);
		host.settle();
		// showPolicy opens the page at the server's policy path.
		assertTrue(host.printed.stream().anyMatch(line -> line.contains("start_url=" + Server.BASE + "/platform/sign/policy")));
		// withdraw answers 81921 at once, and no channel data is left afterwards.
		MobilePlatform.withdraw(game, result -> answers.add(result.getResponse()));
		assertEquals(81921, answers.get(3));
		assertNull(MobilePlatform.getChannelData());
	}

	@Test
	public void facebookSignInGivesChannelDataAndItsChannelUsers() throws Exception {
		init();
		// arg1 1 picks the channel sign-in, which starts the channel's login activity. Its result
		// leads to one channel POST and to callback 1.
		post(2, 1, 0);
		awaitLine("started activity: com.facebook.LOGIN");
		host.result(Activity.RESULT_OK, new Bundle());
		awaitLine("engine <- nativeBpZalvovanSCallback(1, ");
		assertEquals(1, count("server <- POST /platform/sign/channel"));
		// The channel's access token from the sign-in is also its user key on the server.
		String token = MobilePlatform.getChannelData().getString("accessToken");

		// Of the known token and an unknown one, only the known one is returned, with its
		// account's cn.
		MobilePlatform.getChannelUserList(Arrays.asList(token, "nobody"), (result, users) -> answers.add(users));
		await(() -> answers.size() == 1);
		ChannelUserList users = (ChannelUserList) answers.get(0);
		assertEquals(1, users.getChannelUserList().size());
		assertEquals(Platform.find(a -> a.channelUserKey, token).cn, users.getChannelUserList().get(0).getCn());

		// GET_USER answers with null data, recorded as the string null.
		MobilePlatform.execute(host.top(), MobilePlatform.FunctionCode.GET_USER, new Bundle(), data -> answers.add(String.valueOf(data)));
		assertEquals("null", answers.get(1));
		// The channel's sign also refreshes its tokens into the cookies.
		refreshChangesTheCookies(sign(net.zalvovan.m.sign.facebook.impl.SignImpl.class));
	}

	@Test
	public void bannerShowsAtEachPlaceInBlackOrWhiteAndIsRemoved() throws Exception {
		init();
		// Each place is {arg1, arg2, expected rule}. arg1 0 and 1 sit at the top, 2 and 3 at the
		// bottom; arg2 0 gives a black background and 1 white.
		int[][] places = { { 0, 0, RelativeLayout.ALIGN_PARENT_TOP }, { 1, 1, RelativeLayout.ALIGN_PARENT_TOP },
				{ 2, 0, RelativeLayout.ALIGN_PARENT_BOTTOM }, { 3, 1, RelativeLayout.ALIGN_PARENT_BOTTOM } };
		for (int[] place : places) {
			post(11, place[0], place[1]);
			await(() -> banner() != null);
			ImageView banner = banner();
			assertEquals(place[1] == 0 ? 0xFF000000 : 0xFFFFFFFF, ((ColorDrawable) banner.getBackground()).getColor());
			assertTrue(((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[place[2]] != 0);
			// Message 12 removes the banner at once, and each show makes one banner request.
			post(12, 0, 0);
			assertNull(banner());
		}
		assertEquals(4, count("server <- GET /platform/banner/v1/banner"));
	}

	/**
	 * Searches breadth-first from the content view. Only an ImageView inside a RelativeLayout
	 * counts, which tells the platform banner apart from other image views.
	 */
	private ImageView banner() {
		List<android.view.View> views = new ArrayList<>(List.of(host.top().findViewById(android.R.id.content)));
		for (int i = 0; i < views.size(); i++) {
			android.view.View view = views.get(i);
			if (view instanceof ImageView && view.getParent() instanceof RelativeLayout)
				return (ImageView) view;
			if (view instanceof android.view.ViewGroup)
				for (int j = 0; j < ((android.view.ViewGroup) view).getChildCount(); j++)
					views.add(((android.view.ViewGroup) view).getChildAt(j));
		}
		return null;
	}

	@Test
	public void pushSettingsAreReadAndChangedAndAPushedMessageReachesThePushService() throws Exception {
		init();
		webSignIn("choi", "pw");
		// Each setting change answers 0 and each read returns the value just set. The answers fill
		// in order because each call is awaited.
		MobilePlatform.enablePushNotification(host.app(), false, result -> answers.add(result.getResponse()));
		await(() -> answers.size() == 1);
		MobilePlatform.getPushNotification(host.app(), (result, enabled) -> answers.add(enabled));
		await(() -> answers.size() == 2);
		MobilePlatform.enablePushNotification(host.app(), true, result -> answers.add(result.getResponse()));
		await(() -> answers.size() == 3);
		MobilePlatform.getPushNotification(host.app(), (result, enabled) -> answers.add(enabled));
		await(() -> answers.size() == 4);
		assertEquals(Arrays.asList(0, false, 0, true), answers);
		// The server's device entry belongs to the cn of the signed-in account.
		Map<String, String> device = Platform.devices.values().iterator().next();
		assertEquals(Platform.find(a -> a.id, "choi").cn, device.get("cn"));

		// The message is handed straight to PushReceiver, as a RECEIVE broadcast would be, and
		// shows as a notification with its title and alert.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Event").putExtra("alert", "Come back");
		host.act(() -> new net.zalvovan.m.push.impl.PushReceiver().onReceive(host.app(), message));
		assertEquals(1, count("notification: Event / Come back"));
	}
}
