/*
 * Bridges native requests to two externally set Handlers. Most requests are posted as messages
 * with a fixed what code, and their arguments are packed into arrays. Initialization is instead
 * posted to the UI thread directly, and the validity check runs synchronously on the caller's
 * thread. Results return to native code through the declared callbacks. Both handlers must be set
 * before their requests run.
 */
package com.GalroRen.JNI;

import android.os.Handler;
import android.os.Message;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Kakao.BpKakao;

public class JNI_KakaoTalk {
	static private JNI_KakaoTalk m_Instance = null;
	
	/**
	 * This handler receives the account, friend, message and payment codes 2, 4, 5, 7, 8, 9, 10
	 * and 14.
	 */
	private static Handler m_BpKakao_Handler;
	/**
	 * This handler receives the sharing codes 0, 1, 16 and 17.
	 */
	private static Handler m_BpKakaoOpenApi_Handler;
	
	/**
	 * This handler only logs the message it is given.
	 */
	private static Handler m_BPZalvovanGCM_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			MainActivity.JAVALOG("ZalvovanGCM result : " + msg);
		}
	};
	
	public static JNI_KakaoTalk GetInstance(){
		if(m_Instance==null){
			m_Instance=new JNI_KakaoTalk();
		}
		return m_Instance;
	}
	
	public static void BpKakao_Handler_Set(Handler handler){
		m_BpKakao_Handler = handler;
	}
	
	public static void BpKakaoOpenApi_Handler_Set(Handler handler){
		m_BpKakaoOpenApi_Handler = handler;
	}
	
	// @end_point Accqunt Function
	private static void BpKakao_Initialize(final String cliendtID,final String secretID, final String redirectURL, final String AccessToken, final String RefreshToken){
		// The call returns before Initialize runs, because the work is only posted to the UI
		// thread.
		MainActivity.GetInstance().runOnUiThread(new Runnable() {
			public void run(){
				BpKakao.GetInstance().Initialize(cliendtID, secretID, redirectURL, AccessToken, RefreshToken);
			}
		});
	}
	
	private static boolean BpKakao_Account_IsValid(){
		// Unlike the other requests, this one runs on the caller's thread and returns its result
		// directly.
		return BpKakao.GetInstance().Account_IsValid();
	}
	
	private static void BpKakao_Account_LogIn(){		
		
    	Message msg = m_BpKakao_Handler.obtainMessage(2);
		m_BpKakao_Handler.sendMessage(msg);
	}
	
	private static void  BpKakao_Account_LogIn_AsGuest(){
		
	}
		
	private static void BpKakao_Account_LogOut(){
		Message msg = m_BpKakao_Handler.obtainMessage(4);
		m_BpKakao_Handler.sendMessage(msg);
	}
	
	private static void BpKakao_Account_Unregister(){
		Message msg = m_BpKakao_Handler.obtainMessage(5);
		m_BpKakao_Handler.sendMessage(msg);
	}
	
	private static void BpKakao_Account_OldGuestID(){
		
	}
	
	private static void BpKakao_Account_ClearToken(){
		Message msg = m_BpKakao_Handler.obtainMessage(7);
		m_BpKakao_Handler.sendMessage(msg);
	}
	
	private static void BpKakao_Account_GetUserInfo(){
		MainActivity.JAVALOG("BpKakao_Account_GetUserInfo - BpKakao_Account_GetUserInfo Natives");
		Message msg = m_BpKakao_Handler.obtainMessage(8);
		m_BpKakao_Handler.sendMessage(msg);	
	}
	
	// @end_point Friend Function
	private static void BpKakao_Friend_GetInfo(){
		Message msg = m_BpKakao_Handler.obtainMessage(9);
		m_BpKakao_Handler.sendMessage(msg);		
	}

	
	private static void BpKakao_Message_Send(String tokenID, String message, String controlNumber){
		
		// String.valueOf turns a null argument into the text "null" instead of leaving it null, so
		// the handler always receives three non-null strings.
		String[] tempValue = {String.valueOf(tokenID), String.valueOf(message), String.valueOf(controlNumber)};
		
		Message msg = m_BpKakao_Handler.obtainMessage(10,tempValue);
		m_BpKakao_Handler.sendMessage(msg);		
	}
	
	private static void BpKakao_UserInfo_Set(){
		
	}
	
	private static void BpKakao_FrendInfo_Set(){	
		
	}
	
	private static void BpKakao_SendPaymentInfo(final int nPaymentPlayform, final double dPrice, final int nPaymentCurrency){

		
		// The values are autoboxed to Integer, Double and Integer in this order, and the receiving
		// handler has to cast them to match.
		Object[] msgArg = {nPaymentPlayform, dPrice, nPaymentCurrency};
        
		Message msg = m_BpKakao_Handler.obtainMessage(14,msgArg);
		m_BpKakao_Handler.sendMessage(msg);		
	}
	
	private static void BpKaKaoOpenApi_TalkToURLSpend(String String_Title, String String_Msg,String String_Url){
		String[] tempValue = {String.valueOf(String_Title), String.valueOf(String_Msg), String.valueOf(String_Url)};
		
		// Code 0 shares a URL and code 1, below, shares data. Both use the same title, message and
		// url layout.
		Message msg = m_BpKakaoOpenApi_Handler.obtainMessage(0,tempValue);
		m_BpKakaoOpenApi_Handler.sendMessage(msg);	
	}
	
	private static void BpKaKaoOpenApi_TalkToDataSpend(String String_Title, String String_Msg,String String_Url){
		String[] tempValue = {String.valueOf(String_Title), String.valueOf(String_Msg), String.valueOf(String_Url)};
		Message msg = m_BpKakaoOpenApi_Handler.obtainMessage(1,tempValue);
		m_BpKakaoOpenApi_Handler.sendMessage(msg);	
	}
	
	private static void BpKaKaoOpenApi_StoryToURLSpend(String String_Title, String String_Desc,String String_ImgURL ,String String_postURL,String String_appName){
		
		// The five strings are packed in order: title, description, image URL, post URL, app name.
		String[] tempValue = {String.valueOf(String_Title), String.valueOf(String_Desc), String.valueOf(String_ImgURL),String.valueOf(String_postURL),String.valueOf(String_appName)};
		
		Message msg = m_BpKakaoOpenApi_Handler.obtainMessage(16,tempValue);
		m_BpKakaoOpenApi_Handler.sendMessage(msg);	
	}
	
	private static void BpKaKaoOpenApi_StroyToDataSpend(){
		
		Message msg = m_BpKakaoOpenApi_Handler.obtainMessage(17);
		m_BpKakaoOpenApi_Handler.sendMessage(msg);	
	}
	
	// @end_point
	
	// @start_point call back function 
	public static native void nativeBpKakaoErrorCallback(final int nCode, final int nErrorCode, final String sErrorMsg);
	/**
	 * These callbacks are implemented in native code, which Java calls to report results.
	 */
	public static native void nativeBpKakaoCallback(final int code, final String strKey);
	public static native void nativeBpKakaoCallback2(final String code, final String strKey);
	public static native void nativeBpKakaoOpenAPICallback(final int nCode);
}
