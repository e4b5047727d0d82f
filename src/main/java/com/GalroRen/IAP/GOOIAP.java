/*
 * Runs Google Play in-app billing through IabHelper and reports every outcome to native code
 * through Natives. Init creates the helper once and starts its asynchronous setup. Purchase
 * records the product ID and launches the purchase flow. The activity result passed to
 * ActivityResult lets the helper call mPurchaseFinishedListener. On success the receipt JSON goes
 * to native code and the purchase is then consumed on the UI thread. The consume result ends the
 * flow with nativeInAppPurchaseFinish or a failure. Response 7 (already owned) instead queries the
 * inventory to recover the purchase of m_productID. Destroy sets mHelper to null, and every
 * callback checks for this and stops.
 */
package com.GalroRen.IAP;

import android.content.Intent;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.IAP.Google.IabHelper;
import com.GalroRen.IAP.Google.IabResult;
import com.GalroRen.IAP.Google.Inventory;
import com.GalroRen.IAP.Google.Purchase;
import com.GalroRen.JNI.Natives;

import org.json.JSONException;
import org.json.JSONObject;


public class GOOIAP {
	 static final String TAG = "IAP";

	 IabHelper mHelper = null;
	 /**
	  * Holds the last product passed to Purchase. The inventory listener reads it, so a new
	  * Purchase made before that callback changes which item is looked up.
	  */
	 String m_productID = null;
	 
	 /**
	  * Compared against getPurchaseState. Only PURCHASED (0) is accepted; any other state counts
	  * as a failure.
	  */
	 public static final int PURCHASESTATE_PURCHASED = 0;
	 public static final int PURCHASESTATE_CANCELED = 1;
	 public static final int PURCHASESTATE_REFUNDED = 2;
	 
