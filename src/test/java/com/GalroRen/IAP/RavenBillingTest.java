/*
 * Exercises purchases against the billing server at Server.BASE by four routes: the IAP handler's
 * Raven messages (what 2 and 3, and what 4 and 5), the BpZalvovanS handler (what 5 and 6), the
 * store library facade IAP for every StoreType, and the Network client on its own. Server replies
 * and store answers come in on other threads, so await polls a condition and settles the host
 * between tries. Engine calls and server requests are both read from host.printed. answers
 * collects callback results from those threads, which is why it is a CopyOnWriteArrayList.
 */
package com.GalroRen.IAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.telephony.SmsManager;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import engine.Engine;
import host.Host;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.StoreType;
import net.zalvovan.m.network.Network;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Billing;
import server.Server;

/**
 * Raven purchases through the IAP and ZalvovanS Handlers; the store library (IAP); the billing
 * server client (Network).
 */
@RunWith(RobolectricTestRunner.class)
public class RavenBillingTest {
	/**
	 * The endpoint names regist, verify, consume and notify are appended to this base.
	 */
	private static final String URL = Server.BASE + "/billing/";
	private Host host;
	private final List<String> answers = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		Engine.reset();
		host = new Host();
		host.launch(null);
		host.frames(6);
		post("BpZalvovanS", 0, 0, 0, null);
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void post(String handler, int what, int arg1, int arg2, Object obj) {
		host.post(handler, what, arg1, arg2, obj);
	}

