/*
 * Part of the engine stand-in (see Engine): takes the place of the native methods of
 * com.GalroRen.JNI.JNI_AdPOPCorn.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.GalroRen.JNI.JNI_AdPOPCorn", isInAndroidSdk = false)
public class ShadowJNI_AdPOPCorn {
	@Implementation
	public static void nativeBpAdPOPCornSystemCallback(int nCode, boolean nResult, String spend) {
		Engine.call("nativeBpAdPOPCornSystemCallback", nCode, nResult, spend);
	}
}
