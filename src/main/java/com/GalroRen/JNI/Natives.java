/*
 * Declares the JNI entry points into the engine's native library and keeps one Handler slot per
 * feature for the engine side. The static block loads the library when the class is first used; if
 * loading fails, the class cannot initialise and no native method can be called. Native methods
 * run on whatever thread calls them, so features here queue their engine callbacks onto the GL
 * thread before calling. The Handler slots are plain static fields with no locking.
 */
package com.GalroRen.JNI;

import android.os.Handler;

/**
 * The engine's side of the bridge: the native methods the game calls, and the Handlers through
 * which the engine posts work back to Java. Each setter keeps its Handler for the engine; a later
 * call replaces the earlier one.
 */
public class Natives {

	static {
		// Loads the shared library of this name from the app's native library folder. The name
		// must match the built engine library.
		System.loadLibrary("tkheroesTW");
	}

	/**
	 * Each slot holds the last Handler passed to its setter, or null until its setter runs.
	 */
	private static Handler m_SystemDialog_Handler;
	private static Handler m_DialogProgress_Handler;
	private static Handler m_CustomInstantDialog_Handler;
	private static Handler m_Sound_Handler;
	private static Handler m_EffectSound_Handler;
	private static Handler m_IAP_Handler;
	private static Handler m_BPTouchKeyboard_Handler;
	private static Handler m_BPWebBanner_Handler;
	private static Handler m_BpVideoPlayer_Handler;
	private static Handler m_BpImagePicker_Handler;
	private static Handler m_BpAudioRecorder_Handler;
	private static Handler m_BpNetwork_Handler;

	/**
	 * Every setter overwrites its slot, so only the most recent Handler is kept, and passing null
	 * empties the slot.
	 */
	public static void SystemDialog_Hander_Set(Handler handler) { m_SystemDialog_Handler = handler; }
	public static void DialogProgress_Hander_Set(Handler handler) { m_DialogProgress_Handler = handler; }
	public static void CustomInstantDialog_Hander_Set(Handler handler) { m_CustomInstantDialog_Handler = handler; }
	public static void Sound_Hander_Set(Handler handler) { m_Sound_Handler = handler; }
	public static void EffectSound_Hander_Set(Handler handler) { m_EffectSound_Handler = handler; }
	public static void IAP_Handler_Set(Handler handler) { m_IAP_Handler = handler; }
	public static void BPTouchKeyboard_Hander_Set(Handler handler) { m_BPTouchKeyboard_Handler = handler; }
	public static void BPWebBanner_Hander_Set(Handler handler) { m_BPWebBanner_Handler = handler; }
	public static void BpVideoPlayer_Handler_Set(Handler handler) { m_BpVideoPlayer_Handler = handler; }
	public static void BpImagePicker_Handler_Set(Handler handler) { m_BpImagePicker_Handler = handler; }
	public static void BpAudioRecorder_Handler_Set(Handler handler) { m_BpAudioRecorder_Handler = handler; }
	public static void BpNetwork_Handler_Set(Handler handler) { m_BpNetwork_Handler = handler; }
	private static Handler m_BpSMS_Handler;
	public static void BpSMS_Handler_Set(Handler handler) { m_BpSMS_Handler = handler; }

	/*
	 * Implemented by the engine library.
	 */
	public static native void nativeInit(String assetPath, String applicationID, int market);
	public static native void nativeResize(int width, int height, int baseWidth, int baseHeight, boolean fit);
	public static native void nativeUpdate(int delta, long time);
	public static native void nativeRender();
	public static native int nativeAppVersion_Get();
	public static native void nativeSystemImageLoadType(boolean bundle, boolean external);
	public static native void nativeAccelerometerUpdate(float x, float y, float z);
	public static native void nativeGyroUpdate(float x, float y, float z);
	public static native void nativeOrientationUpdate(float x, float y, float z);
	public static native void nativeBpSystem_ExitRequestCallback();
	public static native void nativeNotification_Regist(String regID);
	public static native void nativeBpMailCallback(int event);
	public static native void nativeBpAudioRecoderCallBack(int result);
	public static native void nativeInAppPurchaseFailed(int reason);
	public static native void nativeInAppPurchaseReceiptSet(String receipt);
	public static native void nativeInAppPurchaseFinish();
	public static native void nativeCustomInstantDialogCallback(int buttonIndex);
	/**
	 * event is one of TouchKeyboard's event codes. index is -1 only for an IsActive report with no
	 * focused field.
	 */
	public static native void nativeBpTouchKeyboardCallback(int event, int index, String text);
	public static native void nativeBpWebViewButtonCallback(int webViewIndex, int buttonIndex);
	public static native void nativeBpVideoPlayerCallback(int event);
	/**
	 * result is one of BpImagePicker's result codes. imagePath is empty text unless result is
	 * Success.
	 */
	public static native void nativeBpImagePickerCallback(int result, String imagePath);
	public static native void nativeBpNetworkCallBack(int result, byte[] data);
}
