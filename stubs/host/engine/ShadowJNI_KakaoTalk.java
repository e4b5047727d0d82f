/*
 * Part of the engine stand-in (see Engine): takes the place of the native methods of
 * com.GalroRen.JNI.JNI_KakaoTalk.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.GalroRen.JNI.JNI_KakaoTalk", isInAndroidSdk = false)
public class ShadowJNI_KakaoTalk {
	/**
	 * Each callback is only recorded through Engine.call, and no engine code handles it.
	 */
	@Implementation
	public static void nativeBpKakaoErrorCallback(int nCode, int nErrorCode, String sErrorMsg) {
		Engine.call("nativeBpKakaoErrorCallback", nCode, nErrorCode, sErrorMsg);
	}

	@Implementation
	public static void nativeBpKakaoCallback(int code, String strKey) {
		Engine.call("nativeBpKakaoCallback", code, strKey);
	}

	@Implementation
	public static void nativeBpKakaoCallback2(String code, String strKey) {
		Engine.call("nativeBpKakaoCallback2", code, strKey);
	}

	@Implementation
	public static void nativeBpKakaoOpenAPICallback(int nCode) {
		Engine.call("nativeBpKakaoOpenAPICallback", nCode);
	}
}
