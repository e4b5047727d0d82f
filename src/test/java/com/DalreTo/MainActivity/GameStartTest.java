/*
 * Drives the game's start-up path under Robolectric and checks it through the text lines that Host
 * records in host.printed: engine calls, dialogs, broadcasts and activity changes. Each test
 * starts from a reset Engine and a fresh Host, launches with an optional settings Bundle, and
 * advances the renderer with frames(n). Input arrives through back, tap, touch, pause and resume.
 * The helpers count and settings keep the assertions short, and post reaches an engine Handler by
 * name; the tests call post from inside host.act. tearDown closes the host after every test.
 */
package com.DalreTo.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;

import com.GalroRen.NDKRender.ViewRenderer;
import com.ralnomex.tkheroesTW.tkheroesTW;

import engine.Engine;
import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The launcher, the main activity, install and run, touches and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private Host host;

	@Before
	public void setUp() {
		// External storage is marked as mounted before the Host exists, so every launch in these
		// tests finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Engine state is static across tests, so it is reset before a new Host is made.
		Engine.reset();
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Counts the recorded lines that start with prefix. For example, the shortcut count stays at 1
	 * after a second launch only if that launch sent no further broadcast.
	 */
	private long count(String prefix) {
		return host.printed.stream().filter(line -> line.startsWith(prefix)).count();
	}

	/**
	 * Builds a one-entry settings Bundle for launch, e.g. MarblePop_Exit_Dialog set to false.
	 */
	private Bundle settings(String key, boolean value) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(key, value);
		return bundle;
	}

	@Test
	public void launcherMakesTheShortcutOnceAndStartsTheGameWithItsSettings() {
		// With null settings the game runs on its defaults, which the test expects to be market
		// 10, this application id and the MarblePop exit dialog turned on.
		host.launch(null);
		assertEquals(1, count("broadcast: com.android.launcher.action.INSTALL_SHORTCUT"));
		MainActivity game = (MainActivity) host.top();
		assertEquals(10, game.Get_Market());
		assertEquals("com.ralnomex.tkheroesTW", game.ApplicationID_Get());
		assertTrue(game.IsMarblePopExitDialog());
		// No entry left in host.stack may hold the tkheroesTW launcher once it has handed over to
		// MainActivity.
		assertFalse(host.stack.stream().anyMatch(c -> c.get() instanceof tkheroesTW));

		// A second launch must not send the shortcut broadcast again, so the total stays at 1.
		host.launch(null);
		assertEquals(1, count("broadcast: com.android.launcher.action.INSTALL_SHORTCUT"));
	}

	@Test
	public void mainActivityRegistersEveryHandlerAndHandsOnPauseResumeAndBack() throws Exception {
		host.launch(settings("MarblePop_Exit_Dialog", false));
		// Every name must be registered with Engine by the launch; passing the name as the
		// assertion message makes a failure report which handler is missing.
		for (String name : new String[] { "SystemDialog", "DialogProgress", "CustomInstantDialog", "Sound", "EffectSound",
				"IAP", "BPTouchKeyboard", "BPWebBanner", "BpVideoPlayer", "BpImagePicker", "BpAudioRecorder", "BpNetwork",
				"BpFacebook", "BpZalvovanS", "BpKakao", "BpKakaoOpenApi", "BpMarblePop", "BpNMBanner", "BpAdPOPCorn" })
			assertNotNull(name, Engine.handler(name));

		host.frames(5);
		// The last entry of host.stack is the running activity, and pausing and resuming it moves
		// ViewRenderer between STATUS_PAUSE and STATUS_RUN.
		host.act(() -> host.stack.get(host.stack.size() - 1).pause());
		assertEquals(ViewRenderer.STATUS_PAUSE, ViewRenderer.GetState());
		host.act(() -> host.stack.get(host.stack.size() - 1).resume());
		assertEquals(ViewRenderer.STATUS_RUN, ViewRenderer.GetState());

		// With MarblePop_Exit_Dialog off, back shows the game's own Exit dialog once and also
		// reports the exit request to the engine.
		host.back();
		assertEquals(1, count("dialog shown: Exit"));
		assertEquals(1, count("engine <- nativeBpSystem_ExitRequestCallback()"));
	}

	@Test
	public void firstStartInstallsResZipThenRunsTheEngineAndTheSecondStartSkipsTheInstall() throws Exception {
		// No install list exists on a first start, so the Install dialog appears.
		host.launch(null);
		assertEquals(1, count("dialog shown: Install"));
		host.frames(6);
		// Files unpacked from the res zip must sit under the installer's path, and
		// installCheck.dat must record the install.
		File dir = new File(com.GalroRen.Utility.BPUtilInstaller.InstallPath_Get(host.top()));
		assertTrue(new File(dir, "data/script.txt").exists());
		assertTrue(new File(dir, "data/level.csv").exists());
		assertTrue(host.top().getFileStreamPath("installCheck.dat").exists());
		assertEquals(1, count("engine <- nativeInit("));
		assertEquals(1, count("engine <- nativeResize(800, 480, 480, 320, true)"));
		long updates = count("engine <- nativeUpdate(");
		assertTrue(updates >= 1);
		// Every nativeUpdate is paired with exactly one nativeRender, so the two counts match for
		// any number of frames.
		assertEquals(updates, count("engine <- nativeRender()"));

		// The recorded lines are cleared so the second start is judged only by what it prints
		// itself.
		host.printed.clear();
		host.launch(null);
		assertEquals(ViewRenderer.STATUS_RUN, ViewRenderer.GetState());
		assertEquals(0, count("dialog shown: Install"));

		// a list cut short after a path line installs again
		File list = host.top().getFileStreamPath("installCheck.dat");
		List<String> lines = Files.readAllLines(list.toPath());
		// Only the first two lines are kept; for example, a five-line list becomes two lines, and
		// the next launch must treat the install as incomplete.
		Files.write(list.toPath(), lines.subList(0, 2));
		host.launch(null);
		assertEquals(1, count("dialog shown: Install"));
	}

	@Test
	public void notEnoughStorageShowsItsDialogAndItsButtonEndsTheApp() {
		Bundle settings = new Bundle();
		// An Install_FileSize of 2000 is more than the storage check accepts, so a single frame is
		// enough to show the storage dialog.
		settings.putInt("Install_FileSize", 2000);
		host.launch(settings);
		host.frames(1);
		assertEquals(1, count("dialog shown: Not enough storage"));
		host.tap("Exit");
		assertTrue(host.ended);
	}

	@Test
	public void touchesReachTheEngineWithTheirCoordinates() {
		host.launch(null);
		// Begin and end report a single pointer id of 0 with float coordinates, while move and
		// cancel report arrays of ids and coordinates.
		host.touch("down", 100, 50);
		host.touch("move", 120, 60);
		host.touch("up", 120, 60);
		host.touch("cancel", 10, 20);
		List<String> lines = host.printed;
		assertTrue(lines.contains("engine <- nativeTouchesBegin(0, 100.0, 50.0)"));
		assertTrue(lines.contains("engine <- nativeTouchesMove([0], [120.0], [60.0])"));
		assertTrue(lines.contains("engine <- nativeTouchesEnd(0, 120.0, 60.0)"));
		assertTrue(lines.contains("engine <- nativeTouchesCancel([0], [10.0], [20.0])"));
	}

	@Test
	public void exitDialogNoStaysAndYesEnds() {
		host.launch(settings("MarblePop_Exit_Dialog", false));
		host.frames(6);
		host.back();
		// No dismisses the dialog without ending the app, and the renderer must be back in
		// STATUS_RUN.
		host.tap("No");
		assertFalse(host.ended);
		assertEquals(ViewRenderer.STATUS_RUN, ViewRenderer.GetState());
		host.back();
		host.tap("Yes");
		assertTrue(host.ended);
	}

	@Test
	public void comingBackToTheRunningGameShowsThePauseDialogAndTheGameWaitsForItsOK() {
		host.launch(null);
		host.frames(8);
		// A pause followed by a resume shows the Pause dialog. Until OK is tapped, frames call no
		// nativeUpdate, and afterwards two frames add exactly two.
		host.pause();
		host.resume();
		assertEquals(1, count("dialog shown: Pause"));
		long updates = count("engine <- nativeUpdate(");
		host.frames(2);
		assertEquals(updates, count("engine <- nativeUpdate("));
		host.tap("OK");
		host.frames(2);
		assertEquals(updates + 2, count("engine <- nativeUpdate("));
	}

	@Test
	public void loadingIndicatorGoesOnAndOff() throws Exception {
		host.launch(null);
		host.frames(6);
		// For the DialogProgress handler, what 0 turns the indicator on and what 1 turns it off,
		// and ViewRenderer's status follows each step.
		host.act(() -> post("DialogProgress", 0, null));
		assertTrue(ViewRenderer.GetInstance().DialogProgress_Status_Get());
		assertEquals(1, count("dialog shown: test"));
		host.act(() -> post("DialogProgress", 1, null));
		assertFalse(ViewRenderer.GetInstance().DialogProgress_Status_Get());
		assertEquals(1, count("dialog closed: BpIndicator"));
	}

	@Test
	public void customInstantDialogIsBuiltShownAndReportsItsButton() {
		host.launch(null);
		host.frames(6);
		host.act(() -> {
			// The dialog is assembled from a sequence of what codes: 2 first, then 3 with the
			// title, 5 with the message, 7 once for each button, and 0 last to show it. The shown
			// line joins the parts with " | ".
			post("CustomInstantDialog", 2, null);
			post("CustomInstantDialog", 3, "Notice");
			post("CustomInstantDialog", 5, "Server check");
			post("CustomInstantDialog", 7, "Later");
			post("CustomInstantDialog", 7, "Go");
			post("CustomInstantDialog", 0, null);
		});
		assertEquals(1, count("dialog shown: Notice | Server check | Later | Go"));
		host.tap("Go");
		// Go was the second of the two buttons added, and the callback receives 1 for it.
		assertTrue(host.printed.contains("engine <- nativeCustomInstantDialogCallback(1)"));
		assertEquals(1, count("dialog closed: AlertDialog"));
	}

	/**
	 * Sends one message to the named Handler with arg1 and arg2 both 0. Checked exceptions are
	 * rethrown unchecked so the call fits inside host.act lambdas.
	 */
	private static void post(String handler, int what, Object obj) {
		try {
			Engine.post(handler, what, 0, 0, obj);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
