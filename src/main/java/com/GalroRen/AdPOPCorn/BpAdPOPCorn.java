/*
 * Wraps the AdPOPcorn offer-wall SDK behind a lazily created single instance. Although it extends
 * Activity, it is made with new, and every SDK call uses MainActivity's instance as its context.
 * Initialize starts the SDK and registers this object as the event listener, SetAdPOPCornOption
 * passes user and display settings, and ShowOffwall opens the offer wall on the UI thread. Of the
 * callbacks, only the offer-wall close reaches native code, as event Popup_Close; the rest print a
 * line or do nothing.
 */
package com.GalroRen.AdPOPCorn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_AdPOPCorn;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItem;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;

public class BpAdPOPCorn extends Activity implements IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener { 

	// States
	public static final int BpAdPOPCornState_None = 0;

	// Events reported to the native side
	public static final int BpAdPOPCornEvent_Popup_Close = 0;

	// Requests
	public static final int e_BpAdPOPCorn_Initialize = 0;
	public static final int e_BpAdPOPCorn_SetOption = 1;
	public static final int e_BpAdPOPCorn_ShowOffwall = 2;
	
    /**
     * Holds the single instance; GetInstance creates it on the first call and returns the same
     * object after that.
     */
    private static BpAdPOPCorn m_BpAdPopcorn = null;

	//----------------------------------------------------------------------------
	public static BpAdPOPCorn GetInstance()
	{
		if( m_BpAdPopcorn == null )
			m_BpAdPopcorn = new BpAdPOPCorn();
		
		return m_BpAdPopcorn;
	}
        
    
	public void Initialize()
	{
		final Context BaseContext = MainActivity.GetInstance();

		AdPOPcornLauncher.initAdPOPcorn(BaseContext);
		
        // Without this listener registration the close callback, and so the native Popup_Close
        // event, never arrives.
        AdPOPcornLauncher.setAdEventListener(BaseContext, this);
	}
	
    /**
     * Each option is set on the SDK at once; nothing is kept in this object.
     */
    public void SetAdPOPCornOption(String userNumber, String marketPlace, boolean DialogPage, boolean SensorLandscape)
    {
    	Context BaseContext = MainActivity.GetInstance();
    	
    	AdPOPcornLauncher.setUsn( BaseContext , userNumber);
    	AdPOPcornLauncher.setMarketPlace(BaseContext, marketPlace);        
        AdPOPcornLauncher.useBridgeDialogPage(BaseContext, DialogPage);
        AdPOPcornLauncher.setSensorLandscapeEnable(BaseContext, SensorLandscape);    
    }
    
    public void ShowOffwall()
	{
		// The offer wall has to be opened on the UI thread
		MainActivity.GetInstance().runOnUiThread( 
				new Runnable()
				{
		            public void run() 
		            {
		            	handleShowOffwall();		
			        }
		        }
		);
	}
    
	private void handleShowOffwall()
	{
		AdPOPcornLauncher.openOfferWall(MainActivity.GetInstance()); 
	}
    
    
	/**
	 * Reward results are received but ignored.
	 */
	@Override
	public void onGetRewardInfo(boolean isSuccess, String msg,
			IAdPOPcornRewardItem[] rewardItems) {
	}
	
	@Override
	public void onDidGiveRewardItemResult(boolean isSuccess,
			String rewardItemName, int rewardItemCount, String dButtonTitle) {
	}
	
	@Override
	public void OnClickedPopicon() {
		System.out.println("DEVA OnClickedPopicon");
	}

	@Override
	public void OnClosedAdPage() {
		System.out.println("DEVA OnClosedAdPage");
	}

	@Override
	public void OnClosedOfferWallPage() {
		System.out.println("DEVA OnClosedOfferWallPage");
		
		// Reports the close with the flag off and no data.
		JNI_AdPOPCorn.nativeBpAdPOPCornSystemCallback(BpAdPOPCornEvent_Popup_Close, false, null);
	}

	@Override
	public void OnCompletedEvent() {
		System.out.println("DEVA OnCompletedEvent");
	}

	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult result) {
		System.out.println("DEVA OnRequestedGetPopicon");
	}

	@Override
	public void Onpopicon_info(String popiconName, Bitmap popiconImage) {
		System.out.println("DEVA Onpopicon_info");
	}
    
}
