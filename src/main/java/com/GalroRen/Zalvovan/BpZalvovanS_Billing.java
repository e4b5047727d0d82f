/*
 * Runs a native game's in-app purchases on one of three stores and reports each outcome to native
 * code as state 14 or 15. An init method records who the buyer is (by index/db number or by
 * seq/ID), builds the network client and initializes the store. A purchase first asks the store
 * for leftover transactions: if one exists it is verified straight away; otherwise the product is
 * registered with the server, bought in the store and then verified. A verified purchase is
 * consumed in the store and then reported to the server's consume URL. All steps share this
 * object's fields, so init must run before any purchase.
 */
package com.GalroRen.Zalvovan;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanS;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;
import net.zalvovan.m.network.IAPConsts;
import net.zalvovan.m.network.Network;
import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.callback.OnRegistCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits from IAPConsts the store-type table that m_marketType indexes when building request
 * bodies.
 */
public class BpZalvovanS_Billing extends IAPConsts {
	
	private static BpZalvovanS_Billing 		m_Instance;
	
	public BpZalvovanS_Billing() {
		
	}
	
	/**
	 * The first call creates the single instance and later calls return that same object, so the
	 * fields set by an init call persist for every later purchase.
	 */
	public static BpZalvovanS_Billing GetInstance() {
		if(m_Instance == null)
			m_Instance = new BpZalvovanS_Billing();
		
		return m_Instance;
	}
	
	// state: 14 = billing success, 15 = failure
	private void processCallback(final int state, final String str) {
		// queueEvent runs the native callback on the GL surface's render thread rather than on the
		// thread that produced the result.
		ViewGLSurface.GetInstance().queueEvent(new Runnable(){
		    public void run() {
		    	JNI_ZalvovanS.nativeBpZalvovanSCallback(state, str);
		    }
		});
	}
	
	private final String TAG =  "ZalvovanS Billing";
	/**
	 * Picks the store and is used as an index into the inherited store-type table, so it must be a
	 * valid index there.
	 */
	private int m_marketType;
	// 0 = user identified by idx/db num, 1 = user identified by seq/ID
	private int m_billing_usertype;
	/**
	 * Server endpoints for the register, verify and consume steps, set by every init call.
	 */
	private String m_strRegistUrl;
	private String m_strVerifyUrl;
	private String m_strConsumeItemUrl;
	
	private String m_strProductID;
	/**
	 * Transaction id of the purchase in progress, filled by the register callback or from a
	 * leftover store transaction. The confirm and consume callbacks accept a server reply only if
	 * its transactionId equals this string.
	 */
	private String purchaseTID;
	
	private int m_userIdx;
	private int m_userNum;
	private String m_strUserID;
	/**
	 * Gift recipient data, overwritten by each purchase call and read when the register and verify
	 * requests are built.
	 */
	private int m_receiverIdx;
	private int m_receiverNum;
	private String m_strReceiverID;
	private int m_userSeq;
	/**
	 * Purchases handed to the store's consume call; sendVerify replaces the list, so it holds only
	 * the purchase being verified.
	 */
	private List<Purchase> purchasedItems = new ArrayList<Purchase>();
	
	private Network network;
	
	/**
	 * Identifies the buyer by index and db number (user type 0), then runs the shared init.
	 */
	public void Billing_Init_UserTypeIdx(int userIdx, int userNum, int marketType, String strRegistUrl, String strVerifyUrl,
											String strConsumeItemUrl, String strEncryptionKey)
	{
		MainActivity.JAVALOG(TAG, "Billing_Init_UserTypeIdx userIdx : " + userIdx + ", userNum : " + userNum + ", marketType : " + marketType);
		MainActivity.JAVALOG(TAG, "strRegistUrl : " + strRegistUrl + ", strVerifyUrl : " + strVerifyUrl);
		MainActivity.JAVALOG(TAG, "strConsumeItemUrl : " + strConsumeItemUrl);
		m_userIdx = userIdx;
		m_userNum = userNum;
		m_billing_usertype = 0;
		Billing_Init_Common(marketType, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey);
	}
	
	/**
	 * A receiverIdx of 0 makes sendRegist mark the purchase as not a gift.
	 */
	public void Billing_Purchase_UserTypeIdx(String productID, int receiverIdx, int receiverNum)
	{
		MainActivity.JAVALOG(TAG, "Billing_Purchase_UserTypeIdx strProductID : " + productID + ", receiverIdx : " + receiverIdx + ", receiverNum : " + receiverNum);
		m_receiverIdx = receiverIdx;
		m_receiverNum = receiverNum;
		Billing_Purchase_Common(productID);
	}
	
