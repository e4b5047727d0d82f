/*
 * Stand-in for the game's native engine (the C++ library behind com.GalroRen.JNI). It is not the
 * engine: the shadows beside it take the place of every native method, print each call as
 * "engine <- name(args)", and answer getters with plain values. It also does the engine's other
 * part: it posts Messages to the Handlers the game registered and calls the JNI_* posters by name.
 */
package engine;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Engine {
	/** Classes whose static Handler fields are the engine's registered Handlers. */
	public static final String[] BRIDGES = { "Natives", "JNI_ZalvovanS", "JNI_KakaoTalk", "JNI_ZalvovanModule",
			"JNI_AdPOPCorn", "BpNotification" };

	private static final List<String> calls = new ArrayList<>();
	private static final Map<String, Object> answers = new HashMap<>();
	/** Told of each call as the engine receives it, for a test that checks the app's state then. */
	public static java.util.function.Consumer<String> listener = null;

	/** Records one call into the engine and prints it. */
	public static synchronized void call(String name, Object... args) {
		StringBuilder line = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				line.append(", ");
			line.append(format(args[i]));
		}
		String text = line.append(')').toString();
		calls.add(text);
		System.out.println("engine <- " + text);
		if (listener != null)
			listener.accept(text);
	}

	/** Calls recorded since the last take, oldest first. */
	public static synchronized List<String> take() {
		List<String> taken = new ArrayList<>(calls);
		calls.clear();
		return taken;
	}

	public static synchronized void reset() {
		calls.clear();
		answers.clear();
		listener = null;
	}

	/** What a getter of the engine answers from now on. */
	public static synchronized void answer(String name, Object value) {
		answers.put(name, value);
	}

	public static synchronized int intAnswer(String name) {
		Object value = answers.get(name);
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	static String format(Object value) {
		if (value == null)
			return "null";
		if (value instanceof String)
			return "\"" + value + "\"";
		if (value.getClass().isArray()) {
			StringBuilder text = new StringBuilder("[");
			for (int i = 0; i < Array.getLength(value); i++)
				text.append(i > 0 ? ", " : "").append(format(Array.get(value, i)));
			return text.append(']').toString();
		}
		return String.valueOf(value);
	}

	/** The registered Handler named NAME: the static field m_NAME_Handler (or _Hander) of a bridge. */
	public static Handler handler(String name) throws Exception {
		for (String bridge : BRIDGES) {
			Class<?> type = Class.forName("com.GalroRen.JNI." + bridge);
			for (Field field : type.getDeclaredFields()) {
				String fieldName = field.getName();
				if (Modifier.isStatic(field.getModifiers()) && Handler.class.isAssignableFrom(field.getType())
						&& (fieldName.equals("m_" + name + "_Handler") || fieldName.equals("m_" + name + "_Hander"))) {
					field.setAccessible(true);
					Handler handler = (Handler) field.get(null);
					if (handler == null)
						throw new IllegalStateException("no Handler registered as " + name);
					return handler;
				}
			}
		}
		throw new IllegalArgumentException("no Handler named " + name);
	}

	/** Posts a message to a registered Handler, as the engine does. */
	public static void post(String name, int what, int arg1, int arg2, Object obj) throws Exception {
		Handler handler = handler(name);
		Message message = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(message);
	}

	/** Calls the static method CLASS.METHOD of com.GalroRen.JNI with arguments given as text. */
	public static Object invoke(String target, List<String> args) throws Exception {
		int dot = target.lastIndexOf('.');
		Class<?> type = Class.forName("com.GalroRen.JNI." + target.substring(0, dot));
		for (Method method : type.getDeclaredMethods()) {
			if (method.getName().equals(target.substring(dot + 1)) && method.getParameterCount() == args.size()) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++)
					values[i] = convert(types[i], args.get(i));
				method.setAccessible(true);
				return method.invoke(null, values);
			}
		}
		throw new IllegalArgumentException("no method " + target + " with " + args.size() + " arguments");
	}

	static Object convert(Class<?> type, String text) {
		if (type == int.class || type == Integer.class)
			return Integer.parseInt(text);
		if (type == boolean.class || type == Boolean.class)
			return Boolean.parseBoolean(text);
		if (type == float.class || type == Float.class)
			return Float.parseFloat(text);
		if (type == double.class || type == Double.class)
			return Double.parseDouble(text);
		if (type == long.class || type == Long.class)
			return Long.parseLong(text);
		return text;
	}
}
