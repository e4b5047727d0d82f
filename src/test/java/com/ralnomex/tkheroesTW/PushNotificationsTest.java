/*
 * Drives the game's push path under Robolectric, from GCM registration through pushed messages to
 * the push server. Each test starts from a cleared engine and cleared stored ids, then launches a
 * fresh Host. It then sends c2dm RECEIVE broadcasts to the app or calls BpNotification directly.
 * Results are checked in the posted notifications, the host's printed lines, the server.Push
 * device map and the BpLib log. Anything that finishes asynchronously is waited for with await,
 * which lets the host settle between checks.
 */
package com.ralnomex.tkheroesTW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.GalroRen.JNI.BpNotification;
import com.google.android.gcm.GCMRegistrar;
import com.ralnomex.zalvovan.push.NSP2HttpConnector;

import engine.Engine;
import host.Host;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** GCM registration, pushed messages, push server registration and update, the platform's push. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
	private Host host;

	@Before
	public void setUp() {
		// These values are static and would otherwise carry over from the previous test.
		// BpNotification's id, GCMIntentService's temporary id and its service code are all
		// cleared before the Host is built, so every test launches with no registration id.
		Engine.reset();
		BpNotification.SetGCM_RegID(null);
		GCMIntentService.TempReg_id = null;
		GCMIntentService.Set_Service_Code(null);
		host = new Host();
	}

	@After
	public void tearDown() {
		// The Host is closed after every test, including a failing one, so the next test's new
		// Host starts alone.
		host.close();
	}

	private void push(String... pairs) {
		// The broadcast goes through the app's context, so the app's own receivers handle it. Most
		// callers wrap this in host.act; the last test idles the main looper itself instead.
		host.app().sendBroadcast(message(pairs));
	}

	/**
	 * The pairs alternate key and value; for example ("title", "Raid", "alert", "Boss appeared")
	 * yields two string extras. An odd count throws at pairs[i + 1]. The package and category are
	 * both the app's package, so only this app's receiver matches.
	 */
	private Intent message(String... pairs) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(host.app().getPackageName());
		intent.addCategory(host.app().getPackageName());
		for (int i = 0; i < pairs.length; i += 2)
			intent.putExtra(pairs[i], pairs[i + 1]);
		return intent;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Polls up to 100 times with 50 ms sleeps, about five seconds in all, settling the host after
	 * each sleep. The final assert fails the test if the condition never became true.
	 */
	private void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			host.settle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void gcmCheckRegistersWhenNoIdIsStoredAndHandsTheStoredIdOnAtTheNextStart() throws Exception {
		// No id is stored yet, so this launch must register. The resulting id must be stored both
		// by GCMRegistrar and by BpNotification.
		host.launch(null);
		String id = GCMRegistrar.getRegistrationId(host.app());
		assertEquals("reg:100000000001:com.ralnomex.tkheroesTW", id);
		assertEquals(id, BpNotification.GetGCM_RegID());
		host.act(() -> BpNotification.BpNotification_RegistToPlatform());
		assertTrue(host.printed.contains("engine <- nativeNotification_Regist(\"" + id + "\")"));

		// Only BpNotification's copy is cleared; GCMRegistrar still holds the id. The second
		// launch must therefore hand that id on without broadcasting a new REGISTRATION.
		BpNotification.SetGCM_RegID(null);
		host.printed.clear();
		host.launch(null);
		assertFalse(host.printed.stream().anyMatch(line -> line.startsWith("broadcast: com.google.android.c2dm.intent.REGISTRATION")));
		assertEquals(id, BpNotification.GetGCM_RegID());
	}

	@Test
	public void pushedMessageWithTitleAndAlertPostsANotificationThatOpensTheGame() {
		host.launch(null);
		// The values arrive percent-encoded and must be shown decoded, so "Hello%20hero" becomes
		// "Hello hero".
		host.act(() -> push("title", "Hello%20hero", "alert", "Energy%20full"));
		Notification notification = notifications().get(0);
		assertEquals("Hello hero", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Energy full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(tkheroesTW.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void pushedJsonMessageIsPostedAndReportedReadAndOthersPostNothing() throws Exception {
		host.launch(null);
		// The service code determines the key of the read report, which is why the test waits for
		// "read_tkheroes".
		GCMIntentService.Set_Service_Code("tkheroes");
		String deviceKey = NSP2HttpConnector.generateDeviceKey(host.app(), NSP2HttpConnector.getMacAddress(host.app()));
		// The device is put on the push server beforehand with an empty map, so the read report
		// has an entry to write into.
		server.Push.devices.put(deviceKey, new java.util.HashMap<>());
		host.act(() -> push("msg", "{\"title\":\"Event\",\"msg\":\"Double gold\"}"));
		assertEquals("Event", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		await(() -> "all".equals(server.Push.devices.get(deviceKey).get("read_tkheroes")));

		// Three messages must post nothing: a body that is not JSON, JSON without a msg field, and
		// a message without msg at all. After each one the single "Event" notification must still
		// be the only one.
		for (String[] pairs : new String[][] { { "msg", "not json" }, { "msg", "{\"title\":\"No message\"}" }, { "other", "1" } }) {
			host.act(() -> push(pairs));
			assertEquals(1, notifications().size());
			assertEquals("Event", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		}
	}

	@Test
	public void pushRegistrationAndUpdateReachThePushServerAndTheirAnswersReachTheHandler() throws Exception {
		Bundle settings = new Bundle();
		// JavaLog turns on the BpLib log lines that this test counts further down.
		settings.putBoolean("JavaLog", true);
		host.launch(settings);
		String deviceKey = NSP2HttpConnector.generateDeviceKey(host.app(), NSP2HttpConnector.getMacAddress(host.app()));
		host.act(() -> {
			// The update is sent before the device is registered, so it gets what=404. The
			// registration and the second update each get what=200, which makes three answers, one
			// 404 and two 200. The carrier ends as "KT" because the last update sets it.
			BpNotification.SendUpdatePushInfo("kakao-1", 0, "tkheroes", "SKT");
			BpNotification.SendPushRegistration("kakao-1", 0, "tkheroes", "SKT");
			BpNotification.SendUpdatePushInfo("kakao-1", 0, "tkheroes", "KT");
		});
		await(() -> server.Push.devices.containsKey(deviceKey) && "KT".equals(server.Push.devices.get(deviceKey).get("carrier")));
		Map<String, String> device = server.Push.devices.get(deviceKey);
		assertEquals(BpNotification.GetGCM_RegID(), device.get("registrationId"));
		assertEquals("kakao-1", device.get("userKey"));
		assertEquals("tkheroes", device.get("serviceCode"));
		assertNotNull(device.get("model"));
		await(() -> ShadowLog.getLogsForTag("BpLib").stream().filter(log -> log.msg.startsWith("ZalvovanGCM result")).count() == 3);
		List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("BpLib");
		assertEquals(1, answers.stream().filter(log -> log.msg.contains("what=404")).count());
		assertEquals(2, answers.stream().filter(log -> log.msg.contains("what=200")).count());
	}

	@Test
	public void platformPushServicePostsItsNotificationWithALargeIcon() {
		host.launch(null);
		// This call is not wrapped in host.act, so the main looper is idled by hand to let the
		// notification be posted.
		push("title", "Raid", "alert", "Boss appeared");
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = notifications().get(0);
		assertEquals("Boss appeared", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(notification.getLargeIcon());
	}
}
