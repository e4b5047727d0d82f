/*
 * The host's part of the start: Android itself is Robolectric; this class plays the device and the
 * person. It launches the launcher, follows it into the activities it starts, drives GL frames
 * (Robolectric runs no GL thread, so the renderer is called here with a GL10 that ignores calls),
 * runs the script's steps, and after each step prints what changed.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.GalroRen.NDKRender.ViewGLSurface;
import com.GalroRen.NDKRender.ViewRenderer;
import com.ralnomex.tkheroesTW.tkheroesTW;

import engine.Engine;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class Host {
	/** Thrown in place of System.exit: the app has ended, the host goes on. */
	public static class AppEnded extends SecurityException {
		AppEnded(int status) {
			super("app ended with System.exit(" + status + ")");
		}
	}

	/** A GL10 that ignores every call, as the game's renderer only issues state calls. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getReturnType() == boolean.class ? false
					: method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0 : null);

	public static final int WIDTH = 800, HEIGHT = 480;

	private static volatile boolean trapExit = false;

	/** Activities on screen, the top last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Set<Dialog> openDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Set<View> seenViews = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Map<Integer, Notification> seenNotifications = new java.util.HashMap<>();
	private int toasts = 0, broadcasts = 0;
	private ViewRenderer renderer = null;
	public boolean ended = false;
	public final List<String> printed = new ArrayList<>();

	public Host() {
		// The device: external storage is mounted, and every disk has 1 GB of its 4 GB free.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 1024 * 1024, 256 * 1024, 256 * 1024);
		// The KakaoTalk app is installed; KakaoStory is not.
		android.content.pm.PackageInfo kakaoTalk = new android.content.pm.PackageInfo();
		kakaoTalk.packageName = "com.kakao.talk";
		kakaoTalk.applicationInfo = new android.content.pm.ApplicationInfo();
		kakaoTalk.applicationInfo.packageName = kakaoTalk.packageName;
		shadowOf(app().getPackageManager()).installPackage(kakaoTalk);
		// The stores, unpaid: Google Play's billing service and the Alipay app's payment service are
		// bound in place of the real ones (the Alipay app itself is not installed).
		com.android.vending.billing.InAppBillingService.setPaid(false);
		com.android.vending.billing.InAppBillingService.setPurchaseState(0);
		com.alipay.android.app.AlixPayService.setPaid(false);
		mm.purchasesdk.Purchase.setPaid(false);
		paystore.PayStore.setPaid(false);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new android.content.ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
				new com.android.vending.billing.InAppBillingService(app()));
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.alipay.android.app.IAlixPay").setPackage("com.alipay.android.app"),
				new android.content.ComponentName("com.alipay.android.app", "com.alipay.android.app.AlixPayService"),
				new com.alipay.android.app.AlixPayService());
		// Media: every sound and video file decodes as ten seconds, ready at once. Sensors: an accelerometer,
		// a gyroscope and an orientation sensor, whose values come with the script's sensor step.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
		for (int type : new int[] { android.hardware.Sensor.TYPE_ACCELEROMETER, android.hardware.Sensor.TYPE_GYROSCOPE, android.hardware.Sensor.TYPE_ORIENTATION })
			shadowOf((android.hardware.SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(type));
		// An activity that the top activity started for a result knows its caller, so its result goes back.
		app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				try {
					Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
							((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
					Map<?, ?> asked = (Map<?, ?>) field(org.robolectric.shadows.ShadowInstrumentation.class, "intentRequestCodeMap").get(instrumentation);
					if (top() != null && activity != top() && asked.containsKey(new Intent.FilterComparison(activity.getIntent())))
						shadowOf(activity).setCallingActivity(top().getComponentName());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		try {
			server.Server.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		trapExit = true;
		// Under this manager, a System.exit call from the app throws AppEnded instead of ending
		// the process as it does on a device, and checkPermission allows everything.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Only the app's exits are caught; the test runner's own exit at the end goes through.
				if (trapExit && java.util.Arrays.stream(Thread.currentThread().getStackTrace())
						.noneMatch(frame -> frame.getClassName().startsWith("org.apache.maven.surefire")))
					throw new AppEnded(status);
			}
		});
	}

	/** Ends the host: no more exits are caught, and the game's frame thread stops. */
	public void close() {
		trapExit = false;
		ViewGLSurface.isRun = false;
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	void print(String line) {
		printed.add(line);
		System.out.println(line);
	}

	/** Starts the launcher, as a person's tap on the icon does, with optional settings for the game. */
	public void launch(Bundle overrides) {
		// After System.exit the app's activities are gone, and the app starts afresh.
		if (ended)
			stack.clear();
		ended = false;
		launchOverrides = overrides;
		act(() -> stack.add(Robolectric.buildActivity(tkheroesTW.class).setup()));
	}

	private Bundle launchOverrides = null;

	/** Runs one piece of the app's work, catches the app's end, then settles and reports. */
	public void act(Runnable work) {
		try {
			work.run();
		} catch (AppEnded e) {
			appEnded(e);
		} catch (RuntimeException e) {
			Throwable cause = e;
			while (cause.getCause() != null && !(cause instanceof AppEnded))
				cause = cause.getCause();
			if (cause instanceof AppEnded)
				appEnded((AppEnded) cause);
			else
				throw e;
		}
		settle();
	}

	/** The engine posts a Message to the Handler it was given as m_NAME_Handler. */
	public void post(String name, int what, int arg1, int arg2, Object obj) {
		act(() -> {
			try {
				Engine.post(name, what, arg1, arg2, obj);
			} catch (Exception e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		});
	}

	private void appEnded(AppEnded e) {
		ended = true;
		print("app ended: " + e.getMessage());
	}

	/** Lets queued work run: the main looper, events queued for the GL thread, started parts. */
	public void settle() {
		for (int round = 0; round < 20; round++) {
			boolean busy = false;
			try {
				shadowOf(Looper.getMainLooper()).idle();
				busy |= runGLEvents();
				busy |= followStarts();
				busy |= popFinished();
			} catch (AppEnded e) {
				appEnded(e);
			} catch (RuntimeException e) {
				if (e.getCause() instanceof AppEnded)
					appEnded((AppEnded) e.getCause());
				else
					throw e;
			}
			if (!busy)
				break;
		}
		report();
	}

	/** Runs the events that the game queued for the GL thread, here on the host's thread. */
	@SuppressWarnings("unchecked")
	private boolean runGLEvents() {
		ViewGLSurface surface = ViewGLSurface.GetInstance();
		if (surface == null)
			return false;
		try {
			Object glThread = field(GLSurfaceView.class, "mGLThread").get(surface);
			if (glThread == null)
				return false;
			Object lock = field(GLSurfaceView.class, "sGLThreadManager").get(null);
			List<Runnable> queue = (List<Runnable>) field(glThread.getClass(), "mEventQueue").get(glThread);
			boolean ran = false;
			while (true) {
				Runnable event;
				synchronized (lock) {
					if (queue.isEmpty())
						return ran;
					event = queue.remove(0);
				}
				event.run();
				ran = true;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops GLSurfaceView's own thread: frames and queued events are the host's to run. */
	private void stopGLThread(ViewGLSurface surface) {
		try {
			Object glThread = field(GLSurfaceView.class, "mGLThread").get(surface);
			if (glThread != null) {
				java.lang.reflect.Method exit = glThread.getClass().getDeclaredMethod("requestExitAndWait");
				exit.setAccessible(true);
				exit.invoke(glThread);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private final Set<Object> sentRequests = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();

	/**
	 * The request code when INTENT is the activity of a PendingIntent that the top activity started
	 * for a result (a store's buy screen), else null.
	 */
	private Integer requestCodeOf(Intent intent) {
		org.robolectric.shadows.ShadowActivity.IntentSenderRequest request = top() == null ? null
				: shadowOf(top()).getLastIntentSenderRequest();
		if (request == null || sentRequests.contains(request) || !intent.filterEquals(
				shadowOf(((org.robolectric.fakes.RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent()))
			return null;
		sentRequests.add(request);
		return request.requestCode;
	}

	/** Brings up the app's activities and runs the app's services that were started. */
	private boolean followStarts() {
		boolean busy = false;
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			busy = true;
			// An intent with no component gives null here, so an implicit intent is only printed,
			// whereas a device would resolve it to an activity through the package manager.
			Class<? extends Activity> type = appClass(intent, Activity.class);
			if (type != null && type.getName().equals("com.DalreTo.MainActivity.MainActivity") && launchOverrides != null)
				intent.putExtras(launchOverrides);
			print("started activity: " + describe(intent));
			if (type == null)
				continue;
			Integer requestCode = requestCodeOf(intent);
			if (top() != null && !top().isFinishing())
				stack.get(stack.size() - 1).pause();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			stack.add(controller);
			if (requestCode != null)
				requestCodes.put(controller.get(), requestCode);
			if (controller.get() instanceof com.DalreTo.MainActivity.MainActivity)
				surfaceUp();
		}
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			print("started service: " + describe(intent));
			busy = true;
			Class<? extends Service> type = appClass(intent, Service.class);
			if (type != null && IntentService.class.isAssignableFrom(type)) {
				@SuppressWarnings("unchecked")
				Class<? extends IntentService> service = (Class<? extends IntentService>) type;
				// The IntentService handles the intent on the host's own thread here, whereas on a
				// device onHandleIntent runs on the service's worker thread.
				Robolectric.buildIntentService(service, intent).create().handleIntent();
			} else if (type != null) {
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			}
		}
		return busy;
	}

	@SuppressWarnings("unchecked")
	private <T> Class<? extends T> appClass(Intent intent, Class<T> base) {
		if (intent.getComponent() == null)
			return null;
		try {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			return base.isAssignableFrom(type) ? (Class<? extends T>) type : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Closes finished activities; one started for a result hands it to the one below. */
	private boolean popFinished() {
		boolean busy = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (!activity.isFinishing())
				continue;
			busy = true;
			ActivityController<? extends Activity> controller = stack.remove(i);
			print("activity finished: " + activity.getClass().getSimpleName());
			ActivityController<? extends Activity> belowController = i > 0 ? stack.get(i - 1) : null;
			Activity below = belowController == null ? null : belowController.get();
			if (below != null && requestCodes.containsKey(activity))
				shadowOf(below).callOnActivityResult(requestCodes.remove(activity), shadowOf(activity).getResultCode(),
						shadowOf(activity).getResultIntent());
			else if (below != null && activity.getCallingActivity() != null) {
				shadowOf(below).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
						shadowOf(activity).getResultIntent());
			}
			// The activity below is resumed only after the finished one is destroyed, whereas on a
			// device the one below resumes before the finishing one is stopped and destroyed.
			controller.pause().stop().destroy();
			if (below != null && i == stack.size())
				belowController.resume();
		}
		return busy;
	}

	/** The surface is created and sized, as the system does once the game's view is shown. */
	private void surfaceUp() {
		ViewGLSurface surface = ViewGLSurface.GetInstance();
		stopGLThread(surface);
		renderer = ViewRenderer.GetInstance();
		// The renderer gets a null EGLConfig and a fixed 800 by 480 size, where GLSurfaceView
		// passes the config it chose and the view's own size.
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
	}

	/** Draws N frames, as the GL thread does. */
	public void frames(int count) {
		act(() -> {
			for (int i = 0; i < count && !ended; i++) {
				// Frames are drawn on the caller's thread and only when frames is called, not by
				// GLSurfaceView's own render thread.
				renderer.onDrawFrame(GL);
				shadowOf(Looper.getMainLooper()).idle();
				runGLEvents();
			}
		});
	}

	public void touch(String action, float x, float y) {
		int code = action.equals("down") ? MotionEvent.ACTION_DOWN
				: action.equals("move") ? MotionEvent.ACTION_MOVE
						: action.equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, code, x, y, 0);
		act(() -> top().dispatchTouchEvent(event));
	}

	public void back() {
		act(() -> {
			// The back key goes to the top activity only; on a device, a shown dialog holds the
			// focused window and gets the key first.
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		});
	}

	/** The person leaves the game for another app: the top activity is paused and stopped. */
	public void pause() {
		act(() -> stack.get(stack.size() - 1).pause().stop());
	}

	/** The person comes back: the top activity is restarted, started and resumed. */
	public void resume() {
		act(() -> stack.get(stack.size() - 1).restart().resume());
	}

	/** Clicks the view that shows TEXT: in the open dialogs first, then on the top activity. */
	public void tap(String text) {
		View view = null;
		for (Dialog dialog : showingDialogs())
			if (view == null)
				view = find(dialog.getWindow().getDecorView(), text);
		if (view == null && top() != null)
			view = find(top().getWindow().getDecorView(), text);
		if (view == null)
			throw new IllegalArgumentException("nothing shows \"" + text + "\"");
		View target = view;
		// performClick is called on the view directly, so no touch events reach it, unlike a real
		// tap, which delivers down and up MotionEvents.
		act(() -> target.performClick());
	}

	private View find(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Types TEXT into the focused field. */
	public void type(String text) {
		View focus = null;
		for (Dialog dialog : showingDialogs())
			if (dialog.getCurrentFocus() != null)
				focus = dialog.getCurrentFocus();
		if (focus == null)
			focus = top().getWindow().getCurrentFocus();
		if (!(focus instanceof EditText))
			throw new IllegalStateException("no text field has the focus");
		EditText field = (EditText) focus;
		// The text is appended to the field's Editable directly, with no key events and no input
		// method, unlike typing on a device.
		act(() -> field.getText().append(text));
	}

	/** Answers the newest activity that the top activity started for a result. */
	public void result(int resultCode, Bundle extras) {
		Activity activity = top();
		org.robolectric.shadows.ShadowActivity.IntentForResult pending = shadowOf(activity).peekNextStartedActivityForResult();
		if (pending == null)
			throw new IllegalStateException("no activity was started for a result");
		shadowOf(activity).getNextStartedActivityForResult();
		Intent data = new Intent();
		data.putExtras(extras);
		act(() -> shadowOf(activity).receiveResult(pending.intent, resultCode, data));
	}

	/** Saves a picture of the top activity with its open dialogs. */
	public void screenshot(String path) throws Exception {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : showingDialogs()) {
			View view = dialog.getWindow().getDecorView();
			canvas.save();
			// Each dialog is drawn centered over the activity's picture, at its view size, rather
			// than where its window sits on a device.
			canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print("screenshot: " + path);
	}

	List<Dialog> showingDialogs() {
		List<Dialog> dialogs = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				dialogs.add(dialog);
		return dialogs;
	}

	/** Prints what changed since the last report. */
	public void report() {
		for (String call : Engine.take())
			printed.add("engine <- " + call);
		for (String request : server.Server.take())
			print("server <- " + request);
		for (Dialog dialog : showingDialogs())
			if (openDialogs.add(dialog))
				print("dialog shown: " + texts(dialog.getWindow().getDecorView()));
		for (Dialog dialog : new ArrayList<>(openDialogs))
			if (!dialog.isShowing()) {
				openDialogs.remove(dialog);
				print("dialog closed: " + dialog.getClass().getSimpleName());
			}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			print("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++)
			print("broadcast: " + describe(sent.get(broadcasts)));
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications())
			if (seenNotifications.put(System.identityHashCode(notification), notification) == null)
				print("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		if (top() != null) {
			View content = top().findViewById(android.R.id.content);
			if (content != null)
				newViews(content);
		}
	}

	private void newViews(View view) {
		if (seenViews.add(view))
			print("view added: " + view.getClass().getSimpleName()
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				newViews(((ViewGroup) view).getChildAt(i));
	}

	static String texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return String.join(" | ", texts);
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	static String describe(Intent intent) {
		StringBuilder text = new StringBuilder();
		if (intent.getAction() != null)
			text.append(intent.getAction()).append(' ');
		if (intent.getComponent() != null)
			text.append(intent.getComponent().getShortClassName()).append(' ');
		if (intent.getData() != null)
			text.append(intent.getData()).append(' ');
		Bundle extras = intent.getExtras();
		if (extras != null) {
			List<String> keys = new ArrayList<>(extras.keySet());
			Collections.sort(keys);
			List<String> pairs = new ArrayList<>();
			for (String key : keys)
				pairs.add(key + "=" + extras.get(key));
			text.append('{').append(String.join(", ", pairs)).append('}');
		}
		return text.toString().trim();
	}

	/** The payload of a posted message, from the script's typed text. */
	public static Object payload(String type, String value) {
		switch (type) {
		case "String":
			return value;
		case "String[]": {
			// the word null stands for a null element
			String[] values = value.split("\\|", -1);
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].equals("null") ? null : values[i];
			return values;
		}
		case "int[]": {
			String[] parts = value.split(",");
			int[] values = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				values[i] = Integer.parseInt(parts[i].trim());
			return values;
		}
		case "double[]": {
			String[] parts = value.split(",");
			double[] values = new double[parts.length];
			for (int i = 0; i < parts.length; i++)
				values[i] = Double.parseDouble(parts[i].trim());
			return values;
		}
		case "byte[]":
			return value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		case "Rect": {
			String[] parts = value.split(",");
			return new Rect(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
		}
		case "Object[]": {
			String[] parts = value.split(";", -1);
			Object[] values = new Object[parts.length];
			for (int i = 0; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				String kind = parts[i].substring(0, eq), text = parts[i].substring(eq + 1);
				values[i] = kind.equals("String") ? text
						: kind.equals("Integer") ? Integer.valueOf(text)
								: kind.equals("Float") ? Float.valueOf(text)
										: kind.equals("Double") ? Double.valueOf(text)
												: kind.equals("Rect") ? payload("Rect", text) : Boolean.valueOf(text);
			}
			return values;
		}
		default:
			throw new IllegalArgumentException("unknown payload type " + type);
		}
	}
}
