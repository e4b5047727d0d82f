/*
 * The start's script: one step a line, run by the Host. Blank lines and lines starting with # are
 * skipped. Arguments are separated by spaces; "double quotes" keep spaces in one argument.
 *
 *   launch [KEY=VALUE ...]          start the launcher (again; after an exit, afresh); settings
 *                                   override the game's bundle
 *   frames N                        draw N frames
 *   post HANDLER WHAT ARG1 ARG2 [TYPE:VALUE]
 *                                   the engine posts a Message to a registered Handler; TYPE is
 *                                   String, String[] (a|b; null for a null element), int[] (1,2),
 *                                   double[] (1.5,2), byte[],
 *                                   Rect (l,t,r,b) or Object[] (String=a;Integer=1;Float=1.5;...)
 *   call CLASS.METHOD [ARG ...]     the engine calls a JNI_* poster or getter by name
 *   answer NAME VALUE               what the engine's getter NAME answers from now on
 *   back                            press Back
 *   touch down|move|up|cancel X Y   a finger on the screen
 *   tap TEXT                        click the button or dialog button that shows TEXT
 *   type TEXT                       type into the focused field
 *   result CODE [KEY=VALUE ...]     answer the activity that the top activity started for a result
 *   screenshot FILE.png             save a picture of the current window
 *   push KEY=VALUE ...              deliver a GCM message (string extras) to the app
 *   sign FIELD=VALUE ...            fill in and send the form of the web page shown
 *   sensor accelerometer|gyroscope|orientation X Y Z
 *                                   a reading of that device sensor
 *   wait MS                         time passes; the app's own threads finish their work
 *   videoend                        the video on screen plays to its end
 *   pick FILE                       pick image FILE in the gallery the top activity opened
 *   broadcast ACTION CODE           the system answers a PendingIntent: ordered broadcast, result CODE
 *   pause | resume                  the person leaves the game (pause, stop) and comes back
 *                                   (restart, start, resume)
 */
package host;

import android.os.Bundle;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

public class Script {
	private final Host host;

	public Script(Host host) {
		this.host = host;
	}

	public void run(List<String> lines) {
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			try {
				step(words(line));
			} catch (Exception e) {
				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				System.out.println("step failed: " + cause);
			}
		}
	}

	void step(List<String> w) throws Exception {
		List<String> rest = w.subList(1, w.size());
		switch (w.get(0)) {
		case "launch":
			host.launch(bundle(rest));
			break;
		case "frames":
			host.frames(Integer.parseInt(w.get(1)));
			break;
		case "post": {
			Object obj = null;
			if (w.size() > 5) {
				int colon = w.get(5).indexOf(':');
				obj = Host.payload(w.get(5).substring(0, colon), w.get(5).substring(colon + 1));
			}
			host.post(w.get(1), Integer.parseInt(w.get(2)), Integer.parseInt(w.get(3)), Integer.parseInt(w.get(4)), obj);
			break;
		}
		case "call":
			host.act(() -> {
				try {
					Object answer = Engine.invoke(w.get(1), new ArrayList<>(w.subList(2, w.size())));
					if (answer != null)
						host.print("answer: " + answer);
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
				} catch (Exception e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}
			});
			break;
		case "answer":
			Engine.answer(w.get(1), w.get(2));
			break;
		case "back":
			host.back();
			break;
		case "touch":
			host.touch(w.get(1), Float.parseFloat(w.get(2)), Float.parseFloat(w.get(3)));
			break;
		case "tap":
			host.tap(w.get(1));
			break;
		case "type":
			host.type(w.get(1));
			break;
		case "result":
			host.result(Integer.parseInt(w.get(1)), bundle(w.subList(2, w.size())));
			break;
		case "screenshot":
			host.screenshot(w.get(1));
			break;
		case "push": {
			// A GCM message, broadcast to the app as the GCM service does; its extras stay strings.
			android.content.Intent intent = new android.content.Intent("com.google.android.c2dm.intent.RECEIVE");
			intent.setPackage(host.app().getPackageName()).addCategory(host.app().getPackageName());
			for (String pair : rest)
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			host.act(() -> host.app().sendBroadcast(intent));
			break;
		}
		case "sign":
			// The person posts the shown sign page's form with FIELD=VALUE pairs (see SignPage).
			SignPage.post(host, bundle(rest));
			break;
		case "sensor": {
			// A reading of the device's sensor TYPE (accelerometer, gyroscope or orientation).
			int type = w.get(1).equals("accelerometer") ? android.hardware.Sensor.TYPE_ACCELEROMETER
					: w.get(1).equals("gyroscope") ? android.hardware.Sensor.TYPE_GYROSCOPE : android.hardware.Sensor.TYPE_ORIENTATION;
			android.hardware.SensorManager sensors = (android.hardware.SensorManager) host.app().getSystemService(android.content.Context.SENSOR_SERVICE);
			float[] values = { Float.parseFloat(w.get(2)), Float.parseFloat(w.get(3)), Float.parseFloat(w.get(4)) };
			host.act(() -> org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(
					org.robolectric.shadows.SensorEventBuilder.newBuilder(sensors.getDefaultSensor(type), values).build(), sensors.getDefaultSensor(type)));
			break;
		}
		case "wait":
			// Time passes: work on the app's own threads (network, recording) gets done.
			Thread.sleep(Long.parseLong(w.get(1)));
			host.act(() -> {
			});
			break;
		case "videoend": {
			// The video on screen plays to its end.
			java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(List.of(host.top().getWindow().getDecorView()));
			android.view.View view;
			while (!((view = views.remove()) instanceof android.widget.VideoView))
				for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
					views.add(((android.view.ViewGroup) view).getChildAt(i));
			android.widget.VideoView video = (android.widget.VideoView) view;
			host.act(() -> org.robolectric.Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null));
			break;
		}
		case "pick": {
			// The person picks the image FILE in the gallery that the top activity opened for a result.
			android.app.Activity activity = host.top();
			android.content.Intent asked = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
			android.content.Intent picked = new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(w.get(1))));
			host.act(() -> org.robolectric.Shadows.shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, picked));
			break;
		}
		case "pause":
			host.pause();
			break;
		case "resume":
			host.resume();
			break;
		case "broadcast":
			// The system reports back through a PendingIntent: ACTION is broadcast with result CODE.
			host.act(() -> host.app().sendOrderedBroadcast(new android.content.Intent(w.get(1)), null, null, null, Integer.parseInt(w.get(2)), null, null));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + w.get(0));
		}
	}

	/** KEY=VALUE settings; true, false and whole numbers keep their type. */
	static Bundle bundle(List<String> pairs) {
		Bundle bundle = new Bundle();
		for (String pair : pairs) {
			int eq = pair.indexOf('=');
			String key = pair.substring(0, eq), value = pair.substring(eq + 1);
			if (value.equals("true") || value.equals("false"))
				bundle.putBoolean(key, Boolean.parseBoolean(value));
			else if (value.matches("-?\\d+"))
				bundle.putInt(key, Integer.parseInt(value));
			else
				bundle.putString(key, value);
		}
		return bundle;
	}

	static List<String> words(String line) {
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (word == null)
					word = new StringBuilder();
			} else if (c == ' ' && !quoted) {
				if (word != null)
					words.add(word.toString());
				word = null;
			} else {
				if (word == null)
					word = new StringBuilder();
				word.append(c);
			}
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}
}