	/**
	 * Identifies the buyer by seq and ID string (user type 1), then runs the shared init.
	 */
	public void Billing_Init_UserTypeSeq(int userSeq, int marketType, String strUserID, String strRegistUrl,
											String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey)
	{
		MainActivity.JAVALOG(TAG, "Billing_Init_UserTypeSeq userSeq : " + userSeq + ", marketType : " + marketType);
		MainActivity.JAVALOG(TAG, "strUserID : " + strUserID + ", strRegistUrl : " + strRegistUrl);
		MainActivity.JAVALOG(TAG, "strVerifyUrl : " + strVerifyUrl + ", strConsumeItemUrl : " + strConsumeItemUrl);
		m_userSeq = userSeq;
		m_strUserID = strUserID;
		m_billing_usertype = 1;
		Billing_Init_Common(marketType, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey);
	}
	
	/**
	 * Passing null for strReceiverID makes the register request send GiftFlag "N" and the verify
	 * request an empty friend ID.
	 */
	public void Billing_Purchase_UserTypeSeq(String productID, String strReceiverID)
	{
		MainActivity.JAVALOG(TAG, "Billing_Purchase_UserTypeSeq strProductID : " + productID + ", strReceiverID : " + strReceiverID);
		m_strReceiverID = strReceiverID;
		Billing_Purchase_Common(productID);
	}
	
	/**
	 * Stores the URLs, builds a new Network client with the encryption key and starts store
	 * initialization. Initialization reports failure through initializeListener and success only
	 * to the log.
	 */
	public void Billing_Init_Common(int marketType, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey)
	{
		m_marketType = marketType;
		m_strRegistUrl = strRegistUrl;
		m_strVerifyUrl = strVerifyUrl;
		m_strConsumeItemUrl = strConsumeItemUrl;
		
		network = null;
		network = new Network(strEncryptionKey);
		
		String appId = null;
		
		// market type: 0 = Google Play, 1 = Cayenne, 2 = FET
		if(m_marketType == 0)
		{
			IAP.createIAP(StoreType.GooglePlay, false);
			appId = MainActivity.GetInstance().getPackageName();
		}
		else if(m_marketType == 1)
		{
			IAP.createIAP(StoreType.Cayenne, false);
			appId = "zalvovan";
		}
		else if(m_marketType == 2)
		{
			IAP.createIAP(StoreType.FET, false);
			appId = "zalvovan";
		}
		
		// Market types 0 to 2 each create their store. Type 0 uses the app's package name as the
		// app id, while types 1 and 2 use a fixed id.
		IAP.initialize(MainActivity.GetInstance(), appId, initializeListener);
	}
	
	/**
	 * Starts a purchase by asking the store for leftover transactions; the rest of the flow
	 * continues in remainListener.
	 */
	public void Billing_Purchase_Common(String strProductID)
	{
		m_strProductID = strProductID;
		IAP.getRemainTransactions(MainActivity.GetInstance(), remainListener);
	}

	/**
	 * Only failure reaches native code (state 15). A successful init sends no callback.
	 */
	private OnInitializeListener initializeListener = new OnInitializeListener() {
		@Override
		public void onInitialize(IAPResult result) {
			MainActivity.JAVALOG(TAG, "onInitialize: " + result.getResponse() + " : " + result.getMessage());
			if(!result.isSuccess())
			{
				processCallback(15, null);
			}
		}
	};

	private OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {
		@Override
		public void onGetRemainTransactions(IAPResult result, List<Purchase> purchases) {
			MainActivity.JAVALOG(TAG, "onGetRemainTransactions: " + result.getResponse());
			MainActivity.JAVALOG(TAG, "message: " + result.getMessage());
			// A failed query, a null list or an empty list all lead to a fresh registration.
			// Otherwise only the first leftover purchase is verified and the requested product is
			// not registered in this call.
			if (!result.isSuccess() || purchases == null || purchases.size() <= 0) {
				sendRegist();
			} else {
				// an unfinished transaction is verified before a new purchase is registered
				purchaseTID = String.valueOf(purchases.get(0).getTransactionId());
				sendVerify(purchases.get(0));
			}
		}
	};
	
