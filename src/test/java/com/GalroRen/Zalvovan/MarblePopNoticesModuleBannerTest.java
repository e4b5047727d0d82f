/*
 * Checks the MarblePop module's notice, popups and exit view, and the module banner, as they
 * appear over the game activity. Tests post messages to the BpMarblePop and BpNMBanner handlers,
 * then poll with await, which sleeps and settles the Host until a condition holds. Views are
 * looked up with find, a breadth-first search from the content view. The modules start their own
 * init with the activity, so init waits for both of their server requests.
 */
package com.GalroRen.Zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import engine.Engine;
import host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MarblePop notices, popups and exit view, also as the game's exit dialog; the module banner. */
@RunWith(RobolectricTestRunner.class)
public class MarblePopNoticesModuleBannerTest {
	private Host host;

	@Before
	public void setUp() {
		Engine.reset();
		host = new Host();
		host.launch(null);
		host.frames(6);
	}

	@After
	public void tearDown() {
		host.close();
	}

	private long count(String prefix) {
		return host.printed.stream().filter(line -> line.startsWith(prefix)).count();
	}

	/**
	 * Polls up to 400 times at 20 ms, about eight seconds, settling the Host each time. It fails
	 * the test if DONE is still false.
	 */
	private void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			host.settle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void post(String handler, int what, Object obj) {
		host.post(handler, what, 0, 0, obj);
	}

	/** The modules, started with the game's activity, are ready. */
	private void init() throws InterruptedException {
		// The sum reaches 2 once both init requests have been printed.
		await(() -> count("server <- GET /marblepop/init") + count("server <- GET /banner/init") == 2);
	}

	/**
	 * Searches breadth-first: children are appended to the list while it is walked, so the match
	 * nearest the content view is returned, or null when there is none.
	 */
	private <T extends View> T find(Class<T> type) {
		List<View> views = new ArrayList<>(List.of(host.top().findViewById(android.R.id.content)));
		for (int i = 0; i < views.size(); i++) {
			if (type.isInstance(views.get(i)))
				return type.cast(views.get(i));
			if (views.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++)
					views.add(((ViewGroup) views.get(i)).getChildAt(j));
		}
		return null;
	}

	@Test
	public void noticeAndPopupsShowAndTheirClosesReachTheEngineAndANoticeAskedRightAfterLaunchWaitsForInit() throws Exception {
		// asked before the platform's init, while the module's init may be under way
		post("BpMarblePop", 0, new String[] { "client7", "Notices" });
		await(() -> count("view added: TextView \"Notice for tkheroes\"") == 1);
		assertEquals(1, count("view added: TextView \"Notices\""));
		assertEquals(1, count("view added: TextView \"Client client7\""));
		host.tap("Close");
		assertEquals(1, count("engine <- nativeBpMarblePopSystemCallback(0, false, null)"));

		// A sub-screen popup (subScreen true) is 80 percent of the display width, cut to an int;
		// on a 480-pixel display that is 384. Otherwise the popup fills its parent.
		int[] widths = { (int) (host.app().getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.MATCH_PARENT };
		String[] subScreen = { "true", "false" };
		for (int i = 0; i < 2; i++) {
			post("BpMarblePop", 1, new String[] { "client7", subScreen[i] });
			await(() -> find(WebView.class) != null);
			// The popup's panel is the web view's parent, and it is the panel's width that is set.
			View panel = (View) find(WebView.class).getParent();
			assertEquals(widths[i], panel.getLayoutParams().width);
			host.tap("Close");
			assertNull(find(WebView.class));
			assertEquals(i + 1, count("engine <- nativeBpMarblePopSystemCallback(1, false, null)"));
		}
	}

	@Test
	public void backBeforePlatformInitShowsTheExitViewWhoseCancelClosesItAndWhoseConfirmEndsTheApp() throws Exception {
		// Back before the platform's init shows the exit view. Cancel only closes it, and a second
		// Back shows it again.
		host.back();
		await(() -> count("view added: TextView \"Do you want to exit?\"") == 1);
		host.tap("Cancel");
		assertFalse(host.printed.contains("app ended: app ended with System.exit(0)"));
		host.back();
		await(() -> count("view added: TextView \"Do you want to exit?\"") == 2);
		host.tap("Exit");
		assertTrue(host.ended);
	}

	@Test
	public void moduleBannerShowsAtEachLocationAndIsRemoved() throws Exception {
		init();
		// Locations 0 and 1 sit at the top and 2 and 3 at the bottom, with heights of 40 or 50 dp.
		int[] gravities = { Gravity.TOP, Gravity.TOP, Gravity.BOTTOM, Gravity.BOTTOM };
		int[] heights = { 40, 50, 40, 50 };
		float density = host.app().getResources().getDisplayMetrics().density;
		for (int location = 0; location < 4; location++) {
			post("BpNMBanner", 1, new String[] { "client7", String.valueOf(location), "0" });
			await(() -> find(ImageView.class) != null && ((ImageView) find(ImageView.class)).getDrawable() != null);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) find(ImageView.class).getLayoutParams();
			assertEquals(gravities[location], params.gravity);
			// Heights are converted to pixels with rounding; at density 1.5, 50 dp gives 75.5, cut
			// to 75.
			assertEquals((int) (heights[location] * density + 0.5f), params.height);
			// Message 2 removes the banner, and each show makes one request to the server.
			post("BpNMBanner", 2, null);
			assertNull(find(ImageView.class));
		}
		assertEquals(4, count("server <- GET /banner/show"));
	}
}
