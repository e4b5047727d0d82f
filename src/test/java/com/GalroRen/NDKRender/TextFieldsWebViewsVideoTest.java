/*
 * Exercises the engine-facing handlers for text fields, web views, video, the image picker and
 * mail under Robolectric. It checks the views they add to the game activity, the activities they
 * start and the engine callbacks they print. Each test posts messages to a named handler through
 * the Host, then inspects either the view tree with views, which walks the decor view depth first,
 * or the Host's printed lines, where engine calls appear as "engine <- call". Activity results are
 * fed back through Robolectric's activity shadow or through the Host.
 */
package com.GalroRen.NDKRender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.VideoView;

import engine.Engine;
import host.Contacts;
import host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Text fields, web views, video, image picker, mail and SMS, as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class TextFieldsWebViewsVideoTest {
	private Host host;

	@Before
	public void setUp() {
		Engine.reset();
		host = new Host();
		host.launch(null);
		host.frames(10);
		// Message 0 to BpZalvovanS starts the platform's init, as the platform test uses it;
		// nothing here waits for its callback.
		post("BpZalvovanS", 0, 0, 0, null);
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void post(String handler, int what, int arg1, int arg2, Object obj) {
		host.post(handler, what, arg1, arg2, obj);
	}

	private boolean told(String call) {
		return host.printed.contains("engine <- " + call);
	}

	/**
	 * Collects in pre-order from the decor view, so views come in tree order, and the tests rely
	 * on index 0 being the first field added.
	 */
	private <T extends View> List<T> views(Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(host.top().getWindow().getDecorView(), type, found);
		return found;
	}

	/**
	 * Adds VIEW before recursing into its children, which keeps parents ahead of their children
	 * and siblings in child order.
	 */
	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	@Test
	public void textFieldsShowEngineTextAndSendTypedTextWithTheirSettings() {
		// Message 0 adds a field. The first int is its id and the third its top margin, as the
		// check on the second field shows.
		post("BPTouchKeyboard", 0, 0, 0, new int[] { 0, 10, 10, 300, 40, 20, 0, 0, 0, 1 });
		post("BPTouchKeyboard", 0, 0, 0, new int[] { 1, 10, 60, 300, 40, 20, 0, 0, 0, 1 });
		List<EditText> fields = views(EditText.class);
		EditText name = fields.get(0), password = fields.get(1);
		assertEquals(60, ((ViewGroup.MarginLayoutParams) password.getLayoutParams()).topMargin);

		// Message 2 sets text from the engine. It lands in field 0 and, unlike typed text, is
		// never reported back.
		post("BPTouchKeyboard", 2, 0, 0, "hello");
		// Message 13 with {1, 1} gives field 1 the focus.
		post("BPTouchKeyboard", 13, 0, 0, new int[] { 1, 1 });
		assertTrue(password.hasFocus());
		host.act(() -> password.getText().append("world"));
		// The frame lets typed text reach the engine as callback 0 with the field id and its text.
		host.frames(1);
		assertEquals("hello", name.getText().toString());
		assertTrue(told("nativeBpTouchKeyboardCallback(0, 1, \"world\")"));
		assertFalse(told("nativeBpTouchKeyboardCallback(0, 0, \"hello\")"));
		// Message 3 for field 1 reports its current text again, with 1 as the first argument.
		post("BPTouchKeyboard", 3, 1, 0, null);
		assertTrue(told("nativeBpTouchKeyboardCallback(1, 1, \"world\")"));

		// Message 5 with arg2 1 makes field 1 a password field.
		post("BPTouchKeyboard", 5, 1, 1, null);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Message 14 limits field 0 to 4 characters. The limit also cuts engine text, so abcdefgh
		// shows as abcd, and typed xyz is refused.
		post("BPTouchKeyboard", 14, 0, 0, new int[] { 0, 4 });
		post("BPTouchKeyboard", 2, 0, 0, "abcdefgh");
		host.act(() -> name.getText().append("xyz"));
		assertEquals("abcd", name.getText().toString());
		post("BPTouchKeyboard", 15, 0, 0, "your name");
		// The colour values after the id are R, G, B, A, so 255, 0, 0, 255 gives 0xffff0000,
		// opaque red.
		post("BPTouchKeyboard", 9, 0, 0, new int[] { 0, 255, 0, 0, 255 });
		// Message 11 with {0, 1} makes field 0 numeric. Message 16 with {1, 0} disables field 1,
		// which also drops its focus.
		post("BPTouchKeyboard", 11, 0, 0, new int[] { 0, 1 });
		post("BPTouchKeyboard", 16, 0, 0, new int[] { 1, 0 });
		assertEquals("your name", name.getHint().toString());
		assertEquals(0xffff0000, name.getCurrentTextColor());
		assertEquals(InputType.TYPE_CLASS_NUMBER, name.getInputType());
		assertFalse(password.isEnabled());
		assertFalse(password.hasFocus());

		// Message 1 with arg1 1 removes field 1 from the view tree.
		post("BPTouchKeyboard", 1, 1, 0, null);
		assertEquals(1, views(EditText.class).size());
	}

	@Test
	public void webViewsTakeRectsAndUrlsHideShowAndReportTheirButtons() throws Exception {
		// Message 0 creates the web view and message 4 sets its rect, whose third value becomes
		// the container's width. Message 5 then loads a URL as given.
		post("BPWebBanner", 0, 0, 0, null);
		post("BPWebBanner", 4, 0, 0, new int[] { 0, 100, 400, 200 });
		post("BPWebBanner", 5, 0, 0, "http://127.0.0.1:18080/notice");
		WebView web = views(WebView.class).get(0);
		assertEquals("http://127.0.0.1:18080/notice", shadowOf(web).getLastLoadedUrl());
		assertEquals(400, ((View) web.getParent()).getLayoutParams().width);
		// Message 6 loads a local page: an absolute path becomes a file URL, and a bare name is
		// looked up among the assets.
		post("BPWebBanner", 6, 0, 0, "/data/event.html");
		assertEquals("file:///data/event.html", shadowOf(web).getLastLoadedUrl());
		post("BPWebBanner", 6, 0, 0, "event.html");
		assertEquals("file:///android_asset/event.html", shadowOf(web).getLastLoadedUrl());

		// Message 3 hides the view and message 2 shows it again, without removing it.
		post("BPWebBanner", 3, 0, 0, null);
		assertFalse(web.isShown());
		post("BPWebBanner", 2, 0, 0, null);
		assertTrue(web.isShown());

		File image = new File(host.top().getFilesDir(), "close.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Message 9 adds a button over the web view from the two image paths, a rect and a final
		// int. Clicking the button sends callback(0, 0).
		post("BPWebBanner", 9, 0, 0, new Object[] { 0, image.getPath(), image.getPath(), new Rect(0, 0, 40, 40), 1 });
		host.act(() -> views(ImageButton.class).get(0).performClick());
		assertTrue(told("nativeBpWebViewButtonCallback(0, 0)"));

		// Message 1 removes the web view. Message 7 then opens a URL in another app through
		// ACTION_VIEW rather than in the page.
		post("BPWebBanner", 1, 0, 0, null);
		assertTrue(views(WebView.class).isEmpty());
		post("BPWebBanner", 7, 0, 0, "http://127.0.0.1:18080/event");
		assertTrue(host.printed.contains("started activity: android.intent.action.VIEW http://127.0.0.1:18080/event"));
	}

	@Test
	public void videoPlaysPausesResumesStopsAndItsEndReachesTheEngine() {
		// Message 0 opens the named video. beep.wav comes from the assets, yet the video view is
		// given a path to a real file.
		post("BpVideoPlayer", 0, 0, 0, new String[] { "beep.wav", "", "0", "1", "1" });
		ShadowVideoView video = shadowOf(views(VideoView.class).get(0));
		assertTrue(new File(video.getVideoPath()).isFile());
		int[] states = new int[4];
		// Messages 1 to 4 map to start, stop, pause and resume, and the last one leaves the shadow
		// in START again.
		for (int what = 1; what <= 4; what++) {
			post("BpVideoPlayer", what, 0, 0, null);
			states[what - 1] = video.getCurrentVideoState();
		}
		assertEquals(ShadowVideoView.START, states[0]);
		assertEquals(ShadowVideoView.STOP, states[1]);
		assertEquals(ShadowVideoView.PAUSE, states[2]);
		assertEquals(ShadowVideoView.START, states[3]);
		// The end of playback is reported as callback 0, and message 5 then removes the view.
		host.act(() -> video.getOnCompletionListener().onCompletion(null));
		assertTrue(told("nativeBpVideoPlayerCallback(0)"));
		post("BpVideoPlayer", 5, 0, 0, null);
		assertTrue(views(VideoView.class).isEmpty());

		// A name that cannot be found gives callback 2 and adds no view.
		post("BpVideoPlayer", 0, 0, 0, new String[] { "missing.mp4", "", "0", "0", "0" });
		assertTrue(told("nativeBpVideoPlayerCallback(2)"));
		assertTrue(views(VideoView.class).isEmpty());
	}

	@Test
	public void pickedAndCancelledImagesReachTheEngine() throws Exception {
		File image = new File(host.top().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity game = host.top();
		// Message 1 asks for a picture with ACTION_PICK. The picked file is copied to
		// BpImagePicker.png in the files folder, and that path goes to the engine with 0.
		post("BpImagePicker", 1, 0, 0, null);
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		host.act(() -> shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image))));
		String saved = new File(game.getFilesDir(), "BpImagePicker.png").getPath();
		assertTrue(told("nativeBpImagePickerCallback(0, \"" + saved + "\")"));

		// A cancelled pick sends 1 and an empty path.
		post("BpImagePicker", 1, 0, 0, null);
		host.act(() -> shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null));
		assertTrue(told("nativeBpImagePickerCallback(1, \"\")"));
	}

	@Test
	public void mailChooserPausesTheGameAndComposeScreenReportsSentAndCancel() {
		// Messages 4, 3 and 2 set the address, subject and body. Message 1 then opens a chooser
		// around the mail intent, with request code 705.
		post("BpSMS", 4, 0, 0, "friend@example.com");
		post("BpSMS", 3, 0, 0, "Invitation");
		post("BpSMS", 2, 0, 0, "Come and play");
		post("BpSMS", 1, 0, 0, null);
		Activity game = host.top();
		IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(705, chooser.requestCode);
		assertEquals("friend@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Invitation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Come and play", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The renderer stays paused while the chooser is up and runs again once its result comes
		// back.
		assertEquals(ViewRenderer.STATUS_PAUSE, ViewRenderer.GetState());
		host.act(() -> shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null));
		assertEquals(ViewRenderer.STATUS_RUN, ViewRenderer.GetState());

		// Message 1002 opens the compose screen with the address and body filled in, and its
		// second field holds the body.
		post("BpSMS", 1002, 0, 0, new String[] { "friend@example.com", "Come and play" });
		assertEquals("Come and play", views(EditText.class).get(1).getText().toString());
		host.tap("Send");
		// back from the mail app without sending: Send works again
		host.result(Activity.RESULT_CANCELED, new Bundle());
		host.tap("Send");
		// Three choosers so far: one from message 1 and one for each Send.
		assertEquals(3, host.printed.stream().filter(line -> line.startsWith("started activity: android.intent.action.CHOOSER")).count());
		// A successful result sends callback 0 and closes the compose screen, leaving the game on
		// top.
		host.result(Activity.RESULT_OK, new Bundle());
		assertTrue(told("nativeBpMailCallback(0)"));
		assertEquals(game, host.top());

		// the address picked in the contacts is the one of the picked data row
		Contacts.rows = new MatrixCursor(new String[] { Email._ID, Email.CONTACT_ID, Email.DATA });
		// The picked data URI ends in 42, which is the _ID of the second row but the CONTACT_ID of
		// the first. Getting the second row's address therefore shows that the lookup goes by _ID.
		Contacts.rows.addRow(new Object[] { 7, 42, "first@example.com" });
		Contacts.rows.addRow(new Object[] { 42, 7, "second@example.com" });
		// Registers the Contacts provider under the contacts authority, so the compose screen's
		// query reads these rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		post("BpSMS", 1002, 0, 0, new String[] { "", "Come and play" });
		host.tap("Contacts");
		host.act(() -> shadowOf(host.top()).receiveResult(shadowOf(host.top()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "42"))));
		assertEquals("second@example.com", views(EditText.class).get(0).getText().toString());
		// With the address emptied, Send starts no chooser: the count stays at three, and a toast
		// asks for both fields.
		host.act(() -> views(EditText.class).get(0).setText(""));
		host.tap("Send");
		assertEquals(3, host.printed.stream().filter(line -> line.startsWith("started activity: android.intent.action.CHOOSER")).count());
		assertEquals("Please enter both phone number and message.", ShadowToast.getTextOfLatestToast());
		// Cancel sends callback 1 and returns to the game.
		host.tap("Cancel");
		assertTrue(told("nativeBpMailCallback(1)"));
		assertEquals(game, host.top());
	}
}