	/** Settles until DONE (server replies and store answers come in on other threads). */
	private boolean await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 250 rounds of 20 ms each and returns the final check, so a timeout shows
		// up as a failed assertion.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			host.settle();
		}
		return done.getAsBoolean();
	}

	private boolean engineGot(String call) throws InterruptedException {
		return await(() -> host.printed.contains("engine <- " + call));
	}

	private long count(String prefix) {
		return host.printed.stream().filter(line -> line.startsWith(prefix)).count();
	}

	private String printed(String prefix) {
		// Keeps the last matching line, because reduce returns b. If nothing matches it returns an
		// empty string, so contains checks fail instead of throwing.
		return host.printed.stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b).orElse("");
	}

	@Test
	public void ravenPurchaseUnpaidFailsThenPaidIsRegisteredVerifiedAndConsumed() throws Exception {
		// The array ends with the regist, verify and consume URLs and Billing.KEY; the user key it
		// carries comes back as UserKey in the receipt.
		post("IAP", 2, 7, 1, new String[] { "0", "kakao1234", "tkheroes", "com.ralnomex.tkheroesTW", URL + "regist",
				URL + "verify", URL + "consume", Billing.KEY });
		post("IAP", 3, 0, 0, "gem100");
		assertTrue(engineGot("nativeInAppPurchaseFailed(1)"));

		InAppBillingService.setPaid(true);
		post("IAP", 3, 0, 0, "gem100");
		assertTrue(engineGot("nativeInAppPurchaseFinish()"));
		String gameData = printed("engine <- nativeInAppPurchaseReceiptSet(");
		assertTrue(gameData, gameData.contains("\"ItemId\":\"gem100\"") && gameData.contains("\"UserKey\":\"kakao1234\""));
		// The test expects two regist requests across the unpaid and the paid attempt, but only
		// one consume, which comes from the paid purchase.
		assertEquals(2, count("server <- POST /billing/regist"));
		assertEquals(1, count("server <- POST /billing/consume"));
	}

	@Test
	public void ravenPendingPurchaseIsVerifiedBeforeANewOne() throws Exception {
		paystore.PayStore.setPaid(true);
		String[] init = { "kakao1234", "tkheroes", "com.ralnomex.tkheroesTW", URL + "regist", URL + "nowhere", URL + "consume",
				Billing.KEY };
		// The first setup points verify at a missing endpoint, so the pending purchase cannot be
		// verified and gem100 fails.
		post("IAP", 4, 55, 1, init);
		post("IAP", 5, 0, 0, new String[] { "gem100", null });
		assertTrue(engineGot("nativeInAppPurchaseFailed(1)"));

		// With verify fixed, buying gem200 first completes the pending gem100, which is the item
		// the receipt then names. The test expects a single regist across the whole run.
		init[4] = URL + "verify";
		post("IAP", 4, 55, 1, init);
		post("IAP", 5, 0, 0, new String[] { "gem200", null });
		assertTrue(engineGot("nativeInAppPurchaseFinish()"));
		assertTrue(printed("engine <- nativeInAppPurchaseReceiptSet(").contains("gem100"));
		assertEquals(1, count("server <- POST /billing/regist"));
	}

	@Test
	public void zalvovanSPurchaseReportsFailureThenSuccessWithTheServersGameData() throws Exception {
		// A cancelled purchase reports 15 with a message; a paid one reports 14 with null and
		// passes the server's game data to nativeZalvovanSPurchaseResultSet.
		post("BpZalvovanS", 5, 7, 1, new String[] { "2", URL + "regist", URL + "verify", URL + "consume", Billing.KEY });
		post("BpZalvovanS", 6, 0, 0, "gem100");
		assertTrue(engineGot("nativeBpZalvovanSCallback(15, \"Purchase canceled\")"));

		paystore.PayStore.setPaid(true);
		post("BpZalvovanS", 6, 0, 0, "gem100");
		assertTrue(engineGot("nativeBpZalvovanSCallback(14, null)"));
		assertTrue(printed("engine <- nativeZalvovanSPurchaseResultSet(").contains("\"ItemId\":\"gem100\""));
	}

	/** The item to buy at STORE; Alipay's carries the order and the merchant's signing key. */
	private static String item(StoreType store) throws Exception {
		// Every store gets the productId. Only AliPay also gets order fields and a freshly
		// generated 1024-bit RSA private key, Base64-encoded with NO_WRAP, under accessToken.
		JSONObject item = new JSONObject().put("productId", "gem100");
		if (store == StoreType.AliPay) {
			KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
			keys.initialize(1024);
			item.put("partner", "2088").put("seller", "shop").put("subject", "Gems").put("body", "100 gems").put("totalFee", "6.00")
					.put("notifyUrl", URL + "notify")
					.put("accessToken", Base64.encodeToString(keys.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP));
		}
		return item.toString();
	}

	/** Creates and initializes STORE through the facade, then buys; answers holds what came back. */
	private void facadeBuys(StoreType store, long transactionId, List<Purchase> bought) throws Exception {
		answers.clear();
		String item = item(store);
		host.act(() -> {
			assertTrue(IAP.createIAP(store, false));
			IAP.initialize(host.top(), "300008", result -> answers.add("init " + result.getResponse()));
		});
		assertTrue(store + " " + answers, await(() -> answers.contains("init 0")));
		host.act(() -> IAP.purchase(host.top(), item, transactionId, (result, purchase) -> {
			answers.add("purchase " + result.getResponse());
			if (purchase != null)
				bought.add(purchase);
		}));
		// The second answer is waited for but not checked, so the caller decides what a missing
		// answer means.
		await(() -> answers.size() > 1);
	}

	@Test
	public void iapFacadeCreatesEveryStoreAndAnswersAnUnpaidPurchase() throws Exception {
		for (StoreType store : StoreType.values()) {
			facadeBuys(store, 100001, new ArrayList<>());
			// Expected second answers: 1 for ChinaM360, 5 for ChinaMM, none for AliPay, which
			// shows an install prompt instead, and 2 for every other store.
			String expected = store == StoreType.ChinaM360 ? "purchase 1" // the SMS is the payment
					: store == StoreType.ChinaMM ? "purchase 5" : store == StoreType.AliPay ? null : "purchase 2";
			assertEquals(store.name(), expected, answers.size() > 1 ? answers.get(1) : null);
		}
		assertTrue(host.printed.contains("dialog shown: 支付宝 | 需要安装支付宝才能付款。 | 安装 | 取消"));
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = org.robolectric.Shadows.shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams();
		assertEquals("106588992", sms.getDestinationAddress());
		// The SMS text contains the app id passed to initialize, 300008, the product id gem100,
		// and the transaction id 100001 padded with zeros to 16 digits.
		assertEquals("12" + "700000" + "300008" + "gem100" + "1000" + "000000000000" + "000000" + "0000000000100001", sms.getText());
	}

	@Test
	public void iapFacadePaidPurchaseStaysPendingUntilConsumed() throws Exception {
		InAppBillingService.setPaid(true);
		paystore.PayStore.setPaid(true);
		mm.purchasesdk.Purchase.setPaid(true);
		com.alipay.android.app.AlixPayService.setPaid(true);
		// Registering the Alipay package lets the AliPay purchase go ahead instead of showing the
		// install prompt.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		org.robolectric.Shadows.shadowOf(host.app().getPackageManager()).installPackage(alipay);
		for (StoreType store : StoreType.values()) {
			List<Purchase> bought = new ArrayList<>();
			facadeBuys(store, 200001, bought);
			assertEquals(store.name(), "purchase 1", answers.get(1));
			host.act(() -> IAP.getRemainTransactions(host.top(), (result, purchases) -> answers.add("remain " + purchases.size())));
			host.act(() -> IAP.consumeItems(host.top(), bought, result -> answers.add("consumed " + result.getResponse())));
			host.act(() -> IAP.getRemainTransactions(host.top(), (result, purchases) -> answers.add("remain " + purchases.size())));
			// For each store, one transaction remains before consumption, consuming it answers 0,
			// and none remains afterwards.
			assertEquals(store.name(), "[remain 1, consumed 0, remain 0]", answers.subList(2, answers.size()).toString());
		}
	}

	@Test
	public void networkHandsTheServersCodesToTheCallbacksAndAServerErrorAsOne() throws Exception {
		// Each reply adds one entry. After the regist there is one entry, so every verify makes
		// the count even and every consume makes it odd, which lets each await wait for exactly
		// one reply.
		Network network = new Network(Billing.KEY);
		network.sendRegist(URL + "regist", "{\"ItemId\":\"gem100\",\"StoreType\":\"googleplay\",\"UserKey\":\"u1\"}", "gem100",
				(code, transactionId, itemId, response) -> answers.add("regist " + code + " " + transactionId + " " + itemId));
		String verify = "{\"UserKey\":\"u1\",\"Purchases\":[{\"transactionId\":\"100001\",\"itemId\":\"gem100\"}]}";
		String consume = "{\"transactionIds\":[{\"transactionId\":\"100001\"}]}";
		assertTrue(await(() -> answers.size() == 1));
		for (int i = 0; i < 2; i++) {
			network.sendVerify(URL + "verify", "100001", verify, (code, result) -> answers.add("verify " + code + " " + result.result), 0);
			assertTrue(await(() -> answers.size() % 2 == 0));
			network.sendConsume(URL + "consume", consume, (code, result) -> answers.add("consume " + code + " " + result.result));
			assertTrue(await(() -> answers.size() % 2 == 1));
		}
		// A client built with a different key gets -999 and a null transaction id from the server.
		new Network("AnotherKey123456").sendRegist(URL + "regist", "{}", "gem100",
				(code, transactionId, itemId, response) -> answers.add("regist " + code + " " + transactionId));
		assertTrue(await(() -> answers.size() == 6));
		// The first verify and consume answer 0 and 0; repeating them for the same transaction
		// answers 2 and 1.
		assertEquals("[regist 0 100001 gem100, verify 0 0, consume 0 0, verify 0 2, consume 0 1, regist -999 null]", answers.toString());
		// A successful verify also sends the engine a receipt that lists the verified items.
		assertTrue(host.printed.contains(
				"engine <- nativeInAppPurchaseReceiptSet(\"{\"UserKey\":\"u1\",\"Items\":[{\"ItemId\":\"gem100\",\"TransactionId\":\"100001\"}]}\")"));
	}
}
