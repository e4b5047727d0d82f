/*
 * Part of the engine stand-in (see Engine): takes the place of the native methods of
 * com.GalroRen.JNI.JNI_ZalvovanModule.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.GalroRen.JNI.JNI_ZalvovanModule", isInAndroidSdk = false)
public class ShadowJNI_ZalvovanModule {
	@Implementation
	public static void nativeBpMarblePopSystemCallback(int code, boolean result, String contents) {
		Engine.call("nativeBpMarblePopSystemCallback", code, result, contents);
	}
}
