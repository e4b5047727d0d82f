package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

/**
 * Refer class is defined to provide method that start will be called upfront of purchasing. 
 */
public class IAP {
	
	/**
	 * Version of this wrapper layer itself; the store's own version comes from
	 * getVersion(StoreType).
	 */
	private static final String VERSION = "2.2.0";
	
	private IIAP iap = null;
	private StoreType type = null;
	private OnInitializeListener initializeListener = null;   
	private OnPurchaseListener purchaseListener = null;
	private OnGetRemainTransactionsListener getRemainTransactionListener = null;
	private OnConsumeItemsListener consumeListener = null;

	/**
	 * Static, so the latest createIAP call sets logging for every caller.
	 */
	private static boolean isDebuggable = false;
	
	/**
	 * Grows for as long as the process lives. Nothing in this class clears it, so getLog returns
	 * every entry since class load.
	 */
	private static StringBuffer logString = new StringBuffer();
	
	static IAP theInstance;   
	  
    static final ThreadLocal<IAP> perThreadInstance = new ThreadLocal<IAP>();   
    
    static final Object lock = new Object();
    
    private IabHelper iabHelper;
    
    /** 
    * This method performs an operation that returns the version information about the IAP.
    * 
    * @return the version string
    */
    static public String getVersion() {
    	return VERSION;
    }
    
    /** 
    * This method performs an operation that returns the version information about the store.
    * 
    * @param storeType type of store such as GooglePlay
    * @return the version string
    */
    static public String getVersion(StoreType storeType) {
    	return storeType.getVersion();
    }
	
    /**
     * This method performs an operation that creates an IIAP object.
     * 
     * @param storeType type of store such as GooglePlay
     * @param isDebug a flag indicating whether print a log
     * @return boolean value indicating whether an IIAP instance has been created
     */
    public static boolean createIAP(StoreType storeType, boolean isDebug) {
    	// Logging is switched on or off even when creation then fails.
    	isDebuggable = isDebug;
    	IAP instance = IAP.get();
    	if (instance != null) {
    	    // The requested type is stored before creation is tried, so it stays set even if the
    	    // factory returns null.
    	    instance.type = storeType;
    	    instance.iap = IAPFactory.create(storeType);
    	    
    	    if (instance.iap != null) {
    			return true;
    		} else {
    			return false;
    		}
    	} else {
    		return false;
    	}
    }
    
    /** 
     * This method performs an operation that creates an IIAP object.
     * After successful creating an IIAP object, getting the proper store's type.
     * 
     * @param context the Context instance
     * @param storeType type of store such as GooglePlay
     * @param publicKey publickey
     * @param isDebug a flag indicating whether print a log
     * @return storeType type of store such as GooglePlay
     */
    public static StoreType createIAP (Context context, StoreType storeType, String publicKey, boolean isDebug) {
		isDebuggable = isDebug;
		
    	IAP instance = IAP.get();
    	
    	if (instance != null) {
	    	instance.iap = IAPFactory.create (context, storeType, publicKey);
	    	
	    	if (instance.iap != null) {
	    		// The type is taken from the created store rather than from the argument, so it
	    		// may differ from what was requested.
	    		instance.type = instance.iap.getStoreType();
	    		return instance.iap.getStoreType();
	    	} else {
	    		return null;
	    	}
    	} else {
    		return null;
    	}
	    	
    }

    /** 
     * This method performs an operation that saves log about calling an IAP method.
     * By this method, the log is recorded to the IAP object.
     * 
     * @param method the called function's name
     * @param msg the message that is relevant to the method
     */
    public static void logIAP (String method, String msg) {
    	// Entries are written only in debug mode; otherwise the message is dropped, not just
    	// hidden.
    	if (isDebuggable) {
			Log.i(method, msg);
			logString.append("[" + method + "] " + msg);
			logString.append("\n");
		}
    }
    
    /** 
     * This method performs an operation that returns string of the log.
     * 
     * @return the string data type as logstring
     */
    public static String getLog () {
    	// Contains entries only from calls made while debug mode was on.
    	return logString.toString();
    }
    
    /** 
     * This method performs an operation to return Debugging information.
     * 
     * @return isDebuggable If a value is true, debugging mode is on.
     */
    public static boolean getDebuggable () {
    	return isDebuggable;
    }
    
    /** 
     * This method performs an operation that initializes a Raven Class.
     * 
     * @param context the Context instance
     * @param key the application key
     * @param listener callback method 
     */
    public static void initialize (final Context context, String key, OnInitializeListener listener) {
    	
    	IAP instance = IAP.get();
    	// The listener is stored so onInitialize can route the store's result back to it.
    	instance.initializeListener = listener;
    	
    	// Requires a prior createIAP that succeeded; type and iap are null until then.
    	if (instance.type.equals(StoreType.GooglePlay)) {
    		// The previous helper is disposed before it is replaced, so calling initialize again
    		// leaves only one live helper.
    		if (instance.iabHelper != null) {
    			instance.iabHelper.dispose();
    		}
    		
    		instance.iabHelper = null;
    		instance.iabHelper = new IabHelper(context);
    	}
    	
    	instance.iap.initialize(context, key, listener);
    }
    
