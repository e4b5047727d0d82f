/*
 * Part of the engine stand-in (see Engine): takes the place of the native methods of
 * com.GalroRen.JNI.Natives.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.GalroRen.JNI.Natives", isInAndroidSdk = false)
public class ShadowNatives {
	/** Takes the place of the class's System.loadLibrary block. */
	@Implementation
	public static void __staticInitializer__() {
	}

	/**
	 * The engine is never started here: each native method below only records its name and
	 * arguments through Engine.call, where the real method would hand them to the engine.
	 */
	@Implementation
	public static void nativeInit(String assetPath, String applicationID, int market) {
		Engine.call("nativeInit", assetPath, applicationID, market);
	}

	@Implementation
	public static void nativeResize(int width, int height, int baseWidth, int baseHeight, boolean fit) {
		Engine.call("nativeResize", width, height, baseWidth, baseHeight, fit);
	}

	@Implementation
	public static void nativeUpdate(int delta, long time) {
		Engine.call("nativeUpdate", delta, time);
	}

	@Implementation
	public static void nativeRender() {
		Engine.call("nativeRender");
	}

	/**
	 * Unlike the engine's getter, this answers the value last set with Engine.answer for this
	 * name, parsed as an int, or 0 when none was set.
	 */
	@Implementation
	public static int nativeAppVersion_Get() {
		Engine.call("nativeAppVersion_Get"); return Engine.intAnswer("nativeAppVersion_Get");
	}

	@Implementation
	public static void nativeSystemImageLoadType(boolean bundle, boolean external) {
		Engine.call("nativeSystemImageLoadType", bundle, external);
	}

	@Implementation
	public static void nativeAccelerometerUpdate(float x, float y, float z) {
		Engine.call("nativeAccelerometerUpdate", x, y, z);
	}

	@Implementation
	public static void nativeGyroUpdate(float x, float y, float z) {
		Engine.call("nativeGyroUpdate", x, y, z);
	}

	@Implementation
	public static void nativeOrientationUpdate(float x, float y, float z) {
		Engine.call("nativeOrientationUpdate", x, y, z);
	}

	@Implementation
	public static void nativeBpSystem_ExitRequestCallback() {
		Engine.call("nativeBpSystem_ExitRequestCallback");
	}

	@Implementation
	public static void nativeNotification_Regist(String regID) {
		Engine.call("nativeNotification_Regist", regID);
	}

	@Implementation
	public static void nativeBpMailCallback(int event) {
		Engine.call("nativeBpMailCallback", event);
	}

	@Implementation
	public static void nativeBpAudioRecoderCallBack(int result) {
		Engine.call("nativeBpAudioRecoderCallBack", result);
	}

	@Implementation
	public static void nativeInAppPurchaseFailed(int reason) {
		Engine.call("nativeInAppPurchaseFailed", reason);
	}

	@Implementation
	public static void nativeInAppPurchaseReceiptSet(String receipt) {
		Engine.call("nativeInAppPurchaseReceiptSet", receipt);
	}

	@Implementation
	public static void nativeInAppPurchaseFinish() {
		Engine.call("nativeInAppPurchaseFinish");
	}

	@Implementation
	public static void nativeCustomInstantDialogCallback(int buttonIndex) {
		Engine.call("nativeCustomInstantDialogCallback", buttonIndex);
	}

	@Implementation
	public static void nativeBpTouchKeyboardCallback(int event, int index, String text) {
		Engine.call("nativeBpTouchKeyboardCallback", event, index, text);
	}

	@Implementation
	public static void nativeBpWebViewButtonCallback(int webViewIndex, int buttonIndex) {
		Engine.call("nativeBpWebViewButtonCallback", webViewIndex, buttonIndex);
	}

	@Implementation
	public static void nativeBpVideoPlayerCallback(int event) {
		Engine.call("nativeBpVideoPlayerCallback", event);
	}

	@Implementation
	public static void nativeBpImagePickerCallback(int result, String imagePath) {
		Engine.call("nativeBpImagePickerCallback", result, imagePath);
	}

	@Implementation
	public static void nativeBpNetworkCallBack(int result, byte[] data) {
		Engine.call("nativeBpNetworkCallBack", result, data);
	}
}