	private OnConsumeItemsListener consumeListener = new OnConsumeItemsListener() {
		@Override
		public void onConsumeItems(IAPResult result) {
			MainActivity.JAVALOG(TAG, "onConsumeItems: " + result.getResponse());
			MainActivity.JAVALOG(TAG, "message: " + result.getMessage());
			if(result.isSuccess())
			{
				// Builds the consume request only after the store reports a successful consume.
				int sizeTamp = purchasedItems.size();
				long[] purchases = new long[sizeTamp];
	    		int count = 0;
				for(Purchase item : purchasedItems)
				{
					long tid = item.getTransactionId();
					// Purchases whose transaction id is 0 are skipped. For example, one purchase
					// with id 0 leaves count at 0, and native code receives 15.
					if(tid != 0)
					{
						purchases[count] = tid;
						count = count + 1;
					}
				}
				if(count == 0) 
				{
					processCallback(15, null);
				}
				else 
				{
					try
					{
						JSONObject computeData = new JSONObject();
		            	// The identity keys follow the user type chosen at init, the same way as
		            	// in the register and verify requests.
		            	if(m_billing_usertype == 0)
		            	{
		            		computeData.put("account_idx", m_userIdx);
		            		computeData.put("db_num", m_userNum);
		            	}
		            	else
		            	{
		            		computeData.put("UserSeq", m_userSeq);
		            		computeData.put("KakaoID", m_strUserID);
		            	}
		            	computeData.put("UserType", "zalvovan");
		            	computeData.put("UserKey", BpZalvovanS.GetInstance().GetZalvovanCN() != null ? BpZalvovanS.GetInstance().GetZalvovanCN() : "");
		            	computeData.put("UserPhoneNumber", "0");
		    			JSONArray idsArray = new JSONArray();
		    			for(int i=0; i<count; i++) {
		    				JSONObject idObj = new JSONObject();
		    				// Each id is sent as a string, so a transaction id of 12345 becomes
		    				// {"transactionId":"12345"}.
		    				idObj.put("transactionId", JSONObject.numberToString(Long.valueOf(purchases[i])));
		    				idsArray.put(idObj);
		    			}
		    			computeData.put("transactionIds", idsArray);
		    			
		    			network.sendConsume(m_strConsumeItemUrl, computeData.toString(), consumeCallback);
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						processCallback(15, null);
					}
				
				}
			}
		}
	};
	
	private OnConsumeCallback consumeCallback = new OnConsumeCallback() {
				
		public void onConsume(int errorCode, Result result) {
			// Success needs error code 0, a server result of 0, and a transactionId equal to
			// purchaseTID. Any other combination reports 15.
			if((0 == errorCode) && (0 == result.result) && (purchaseTID.equals(result.transactionId))) {
				MainActivity.JAVALOG(TAG, "ConsumeItem Success");
				processCallback(14, null);
			} else {
				MainActivity.JAVALOG(TAG, "ConsumeItem Fail");
				processCallback(15, null);
			}
		}

	};
	