    /** 
     * This method performs an operation that discloses the remain purchases.
     * 
     * @param context the Context instance
     * @param listener callback mehtod
     */
    public static void getRemainTransactions (Context context, OnGetRemainTransactionsListener listener) {
    	IAP instance = IAP.get();
    	// Each call replaces the stored listener, so a result is delivered only to the listener of
    	// the most recent request.
    	instance.getRemainTransactionListener = listener;
    	instance.iap.getRemainTransactions (context, listener);
    }
    
    /** 
    * This method performs an operation that returns instance of the IabHelper currently using in IAP.
    * 
    * @return the IabHelper instance
    */
    public static IabHelper getHelper() {
    	IAP instance = IAP.get();
    	// Null unless initialize has run for GooglePlay.
    	return instance.iabHelper;
    }
    
    /** 
    * This method performs an operation that requests a purchase.
    * 
    * @param activity the Activity instance
    * @param transactionId the transaction id
    * @param itemKey the item key
    * @param listener callback method
    */
    public static void purchase (Activity activity, long transactionId, String itemKey, OnPurchaseListener listener) {
    	IAP instance = IAP.get();
    	instance.purchaseListener = listener;
    	instance.iap.purchase (activity, transactionId, itemKey, listener);
    }
    
    /** 
    * This method performs an operation that requests a purchase.
    * 
    * @param activity the Activity instance
    * @param iapPurchaseInfoJsonObject purchase information in JSON format
    * @param transactionId transaction id
    * @param listener callback method
    */
    public static void purchase (Activity activity, String iapPurchaseInfoJsonObject, long transactionId, OnPurchaseListener listener) {
    	IAP instance = IAP.get();
    	instance.purchaseListener = listener;
    	instance.iap.purchase (activity, iapPurchaseInfoJsonObject, transactionId, listener);
    }
    
    /** 
    * This method performs an operation that consumes the items.
    * 
    * @param context the Context instance
    * @param purchaseList purchase list which will be consumed
    * @param listener callback method
    */
	public static void consumeItems (Context context, List<Purchase> purchaseList, OnConsumeItemsListener listener) {
		IAP instance = IAP.get();
		instance.consumeListener = listener;
    	instance.iap.consumeItems (context, purchaseList, listener);
	}
	
	/** 
    * This method performs an operation that returns initialized result.<br>
    * It is intended to be called only on IAP.
    * 
    * @param result the IAPResult instance that has been received from Store
    */
    public static void onInitialize (IAPResult result) {
    	IAP instance = IAP.get();
    	// Call only after initialize; the listener is null until then.
    	instance.initializeListener.onInitialize(result);
    }
    
    /** 
    * This method performs an operation that returns a result of the purchase method . <br>
    * It is intended to be called only on IAP.
    * 
    * @param result the IAPResult instance that has been received from Store
    * @param purchase the purchase information
    */
    public static void onPurchase (IAPResult result, Purchase purchase) {
    	IAP instance = IAP.get();
    	// Goes to the listener of the latest purchase call, whichever overload made it.
    	instance.purchaseListener.onPurchase(result, purchase);
    }
    
    /** 
     * This method performs an operation that returns a result of the getRemainTransactions method. 
     * Please refer to getRemainTransactions method production for more details.
     * It is intended to be called only on IAP.
     * 
     * @param result the IAPResult instance 
     * @param purchaseInfoList the list of remain transactions
     */
	public static void onGetRemainTransactions (IAPResult result, List<Purchase> purchaseInfoList) {
    	IAP instance = IAP.get();
    	// Call only after getRemainTransactions has stored a listener.
    	instance.getRemainTransactionListener.onGetRemainTransactions (result, purchaseInfoList);
    }
	
	/** 
    * This method performs an operation that returns a result of the consumeItems method . <br>
    * It is intended to be called only on IAP.
    * 
    * @param result the IAPResult instance 
    */
	public static void onConsumeItems (IAPResult result) {
    	IAP instance = IAP.get();
    	// Call only after consumeItems has stored a listener.
    	instance.consumeListener.onConsumeItems(result);
    }

    /**
     * Every thread gets the same single instance. The ThreadLocal only lets repeat calls on a
     * thread skip the lock.
     */
    private static IAP get() {   
        
	  IAP result = perThreadInstance.get();    
	       
	  // 처음 호출한 입장에서의 thread 
	  if (result == null) {   
	    // non null 일 경우 해당 instance를 반환 
	    // null일 경우 생성한다. 
	    // 단, 동기화 처리를 한다. 
	    synchronized(lock) {   
	      // Rechecked under the lock so two threads racing on their first call cannot create two
	      // instances.
	      result = theInstance;   
	      if(result == null)   
	        theInstance = result = new IAP();   
	    }   
	    // Cached only after the shared instance is settled, so later calls on this thread return
	    // without locking.
	    perThreadInstance.set(result);   
	  }   
	       
	  return result;   
	} 
    
}
