/*
 * Forwards notice, popup and banner requests to two externally set Handlers as coded messages. The
 * handlers are separate, so the popup codes 0 and 1 and the banner codes 1 and 2 do not clash.
 * Results reach native code through nativeBpMarblePopSystemCallback.
 */
package com.GalroRen.JNI;

import android.os.Handler;
import android.os.Message;

public class JNI_ZalvovanModule {
	/**
	 * This must be set through BpMarblePop_Handler_Set before either popup request runs, or
	 * obtainMessage is invoked on null.
	 */
	static private Handler  m_BpMarblePop_Handler;
	/**
	 * This must be set through BpZalvovanBanner_Handler_Set before a banner request runs.
	 */
	static private Handler  m_BpNMBanner_Handler;
	
	public static void BpMarblePop_Handler_Set(Handler handler){
		m_BpMarblePop_Handler = handler;
	}
	
	public static void BpZalvovanBanner_Handler_Set(Handler handler){
		m_BpNMBanner_Handler = handler;
	}
	
	private static void BpMarblePop_CreateNoticeView(String ClientID, String titleText){
		String[] tempValue = {ClientID, titleText};
		Message msg = m_BpMarblePop_Handler.obtainMessage(0,tempValue);
		m_BpMarblePop_Handler.sendMessage(msg);
	}
	
	private static void BpMarblePop_CreatePopupView(String clientID, boolean viewType){
		// viewType is sent as the text "true" or "false" after the client id.
		String[] tempValue = {clientID,String.valueOf(viewType)};
		Message msg = m_BpMarblePop_Handler.obtainMessage(1,tempValue);
		m_BpMarblePop_Handler.sendMessage(msg);
	}
	
	private static void BpZalvovanBanner_CreateBanner(String sAppID, int nLocation, int nChannelCode){
	
		// The location and channel numbers are sent as decimal strings, so 3 becomes "3".
		String[] tempValue = {sAppID,String.valueOf(nLocation),String.valueOf(nChannelCode)};
		Message msg = m_BpNMBanner_Handler.obtainMessage(1,tempValue);
		m_BpNMBanner_Handler.sendMessage(msg);
	}
	
	private static void BpZalvovanBanner_RemoveBanner(){
		Message msg = m_BpNMBanner_Handler.obtainMessage(2);
		m_BpNMBanner_Handler.sendMessage(msg);	
	}
	
	public static native void nativeBpMarblePopSystemCallback(final int code,final boolean result, final String contents);
}
