/*
 * Routes in-app purchase calls to one of two billing back ends, chosen from the market value
 * MainActivity reports. The constructor creates only the back end that matches that market. Every
 * public method checks the market again on each call and forwards only when it matches, so calls
 * meant for the other market do nothing. The Google Play path is IAP_Init, then IAP_Purchase, then
 * IAP_ActivityResult with the activity result. The Raven path is one of the two Init_UserType
 * methods followed by its matching Purchase method.
 */
package com.GalroRen.IAP;

import android.content.Intent;

import com.DalreTo.MainActivity.MainActivity;

public class BpInApp
{
	public static final int e_BpInApp_Market_Raven = 10;
	public static final int e_BpInApp_Market_GooglePlay = 11;
	/**
	 * Request code that GOOIAP passes to launchPurchaseFlow and that IAP_ActivityResult matches,
	 * so both uses must keep the same value.
	 */
	public static final int e_BpInApp_Market_GOOGLEPlay_Result_Code = 30;
	GOOIAP m_GOOIAP = null;
	
	RAVENIAP m_RAVENIAP = null;
	
	/**
	 * For a market value other than 10 or 11, neither back end is created and every method below
	 * skips its call.
	 */
	public BpInApp()
	{
		switch(MainActivity.GetInstance().Get_Market())
		{
		case e_BpInApp_Market_Raven:
			m_RAVENIAP = new RAVENIAP();
			break;

		case e_BpInApp_Market_GooglePlay:
			m_GOOIAP = new GOOIAP();
			break;
		}
	}
	
	
	public void IAP_Init( String base64EncodedPublicKey )
	{
		if( e_BpInApp_Market_GooglePlay == MainActivity.GetInstance().Get_Market() )
			m_GOOIAP.Init(base64EncodedPublicKey);
	}

	public void IAP_Purchase( String ItemCode )
	{
		if( e_BpInApp_Market_GooglePlay == MainActivity.GetInstance().Get_Market() )
			m_GOOIAP.Purchase(ItemCode);
	}
	
	public void IAP_ActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Only results carrying request code 30 are forwarded, so the billing helper ignores
		// activity results from other flows.
		if( e_BpInApp_Market_GOOGLEPlay_Result_Code == requestCode && e_BpInApp_Market_GooglePlay == MainActivity.GetInstance().Get_Market() )
			m_GOOIAP.ActivityResult( requestCode, resultCode, data );
	}

	
    
    /**
     * Passes the index-based user identity and server settings through unchanged to
     * RAVENIAP.Init_UserTypeIdx.
     */
    public void IAP_Init_Zalvovan_UserTypeIdx( int userIdx, 
										    int userNum, 
										    int marketType, 
										    String strUserID, 
										    String strGameCode,
										    String strApplicationID,
										    String strRegistUrl, 
										    String strVerifyUrl, 
										    String strConsumeItemUrl,
										    String strEncryptionKey )
    {
		if( e_BpInApp_Market_Raven == MainActivity.GetInstance().Get_Market() )
		{
			m_RAVENIAP.Init_UserTypeIdx( userIdx,
									   userNum,
									   marketType,
									   strUserID,
									   strGameCode,
									   strApplicationID,
									   strRegistUrl,
									   strVerifyUrl,
									   strConsumeItemUrl,
									   strEncryptionKey );
		}
    }
    
    /**
     * Pairs with the Idx init above: the receiver is identified by index and number.
     */
    public void IAP_Purcahse_Zalvovan_UserTypeIdx( String strProductID, int receiverIdx, int receiverNum )
    {
    	if( e_BpInApp_Market_Raven == MainActivity.GetInstance().Get_Market() )
		{
    		m_RAVENIAP.Purchase_UserTypeIdx( strProductID, receiverIdx, receiverNum );
		}
    }
	
    
    /**
     * Variant that identifies the user by a single sequence number instead of index and number.
     */
    public void IAP_Init_Zalvovan_UserTypeSeq( int userSeq, 
									    int marketType, 
									    String strUserID, 
									    String strGameCode,
									    String strApplicationID,
									    String strRegistUrl, 
									    String strVerifyUrl, 
									    String strConsumeItemUrl,
									    String strEncryptionKey )
    {
		if( e_BpInApp_Market_Raven == MainActivity.GetInstance().Get_Market() )
		{
			m_RAVENIAP.Init_UserTypeSeq( userSeq,
									   marketType,
									   strUserID,
									   strGameCode,
									   strApplicationID,
									   strRegistUrl,
									   strVerifyUrl,
									   strConsumeItemUrl,
									   strEncryptionKey );
		}
    }
    
    /**
     * Pairs with the Seq init: the receiver is identified by a string ID.
     */
    public void IAP_Purcahse_Zalvovan_UserTypeSeq( String strProductID, String strReceiverID )
    {
    	if( e_BpInApp_Market_Raven == MainActivity.GetInstance().Get_Market() )
		{
    		m_RAVENIAP.Purchase_UserTypeSeq( strProductID, strReceiverID );
		}
    }
}
