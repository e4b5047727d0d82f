/*
 * Part of the engine stand-in (see Engine): takes the place of the native methods of
 * com.GalroRen.InputEvent.touchEvent.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.GalroRen.InputEvent.touchEvent", isInAndroidSdk = false)
public class ShadowTouchEvent {
	/**
	 * Touches are only recorded, with arrays printed element by element, and the engine sees none
	 * of them.
	 */
	@Implementation
	public static void nativeTouchesBegin(int id, float x, float y) {
		Engine.call("nativeTouchesBegin", id, x, y);
	}

	@Implementation
	public static void nativeTouchesEnd(int id, float x, float y) {
		Engine.call("nativeTouchesEnd", id, x, y);
	}

	@Implementation
	public static void nativeTouchesMove(int[] ids, float[] xs, float[] ys) {
		Engine.call("nativeTouchesMove", ids, xs, ys);
	}

	@Implementation
	public static void nativeTouchesCancel(int[] ids, float[] xs, float[] ys) {
		Engine.call("nativeTouchesCancel", ids, xs, ys);
	}
}