	private OnConfirmCallback confirmCallback = new OnConfirmCallback() {
		
		@Override
		public void onConfirm(int errorCode, Result result) {
			// Server results 0 and 2 are both accepted here, while the consume step accepts only
			// 0. The transaction id must still match purchaseTID.
			if((0 == errorCode) &&((0 == result.result) || (2 == result.result)) &&(purchaseTID.equals(result.transactionId))) {
				MainActivity.JAVALOG(TAG, "Verify Success");
				// The store's consume call is made on the UI thread and then continues in
				// consumeListener.
				MainActivity.GetInstance().runOnUiThread(new Runnable() {
	                public void run() {
	                	IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
	                }
	            });
			} else {
				MainActivity.JAVALOG(TAG, "Verify Fail");
				processCallback(15, null);
			}
		}
	};
	
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
		@Override
		public void onPurchase(IAPResult result, Purchase purchase) {
			MainActivity.JAVALOG(TAG, "onPurchase: " + result.getResponse());
			MainActivity.JAVALOG(TAG, "message: " + result.getMessage());
			// A store failure passes the store's message to native code with state 15, as does a
			// successful result that carries no purchase.
			if (!result.isSuccess()) {
				processCallback(15, result.getMessage());
			} else if (purchase != null) {
				MainActivity.JAVALOG(purchase.toString());
				sendVerify(purchase);
			} else {
				processCallback(15, result.getMessage());
			}
		}
	};
	
	private void sendRegist() {
		try 
		{
			JSONObject JSON_Object = new JSONObject();
        	if(m_billing_usertype == 0)
        	{
        		JSON_Object.put("account_idx", m_userIdx);
        		JSON_Object.put("db_num", m_userNum);
        		// For example, receiverIdx 0 gives "N" and receiverIdx 5 gives "Y".
        		JSON_Object.put("GiftFlag", m_receiverIdx == 0 ? "N" : "Y" );
        	}
        	else
        	{
        		JSON_Object.put("UserSeq", m_userSeq);
        		JSON_Object.put("KakaoID", m_strUserID);
        		JSON_Object.put("GiftFlag", m_strReceiverID == null ? "N" : "Y" );
        	}
        	// Same store-type code as in the verify request, taken from the inherited table by
        	// market type.
        	JSON_Object.put("StoreType", NETMARBLES_HTTPSEND_VALUE_STORETYPE[m_marketType]);
        	JSON_Object.put("GameCode", BpZalvovanS.GetInstance().GetGameCode());
			JSON_Object.put("ItemId", m_strProductID);
			JSON_Object.put("UserType", "zalvovan");
			JSON_Object.put("UserKey", BpZalvovanS.GetInstance().GetZalvovanCN() != null ? BpZalvovanS.GetInstance().GetZalvovanCN() : "");
			JSON_Object.put("UserPhoneNumber", "0");
			JSON_Object.put("UserIP", "0");
			
			// The server reply arrives in registCallback, which then opens the store purchase.
			network.sendRegist(m_strRegistUrl, JSON_Object.toString(), m_strProductID, registCallback);
		}
		catch(JSONException e) 
		{
			e.printStackTrace();
			processCallback(15, null);
		}
	}
	
	private OnRegistCallback registCallback = new OnRegistCallback() {
		@Override
		public void onRegist(int errorCode, String transactionId, String productId, String paymentRegistrationResult) {
			MainActivity.JAVALOG(TAG, "OnRegistCallback");
			MainActivity.JAVALOG(TAG, "ErrorCode: " + errorCode);
			if (errorCode == 0) {
				// The server-issued id becomes purchaseTID and, parsed as a long, the store
				// purchase's transaction id.
				purchaseTID = transactionId;
				try {
					JSONObject JSON_Object = new JSONObject();
					JSON_Object.put("productId", productId);
					// Store data depends on market type. Type 0 sends only productId, type 1 adds
					// amount and accessToken from the reply's "Etc01" object, and type 2 adds only
					// accessToken from "Etc01".
					switch (m_marketType) {
					case 0:
						break;
					case 1:
						JSONObject etcObject = (new JSONObject(paymentRegistrationResult)).getJSONObject("Etc01");
						JSON_Object.put("amount", Integer.parseInt(etcObject.getString("amount")));
						JSON_Object.put("accessToken", etcObject.getString("strMac"));
						break;
					case 2:
						JSONObject fetObject = (new JSONObject(paymentRegistrationResult)).getJSONObject("Etc01");
						JSON_Object.put("accessToken", fetObject.getString("token"));
						break;
					}
					// The store result arrives in purchaseListener, which sends a successful
					// purchase on to verification.
					IAP.purchase(MainActivity.GetInstance(), JSON_Object.toString(), Long.parseLong(transactionId), purchaseListener);
				} catch (JSONException e) {
					e.printStackTrace();
					processCallback(15, null);
				}
			}
			else {
				processCallback(15, null);
			}
		}
	};
	
	private void sendVerify(Purchase purchase) 
	{
		// A new one-item list replaces the old one, so the later consume acts only on this
		// purchase.
		purchasedItems = null;
		purchasedItems = new ArrayList<Purchase>();
		purchasedItems.add(purchase);
		
        try
        {
        	JSONObject JSON_Object = new JSONObject();
        	if(m_billing_usertype == 0)
        	{
        		JSON_Object.put("account_idx", m_userIdx);
        		JSON_Object.put("db_num", m_userNum);
        		JSON_Object.put("receive_account_idx", m_receiverIdx);
        		JSON_Object.put("receive_db_num", m_receiverNum);
        	}
        	else
        	{
        		JSON_Object.put("UserSeq", m_userSeq);
        		JSON_Object.put("KakaoID", m_strUserID);
        		JSON_Object.put("FrndKakaoID", m_strReceiverID != null ? m_strReceiverID : "");
        	}
        	JSON_Object.put("VerifyType", "PU");
        	JSON_Object.put("GameCode", BpZalvovanS.GetInstance().GetGameCode());
        	JSON_Object.put("StoreType", NETMARBLES_HTTPSEND_VALUE_STORETYPE[m_marketType]);
        	// Matches the app id that Billing_Init_Common passed to the store for this market
        	// type.
        	JSON_Object.put("ApplicationId", m_marketType == 0 ? MainActivity.GetInstance().getPackageName() : "zalvovan");
        	JSON_Object.put("UserType", "zalvovan");
        	JSON_Object.put("UserKey", BpZalvovanS.GetInstance().GetZalvovanCN() != null ? BpZalvovanS.GetInstance().GetZalvovanCN() : "");
        	JSON_Object.put("UserPhoneNumber", "0"); 
			
			JSONObject JSON_Purchase = new JSONObject(purchase.toJSONString());
			JSONArray JSONpurchases = new JSONArray();
			JSONpurchases.put(JSON_Purchase);
			JSON_Object.put("Purchases", JSONpurchases);
			
			// Verification is keyed by the purchase's own transaction id, and the reply arrives in
			// confirmCallback.
			network.sendVerify(m_strVerifyUrl, String.valueOf(purchase.getTransactionId()), JSON_Object.toString(), confirmCallback, 1);
	   		
        } catch (Exception e) {
       		e.printStackTrace();
       		processCallback(15, null);
        }
	}
}
