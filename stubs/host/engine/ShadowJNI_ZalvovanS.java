/*
 * Part of the engine stand-in (see Engine): takes the place of the native methods of
 * com.GalroRen.JNI.JNI_ZalvovanS.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.GalroRen.JNI.JNI_ZalvovanS", isInAndroidSdk = false)
public class ShadowJNI_ZalvovanS {
	/**
	 * These only record the call and its arguments through Engine.call, so the engine never
	 * receives them.
	 */
	@Implementation
	public static void nativeFacebookFriend_Get(String friendID, int index) {
		Engine.call("nativeFacebookFriend_Get", friendID, index);
	}

	@Implementation
	public static void nativeBpFacebookUserInfoGet(String name, String userID, String token) {
		Engine.call("nativeBpFacebookUserInfoGet", name, userID, token);
	}

	@Implementation
	public static void nativeBpFacebookSystemCallback(int callbackType, boolean result) {
		Engine.call("nativeBpFacebookSystemCallback", callbackType, result);
	}

	@Implementation
	public static void nativeBpZalvovanSCallback(int callbackType, String callbackData) {
		Engine.call("nativeBpZalvovanSCallback", callbackType, callbackData);
	}

	@Implementation
	public static void nativeZalvovanSPurchaseResultSet(String purchaseStr) {
		Engine.call("nativeZalvovanSPurchaseResultSet", purchaseStr);
	}
}
