/*
 * Keeps a push registration id in a static field, hands it to native code and sends registration
 * or update requests through NSP2HttpConnector. BpNotification_RegistToPlatform resolves the id,
 * stores it, then queues the native registration on the GL thread. SendPushRegistration and
 * SendUpdatePushInfo read that stored id when they are called, so they carry it only after a
 * registration has run. Both send results to one shared logging handler.
 */
package com.GalroRen.JNI;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.ralnomex.zalvovan.push.NSP2HttpConnector;
import com.ralnomex.zalvovan.push.exception.InvalidParameterException;
import com.ralnomex.zalvovan.push.protocol.MobileDeviceInfo;
import com.ralnomex.zalvovan.push.protocol.PushInfo;
import com.ralnomex.tkheroesTW.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

public class BpNotification {
	private static BpNotification m_Instance = null;
	private static String GCM_RegID = null;
	
	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that first loads
	 * this class, and its only work is to log the HTTP result message.
	 */
	private static Handler m_BPZalvovanGCM_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			MainActivity.JAVALOG("ZalvovanGCM result : " + msg);
		}
	};
	
	
	
	public BpNotification() {
		
	}	
	
	/**
	 * The instance is created on the first call and reused afterward, though every other member
	 * here is static.
	 */
	static public BpNotification GetInstance(){
		if(m_Instance==null){
			m_Instance=new BpNotification();
		}
		return m_Instance;
	}
	
	static public String GetGCMID(){
		// The sender id comes from the string resource named senderId.
		return MainActivity.GetResString("senderId", "string");
	}
	
	public static void SetGCM_RegID(String RegID){
		GCM_RegID = RegID;
	}
	
	public static String GetGCM_RegID(){
		return GCM_RegID;
	}
	
	public static void BpNotification_RegistToPlatform(){
		String regID = BpNotification.GetGCM_RegID();
		String serviceRegID = null;
	
		// The id kept by the intent service is used only when the stored id is null or empty.
		if(regID==null || regID.isEmpty() ){
			serviceRegID = GCMIntentService.TempReg_id;
			regID = serviceRegID;
		}
		
		// the registrar is asked unless the intent service supplied an id
		MainActivity mainActivity = MainActivity.GetInstance();
		// A non-empty stored id does not skip this lookup, because serviceRegID then stays null.
		// For example, a stored "abc" is still replaced by the registrar's value.
		if(serviceRegID==null || serviceRegID.isEmpty()){
			regID = GCMRegistrar.getRegistrationId(mainActivity.getApplicationContext());
		}
		
		// The id is copied into a final local so the anonymous Runnable can capture it.
		final String finalRegID = regID;
		BpNotification.SetGCM_RegID (finalRegID);
		ViewGLSurface.GetInstance().queueEvent(new Runnable(){
			public void run(){
				Natives.nativeNotification_Regist(finalRegID);
			}});
	}
	
    /**
     * The registration id is read now on the calling thread, so it is null unless it was set
     * earlier. The HTTP call runs on the UI thread, and its result arrives at
     * m_BPZalvovanGCM_Handler.
     */
    public static void SendUpdatePushInfo(final String KaKaoID, final int flag, final String specialization, final String carrier)
    {
    	GCMIntentService.Set_Service_Code(specialization);
    	// The id read here is whatever BpNotification_RegistToPlatform last stored, and it may
    	// still be null.
    	final PushInfo push = new PushInfo(BpNotification.GetGCM_RegID(),0,specialization,carrier);
    	push.userKey = KaKaoID;
    	MainActivity.JAVALOG("SendUpdatePushInfo KaKaoID : " + KaKaoID + ", Reg ID : " + BpNotification.GetGCM_RegID()); 
    	
        MainActivity.GetInstance().runOnUiThread(new Runnable() {   
        	public void run() { 
        		try {
    	        	String macAddress = NSP2HttpConnector.getMacAddress(MainActivity.GetInstance().getApplicationContext());
    	        	String deviceKey = NSP2HttpConnector.generateDeviceKey(MainActivity.GetInstance().getApplicationContext(), macAddress);
    	            NSP2HttpConnector.sendUpdatePushInfo(MainActivity.GetInstance().getApplicationContext(), null, deviceKey, push, m_BPZalvovanGCM_Handler);
    	        } catch (NullPointerException e) {
    	            e.printStackTrace();
    	        } catch (InvalidParameterException e) {
    	            e.printStackTrace();
    	        } catch (com.ralnomex.zalvovan.push.exception.NullPointerException e) {
    	            e.printStackTrace();
    	        } 
        	}
        	});	
    }
	
    /**
     * This works like SendUpdatePushInfo, but it sends a full MobileDeviceInfo in place of a bare
     * device key. The stored id is read on the calling thread, and the HTTP call runs on the UI
     * thread.
     */
    public static void SendPushRegistration(final String KaKaoID, final int flag, final String specialization, final String carrier)
    {
    	GCMIntentService.Set_Service_Code(specialization);
    	final PushInfo push = new PushInfo(BpNotification.GetGCM_RegID(),0,specialization,carrier);
    	push.userKey = KaKaoID;   	
    	MainActivity.JAVALOG("SendPushRegistration KaKaoID : " + KaKaoID + ", Reg ID : " + BpNotification.GetGCM_RegID()); 
    	
    	MainActivity.GetInstance().runOnUiThread(new Runnable() {   
        	public void run() { 
		        // info is null when device-key generation failed inside getDeviceInfo, and it is
		        // passed on as is.
		        MobileDeviceInfo info = getDeviceInfo(MainActivity.GetInstance().getApplicationContext());
		        try {
		        	NSP2HttpConnector.sendPushRegistration(MainActivity.GetInstance().getApplicationContext(), null, info, push, m_BPZalvovanGCM_Handler);
		        } catch (NullPointerException e) {
		            e.printStackTrace();
		        } catch (InvalidParameterException e) {
		            e.printStackTrace();
		        } catch (com.ralnomex.zalvovan.push.exception.NullPointerException e) {
		            e.printStackTrace();
		        } 
        	}
    	});
    }
	
	/**
	 * Gathers the software version, model, OS release, SIM operator and MAC address. It returns
	 * null if generateDeviceKey throws InvalidParameterException, since info is assigned only
	 * inside the try.
	 */
	private static MobileDeviceInfo getDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String macAddress = NSP2HttpConnector.getMacAddress(context);
        String hwKey = tm.getDeviceSoftwareVersion();
		String model = Build.MODEL;
		String os = Build.VERSION.RELEASE;
		String carrier = tm.getSimOperator();

        MobileDeviceInfo info = null;
        try {
            String deviceKey = NSP2HttpConnector.generateDeviceKey(context, macAddress);
            info = new MobileDeviceInfo(hwKey,deviceKey,model,os,macAddress,carrier);
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
        return info;
	}
}
