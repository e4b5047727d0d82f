/*
 * Forwards offerwall requests to an externally supplied Handler, each as a message whose what code
 * names the request: 0 initialize, 1 set options, 2 show. Results come back to native code through
 * the declared callback.
 */
package com.GalroRen.JNI;

import android.os.Handler;
import android.os.Message;

public class JNI_AdPOPCorn {
	/**
	 * This must be set through BpAdPOPCorn_Handler_Set before any request method runs, or
	 * obtainMessage is invoked on null and throws.
	 */
	static private Handler m_BpAdPOPCorn_Handler;
	
	public static void BpAdPOPCorn_Handler_Set(Handler handler){
		m_BpAdPOPCorn_Handler = handler;
	}
		
	private static void BpAdPOPCorn_Initialize(){
		Message msg = m_BpAdPOPCorn_Handler.obtainMessage(0);
		m_BpAdPOPCorn_Handler.sendMessage(msg);
	}
	
	private static void BpAdPOPCorn_SetAdPOPCornOption(
			String userID,
			String mpOption,
			boolean attachBrowser,
			boolean popupDialog){
		// The two booleans become the text "true" or "false", in this fixed order after the user
		// id and option.
		String[] tempValue = {userID,mpOption,String.valueOf(attachBrowser),String.valueOf(popupDialog)};
		Message msg = m_BpAdPOPCorn_Handler.obtainMessage(1,tempValue);
		m_BpAdPOPCorn_Handler.sendMessage(msg);
	}
	
	private static void BpAdPOPCorn_ShowOffwall(){
		Message msg = m_BpAdPOPCorn_Handler.obtainMessage(2);
		m_BpAdPOPCorn_Handler.sendMessage(msg);
	}
	
	public static native void nativeBpAdPOPCornSystemCallback(final int nCode , final boolean nResult , final String spend);
}