	 /**
	  * Only the first call, made while mHelper is null, creates a helper. Later calls are ignored,
	  * even with a different key, until Destroy. A failed setup is only logged.
	  */
	 public void Init( String base64EncodedPublicKey )
	 {
		 if( null == mHelper )
		 {
			 MainActivity.JAVALOG(TAG, "Creating IAB helper.");
		     mHelper = new IabHelper(MainActivity.GetInstance(), base64EncodedPublicKey);
		     mHelper.enableDebugLogging(false);

		     MainActivity.JAVALOG(TAG, "Starting setup.");
		     try 
		     {
		    	 mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				         public void onIabSetupFinished(IabResult result) {
				        	 MainActivity.JAVALOG(TAG, "Setup finished.");
				             if (!result.isSuccess()) 
				             {
				                 // Oh noes, there was a problem.
				            	 MainActivity.JAVALOG(TAG, "Problem setting up in-app billing: " + result);
				                 return;
				             }
				             else if( null == mHelper )
				             {
				            	 MainActivity.JAVALOG(TAG, "startSetup, mHelper ia null");
				                 return;
				             }
				         }
				     });
		     }
		     catch (IllegalStateException e) 
		     {
		    	 MainActivity.JAVALOG(TAG, e+"occured");
		     }
	     }
	}
	
	/**
	 * Setting mHelper to null makes pending callbacks return early and lets Init build a new
	 * helper.
	 */
	public void Destroy()
	{
		MainActivity.JAVALOG(TAG, "Destroying helper.");
        if (mHelper != null)
        	mHelper.dispose();
        mHelper = null;
	}

	
	/**
	 * The product ID is stored before launching so the inventory path can use it. Calling this
	 * before Init, or after Destroy, leaves mHelper null. The NullPointerException is then caught
	 * and reported as failure 1.
	 */
	public void Purchase( String productID )
	{
		m_productID = productID;
        
        // Start the async purchase flow from your Activity or Fragment.
        String payload = ""; 
	    try
	    {
	    	mHelper.launchPurchaseFlow( MainActivity.GetInstance(), 
			        				  	m_productID,
			        				  	BpInApp.e_BpInApp_Market_GOOGLEPlay_Result_Code, 
			        				  	mPurchaseFinishedListener, 
			        				  	payload );
	    }
	    catch(NullPointerException e)
	    {
	    	e.printStackTrace();
	    	Natives.nativeInAppPurchaseFailed( 1 );
	    }
	    catch( IllegalStateException e )
	    {
	    	e.printStackTrace();
	    	Natives.nativeInAppPurchaseFailed( 1 );
	    }
	}

	/**
	 * A null purchase is silently ignored. consumeAsync is posted to the UI thread, and its result
	 * arrives in mConsumeFinishedListener.
	 */
	private void Consume( final Purchase consumePurchase )
	{
		if( null != consumePurchase )
		{
			MainActivity.GetInstance().runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					MainActivity.JAVALOG(TAG,"consume purchase");
					mHelper.consumeAsync( consumePurchase, mConsumeFinishedListener);
				}
			});
		}
	}
	
	/**
	 * Builds {"signedData": original JSON, "signature": signature} for native code. A failed put
	 * is only printed, so the string is still sent without that key.
	 */
	private void SetReceipt( Purchase purchase )
	{
		JSONObject receiptJSON = new JSONObject();
		try {
			receiptJSON.put("signedData", purchase.getOriginalJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			receiptJSON.put("signature", purchase.getSignature());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Natives.nativeInAppPurchaseReceiptSet(receiptJSON.toString());
	}
	
	/**
	 * BpInApp forwards only request code 30 here. With no helper, it returns without reporting
	 * anything to native code.
	 */
	public void ActivityResult( int requestCode, int resultCode, Intent data )
	{
		MainActivity.JAVALOG(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
       
        if (null == mHelper )
        {
        	MainActivity.JAVALOG(TAG, "ActivityResult, mHelper ia null");
        	return;
        }

        // Pass the activity result on to the helper.
        try
        {
	        if (mHelper.handleActivityResult(requestCode, resultCode, data))
	        {
	        	MainActivity.JAVALOG(TAG, "onActivityResult handled by IABUtil.");
	        }
        }
        catch( IllegalStateException e )
        {
        	e.printStackTrace();
        	Natives.nativeInAppPurchaseFailed( 1 );
        }
	}
	
	
	
	  
	  /** Verifies the developer payload of a purchase. */
	  boolean verifyDeveloperPayload(Purchase p) 
	  {
	        // The payload is read but ignored; the method returns true for every purchase.
	        p.getDeveloperPayload();
	        return true;
	  }
	  
	  /**
	   * Checks run in order: helper still alive, then result failure, then purchase state, then
	   * payload. Only after all of these pass are the receipt and consume steps run.
	   */
	  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			  public void onIabPurchaseFinished(IabResult result, Purchase purchase)
			  {
			        MainActivity.JAVALOG(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
	
			        // if we were disposed of in the meantime, quit.
			        if (mHelper == null)
			        {
			        	MainActivity.JAVALOG(TAG, "onIabPurchaseFinished, mHelper ia null");
			        	return;
			        }
	
			        if (result.isFailure()) 
			        {
			            MainActivity.JAVALOG(TAG, "Error purchasing: " + result);
			            
			            // 7: item already owned, so look it up in the inventory
			            if( 7 == result.getResponse() )
			            {
			            	MainActivity.GetInstance().runOnUiThread(  new Runnable() 
							{
								@Override
								public void run()
								{
					            	MainActivity.JAVALOG(TAG, "Querying inventory.");
					            	mHelper.queryInventoryAsync(mGotInventoryListener);
								}
								
							});
			            	
			            }
			            else
			            {
			            	Natives.nativeInAppPurchaseFailed( 1 );
			            }
			            
			        	
			            return;
			        }
			        // A purchase that is not in the purchased state, such as canceled (1) or
			        // refunded (2), reports failure code 0 rather than 1.
			        if( null != purchase && purchase.getPurchaseState() != PURCHASESTATE_PURCHASED )
			        {
			            MainActivity.JAVALOG(TAG, "purchaseState is not PURCHASED");
			            
			            Natives.nativeInAppPurchaseFailed( 0 );
			            return;
			        }
			        else if (!verifyDeveloperPayload(purchase))
			        {
			            MainActivity.JAVALOG(TAG, "Error purchasing. Authenticity verification failed.");
			            
				            Natives.nativeInAppPurchaseFailed( 1 );
				            return;
			        }
			
			        MainActivity.JAVALOG(TAG, "Purchase successful.");
			        // The receipt is sent before consuming, so native code has it even if
			        // consumption later fails.
			        SetReceipt( purchase );
			        Consume( purchase );
		        }
			};

			/**
			 * Handles the inventory query started for response 7. A failed query, or a null
			 * m_productID, ends without any native callback.
			 */
			IabHelper.QueryInventoryFinishedListener mGotInventoryListener 
			   = new IabHelper.QueryInventoryFinishedListener() 
			   {
			        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
			        {
			            MainActivity.JAVALOG(TAG, "Query inventory finished.");

			            if (null == mHelper) 
			            {
			            	MainActivity.JAVALOG(TAG, "onQueryInventoryFinished, mHelper ia null");
			            	return;
			            }
			            
			            if (result.isFailure()) 
			            {
			            	MainActivity.JAVALOG(TAG, "Failed to query inventory: " + result);
			                return;
			            }
			            else
			            {
			            	MainActivity.JAVALOG(TAG, "Query inventory was successful.");
			            }
			            
			            if( null != m_productID )
			            {
				            // A matching purchase takes the same receipt-then-consume path as a
				            // direct success. If none is found, failure 1 is reported.
				            Purchase purchase = inventory.getPurchase( m_productID );
				            if( null != purchase && verifyDeveloperPayload(purchase) )
				            {
				                MainActivity.JAVALOG(TAG, "found purchase :" + m_productID );

				    	        SetReceipt( purchase );
				    	        Consume( purchase );
				            }
				            else
				            {
				            	MainActivity.JAVALOG(TAG, "cant't found product id :" + m_productID);
				            	Natives.nativeInAppPurchaseFailed( 1 );
				            }
			            }
			        }
			    };

			    // Callback for when a consumption is finished
			    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			        // Ends every consume attempt: success calls nativeInAppPurchaseFinish and
			        // failure calls nativeInAppPurchaseFailed(1).
			        public void onConsumeFinished(Purchase purchase, IabResult result) {
			            MainActivity.JAVALOG(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			            // if we were disposed of in the meantime, quit.
			            if (mHelper == null)
			            {
			            	MainActivity.JAVALOG(TAG, "onConsumeFinished, mHelper ia null");
			            	return;
			            }

			            if (result.isSuccess()) {
			                MainActivity.JAVALOG(TAG, "Consumption successful. Provisioning.");
				            Natives.nativeInAppPurchaseFinish();
			            }
			            else {
			            	MainActivity.JAVALOG(TAG, "Error while consuming: " + result);
				            Natives.nativeInAppPurchaseFailed( 1 );
			            }
			            MainActivity.JAVALOG(TAG, "End consumption flow.");
			        }
			    };
	
	
}
