/*
 * Runs Google Play purchases with market type 11. The IAP handler takes what 0 to set up with a
 * public key and what 1 to buy a product id, and InAppBillingService decides through setPaid and
 * setPurchaseState whether a purchase goes through. Results arrive on other threads, so engineGot
 * polls host.printed and settles the host between sleeps. receipt() extracts the JSON, with
 * signedData and signature, that was passed to nativeInAppPurchaseReceiptSet.
 */
package com.GalroRen.IAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.InAppBillingService;

import engine.Engine;
import host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Google Play purchases (market 11) through GOOIAP and the store's billing service. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest {
	private Host host;

	@Before
	public void setUp() {
		Engine.reset();
		host = new Host();
		Bundle settings = new Bundle();
		settings.putInt("MarketType", 11);
		host.launch(settings);
		host.frames(6);
		// The platform starts first, as in the game: the main activity hands every result to it.
		post("BpZalvovanS", 0, null);
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void post(String handler, int what, Object obj) {
		host.post(handler, what, 0, 0, obj);
	}

	/** Settles until the engine got CALL (work on the store's threads comes in late). */
	private boolean engineGot(String call) throws InterruptedException {
		// Polls for up to 200 rounds of 20 ms each, plus settling time, then returns the final
		// check rather than throwing, so the caller's assertTrue reports a timeout.
		for (int i = 0; i < 200 && !host.printed.contains("engine <- " + call); i++) {
			Thread.sleep(20);
			host.settle();
		}
		return host.printed.contains("engine <- " + call);
	}

	private String receipt() {
		String prefix = "engine <- nativeInAppPurchaseReceiptSet(\"";
		// Strips the call prefix and the trailing quote and parenthesis, leaving only the JSON
		// text. findFirst().get() throws if no receipt was sent.
		return host.printed.stream().filter(l -> l.startsWith(prefix)).findFirst().get().substring(prefix.length()).replaceAll("\"\\)$", "");
	}

	@Test
	public void unpaidPurchaseRunsTheStoreScreenAndItsResultFails() throws Exception {
		post("IAP", 0, InAppBillingService.PUBLIC_KEY);
		post("IAP", 1, "gem100");
		// Unpaid, BuyActivity runs and finishes, and the engine is told the purchase failed with
		// 1.
		assertTrue(host.printed.contains("activity finished: BuyActivity"));
		assertTrue(engineGot("nativeInAppPurchaseFailed(1)"));
	}

	@Test
	public void paidPurchaseSetsTheSignedReceiptThenConsumesAndFinishes() throws Exception {
		InAppBillingService.setPaid(true);
		post("IAP", 0, InAppBillingService.PUBLIC_KEY);
		post("IAP", 1, "gem100");
		assertTrue(engineGot("nativeInAppPurchaseFinish()"));
		JSONObject receipt = new JSONObject(receipt());
		assertEquals("gem100", new JSONObject(receipt.getString("signedData")).getString("productId"));
		assertFalse(receipt.getString("signature").isEmpty());
		// After consumption, a new service instance asked for in-app purchases at API 3 lists no
		// purchase data.
		assertTrue(new InAppBillingService(host.app()).getPurchases(3, host.app().getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}

	@Test
	public void ownedItemIsTakenFromTheInventoryAndAPurchaseNotPurchasedFails() throws Exception {
		InAppBillingService.setPaid(true);
		// gem100 is bought directly through BuyActivity before setup, so the IAP purchase finds it
		// already owned and finishes from the inventory.
		Robolectric.buildActivity(BuyActivity.class, new Intent().putExtra("sku", "gem100")
				.putExtra("packageName", host.app().getPackageName()).putExtra("developerPayload", "")).setup();
		post("IAP", 0, InAppBillingService.PUBLIC_KEY);
		post("IAP", 1, "gem100");
		assertTrue(engineGot("nativeInAppPurchaseFinish()"));
		assertTrue(receipt().contains("gem100"));

		// Purchase state 1 makes the next purchase fail with 0 rather than 1.
		InAppBillingService.setPurchaseState(1);
		post("IAP", 1, "gem200");
		assertTrue(engineGot("nativeInAppPurchaseFailed(0)"));
	}

	@Test
	public void purchaseBeforeSetupOrSignedForAnotherKeyFails() throws Exception {
		InAppBillingService.setPaid(true);
		post("IAP", 1, "gem100");
		assertTrue(engineGot("nativeInAppPurchaseFailed(1)"));

		host.printed.clear();
		// The key set up here is not PUBLIC_KEY, so the signed purchase must be rejected and no
		// receipt must reach the engine.
		post("IAP", 0, "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKj34GkxFhD90vcNLYLInFEX6Ppy1tPf9Cnzj4p4WGeKLs1Pt8QuKUpRKfFLfRYC9AIKjbJTWit+CqvjWYzvQwECAwEAAQ==");
		post("IAP", 1, "gem900");
		assertTrue(engineGot("nativeInAppPurchaseFailed(1)"));
		assertFalse(host.printed.stream().anyMatch(l -> l.startsWith("engine <- nativeInAppPurchaseReceiptSet")));
	}
}
